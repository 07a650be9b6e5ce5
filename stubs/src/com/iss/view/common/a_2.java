/* Stand-in for the com.iss library's obfuscated toast helper: the same toast as ToastUtils.showToast. */
package com.iss.view.common;

import android.content.Context;

public class a_2 {

    public static void a(Context context, String text, int duration) {
        ToastUtils.showToast(context, text, duration);
    }
}
