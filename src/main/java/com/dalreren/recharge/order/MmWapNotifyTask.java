/*
 * Background task that reads a pay outcome from a broadcast Intent, reports failures to the
 * order's listener, and then tells the billing server. AsyncTask runs doInBackground, which calls
 * notifyServer on a worker thread, and then onPostExecute, which calls handleNotifyResult on the
 * main thread. sdkSuccess and notifyParams carry state from the first step to the second, and
 * every outcome is added to the order's log and params.
 */
package com.dalreren.recharge.order;

import android.content.Intent;
import android.text.TextUtils;

import com.dalreren.recharge.netbean.MonthOrderNotifyBeanInfo;
import com.dalreren.recharge.netbean.PublicResBean;
import com.dalreren.recharge.net.NetAsyncTask;
import com.dalreren.recharge.utils.JsonUtils;
import com.dalreren.storage.PayLog;
import com.dalreren.recharge.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

class MmWapNotifyTask extends NetAsyncTask {
	/**
	 * Gives access to the order being paid and to orderInfo, the answer to its order request.
	 */
	final MmWapReceiver receiver;
	final Intent intent;
	/**
	 * Filled with one notice map in notifyServer, then serialized again in handleNotifyResult for
	 * onNotifyFailed.
	 */
	final ArrayList notifyParams = new ArrayList();
	/**
	 * Starts true, but every branch of the switch sets it before handleNotifyResult reads it.
	 */
	boolean sdkSuccess = true;

	MmWapNotifyTask(MmWapReceiver receiver, Intent intent) {
		this.receiver = receiver;
		this.intent = intent;
	}

	/**
	 * Runs on the worker thread, so the listener callbacks made here run off the main thread too.
	 */
	protected PublicResBean notifyServer(Void... params) {
		// A missing err_code reads as 99 and falls into the default branch.
		int operatorState = intent.getIntExtra("err_code", 99);
		String errorDescription = intent.getStringExtra("errdes");
		String errorMore = intent.getStringExtra("more_desc");
		String errPage = intent.getStringExtra("err_page");
		// Copied into the order's params only when non-empty.
		if (!TextUtils.isEmpty(errPage)) {
			receiver.order.params.put("err_page", errPage);
		}
		if (!TextUtils.isEmpty(errorMore)) {
			receiver.order.log.append("【" + receiver.order.channel + "支付详情:"
					+ errorMore + "】");
		}
		int payLinkStatus = 0;

		// err_code 0 gives payLinkStatus 1 and success, 1 or 2 give 4, and anything else gives 2;
		// for example, err_code 2 gives status 4 and onPayFailed with error type 2.
		switch (operatorState) {
		case 0:
			sdkSuccess = true;
			payLinkStatus = 1;
			String formatDate = TimeUtils.getFormatDate();
			receiver.order.params.put("month_order_success_time", formatDate);
			receiver.order.log.append("_SDK支付成功" + ",时间" + System.currentTimeMillis()
					+ ",执行时间:" + (System.currentTimeMillis() - receiver.order.startTime));
			receiver.order.listener.onSdkPaySuccess();
			break;
		case 1:
		case 2:
			sdkSuccess = false;
			payLinkStatus = 4;
			receiver.order.log.append("_SDK支付失败，失败描述:未支付" + ",时间:"
					+ System.currentTimeMillis() + ",执行时间:"
					+ (System.currentTimeMillis() - receiver.order.startTime));
			// The log is stored before onPayFailed, so the snapshot already includes this failure
			// entry.
			receiver.order.params.put("more_desc", receiver.order.log.toString());
			// The bean's error type is the operator state itself.
			receiver.order.listener.onPayFailed(new PublicResBean().error(
					operatorState, "订单已取消"));
			break;
		default:
			sdkSuccess = false;
			payLinkStatus = 2;
			receiver.order.log.append("_SDK支付失败" + ",时间:"
					+ System.currentTimeMillis() + ",执行时间:"
					+ (System.currentTimeMillis() - receiver.order.startTime));
			receiver.order.params.put("more_desc", receiver.order.log.toString());
			receiver.order.listener.onPayFailed(new PublicResBean().error(operatorState, "失败"));
			break;
		}

		// A fresh timestamp for the notice, separate from the success time stored above.
		String formatDate = TimeUtils.getFormatDate();

		PublicResBean notifyResult;
		try {
			HashMap value = new HashMap();
			// The order number from the server's answer to the order request.
			value.put("orderNum", receiver.orderInfo.orderNum);
			// The status as text, for example "4".
			value.put("result", String.valueOf(payLinkStatus));
			// desc is null when the intent has no errdes extra; resultInfo is always empty.
			value.put("desc", errorDescription);
			value.put("resultInfo", "");

			// The server is notified for failed payments as well, with the failure status in the
			// notice.
			notifyParams.add(value);

			PayLog.i("正在通知服务端");
			notifyResult = receiver.order.notifyOrderResult(receiver.order.channel, notifyParams,
					receiver.order.remark,
					formatDate);
		} catch (Exception e) {
			PayLog.i("通知失败，通讯发生异常");
			PayLog.printStackTrace(e);
			// A failed notice becomes an error bean with type 12 and the exception text, so it
			// reaches handleNotifyResult instead of throwing.
			notifyResult = new PublicResBean().error(12, e);
		}
		return notifyResult;
	}

