/*
 * Holder that DzShortcut.fromNet fills from the answer's JSON.
 */
package com.dalreren.netbean;

/** The SDK server's view of the caller: its ip, and its province and city where known. */
public class PublicResBean {
    public String ip;
    public String province;
    public String city;
}
