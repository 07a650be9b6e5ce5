/*
 * Adds executeTask, a varargs forwarder to AsyncTask.execute; like execute, it must be called on
 * the main thread and only once per instance.
 */
package com.dalreren.recharge.net;

import android.os.AsyncTask;

/** A network task off the main thread; its result comes back in onPostExecute on the main thread. */
public abstract class NetAsyncTask extends AsyncTask {

    /** Runs the task with the caller's array as it is (subclasses cast it back to its own type). */
    public void executeTask(Object... params) {
        execute(params);
    }
}
