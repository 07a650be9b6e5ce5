/*
 * Wraps the server's numbered interfaces. Each public method builds a parameter map with params
 * and passes it, with its number, to request, which posts to /api/ plus that number through
 * NetSession. An optional UploadCallback hears the outgoing parameters as JSON before the post and
 * the raw answer after it. Any failure of the post surfaces as HttpRequestException, and no second
 * callback is made for it.
 */
package com.tormedex.net;

import android.content.Context;

import com.dalreren.net.NetSession;
import com.dalreren.storage.SystemUtils;
import com.iss.httpclient.core.HttpRequestException;
import com.tormedex.bean.RegisterParameter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The numbered interfaces of the content server: each call posts its parameters to /api/NNN, tells
 * the upload listener what it sent and returns the raw answer.
 */
public class ApiRequest {

    public interface UploadCallback {
        void onUploadFinish(String callId, String data);

        void onRequestFinsh(String data);
    }

    private Context context;
    private UploadCallback uploadListener;

    public ApiRequest(Context context) {
        this.context = context;
    }

    public void setUploadListener(UploadCallback listener) {
        this.uploadListener = listener;
    }

    String request(int call, Map params) throws HttpRequestException {
        // Read once, so both callbacks of one call reach the same listener even if
        // setUploadListener runs in between.
        UploadCallback listener = uploadListener;
        if (listener != null) {
            // The call number goes out as a string, e.g. "157", with the parameters as one JSON
            // object.
            listener.onUploadFinish(call + "", new JSONObject(params).toString());
        }
        String answer;
        try {
            answer = NetSession.request(context, "/api/" + call, params);
        } catch (Exception e) {
            throw new HttpRequestException(e);
        }
        if (listener != null) {
            listener.onRequestFinsh(answer);
        }
        return answer;
    }

    /**
     * Pairs the arguments as key, value, key, value. A trailing key without a value is dropped,
     * and a repeated key keeps its last value, so params("a", 1, "b") gives {a=1}.
     */
    static Map params(Object... keyValues) {
        Map map = new HashMap();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public String requestInterface101(RegisterParameter parameter) throws HttpRequestException {
        return request(101, parameter.params);
    }

    public String requestInterface102() throws HttpRequestException {
        return request(102, params("version", SystemUtils.getVersionName(context)));
    }

    /**
     * The context argument supplies the channel and version, while request still posts with the
     * context given to the constructor.
     */
    public String requestInterface103(Context context) throws HttpRequestException {
        return request(103, params("channel", SystemUtils.getChannelCode(context), "version", SystemUtils.getVersionName(context)));
    }

    public String requestInterface105() throws HttpRequestException {
        return request(105, params());
    }

    public String requestInterface114(String ids) throws HttpRequestException {
        return request(114, params("ids", ids));
    }

    public String requestInterface119(Object since) throws HttpRequestException {
        return request(119, params("since", since));
    }

    public String requestInterface124(String bookId) throws HttpRequestException {
        return request(124, params("bookId", bookId));
    }

    public String requestInterface127() throws HttpRequestException {
        return request(127, params());
    }

    public String requestInterface129(String bookId) throws HttpRequestException {
        return request(129, params("bookId", bookId));
    }

    public String requestInterface157(String bookId, int position) throws HttpRequestException {
        return request(157, params("bookId", bookId, "position", position));
    }

    public String requestInterface194(String page, String pageSize) throws HttpRequestException {
        return request(194, params("page", page, "pageSize", pageSize));
    }

    public String requestInterface195(String page, String pageSize) throws HttpRequestException {
        return request(195, params("page", page, "pageSize", pageSize));
    }
}
