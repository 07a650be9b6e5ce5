/*
 * Relays the result of a LoveGame WAP payment to the server, then reports the outcome to the
 * order's listener. LoveGameWapReceiver starts this task when the payment broadcast arrives.
 * notifyServer runs in the background: it reads the operator result from the intent, reports SDK
 * success or failure, and posts one notify record. handleNotifyResult then gets the server's
 * reply. When the operator reported success, it turns that reply into a recharge success, a pay
 * failure or a notify failure. All logging and callbacks go through the owning LoveGameWapOrder's
 * shared log, params and listener, reached through the receiver.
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

/**
 * The receiver supplies both the owning order and the order bean, which holds the order number
 * that is sent. The success flag is set in notifyServer and read in handleNotifyResult, so those
 * two must run in that order.
 */
class LoveGameNotifyTask extends NetAsyncTask {
	final LoveGameWapReceiver receiver;
	final Intent intent;
	final ArrayList notifyParams = new ArrayList();
	boolean success = true;

	LoveGameNotifyTask(LoveGameWapReceiver loveGameWapReceiver, Intent intent) {
		receiver = loveGameWapReceiver;
		this.intent = intent;
	}

	protected PublicResBean notifyServer(Void... params) {
		// A missing err_code defaults to 99, which falls into the default branch and is reported
		// as a generic failure.
		int operatorState = intent.getIntExtra("err_code", 99);
		String errorDescription = intent.getStringExtra("errdes");
		String errorMore = intent.getStringExtra("more_desc");
		String errPage = intent.getStringExtra("err_page");
		if (!TextUtils.isEmpty(errorMore)) {
			receiver.owner.log.append("【" + receiver.owner.channel + "支付详情:"
					+ errorMore + "】");
		}
		HashMap value;
		// Code 0 is SDK success, 1 and 2 are reported as a cancelled order, and any other code is
		// a failure. In every case the server is still notified below.
		switch (operatorState) {
		case 0:
			success = true;
			String formatDate = TimeUtils.getFormatDate();
			// The success timestamp goes into the shared params map that later listener calls can
			// read.
			receiver.owner.params.put("month_order_success_time", formatDate);

			receiver.owner.log.append("_SDK支付成功" + ",时间" + System.currentTimeMillis()
					+ ",执行时间:" + (System.currentTimeMillis() - receiver.owner.startTime));	
			receiver.owner.listener.onSdkPaySuccess();	
			break;
		case 1:
		case 2:
			success = false;
			
			
			receiver.owner.log.append("_SDK支付失败，失败描述:未支付" + ",时间:"
					+ System.currentTimeMillis() + ",执行时间:"
					+ (System.currentTimeMillis() - receiver.owner.startTime));
			// A snapshot of the log so far is stored under more_desc before the failure callback,
			// so the listener sees the full trace.
			receiver.owner.params.put("more_desc", receiver.owner.log.toString());
			receiver.owner.listener.onPayFailed((new PublicResBean()).error(
					operatorState, "订单已取消"));
			break;
		default:
			success = false;

			receiver.owner.log.append("_SDK支付失败" + ",时间:"
					+ System.currentTimeMillis() + ",执行时间:"
					+ (System.currentTimeMillis() - receiver.owner.startTime));
			receiver.owner.params.put("more_desc", receiver.owner.log.toString());
			receiver.owner.listener.onPayFailed((new PublicResBean()).error(operatorState, "失败"));
			break;
		}

		// This timestamp is separate from the one stored on success and is sent as the notify
		// time.
		String formatDate = TimeUtils.getFormatDate();
		PublicResBean notifyResult;
		try {
			value = new HashMap();
			value.put("orderNum", receiver.orderBean.orderNum);
			// The result field is sent as "0" in every branch. Only desc, taken from the errdes
			// extra, carries the operator's description.
			value.put("result", String.valueOf(0));
			value.put("desc", errorDescription);
			value.put("resultInfo", "");

			// The list is kept as a field so handleNotifyResult can serialize exactly what was
			// sent when it reports a notify failure.
			notifyParams.add(value);

			PayLog.i("正在通知服务端");
			notifyResult = receiver.owner.notifyOrderResult(receiver.owner.channel, notifyParams,
					receiver.owner.remark,
					formatDate,2);

		} catch (Exception e) {
			PayLog.i("通知失败，通讯发生异常");
			PayLog.printStackTrace(e);
			// Any exception during the notify is turned into an error bean with type 12, so a bean
			// is still returned and passed to handleNotifyResult.
			notifyResult = new PublicResBean().error(12, e);
		}
		return notifyResult;
	}

	protected void handleNotifyResult(PublicResBean bean) {
		super.onPostExecute(bean);
		// When the SDK failed, the listener was already told in notifyServer, so only the closing
		// log lines below run.
		if (success) {
			String notifyParamsStr = "";
			try {
				// If serialization throws, an empty string is passed to onNotifyFailed instead.
				notifyParamsStr = JsonUtils.JSONArrayToString(notifyParams);
			} catch (Exception e) {
				PayLog.printStackTrace(e);
			}
			if (null != bean && bean instanceof MonthOrderNotifyBeanInfo) {
				// errorType 0 means the server answered. Its result field then decides the
				// outcome: "1" is a completed recharge, and anything else is a pay failure
				// carrying the server's json.
				if (bean.errorType == 0) {
					MonthOrderNotifyBeanInfo notifyBean = (MonthOrderNotifyBeanInfo) bean;
					if (TextUtils.equals("1", notifyBean.result)) {
						receiver.owner.log.append("_订单通知成功,充值成功" + ",时间:"
								+ System.currentTimeMillis() + ",执行时间:"
								+ (System.currentTimeMillis() - receiver.owner.startTime));
						receiver.owner.params.put("more_desc", receiver.owner.log.toString());
						receiver.owner.listener.onRechargeSuccess(notifyBean);
					} else {
						receiver.owner.log
						.append("_订单通知，支付失败,"
								+ "json："
								+ notifyBean.json
								+ ",时间:"
								+ System.currentTimeMillis()
								+ ",执行时间:"
								+ (System.currentTimeMillis() - receiver.owner.startTime));
						receiver.owner.params.put("more_desc", receiver.owner.log.toString());
						receiver.owner.listener.onPayFailed(bean);
					}
				} else {
					receiver.owner.log
					.append("_订单通知失败，" + "errorType:"
							+ bean.errorType + ",时间:"
							+ System.currentTimeMillis() + ",执行时间:"
							+ (System.currentTimeMillis() - receiver.owner.startTime));
					receiver.owner.params.put("more_desc", receiver.owner.log.toString());
					// A server-side error and a reply of the wrong type (below) both go to
					// onNotifyFailed with the records that were sent, so the notify can be retried
					// or reported.
					receiver.owner.listener.onNotifyFailed(bean, notifyParamsStr);
				}

			} else {
				receiver.owner.log.append("_订单通知失败,时间:"
						+ System.currentTimeMillis() + ",执行时间:"
						+ (System.currentTimeMillis() - receiver.owner.startTime));
				receiver.owner.params.put("more_desc", receiver.owner.log.toString());
				receiver.owner.listener.onNotifyFailed(bean, notifyParamsStr);
			}

		}
		if (null != bean && bean instanceof MonthOrderNotifyBeanInfo) {
			PayLog.i("响应数据：" + bean.toString());
		} else {
			PayLog.e("通知失败！");
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Adapts the untyped NetAsyncTask entry point to notifyServer. The receiver passes an
		// empty Void array, so the cast holds.
		return notifyServer((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleNotifyResult((PublicResBean) result);
	}
}
