/*
 * Waits for the LoveGame WAP payment result broadcast for one placed order. It hands the intent to
 * a LoveGameNotifyTask, which reads the owning order and the order bean through this receiver.
 */
package com.dalreren.recharge.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalreren.recharge.netbean.MonthLoveGameWapOrderBean;
import com.dalreren.storage.PayLog;

class LoveGameWapReceiver extends BroadcastReceiver {
	final LoveGameWapOrder owner;
	final MonthLoveGameWapOrderBean orderBean;

	LoveGameWapReceiver(LoveGameWapOrder loveGameWapOrder, MonthLoveGameWapOrderBean loveGameWapOrderBean) {
		owner = loveGameWapOrder;
		orderBean = loveGameWapOrderBean;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PayLog.d("registerCMBroadcastReceiver:onReceive调用");
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			PayLog.d("registerCMBroadcastReceiver:onReceive调用，action为空");
			return;
		}
		// The receiver is unregistered before the task starts, so the result is handled once even
		// if the broadcast repeats.
		if (action.equals("com.broadcast.recharge.lovegame.wap")) {
			owner.unregisterCallbackReceiver();
			new LoveGameNotifyTask(this, intent).executeTask((Object[]) new Void[0]);
		}
	}
}
