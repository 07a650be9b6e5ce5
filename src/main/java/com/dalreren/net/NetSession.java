/*
 * send wraps request for the flows: it turns the answer into a MsgResult and records the step,
 * page and error code on the flow. DzShortcut, LocationParser and BaseRechargeOrder call request
 * directly and parse the JSON themselves. request lays the given params over a copy of the public
 * params, so a request param replaces a public one with the same name. Every failure inside
 * request surfaces as an exception, which send turns into SERVER_FAILURE.
 */
package com.dalreren.net;

import android.content.Context;

import com.dalreren.bean.DzSetting;
import com.dalreren.bean.MsgResult;
import com.dalreren.logic.PayFlow;
import com.dalreren.logic.TaskDispatcher;
import com.dalreren.storage.PayLog;
import com.dalreren.storage.PrefStore;
import com.dalreren.storage.RecordStore;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The one request call of the SDK and the app: posts the params form-encoded to
 * "http://" + PrefStore.getUrlBase(context) + path and returns the answer's body. The app's public
 * params (DzSetting) go with every request, under the request's own.
 */
public class NetSession {

    /** Readies the SDK for an action: opens its records folder. */
    public static void init(Context context) {
        RecordStore.open(context);
    }

    /**
     * A flow's request: its action, params and this run's session id go to path; the step and the
     * page are recorded on the flow. The answer's fields become the result's map; its "status"
     * "0" gives OK, another REFUSED with its "err_code"; no answer gives SERVER_FAILURE ("98").
     */
    public static MsgResult send(PayFlow flow, String path) {
        MsgResult result = new MsgResult();
        // Works on a copy, so adding action and session_id never changes the flow's own params;
        // null params count as empty.
        HashMap params = flow.params == null ? new HashMap() : new HashMap(flow.params);
        params.put("action", flow.action.name());
        params.put("session_id", TaskDispatcher.sessionId);
        // Recorded before the request, so a step that fails is still logged on the flow.
        flow.addLogStep(flow.action.name(), path);
        try {
            String answer = request(flow.context, path, params);
            // Stored before parsing, so an answer that is not JSON is still kept on the flow even
            // though it then ends as SERVER_FAILURE.
            flow.setPageHtml(answer);
            JSONObject json = new JSONObject(answer);
            for (Iterator keys = json.keys(); keys.hasNext(); ) {
                String key = (String) keys.next();
                // getString coerces numbers and other values to text, so every map value is a
                // String, which the flows' casts rely on.
                result.map.put(key, json.getString(key));
            }
            // {"status":"0"} gives OK, and so does a numeric 0 after coercion; {"status":"1"} or a
            // missing status (read as "") gives REFUSED.
            result.what = "0".equals(json.optString("status")) ? MsgResult.OK : MsgResult.REFUSED;
            // Set even on OK; an answer without err_code keeps "00".
            result.errType = new MsgResult.ErrType(json.optString("err_code", "00"));
        } catch (Exception e) {
            PayLog.logException(e);
            // Reached on a connect or read failure, a non-200 status thrown by request, or an
            // answer that is not JSON.
            result.what = MsgResult.SERVER_FAILURE;
            result.errType = new MsgResult.ErrType("98");
            // getMessage may be null, in which case String.valueOf stores "null".
            result.map.put("err_page", String.valueOf(e.getMessage()));
        }
        if (result.what != MsgResult.OK) {
            // The flow receives an error code only when the result is not OK.
            flow.setErrorCode(result.errType.getErrCode());
        }
        return result;
    }

    public static String request(Context context, String path, Map params) throws Exception {
        // A fresh copy, so putAll never changes the stored public params; a request param replaces
        // a public one with the same key.
        Map all = DzSetting.getRequestPubParams();
        if (params != null) all.putAll(params);
        StringBuilder body = new StringBuilder();
        for (Iterator it = all.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            // Null values are left out, so a key set to null is not sent at all.
            if (entry.getValue() == null) continue;
            // For example, {a=1, b=x y} gives "a=1&b=x+y"; the order follows HashMap iteration,
            // not insertion.
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + PrefStore.getUrlBase(context) + path).openConnection();
        try {
            // A connect wait of 10 s and a read wait of 20 s; running past either throws, which
            // send reports as SERVER_FAILURE.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 is thrown, so the body of an error answer is never read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("http " + conn.getResponseCode() + " for " + path);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which stops the loop; each chunk is
            // appended in order.
            for (int n; (n = in.read(buffer)) > 0; ) answer.write(buffer, 0, n);
            in.close();
            return answer.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            conn.disconnect();
        }
    }
}
