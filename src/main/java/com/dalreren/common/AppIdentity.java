/*
 * Builds a per-app preference key suffix from the context's package name; for example,
 * "com.example.app" gives "_com.example.app".
 */
package com.dalreren.common;

import android.content.Context;

public class AppIdentity {

    /**
     * Suffix of every preference key, so that apps sharing the SDK keep apart: "_" and the
     * package name of the app the context belongs to.
     */
    public static String getKeySuffix(Context context) {
        return "_" + context.getPackageName();
    }
}
