/*
 * Asks the server for the caller's area through NetSession.request and returns it as a two-key
 * map. Failures propagate to the caller instead of being caught.
 */
package com.dalreren.parse;

import android.content.Context;
import android.text.TextUtils;

import com.dalreren.net.NetSession;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LocationParser {

    /** The second location lookup: "province" and "city" of the caller, or null when it names no province. */
    public static Map getLocation(Context context) throws Exception {
        // Null params send only the public params.
        JSONObject json = new JSONObject(NetSession.request(context, "/location/area", null));
        // A missing or empty province gives null even when a city is present.
        if (TextUtils.isEmpty(json.optString("province"))) {
            return null;
        }
        HashMap location = new HashMap();
        location.put("province", json.optString("province"));
        location.put("city", json.optString("city"));
        return location;
    }
}
