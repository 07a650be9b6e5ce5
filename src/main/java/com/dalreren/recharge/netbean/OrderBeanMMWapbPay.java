/*
 * Adds url and orderNum to the base parse, which then reads pubStatus; MonthLoveGameWapOrderBean
 * reuses this parse unchanged.
 */
package com.dalreren.recharge.netbean;

import org.json.JSONObject;

/** The billing server's answer to an MM WAP order: the order number and the pay page URL. */
public class OrderBeanMMWapbPay extends PublicResBean {
    public String url;
    public String orderNum;

    @Override
    public PublicResBean parse(JSONObject json) {
        // Missing fields become "" rather than null.
        url = json.optString("url");
        orderNum = json.optString("orderNum");
        return super.parse(json);
    }
}
