/*
 * Sends the WAP recharge through NetSession.send, counts payment steps with WebPayImpl's helpers,
 * and then passes the result to notifyResult.
 */
package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.logic.PayFlow;
import com.dalreren.net.NetSession;
import com.dalreren.storage.PrefStore;

import java.util.Map;

/** RDO recharge on the WAP page (recharge_way RDO_WAP_SDK): counts results and failures by order_state. */
public class RdoWapFlow extends PayFlow {

    public RdoWapFlow(Context context, Map params, Action action) {
        super(context, params, action);
    }

    @Override
    public boolean execute() {
        MsgResult result = NetSession.send(this, "/sdk/rdo/wap");
        boolean ok = result.what == MsgResult.OK;
        // Unlike RdoFlow, an unreachable server is counted as a failed payment and still reaches
        // notifyResult.
        if (action != Action.RECHARGE_RDO_GET_SMSVERIFI) {
            WebPayImpl.countPayResult(context, ok);
            PrefStore.recordOrderFail(context, true, WebPayImpl.orderState(this), ok);
        }
        notifyResult(result);
        return ok;
    }
}
