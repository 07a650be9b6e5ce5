/*
 * Each getter asks ConnectivityManager afresh for the active network, so the values follow the
 * current connection. A missing connectivity service or no active network gives "" rather than
 * null.
 */
package com.dalreren.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Type, subtype and subtype name of the active network ("" when there is none). */
public class NetworkInfo2 {

    static NetworkInfo active(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static String getApn(Context context) {
        NetworkInfo info = active(context);
        return info == null ? "" : info.getTypeName();
    }

    public static String getApnSub(Context context) {
        NetworkInfo info = active(context);
        // The subtype number as decimal text.
        return info == null ? "" : String.valueOf(info.getSubtype());
    }

    public static String getApnSubName(Context context) {
        NetworkInfo info = active(context);
        return info == null ? "" : info.getSubtypeName();
    }
}
