/*
 * Reads the device's total memory from ActivityManager through AppContext.instance, which must
 * already be set; shifting by 20 turns bytes into MB, e.g. 3221225472 into 3072.
 */
package com.tormedex.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.tormedex.AppContext;

public class MemoryUtils {

    /** The device's total memory in MB. */
    public static long getTotalMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) AppContext.instance.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem >> 20;
    }
}
