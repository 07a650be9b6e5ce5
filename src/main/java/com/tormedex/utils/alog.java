/*
 * Thin wrappers over android.util.Log: k and print use the tag "tormedex", d takes its own tag,
 * and printException logs with the stack trace.
 */
package com.tormedex.utils;

import android.util.Log;

public class alog {
    private static final String TAG = "tormedex";

    public static void k(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void print(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void printException(Exception e) {
        Log.e(TAG, e.getMessage(), e);
    }
}
