/*
 * Places an MM WAP order with the server and starts its web payment. The server call is retried up
 * to three times. A reply with status "0", the OrderBeanMMWapbPay type and a non-empty url
 * registers an MmWapReceiver for the payment broadcast and passes the url to the callback as
 * message 307. Every other outcome falls through to one failure path, which calls onOrderFailed
 * with error 20.
 */
package com.dalreren.recharge.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.dalreren.recharge.bean.RechargeMsgResult;
import com.dalreren.recharge.netbean.OrderBeanMMWapbPay;
import com.dalreren.recharge.netbean.PublicResBean;
import com.dalreren.storage.PayLog;
import com.dalreren.recharge.callback.RechargeResultCallback;

import java.util.HashMap;

public class MmWapOrder extends BaseRechargeOrder {
	private BroadcastReceiver receiver;

	public MmWapOrder(Context context, String channel, HashMap rechargeData,
			String remark, RechargeListener listener) {
		super(context, channel, rechargeData, remark, listener);
	}

	private void registerMmWapReceiver(OrderBeanMMWapbPay orderBean) {
		receiver = new MmWapReceiver(this, orderBean);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.broadcast.recharge.mm.wabp.pay");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// From API 33 the receiver is registered as not exported, so other apps cannot send this
		// action to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
		PayLog.d("registerCMBroadcastReceiver:注册广播接受者");
	}

	/**
	 * 取消注册广播
	 */
	final void unregisterMmWapReceiver() {
		// The field is cleared after the first call and exceptions are ignored, so release and the
		// receiver can both call this without harm.
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (Exception localException) {
			}
			receiver = null;
		}
	}

	@Override
	public void release() {
		unregisterMmWapReceiver();
	}

	@Override
	public void requestOrder(String orderIndexNo, String productId,
			String productName, RechargeResultCallback callback) {
		startTime = System.currentTimeMillis();
		log.append("_下订单开始,开始时间:" + startTime);
		PublicResBean result = null;
		// Try placing the order up to three times
		for (int i = 1; i <= 3; i++) {
			try {
				result = requestServerOrder(orderIndexNo, productId,
						productName, params);
			} catch (Exception e) {
				PayLog.printStackTrace(e);
			}
			if (null != result && TextUtils.equals(result.pubStatus, "0")) {
				PayLog.d("服务器下单成功，请求次数：" + i + "次");
				break;
			}
		}
		// A null result, another status, another bean type and an empty url all end at the shared
		// failure path after this block.
		if (null != result && ("0".equals(result.pubStatus))
				&& (result instanceof OrderBeanMMWapbPay)) {

			OrderBeanMMWapbPay orderBean = (OrderBeanMMWapbPay) result;
			if (!TextUtils.isEmpty(orderBean.url)) {
				log.append("_下订单成功，结束时间:" + System.currentTimeMillis()
						+ ",执行时间:" + (System.currentTimeMillis() - startTime));

				// The receiver is registered before the url goes to the callback, so the payment
				// result broadcast is not missed.
				registerMmWapReceiver(orderBean);
				log.append("_开始支付");
				RechargeMsgResult msgResult = new RechargeMsgResult(params);
				msgResult.what = 307;
				msgResult.map.put("url", orderBean.url);
				callback.onResult(msgResult);
				return;
			}
		}
		// The status is logged only when there was a reply; with no reply an empty string is
		// appended.
		log.append("_下订单失败,结束时间:" + System.currentTimeMillis() + ",执行时间:"
				+ (System.currentTimeMillis() - startTime) + ",服务器返回status:"
				+ ((null != result) ? result.pubStatus : ""));
		params.put("more_desc", log.toString());
		listener.onOrderFailed((new PublicResBean().error(
				20, "下订单失败")));

	}

}
