/*
 * Turns a response body into whatever type the listener declares: a raw String, an org.json
 * JSONObject or JSONArray, or any other type through GsonHelper. It builds on PolicyJsonRequest
 * for parameters and delivery, and narrows the cache key with the policy's suffix. The cache
 * dispatcher and the network path therefore parse the same bytes the same way, differing only in
 * which Gson instance is used.
 */
package com.android.volley.extend;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据解析请求（包括JSONObject、JSONArray、String、Model）
 */
public class ObjectRequest<T> extends PolicyJsonRequest<T> {

    /** 解析类型（String、JSONObject、JSONArray、Model） */
    private Type classType;

    /**
     * Defaults to GET, which makes the parameters part of the URL.
     */
    public ObjectRequest(String url, RequestParams params, CachePolicy cachePolicy, ResponseListener<T> listener) {
        this(Method.GET, url, params, cachePolicy, listener);
    }

    /**
     * The listener serves as both the success and the error callback. With no listener the target
     * type is Object, which Gson maps to generic maps and lists.
     */
    public ObjectRequest(int method, String url, RequestParams params, CachePolicy cachePolicy, ResponseListener<T> listener) {
        super(method, url, params, cachePolicy, listener, listener);
        if (params != null) {
            params.setMethod(method);
        }
        if (listener == null) {
            this.classType = TypeToken.get(Object.class).getType();
        } else {
            this.classType = listener.getClassType();
        }
    }

    /**
     * With base key K and suffix page2 the key becomes K:page2; a null policy or an empty suffix
     * keeps the base key.
     */
    @Override
    public String getCacheKey() {
        if (getCachePolicy() == null) {
            return super.getCacheKey();
        } else {
            String cacheKeySuffix = getCachePolicy().getCacheKeySuffix();
            if (!TextUtils.isEmpty(cacheKeySuffix)) {
                return super.getCacheKey() + ":" + cacheKeySuffix;
            } else {
                return super.getCacheKey();
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response, boolean isCacheData) {
        Response<T> result;
        try {
            // The charset comes from the response headers, so cached bytes decode the same way as
            // fresh ones.
            String jsonString = new String(response.data,
                PolicyHttpHeaderParser.parseCharset(response.headers));
            if (VolleyLog.DEBUG) {
                String method;
                if (getMethod() == Method.GET) {
                    method = "GET";
                } else if (Method.POST == getMethod()) {
                    method = "POST";
                } else {
                    method = "Other";
                }
                Log.v(VolleyLog.TAG,
                        String.format(Locale.getDefault(), "%s : %s", method, getUrl()));
                Log.v(VolleyLog.TAG, jsonString);
            }
            // Types are compared by identity, so only these exact classes take the special
            // branches; a subclass or a parameterized type falls through to Gson.
            if (String.class == classType) {
                result = (Response<T>) Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
            } else if (JSONObject.class == classType) {
                // Trimmed so leading or trailing whitespace does not break parsing.
                JSONObject jsonObject = new JSONObject(jsonString.trim());
                result = (Response<T>) Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
            } else if (JSONArray.class == classType) {
                JSONArray jsonArray = new JSONArray(jsonString.trim());
                result = (Response<T>) Response.success(jsonArray, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                // isCacheData picks the cache Gson instance for bodies read from disk.
                T data = GsonHelper.jsonToType(jsonString.trim(), classType, isCacheData);
                result = Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
            }

        } catch (UnsupportedEncodingException e) {
            VolleyLog.e(e, "UnsupportedEncodingException");
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            VolleyLog.e(je, "JsonSyntaxException");
            result = Response.error(new ParseError(je));
        } catch (Exception e) {
            // Any other failure, such as malformed JSON for org.json, also becomes a ParseError
            // rather than escaping the dispatcher.
            VolleyLog.e(e, "Exception");
            result = Response.error(new ParseError(e));
        }
        return result;
    }

}
