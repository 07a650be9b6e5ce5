package com.dalreren.net;

import android.content.Context;

/** The SDK's session as the storage side readies it before its own requests (see NetSession). */
public class NetSession2 {

    public static void prepare(Context context) {
        NetSession.init(context);
    }
}
