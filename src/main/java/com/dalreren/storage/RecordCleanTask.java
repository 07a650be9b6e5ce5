/*
 * Runs one cleaning pass over dir. ExpiredFileFilter deletes old top-level files and totals the
 * survivors in a SizeCounter, and that total is then checked against PayLog.recordMaxSize.
 * Example: with a limit of 1000, a total past 900 is logged and a total past 1000 removes the
 * directory.
 */
package com.dalreren.storage;

import java.io.File;

// Deletes expired record files and wipes the whole directory when it grows past the size limit
class RecordCleanTask implements Runnable {
    final RecordStore owner;
    final File dir;
    RecordCleanTask(RecordStore owner, File dir) {
        super();
        this.owner = owner;
        this.dir = dir;
    }
    @Override
    public void run() {
        long nowTime = System.currentTimeMillis();
        SizeCounter counter = new SizeCounter();
        ExpiredFileFilter ffCleaner = new ExpiredFileFilter(this, nowTime, counter);
        // The returned array is ignored. If dir is missing, the filter never runs and the total
        // stays 0.
        this.dir.listFiles(ffCleaner);
        if (counter.total > PayLog.recordMaxSize * 0.9f) {
            PayLog.info(".record/ 占用:" + counter.total);
            if (counter.total > PayLog.recordMaxSize) {
                PayLog.info("完全删除.record/");
                PayLog.deleteFile(this.dir);
            }
        }
    }
    
}
