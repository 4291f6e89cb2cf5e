/*
 * Collects form pairs and an optional request model, then encodes them as one URL-encoded UTF-8
 * body. getParamString builds the text, and getEntityBytes and getEntityContentType give the body
 * and its matching header. The method is only stored here and read back.
 */
package com.android.volley.extend;

import com.zx.datamodels.common.request.Request;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of one request, sent as a UTF-8 form: each put pair, and the request model as JSON
 * under the name "request" (the server reads its fields from there).
 */
public class RequestParams {

    public static final String REQUEST_PARAM = "request";
    private static final String ENCODING = "UTF-8";

    /**
     * Insertion order is the order in which pairs appear in the form. Putting a key again keeps
     * its first slot but takes the newer value.
     */
    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private Request request;
    private int method;

    public void put(String key, String value) {
        // A pair with a null key or value is dropped without notice.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getMethod() {
        return method;
    }

    /** The form, e.g. "username=138&request=%7B...%7D". */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                append(sb, entry.getKey(), entry.getValue());
            }
            // The request JSON always comes last. A put pair named "request" is still sent, before
            // it.
            if (request != null) {
                append(sb, REQUEST_PARAM, GsonHelper.getGsonInstance().toJson(request));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this catch only converts the checked
            // exception.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) throws UnsupportedEncodingException {
        if (sb.length() > 0) {
            sb.append('&');
        }
        // Both key and value are form-encoded: for example, key "a b" and value "{x}" become
        // "a+b=%7Bx%7D".
        sb.append(URLEncoder.encode(key, ENCODING)).append('=').append(URLEncoder.encode(value, ENCODING));
    }

    public byte[] getEntityBytes() throws IOException {
        return getParamString().getBytes(ENCODING);
    }

    /**
     * Names the same charset that getEntityBytes encodes with.
     */
    public String getEntityContentType() throws IOException {
        return "application/x-www-form-urlencoded; charset=" + ENCODING;
    }
}
