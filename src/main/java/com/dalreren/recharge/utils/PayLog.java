package com.dalreren.recharge.utils;

import com.dalreren.storage.PayLog2;

/** The recharge module's log calls, handed on to the SDK's logger PayLog2. */
public class PayLog {

    public static void d(String msg) {
        PayLog2.logDebug(msg);
    }

    public static void i(String msg) {
        PayLog2.logInfo(msg);
    }

    public static void e(String msg) {
        PayLog2.logError(msg, null);
    }

    public static void printStackTrace(Exception e) {
        PayLog2.logException(e);
    }
}
