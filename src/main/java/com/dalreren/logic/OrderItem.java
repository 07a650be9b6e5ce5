/*
 * Wraps a caller's observer for one flow. Results go to SystemUtils.notifyObserver with that
 * observer, and logs go to PayLog as one debug line.
 */
package com.dalreren.logic;

import com.dalreren.bean.MsgResult;
import com.dalreren.storage.PayLog;
import com.dalreren.storage.SystemUtils;

import java.io.Serializable;

/** Observer of one flow: hands its results to the caller's observer (data) and logs its logs. */
class OrderItem {
    final Serializable data;

    OrderItem(Serializable data) {
        this.data = data;
    }

    void onResult(MsgResult result) {
        SystemUtils.notifyObserver(this.data, result);
    }

    void onLog(String tag, String content, String extra) {
        // The parts are joined with single spaces, so "pay", "start", "ok" gives "pay start ok"; a
        // null part prints as "null".
        PayLog.logDebug(tag + " " + content + " " + extra);
    }
}
