/*
 * All three RDO steps go to one path and are told apart by the action name that NetSession.send
 * adds. An unreachable server ends the flow early through notifyServerFailure. Otherwise, payment
 * steps are counted and the result goes to notifyResult.
 */
package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.logic.PayFlow;
import com.dalreren.net.NetSession;
import com.dalreren.storage.PrefStore;
import com.dalreren.storage.SystemUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * RDO recharge by SMS: orders, asks for the SMS verify code, or commits with it. Orders count
 * their results and failures by order_state. When the billing server cannot be reached, the
 * caller's observer (data) is told so through SystemUtils.notifyServerFailure.
 */
public class RdoFlow extends PayFlow {
    /**
     * The caller's observer, needed here because the server-failure path never calls notifyResult.
     */
    final Serializable data;

    public RdoFlow(Context context, Map params, Action action, Serializable data) {
        super(context, params, action);
        this.data = data;
    }

    @Override
    public boolean execute() {
        MsgResult result = NetSession.send(this, "/sdk/rdo");
        boolean ok = result.what == MsgResult.OK;
        if (result.what == MsgResult.SERVER_FAILURE) {
            // err_page holds the failure's message from NetSession.send; on this path nothing is
            // counted.
            SystemUtils.notifyServerFailure(context, action.name(), new Exception((String) result.map.get("err_page")), data);
            return false;
        }
        // Asking for the verify code is not a payment, so only the order and commit steps are
        // counted.
        if (action != Action.RECHARGE_RDO_GET_SMSVERIFI) {
            WebPayImpl.countPayResult(context, ok);
            // Passes true where WebPayImpl's monthly order passes false.
            PrefStore.recordOrderFail(context, true, WebPayImpl.orderState(this), ok);
        }
        notifyResult(result);
        return ok;
    }
}
