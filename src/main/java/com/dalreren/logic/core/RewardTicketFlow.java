/*
 * Sends the claim through NetSession.send, adds the granted count to the stored tickets on OK, and
 * then passes the result to notifyResult.
 */
package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.logic.PayFlow;
import com.dalreren.net.NetSession;
import com.dalreren.storage.PrefStore;

import java.util.Map;

/** Claims reward tickets at the billing server; the tickets granted ("ticket") are added to the user's. */
public class RewardTicketFlow extends PayFlow {

    public RewardTicketFlow(Context context, Map params, Action action) {
        super(context, params, action);
    }

    @Override
    public boolean execute() {
        MsgResult result = NetSession.send(this, "/sdk/ticket");
        if (result.what == MsgResult.OK) {
            // A missing or non-numeric "ticket" makes Integer.parseInt throw, so execute ends with
            // that exception before notifyResult is called.
            PrefStore.addDzTicket(context, Integer.parseInt((String) result.map.get("ticket")));
        }
        notifyResult(result);
        return result.what == MsgResult.OK;
    }
}
