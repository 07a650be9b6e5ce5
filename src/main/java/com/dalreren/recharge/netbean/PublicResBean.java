/*
 * One bean carries either a parsed answer or an error. parse and error both return this, so they
 * chain, as in new PublicResBean().error(12, e).
 */
package com.dalreren.recharge.netbean;

import org.json.JSONObject;

/**
 * A billing server answer: its status ("0" = accepted), or an error the SDK met (errorType != 0).
 */
public class PublicResBean {
    public String pubStatus;
    /**
     * 0 by default; MmWapNotifyTask reads any other value as an error.
     */
    public int errorType;
    public String errorDesc;

    /** Fills the fields from the server's JSON answer; subclasses add their own. */
    public PublicResBean parse(JSONObject json) {
        pubStatus = json.optString("pubStatus");
        return this;
    }

    public PublicResBean error(int type, String desc) {
        errorType = type;
        errorDesc = desc;
        return this;
    }

    public PublicResBean error(int type, Exception e) {
        // String.valueOf(e) gives the exception's class name and message.
        return error(type, String.valueOf(e));
    }
}
