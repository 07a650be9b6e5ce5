/*
 * Keeps the app-wide public request params in one static map under the class lock, and reads
 * masked setting bits from preferences. setRequestPubParams copies only the PUB_KEYS entries
 * present in an action's params, replacing earlier values. getRequestPubParams hands
 * NetSession.request a copy, which is merged under each request's own params.
 */
package com.dalreren.bean;

import android.content.Context;

import com.dalreren.storage.PrefStore;

import java.util.HashMap;
import java.util.Map;

public class DzSetting {
    /** The params that describe the app rather than one action; NetSession sends them with every request. */
    static final String[] PUB_KEYS = {"app_code", "channel_code", "version_name", "client_code_ver"};
    /**
     * Raw map that only the synchronized methods touch, so a copy is never taken halfway through
     * an update.
     */
    private static final HashMap pubParams = new HashMap();

    /** Keeps the public params found in an action's params (a null value drops one). */
    public static synchronized void setRequestPubParams(Context context, Map params) {
        for (String key : PUB_KEYS) {
            if (params.containsKey(key)) {
                pubParams.put(key, params.get(key));
            }
        }
    }

    public static synchronized Map getRequestPubParams() {
        return new HashMap(pubParams);
    }

    /** The stored setting bits under mask (e.g. 0xF800, the CM SDK order mode in bits 11-15). */
    public static int getSetting(Context context, int mask) {
        // A missing dz_setting pref reads as 0, which gives 0 for any mask; for example, 0x1234 &
        // 0xF800 gives 0x1000.
        return PrefStore.getInt(context, "dz_setting", 0) & mask;
    }
}
