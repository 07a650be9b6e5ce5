package com.dalreren.logic;

import com.dalreren.bean.MsgResult;
import com.dalreren.storage.PayLog2;
import com.dalreren.storage.SystemUtils2;

import java.io.Serializable;

/** Observer of one flow: hands its results to the caller's observer (data) and logs its logs. */
class OrderItem {
    final Serializable data;

    OrderItem(Serializable data) {
        this.data = data;
    }

    void onResult(MsgResult result) {
        SystemUtils2.notifyObserver(this.data, result);
    }

    void onLog(String tag, String content, String extra) {
        PayLog2.logDebug(tag + " " + content + " " + extra);
    }
}
