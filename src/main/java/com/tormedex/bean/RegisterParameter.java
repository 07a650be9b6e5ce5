package com.tormedex.bean;

import android.content.Context;

import com.dalreren.storage.SystemUtils2;

import java.util.HashMap;

/**
 * The device and app facts that call 101 (register) sends, by the names it sends them under.
 */
public class RegisterParameter {
    public HashMap params = new HashMap();

    public RegisterParameter(Context context) {
        params.put("pname", SystemUtils2.getPackageName(context));
        params.put("version", SystemUtils2.getVersionName(context));
        params.put("channel", SystemUtils2.getChannelCode(context));
        params.put("brand", SystemUtils2.getBrand());
        params.put("model", SystemUtils2.getModel());
        params.put("os", SystemUtils2.getOsVersion());
        params.put("width", SystemUtils2.getScreenWidth(context));
        params.put("height", SystemUtils2.getScreenHeight(context));
    }
}
