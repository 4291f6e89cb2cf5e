/*
 * Runs as a background thread that takes policy requests from the delegate's cache queue and
 * answers them from disk according to their CachePolicy. A miss or an expired entry turns into an
 * error for CACHE_ONLY and NETWORK_ELSE_CACHE, or into a hand-off to the plain network queue for
 * the other types. A hit is parsed as cache data and posted, and CACHE_THEN_NETWORK_2 requests are
 * then also sent to the network. quit stops the loop by setting the flag and interrupting the
 * blocking take.
 */
package com.android.volley.extend;

import android.os.Process;

import com.android.volley.Cache;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ResponseDelivery;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.util.concurrent.BlockingQueue;

/**
 * 缓存分发器
 */
public class PolicyCacheDispatcher extends Thread {

    /** 缓存队列 */
    private final BlockingQueue<PolicyRequest<?>> mPolicyCacheQueue;
    /** 请求队列 */
    private final RequestQueueDelegate mRequestQueue;
    /** 缓存操作接口 */
    private final Cache mCache;
    /** 请求结果传递接口 */
    private final ResponseDelivery mDelivery;
    /** Used for telling us to die. */
    private volatile boolean mQuit = false;

    private static final boolean DEBUG = VolleyLog.DEBUG;

    public PolicyCacheDispatcher(
            BlockingQueue<PolicyRequest<?>> cacheQueue, 
            RequestQueueDelegate requestQueue,
            ResponseDelivery delivery) {
        mPolicyCacheQueue = cacheQueue;
        mRequestQueue = requestQueue;
        // The cache is shared with the request queue, so entries written by network responses are
        // the ones read here.
        mCache = requestQueue.getCache();
        mDelivery = delivery;
    }

    /**
     * Forces this dispatcher to quit immediately. If any requests are still in
     * the queue, they are not guaranteed to be processed.
     */
    public void quit() {
        // The flag is set before interrupting so the woken thread sees it and returns.
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        if (DEBUG) {
            VolleyLog.v("start new policy cache dispatcher");
        }
        
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                // get request
                final PolicyRequest<?> request = mPolicyCacheQueue.take();

                final CachePolicy cachePolicy = request.getCachePolicy();
                // The lookup uses the request's own key, which may carry the policy's suffix.
                final Cache.Entry entry = mCache.get(request.getCacheKey());

                boolean isExpired = false;
                if (entry != null) {
                    // serverDate holds the local write time set by PolicyDiskCache, so this
                    // measures the entry's age since it was stored.
                    isExpired = cachePolicy.isExpired(entry.serverDate);
                }

                // 缓存数据不存在或缓存已过期，则进入下一轮循环
                if (entry == null || entry.data == null || isExpired) {
                    if (CachePolicy.matchCachePolicy(cachePolicy, CachePolicy.CACHE_ONLY)) {
                        VolleyError error = new VolleyError("No cache found");
                        mDelivery.postError(request, error);
                    } else if (CachePolicy.matchCachePolicy(cachePolicy, CachePolicy.NETWORK_ELSE_CACHE)) {
                        VolleyError error = new NetworkError();
                        mDelivery.postError(request, error);
                    } else {
                        // superAdd bypasses the delegate's routing, so the request goes to the
                        // network instead of back into this queue.
                        mRequestQueue.superAdd(request);
                    }
                    continue;
                }

                NetworkResponse networkResponse =
                        new NetworkResponse(entry.data, entry.responseHeaders);
                Response<?> response = request.parseNetworkResponse(networkResponse, true);

                if (CachePolicy.matchCachePolicy(cachePolicy, CachePolicy.CACHE_THEN_NETWORK)
                    || CachePolicy.matchCachePolicy(cachePolicy, CachePolicy.CACHE_THEN_NETWORK_2)
                    || CachePolicy.matchCachePolicy(cachePolicy, CachePolicy.NETWORK_ELSE_CACHE)) {
                    // Marked intermediate so that Volley's delivery does not treat the request as
                    // finished after this cached result.
                    response.intermediate = true;
                }

                mDelivery.postResponse(request, response);

                if (CachePolicy.matchCachePolicy(cachePolicy, CachePolicy.CACHE_THEN_NETWORK_2)) {
                    mRequestQueue.superAdd(request);
                }

            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (mQuit) {
                    return;
                }
                // An interrupt without quit only restarts the wait.
                continue;
            }
        }
    }
}
