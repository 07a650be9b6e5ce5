/*
 * Sends every order action through NetSession.send. It counts the result with countPayResult,
 * which RdoFlow, RdoWapFlow and RechargeFlow also use, and records monthly failures with
 * orderState before passing the result to notifyResult.
 */
package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.logic.PayFlow;
import com.dalreren.net.NetSession;
import com.dalreren.storage.PrefStore;

import java.util.Map;

/**
 * Orders a chapter, a book or chapters, or the monthly subscription (or cancels it), at the billing
 * server. Orders count their results; a monthly order also its failures by order_state.
 */
public class WebPayImpl extends PayFlow {

    public WebPayImpl(Context context, Map params, Action action) {
        super(context, params, action);
    }

    @Override
    public boolean execute() {
        MsgResult result = NetSession.send(this, "/sdk/order");
        boolean ok = result.what == MsgResult.OK;
        // A cancellation is not a payment, so it is not counted.
        if (action != Action.MONTHLY_CANCEL) {
            countPayResult(context, ok);
        }
        if (action == Action.MONTHLY_PAY) {
            PrefStore.recordOrderFail(context, false, orderState(this), ok);
        }
        notifyResult(result);
        return ok;
    }

    /** Counts a payment's result; a success also counts for today. */
    static void countPayResult(Context context, boolean ok) {
        // A success records true and adds 1 to today's count; a failure only records false.
        PrefStore.recordPayResult(context, ok);
        if (ok) {
            PrefStore.addTodayPayCount(context, 1);
        }
    }

    static String orderState(PayFlow flow) {
        // Null params or a missing order_state give null; a value that is not a String makes the
        // cast throw.
        return flow.params == null ? null : (String) flow.params.get("order_state");
    }
}
