/*
 * Calls a listener's public onSuccess(int, Map) by reflection, so the listener needs no shared
 * interface type. A null listener is skipped, and a lookup or call failure is logged, not thrown.
 */
package com.dalreren.logic;

import com.dalreren.storage.PayLog;

import java.lang.reflect.Method;
import java.util.Map;

public class CallbackInvoker {

    public static void invokeOnSuccess(Object listener, int method, Map params) {
        try {
            if (listener != null) {
                Method onSuccess = listener.getClass().getMethod("onSuccess",
                        new Class[] {int.class, Map.class});
                onSuccess.invoke(listener, method, params);
            }
        } catch (Exception e) {
            PayLog.logError(e);
        }
    }
}
