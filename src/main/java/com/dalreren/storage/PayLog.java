/*
 * Sends every log call through android.util.Log with several same-level aliases, and appends
 * timestamped record lines to files in the folder that RecordStore.open sets. Records are dropped
 * silently until RecordStore.dir has been set. deleteFile removes a file tree depth-first.
 */
package com.dalreren.storage;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's logger over android.util.Log (tag "PayLog"), and its records: record() appends a line
 * to the file named after the record tag in RecordStore's folder.
 */
public class PayLog {
    /**
     * Every method logs under this one tag; logTag and logTagged put their tag argument in front
     * of the message instead.
     */
    static final String TAG = "PayLog";
    /** Record files older than this (ms) are deleted; a folder larger than this (bytes) is wiped. */
    static long recordExpireTime = 7 * 24 * 3600 * 1000L;
    static long recordMaxSize = 2 * 1024 * 1024L;

    /**
     * Log.isLoggable reads the level set for the PayLog tag; when none is set, DEBUG is below the
     * default INFO and this returns false.
     */
    public static boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void logLevel(String msg, int priority) {
        Log.println(priority, TAG, msg);
    }

    public static void logVerbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void trace(String msg) {
        Log.v(TAG, msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logTag(String tag, String msg) {
        Log.d(TAG, tag + msg);
    }

    public static void logTagged(String tag, String msg) {
        Log.d(TAG, tag + msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void logMessage(String msg) {
        Log.i(TAG, msg);
    }

    public static void logBanner(String msg) {
        Log.i(TAG, msg);
    }

    public static void logImportant(String msg) {
        Log.w(TAG, msg);
    }

    public static void logError(Exception e) {
        Log.e(TAG, "", e);
    }

    public static void logException(Exception e) {
        Log.e(TAG, "", e);
    }

    public static void logError(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }

    public static void logTagError(String tag, Exception e) {
        Log.e(TAG, tag, e);
    }

    /** The recharge module's log calls. */
    public static void d(String msg) {
        logDebug(msg);
    }

    public static void i(String msg) {
        logInfo(msg);
    }

    /**
     * The exception argument is null, so only the message is written, at error level.
     */
    public static void e(String msg) {
        logError(msg, null);
    }

    public static void printStackTrace(Exception e) {
        logException(e);
    }

    /**
     * Appends "time R|L text" to the record file of recordTag (R: a record meant for the server,
     * L: a local one). Without a records folder (RecordStore not opened yet) nothing is written.
     */
    public static synchronized void record(boolean remote, String recordTag, String text) {
        // The synchronized method makes concurrent records append whole lines one after another;
        // dir is read from RecordStore, which sets it once in open.
        File dir = RecordStore.dir;
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return;
        }
        try {
            // '/' becomes '_', so tag "pay/notify" writes the file "pay_notify" in dir rather than
            // a subfolder; true opens the file for appending.
            FileWriter out = new FileWriter(new File(dir, recordTag.replace('/', '_')), true);
            out.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + (remote ? " R " : " L ") + text + "\n");
            out.close();
        } catch (Exception e) {
            logException(e);
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(File file) {
        // listFiles returns null for a plain file or an unreadable folder, so the recursion stops
        // there and only delete runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Children go first because only an empty folder can be deleted; the delete results are
        // ignored, so a partial failure leaves files behind without notice.
        file.delete();
    }
}
