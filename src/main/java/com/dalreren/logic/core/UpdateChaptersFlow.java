/*
 * Posts the flow's params, including book_id, through NetSession.send. The answer's fields come
 * back as the result's map, which goes to notifyResult; true means OK.
 */
package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.logic.PayFlow;
import com.dalreren.net.NetSession;

import java.util.Map;

/** Asks the content server for the chapters of a book (book_id). */
public class UpdateChaptersFlow extends PayFlow {

    public UpdateChaptersFlow(Context context, Map params, Action action) {
        super(context, params, action);
    }

    @Override
    public boolean execute() {
        MsgResult result = NetSession.send(this, "/sdk/chapters/update");
        notifyResult(result);
        return result.what == MsgResult.OK;
    }
}
