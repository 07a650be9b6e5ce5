package com.dalreren.storage;

import java.io.File;
import java.io.FileFilter;

/**
 * Used only for its side effects during listFiles: deletes files older than recordExpireTime
 * relative to startTime and adds the sizes of kept files to counter.
 */
class ExpiredFileFilter implements FileFilter {
    final RecordCleanTask task;
    final long      startTime;
    final SizeCounter counter;

    ExpiredFileFilter(RecordCleanTask paramRecordCleanTask, long paramLong, SizeCounter paramSizeCounter) {
        super();
        this.task = paramRecordCleanTask;
        this.startTime = paramLong;
        this.counter = paramSizeCounter;
    }

    @Override
    public boolean accept(File paramFile) {
        // Directories are neither deleted nor counted.
        if (!paramFile.isDirectory()) {
            if (this.startTime - paramFile.lastModified() > PayLog.recordExpireTime) {
                paramFile.delete();
                PayLog.info("删除.record/" + paramFile.getName());
            }
            else
            {
                this.counter.total += paramFile.length();
            }
        }
        // Always rejects, so listFiles returns an empty array.
        return false;
    }
}
