/*
 * Listens for the MM WAP payment broadcast for one placed order. On the matching action it
 * unregisters itself through the owning MmWapOrder and starts an MmWapNotifyTask with the intent.
 */
package com.dalreren.recharge.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalreren.recharge.netbean.OrderBeanMMWapbPay;
import com.dalreren.storage.PayLog;

class MmWapReceiver extends BroadcastReceiver {

	final MmWapOrder order;
	final OrderBeanMMWapbPay orderInfo;

	MmWapReceiver(MmWapOrder mmWapOrder, OrderBeanMMWapbPay orderBean) {
		order = mmWapOrder;
		orderInfo = orderBean;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PayLog.d("registerMMWapBroadcastReceiver:onReceive调用");
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			PayLog.d("registerMMWapBroadcastReceiver:onReceive调用，action为空");
			return;
		}
		// Unregistering comes first, so a repeated broadcast cannot start a second notify task.
		if (action.equals("com.broadcast.recharge.mm.wabp.pay")) {
			order.unregisterMmWapReceiver();
			new MmWapNotifyTask(this, intent).executeTask((Object[]) new Void[0]);
		}

	}

}
