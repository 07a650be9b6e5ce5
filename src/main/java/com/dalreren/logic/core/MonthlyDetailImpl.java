/*
 * Sends the monthly detail request through NetSession.send and passes the result to notifyResult
 * whatever its code. It returns true only for OK, and stores nothing.
 */
package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.logic.PayFlow;
import com.dalreren.net.NetSession;

import java.util.Map;

/** Asks the billing server for the user's monthly subscription. */
public class MonthlyDetailImpl extends PayFlow {

    public MonthlyDetailImpl(Context context, Map params, Action action) {
        super(context, params, action);
    }

    @Override
    public boolean execute() {
        MsgResult result = NetSession.send(this, "/sdk/month/detail");
        notifyResult(result);
        return result.what == MsgResult.OK;
    }
}
