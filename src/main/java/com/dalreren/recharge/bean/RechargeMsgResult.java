/*
 * Holds a recharge result; the constructor copies the given map, so later changes to the caller's
 * map do not show, and a null map throws.
 */
package com.dalreren.recharge.bean;

import java.util.HashMap;

/** What a recharge order hands its callback: a code and the order's data. */
public class RechargeMsgResult {
    public int what;
    public HashMap map;

    public RechargeMsgResult(HashMap params) {
        map = new HashMap(params);
    }
}
