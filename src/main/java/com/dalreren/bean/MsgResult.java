/*
 * Carries one action result: a code in what, the answer's fields in map and an error code. The map
 * and the "00" error code are set at construction, so neither is null. NetSession.send replaces
 * errType on every path.
 */
package com.dalreren.bean;

import java.util.HashMap;

/** The result of an action as its observer receives it: update(what, map). */
public class MsgResult {
    /** what: the server accepted the action, refused it, or could not be reached. */
    public static final int OK = 200, REFUSED = 400, SERVER_FAILURE = 500;

    public int what;
    public HashMap map = new HashMap();
    public ErrType errType = new ErrType("00");

    public static class ErrType {
        private final String errCode;

        public ErrType(String errCode) {
            this.errCode = errCode;
        }

        public String getErrCode() {
            return errCode;
        }
    }
}
