/*
 * Declares one callback per way a recharge order can end; failure callbacks get a PublicResBean,
 * and onNotifyFailed also gets a notifyParams string.
 */
package com.dalreren.recharge.order;

import com.dalreren.recharge.netbean.MonthOrderNotifyBeanInfo;
import com.dalreren.recharge.netbean.PublicResBean;

/** Hears how a recharge order ends. */
public interface RechargeListener {
	void onOrderFailed(PublicResBean bean);

	void onSdkPaySuccess();

	void onPayFailed(PublicResBean bean);

	void onRechargeSuccess(MonthOrderNotifyBeanInfo bean);

	void onNotifyFailed(PublicResBean bean, String notifyParams);
}
