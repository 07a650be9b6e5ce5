/*
 * Single-method callback that receives a recharge order's result; requestOrder takes one.
 */
package com.dalreren.recharge.callback;

import com.dalreren.recharge.bean.RechargeMsgResult;

public interface RechargeResultCallback {
    void onResult(RechargeMsgResult result);
}
