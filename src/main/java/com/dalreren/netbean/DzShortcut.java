/*
 * Requests the caller's location from the SDK's server through NetSession.request and copies the
 * answer's fields into a PublicResBean.
 */
package com.dalreren.netbean;

import android.content.Context;

import com.dalreren.net.NetSession;
import com.dalreren.storage.PayLog;

import org.json.JSONObject;

import java.util.HashMap;

public class DzShortcut {

    /** Asks the SDK's server for the caller's ip, province and city; null when it cannot. */
    public static PublicResBean fromNet(Context context, boolean withLocation) {
        try {
            HashMap params = new HashMap();
            // Sent as "true" or "false".
            params.put("withLocation", String.valueOf(withLocation));
            JSONObject json = new JSONObject(NetSession.request(context, "/location/ip", params));
            PublicResBean bean = new PublicResBean();
            // Missing fields become "", so a bean is returned even when the answer names no
            // location.
            bean.ip = json.optString("ip");
            bean.province = json.optString("province");
            bean.city = json.optString("city");
            return bean;
        } catch (Exception e) {
            PayLog.logException(e);
            return null;
        }
    }
}
