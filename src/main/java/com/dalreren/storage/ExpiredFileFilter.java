/*
 * A FileFilter used only for its side effects: files older than PayLog.recordExpireTime, measured
 * from startTime, are deleted, and the sizes of the remaining files are added to the shared
 * counter. accept returns false, so listFiles lists nothing.
 */
package com.dalreren.storage;

import java.io.File;
import java.io.FileFilter;

class ExpiredFileFilter implements FileFilter {
    final RecordCleanTask task;
    final long      startTime;
    final SizeCounter counter;

    ExpiredFileFilter(RecordCleanTask task, long startTime, SizeCounter counter) {
        super();
        this.task = task;
        this.startTime = startTime;
        this.counter = counter;
    }

    @Override
    public boolean accept(File file) {
        // Directories are neither deleted nor counted.
        if (!file.isDirectory()) {
            if (this.startTime - file.lastModified() > PayLog.recordExpireTime) {
                file.delete();
                PayLog.info("删除.record/" + file.getName());
            }
            else
            {
                this.counter.total += file.length();
            }
        }
        return false;
    }
}
