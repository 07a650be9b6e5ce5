/*
 * Both registration steps go to one path through NetSession.send and are told apart only by the
 * action name it adds. The result goes to notifyResult, and true means OK.
 */
package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.logic.PayFlow;
import com.dalreren.net.NetSession;

import java.util.Map;

/** Registration by user name: asks the sign-in server for a verify code, or commits the registration. */
public class RegisterFlow extends PayFlow {

    public RegisterFlow(Context context, Map params, Action action) {
        super(context, params, action);
    }

    @Override
    public boolean execute() {
        MsgResult result = NetSession.send(this, "/sdk/register");
        notifyResult(result);
        return result.what == MsgResult.OK;
    }
}
