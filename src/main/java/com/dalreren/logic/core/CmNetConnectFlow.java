/*
 * Posts the flow's params to the connect path through NetSession.send and hands the result to
 * notifyResult in every case. It returns true only for OK, so a refusal and an unreachable server
 * both return false.
 */
package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.logic.PayFlow;
import com.dalreren.net.NetSession;

import java.util.Map;

/** Checks that the SDK's server can be reached on the current network. */
public class CmNetConnectFlow extends PayFlow {

    public CmNetConnectFlow(Context context, Map params, Action action) {
        super(context, params, action);
    }

    @Override
    public boolean execute() {
        MsgResult result = NetSession.send(this, "/sdk/net/connect");
        notifyResult(result);
        return result.what == MsgResult.OK;
    }
}
