/*
 * Returns the SDK's fixed build stamp through a static getter, for use in logs and records.
 */
package com.dalreren.api;

public class UtilDalreren {
    /** Build stamp of the pay SDK, written into its logs and records. */
    static final String PAY_DEX_TIME = "20160301";

    public static String getPayDexTime() {
        return PAY_DEX_TIME;
    }
}
