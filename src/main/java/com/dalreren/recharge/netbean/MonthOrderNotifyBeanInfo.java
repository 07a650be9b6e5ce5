/*
 * Extends the base parse: it reads its own fields first, then lets the base class read pubStatus
 * and return this.
 */
package com.dalreren.recharge.netbean;

import org.json.JSONObject;

/** The billing server's answer to a pay outcome notice: result "1" = recharged; json = the whole answer. */
public class MonthOrderNotifyBeanInfo extends PublicResBean {
    public String result;
    public String json;

    @Override
    public PublicResBean parse(JSONObject answer) {
        // A missing result reads as "", which MmWapNotifyTask treats as not recharged.
        result = answer.optString("result");
        json = answer.toString();
        return super.parse(answer);
    }
}
