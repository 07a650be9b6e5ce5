/*
 * Sends each recharge step through NetSession.send, counts every step except the verify-code pull
 * with WebPayImpl.countPayResult, and passes the result to notifyResult.
 */
package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.logic.PayFlow;
import com.dalreren.net.NetSession;

import java.util.Map;

/** Recharge by Alipay, Unicom or Telecom, or by verify code (pull, then commit): counts the results. */
public class RechargeFlow extends PayFlow {

    public RechargeFlow(Context context, Map params, Action action) {
        super(context, params, action);
    }

    @Override
    public boolean execute() {
        MsgResult result = NetSession.send(this, "/sdk/recharge");
        boolean ok = result.what == MsgResult.OK;
        // Pulling a code is not a payment; without this check a failed pull would count as a
        // failed payment.
        if (action != Action.RECHARGE_PULL_VERIFY_CODE) {
            WebPayImpl.countPayResult(context, ok);
        }
        notifyResult(result);
        return ok;
    }
}