	protected void handleNotifyResult(PublicResBean bean) {
		super.onPostExecute(bean);
		// Only a successful SDK payment is reported again here; failures were already sent to the
		// listener in notifyServer.
		if (sdkSuccess) {
			String notifyParamsStr = "";
			try {
				// If serialization fails, onNotifyFailed receives "".
				notifyParamsStr = JsonUtils.JSONArrayToString(notifyParams);
			} catch (Exception e) {
				PayLog.printStackTrace(e);
			}
			// The error bean from the catch is a plain PublicResBean, so it fails this test and
			// goes to onNotifyFailed; instanceof is also false for null.
			if (null != bean && bean instanceof MonthOrderNotifyBeanInfo) {
				if (bean.errorType == 0) {
					MonthOrderNotifyBeanInfo notifyBean = (MonthOrderNotifyBeanInfo) bean;
					// Only "1" counts as recharged; any other value, including "" when result is
					// absent, goes to onPayFailed with the server's bean.
					if (TextUtils.equals("1", notifyBean.result)) {
						receiver.order.log.append("_订单通知成功,充值成功" + ",时间:"
								+ System.currentTimeMillis() + ",执行时间:"
								+ (System.currentTimeMillis() - receiver.order.startTime));
						receiver.order.params.put("more_desc",
								receiver.order.log.toString());
						receiver.order.listener.onRechargeSuccess(notifyBean);
					} else {
						receiver.order.log
						.append("_订单通知，支付失败,"
								+ "json："
								+ notifyBean.json
								+ ",时间:"
								+ System.currentTimeMillis()
								+ ",执行时间:"
								+ (System.currentTimeMillis() - receiver.order.startTime));
						receiver.order.params.put("more_desc",
								receiver.order.log.toString());
						receiver.order.listener.onPayFailed(bean);
					}
				} else {
					receiver.order.log
					.append("_订单通知失败，" + "errorType:"
							+ bean.errorType + ",时间:"
							+ System.currentTimeMillis() + ",执行时间:"
							+ (System.currentTimeMillis() - receiver.order.startTime));
					receiver.order.params.put("more_desc",
							receiver.order.log.toString());
					// Passes the bean together with the notice's JSON text.
					receiver.order.listener.onNotifyFailed(bean, notifyParamsStr);
				}

			} else {
				receiver.order.log.append("_订单通知失败,时间:"
						+ System.currentTimeMillis() + ",执行时间:"
						+ (System.currentTimeMillis() - receiver.order.startTime));
				receiver.order.params.put("more_desc", receiver.order.log.toString());
				// Passes the error bean together with the notice's JSON text.
				receiver.order.listener.onNotifyFailed(bean, notifyParamsStr);
			}

		}
		// Logged whatever sdkSuccess is.
		if (null != bean && bean instanceof MonthOrderNotifyBeanInfo) {
			PayLog.i("响应数据：" + bean.toString());
		} else {
			PayLog.e("通知失败！");
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Runs on AsyncTask's worker thread; notifyServer does not use its arguments.
		return notifyServer((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the main thread with the bean that doInBackground returned.
		handleNotifyResult((PublicResBean) result);
	}

}
