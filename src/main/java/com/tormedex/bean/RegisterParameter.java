/*
 * Fills params once, at construction, from SystemUtils calls. The raw HashMap stores each value
 * with whatever type the call returns.
 */
package com.tormedex.bean;

import android.content.Context;

import com.dalreren.storage.SystemUtils;

import java.util.HashMap;

/**
 * The device and app facts that call 101 (register) sends, by the names it sends them under.
 */
public class RegisterParameter {
    /**
     * Public and mutable, so callers may read the map or add keys before sending it.
     */
    public HashMap params = new HashMap();

    public RegisterParameter(Context context) {
        params.put("pname", SystemUtils.getPackageName(context));
        params.put("version", SystemUtils.getVersionName(context));
        params.put("channel", SystemUtils.getChannelCode(context));
        params.put("brand", SystemUtils.getBrand());
        params.put("model", SystemUtils.getModel());
        params.put("os", SystemUtils.getOsVersion());
        params.put("width", SystemUtils.getScreenWidth(context));
        params.put("height", SystemUtils.getScreenHeight(context));
    }
}
