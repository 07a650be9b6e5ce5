/*
 * Base for the Runnables that DelayScheduler accepts. run only writes the task's "label(priority)"
 * text to the verbose log, so any real work has to come from a subclass that overrides it.
 */
package com.dalreren.task;

import com.dalreren.storage.PayLog;

/** A unit of work for DelayScheduler: a label for the logs and a priority (higher runs first). */
public class BaseTask implements Runnable {
    public final String label;
    public final int priority;

    public BaseTask(String label, int priority) {
        this.label = label;
        this.priority = priority;
    }

    /** Whether the task gives way to a cancel request with this tag; a plain task does not. */
    public boolean cancelTask(String tag) {
        // Returning false for every tag means a plain task never gives way to a cancel request.
        return false;
    }

    public void run() {
        PayLog.logVerbose("run task " + this);
    }

    @Override
    public String toString() {
        return label + "(" + priority + ")";
    }
}
