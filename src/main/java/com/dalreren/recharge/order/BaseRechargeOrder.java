/*
 * Holds the state of one order: context, channel, params, remark, listener, log and start time,
 * which MmWapNotifyTask reads and extends. requestServerOrder and notifyOrderResult each build a
 * form, post it through NetSession.request and parse the JSON answer into a bean. Subclasses
 * supply requestOrder and release.
 */
package com.dalreren.recharge.order;

import android.content.Context;

import com.dalreren.net.NetSession;
import com.dalreren.recharge.callback.RechargeResultCallback;
import com.dalreren.recharge.netbean.MonthLoveGameWapOrderBean;
import com.dalreren.recharge.netbean.MonthOrderNotifyBeanInfo;
import com.dalreren.recharge.netbean.OrderBeanMMWapbPay;
import com.dalreren.recharge.netbean.PublicResBean;
import com.dalreren.recharge.utils.JsonUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A recharge order through one pay channel: places the order on the billing server, and notifies
 * it of the pay outcome. Its fields are read by the channel's receiver and notify task.
 */
public abstract class BaseRechargeOrder {
	final Context context;
	final String channel;
	/**
	 * The caller's map is kept as it is, not copied, so the err_page, more_desc and
	 * month_order_success_time entries written later by MmWapNotifyTask land in the caller's
	 * rechargeData.
	 */
	final HashMap params;
	final String remark;
	final RechargeListener listener;
	/**
	 * Gathers text across the steps of the order; MmWapNotifyTask copies it into params as
	 * more_desc.
	 */
	final StringBuilder log = new StringBuilder();
	/**
	 * MmWapNotifyTask subtracts this from the current time for each elapsed-time log; nothing in
	 * this class sets it.
	 */
	long startTime;

	BaseRechargeOrder(Context context, String channel, HashMap rechargeData, String remark, RechargeListener listener) {
		this.context = context;
		this.channel = channel;
		this.params = rechargeData;
		this.remark = remark;
		this.listener = listener;
	}

	public abstract void release();

	public abstract void requestOrder(String orderIndexNo, String productId, String productName, RechargeResultCallback callback);

	/** Places the order; the answer comes as the channel's order bean. */
	PublicResBean requestServerOrder(String orderIndexNo, String productId, String productName, HashMap params) throws Exception {
		// Starts from a copy of the given params, so the fixed keys below overlay them without
		// touching the caller's map and replace entries with the same name.
		HashMap form = new HashMap(params);
		form.put("channel", channel);
		form.put("remark", remark);
		form.put("orderIndexNo", orderIndexNo);
		form.put("productId", productId);
		form.put("productName", productName);
		// MmWapOrder gets OrderBeanMMWapbPay and every other subclass gets
		// MonthLoveGameWapOrderBean; both parse url and orderNum.
		PublicResBean bean = this instanceof MmWapOrder ? new OrderBeanMMWapbPay() : new MonthLoveGameWapOrderBean();
		// Network and JSON errors propagate to the caller rather than becoming an error bean.
		return bean.parse(new JSONObject(NetSession.request(context, "/recharge/order", form)));
	}

	PublicResBean notifyOrderResult(String channel, ArrayList notifyParams, String remark, String date) throws Exception {
		// This overload always sends notifyType 1.
		return notifyOrderResult(channel, notifyParams, remark, date, 1);
	}

	/** Tells the billing server the pay outcome of the orders in notifyParams (notifyType 2: LoveGame). */
	PublicResBean notifyOrderResult(String channel, ArrayList notifyParams, String remark, String date, int notifyType) throws Exception {
		HashMap form = new HashMap();
		form.put("channel", channel);
		form.put("remark", remark);
		form.put("date", date);
		form.put("notifyType", String.valueOf(notifyType));
		// The list of per-order maps is sent as a single form field of JSON text.
		form.put("orders", JsonUtils.JSONArrayToString(notifyParams));
		// Parsed as MonthOrderNotifyBeanInfo, so the result field and the whole answer text are
		// both kept.
		return new MonthOrderNotifyBeanInfo().parse(new JSONObject(NetSession.request(context, "/recharge/notify", form)));
	}
}
