/*
 * Holds the shared records folder that PayLog.record reads; the first open call sets it and starts
 * one background clean.
 */
package com.dalreren.storage;

import android.content.Context;

import java.io.File;

/**
 * Owns the records folder (".record" in the app's files folder) that PayLog.record writes to,
 * and cleans it once per run with RecordCleanTask.
 */
public class RecordStore {
    static File dir;

    public static synchronized void open(Context context) {
        if (dir == null) {
            dir = new File(context.getFilesDir(), ".record");
            // Later calls see dir already set, so the clean runs once per process.
            new Thread(new RecordCleanTask(new RecordStore(), dir)).start();
        }
    }
}
