/*
 * Writes each event as one info line tagged EventUtils: the id, the label, then x and the count.
 */
package com.tormedex.utils;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service: events are only written to the log.
 */
public class EventUtils {

    public static void onEvent(Context context, String eventId, String label, int count) {
        Log.i("EventUtils", eventId + " " + label + " x" + count);
    }
}
