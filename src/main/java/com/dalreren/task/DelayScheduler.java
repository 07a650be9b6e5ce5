/*
 * Queues BaseTasks and drains them on a single worker thread, which execute starts whenever none
 * is running. The worker waits emptyDelay once, then keeps taking the highest-priority task,
 * waiting lowDelay before a low one, and ends when the queue is empty. The queue and the running
 * flag are shared between callers and the worker, and are touched only under the scheduler's lock.
 */
package com.dalreren.task;

import android.content.Context;

import com.dalreren.storage.PayLog;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Runs queued BaseTasks one at a time on one worker thread, the highest priority first (in order
 * of arrival among equals). A task that finds the scheduler idle waits emptyDelay ms first, and a
 * task below LOW_PRIORITY waits lowDelay ms, so that tasks arriving meanwhile can go before it.
 */
public class DelayScheduler implements Executor {
    static final int LOW_PRIORITY = 2000;
    /**
     * Volatile because the setters may run on any thread while the worker reads these values
     * without the lock.
     */
    static volatile long lowDelay = 0, emptyDelay = 0;
    private final ArrayList<BaseTask> queue = new ArrayList<BaseTask>();
    private boolean running = false;

    public DelayScheduler(Context context) {
    }

    public static void setLowDelay(long delay) {
        lowDelay = delay;
    }

    public static void setEmptyDelay(long delay) {
        emptyDelay = delay;
    }

    public synchronized void execute(Runnable task) {
        // Any Runnable that is not a BaseTask throws ClassCastException here, before it is queued.
        // The running check means at most one worker thread exists at a time.
        queue.add((BaseTask) task);
        if (!running) {
            running = true;
            new Thread(new Runnable() {
                public void run() {
                    runQueue();
                }
            }, "DelayScheduler").start();
        }
    }

    private void runQueue() {
        sleep(emptyDelay);
        for (BaseTask task; (task = next()) != null; ) {
            try {
                task.run();
            } catch (RuntimeException e) {
                PayLog.logError(e);
            }
        }
    }

    /** Takes the task to run next; null (and the worker ends) when the queue is empty. */
    private BaseTask next() {
        BaseTask task = highest();
        // This first pick is made only to decide whether to wait. For example, a task of priority
        // 1500 is below 2000, so the worker sleeps lowDelay first.
        if (task != null && task.priority < LOW_PRIORITY && lowDelay > 0) {
            sleep(lowDelay);
        }
        synchronized (this) {
            // The pick is redone under the lock after the sleep, so a higher task that arrived
            // during the wait runs first.
            task = highest();
            // running is cleared under the same lock that execute checks, so a task added after
            // the queue empties starts a new worker and is never left waiting.
            running = task != null;
            queue.remove(task);
            return task;
        }
    }

    private synchronized BaseTask highest() {
        BaseTask best = null;
        for (BaseTask task : queue) {
            // The strict > keeps the earliest of equal priorities, because the ArrayList holds
            // tasks in arrival order.
            if (best == null || task.priority > best.priority) {
                best = task;
            }
        }
        return best;
    }

    /**
     * An interrupt only ends the wait early and is otherwise ignored.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }
}
