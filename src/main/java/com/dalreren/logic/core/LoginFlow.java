/*
 * Posts the login through NetSession.send, updates the stored login state according to the result
 * code, and then passes the result to notifyResult.
 */
package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.logic.PayFlow;
import com.dalreren.net.NetSession;
import com.dalreren.storage.PrefStore;

import java.util.Map;

/** Signs the user in (each login action); stores the user on success, counts a refused login. */
public class LoginFlow extends PayFlow {

    public LoginFlow(Context context, Map params, Action action) {
        super(context, params, action);
    }

    @Override
    public boolean execute() {
        MsgResult result = NetSession.send(this, "/sdk/login");
        if (result.what == MsgResult.OK) {
            // Map values are Strings taken from NetSession.send; an answer without user_id stores
            // null.
            PrefStore.setUserId(context, (String) result.map.get("user_id"));
            PrefStore.setUserLoggedIn(context, true);
            PrefStore.markRealLoginSuccess(context);
            PrefStore.resetLoginErrorCounter(context);
        } else if (result.what == MsgResult.REFUSED) {
            PrefStore.incLoginErrorCounter(context);
        }
        // Runs after the stores, so the observer is told only once the user has been saved.
        notifyResult(result);
        return result.what == MsgResult.OK;
    }
}
