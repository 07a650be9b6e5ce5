/*
 * Formats the current time on each call with a new SimpleDateFormat in the default time zone.
 */
package com.dalreren.recharge.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getFormatDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
