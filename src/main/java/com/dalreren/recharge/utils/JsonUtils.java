/*
 * Turns a list into JSON array text with org.json, wrapping each element as JSONArray does.
 */
package com.dalreren.recharge.utils;

import org.json.JSONArray;

import java.util.ArrayList;

public class JsonUtils {

    /** A list of maps as a JSON array text. */
    public static String JSONArrayToString(ArrayList list) {
        return new JSONArray(list).toString();
    }
}
