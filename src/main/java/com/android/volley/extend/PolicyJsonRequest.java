/*
 * Carries request parameters and the success listener on top of PolicyRequest. For GET, DELETE and
 * HEAD the parameters are folded into the URL before the base constructor runs. For other methods
 * they are sent as the body with their own content type. Delivery passes results to the listener
 * and records the sign from the app's Response model in VolleyClient.
 */
package com.android.volley.extend;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.velnorel.common.utils.L;

import java.io.IOException;

/**
 * 自定义的请求类
 */
public abstract class PolicyJsonRequest<T> extends PolicyRequest<T> {

    final RequestParams mParams;
    /** 请求成功回调 */
    final Response.Listener<T> mListener;
    /** 方式请求成功回调二次 */
    boolean mSuccessListenerFired = false;

    /**
     * 请求包含缓存
     *
     * @param method 请求方式
     * @param url 地址
     * @param params 参数
     * @param cachePolicy 缓存策略
     * @param listener 请求成功回调
     * @param errorListener 错误成功回调
     */
    public PolicyJsonRequest(int method, String url, RequestParams params, CachePolicy cachePolicy,
            Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        // The query string is built inline because super must be the first statement, and the
        // resulting URL is what Volley's default cache key uses.
        super(method, needOverrideUrl(method) ? getUrlWithQueryString(url, params) : url,
                cachePolicy, errorListener);
        this.mParams = params;
        this.mListener = listener;
    }

    @Override
    public void deliverResponse(T response) {
        // Under CACHE_THEN_NETWORK only the first delivery reaches the listener and later ones are
        // dropped. Other policies let every delivery through, so CACHE_THEN_NETWORK_2 can report
        // the cached result and then the network result. The flag is set even without a listener.
        if ((!CachePolicy.matchCachePolicy(mCachePolicy, CachePolicy.CACHE_THEN_NETWORK) || !mSuccessListenerFired)) {
            if (mListener != null) {
                mListener.onResponse(response);
                if (response instanceof com.zx.datamodels.common.response.Response) {
                    String sign = ((com.zx.datamodels.common.response.Response) response).getSign();
                    L.i("sign" + sign);
                    VolleyClient.getInstance().setSign(sign);
                }
            }
            mSuccessListenerFired = true;
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // If the parameters cannot produce bytes, the IOException is logged and the base body is
        // used instead.
        if (mParams != null) {
            try {
                return mParams.getEntityBytes();    // 返回参数，统一UTF-8二进制流
            } catch (IOException e) {
                VolleyLog.v(e.getMessage());
            }
        }
        return super.getBody();
    }

    @Override
    public String getBodyContentType() {
        if (mParams != null) {
            try {
                return mParams.getEntityContentType(); // 设置请求的ContentType
            } catch (IOException e) {
                VolleyLog.v(e.getMessage());
            }
        }
        return super.getBodyContentType();
    }

    /**
     * 是否需要修改url
     * 
     * @param method
     * @return true:方式是Method.GET或Method.DELETE或Method.HEAD
     */
    private static boolean needOverrideUrl(int method) {
        return method == Method.GET || method == Method.DELETE
                || method == Method.HEAD;
    }

    /**
     * 生成实际请求路径（当方式是Method.GET或Method.DELETE或Method.HEAD时,需要增加查询字符串）
     *
     * @param url 原始请求URL
     * @param params Get 或 Delete的 请求参数
     * @return 带查询字符串的URL
     */
    public static String getUrlWithQueryString(String url, RequestParams params) {
        // For example /a?x=1 with params y=2 gives /a?x=1&y=2, and a URL without a ? gets ? as the
        // separator. An empty or lone ? parameter string leaves the URL unchanged.
        if (url == null) {
            return null;
        }
        if (params != null) {
            String paramString = params.getParamString().trim();
            if (!paramString.equals("") && !paramString.equals("?")) {
                url += url.contains("?") ? "&" : "?";
                url += paramString;
            }
        }
        return url;
    }

}
