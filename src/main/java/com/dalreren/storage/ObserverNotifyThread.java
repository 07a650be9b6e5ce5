/*
 * Builds a SERVER_FAILURE MsgResult with an "err_page" entry and passes it to
 * SystemUtils.notifyObserver on its own thread; SystemUtils.notifyServerFailure is what starts it.
 */
package com.dalreren.storage;

import android.content.Context;

import com.dalreren.bean.MsgResult;

import java.io.Serializable;

/** Tells the observer, off the caller's thread, that the server could not be reached. */
class ObserverNotifyThread extends Thread {
    final Serializable observer;

    ObserverNotifyThread(Context context, Serializable observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        MsgResult result = new MsgResult();
        result.what = MsgResult.SERVER_FAILURE;
        result.map.put("err_page", "server failure");
        SystemUtils.notifyObserver(observer, result);
    }
}
