/*
 * Adds a CachePolicy, optional fixed headers and a handle on the owning queue to a Volley request.
 * Network parsing is routed to a two-argument parser that tells subclasses whether the bytes came
 * from cache. A network error on a NETWORK_ELSE_CACHE request with a cache entry is sent back to
 * the delegate's cache queue instead of reaching the error listener.
 */
package com.android.volley.extend;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.util.Map;

/**
 * 自定义的请求类
 */
public abstract class PolicyRequest<T> extends Request<T> {

    protected CachePolicy mCachePolicy;
    private Map<String, String> mHeaders;
    private RequestQueue mRequestQueue;

    public PolicyRequest(int method, String url, CachePolicy cachePolicy,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        VolleyLog.v(VolleyLog.TAG, url);
        this.mCachePolicy = cachePolicy;
    }

    /**
     * 获取缓存策略
     *
     * @return cachePolicy
     */
    public CachePolicy getCachePolicy() {
        return this.mCachePolicy;
    }

    /**
     * 设置缓存策略
     *
     * @param cachePolicy cache policy
     */
    public void setCachePolicy(CachePolicy cachePolicy) {
        this.mCachePolicy = cachePolicy;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Headers set through setHeaders replace the base headers entirely rather than merging
        // with them.
        return (mHeaders != null) ? mHeaders : super.getHeaders();
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    @Override
    public void addMarker(String tag) {
        // Markers are dropped while a NETWORK_ELSE_CACHE request has a cache entry attached.
        if (getCacheEntry() == null || !CachePolicy.matchCachePolicy(getCachePolicy(), CachePolicy.NETWORK_ELSE_CACHE)) {
            super.addMarker(tag);
        }
    }
    
    @Override
    public final Request<?> setRequestQueue(RequestQueue requestQueue) {
        super.setRequestQueue(requestQueue);
        // Kept so deliverError can reach RequestQueueDelegate; the method is final so subclasses
        // cannot skip this.
        this.mRequestQueue = requestQueue;
        return this;
    }
    
    @Override
    public final Response<T> parseNetworkResponse(NetworkResponse response) {
        // Volley's network path always parses as fresh data.
        return parseNetworkResponse(response, false);
    }

    public abstract Response<T> parseNetworkResponse(NetworkResponse networkResponse, boolean isCachedData);
    
    @Override
    public abstract void deliverResponse(T response);

    /**
     * When the queue is not a delegate, no cache entry is attached or the policy differs, the
     * normal error callback runs.
     */
    @Override
    public final void deliverError(VolleyError error) {
        /**
         * 存在cache,且为NETWORK_ELSE_CACHE
         */
        if (getCacheEntry() != null
                && CachePolicy.matchCachePolicy(getCachePolicy(), CachePolicy.NETWORK_ELSE_CACHE)
                && mRequestQueue != null && mRequestQueue instanceof RequestQueueDelegate) {
            ((RequestQueueDelegate) mRequestQueue).deliveryNetworkFailRequest(this);
        } else {
            super.deliverError(error);
        }
    }
}
