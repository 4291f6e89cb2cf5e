/*
 * Wraps one shared Volley request queue behind a lazily created singleton. getInstance builds the
 * instance with double-checked locking, and init must run before any request is added, because
 * addToRequestQueue rejects calls while the queue field is null. The get and post helpers build an
 * ObjectRequest, turn caching on only when a CachePolicy is given, attach an optional tag, and
 * submit through addToRequestQueue, which replaces each request's retry policy. The cancel methods
 * do nothing before init, and two static helpers close streams while logging and swallowing
 * IOException.
 */
package com.android.volley.extend;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VolleyClient {

    private static final int DEFAULT_TIMEOUT = 30 * 1000;

    private static final String ERROR_REQUEST_NOT_EMPTY = "Request must be not empty";
    private static final String ERROR_NOT_INIT = "VolleyClient must be init with configuration before using";
    /**
     * Volatile so that the unlocked first check in getInstance never sees a partly constructed
     * instance.
     */
    private volatile static VolleyClient instance = null;
    /**
     * Null until init runs; checkInit and the cancel methods test it.
     */
    private RequestQueueDelegate mRequestQueue;
    private String sign;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public static VolleyClient getInstance() {
        if (instance == null) {
            synchronized (VolleyClient.class) {
                if (instance == null) {
                    instance = new VolleyClient();
                }
            }
        }
        return instance;
    }

    protected VolleyClient() {
    }

    /**
     * Each call replaces the queue with whatever PolicyVolley.newRequestQueue returns; the
     * application context is passed so the queue is not tied to the caller's Activity.
     */
    public synchronized void init(Context mContext) {
        mRequestQueue = PolicyVolley.newRequestQueue(mContext.getApplicationContext());
    }

    public File getCacheFile(Context context) {
        return PolicyVolley.getCacheFile(context);
    }

    public RequestQueueDelegate getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * 获取缓存对象
     *
     * @return 内部磁盘缓存对象，不是 DiskBasedCache 时返回 null
     */
    public DiskBasedCache getCache() {
        // There is no checkInit here, so init must have run before this is called.
        Cache cache = getRequestQueue().getCache();
        return cache instanceof DiskBasedCache ? (DiskBasedCache) cache : null;
    }

    public <T> Request<T> addToRequestQueue(Request<T> req) {
        checkInit();
        if (req != null) {
            // DefaultRetryPolicy(30000 ms timeout, 0 retries, backoff multiplier 1.0) gives each
            // request exactly one 30-second attempt and overrides any policy the caller set.
            req.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT,
                    0, 1.0f));
            return mRequestQueue.add(req);
        } else {
            // checkInit runs first, so an uninitialized client reports ERROR_NOT_INIT even for a
            // null request.
            throw new IllegalStateException(ERROR_REQUEST_NOT_EMPTY);
        }
    }

    public void cancelPendingRequests(Object tag) {
        // A null tag is ignored rather than passed to cancelAll.
        if (mRequestQueue != null && tag != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public void cancelPendingRequests() {
        if (mRequestQueue != null) {
            // A filter that accepts every request cancels everything currently in the queue.
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {

                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    public void cancelPendingRequestsWithFilter(RequestQueue.RequestFilter filter) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(filter);
        }
    }

    /**
     * Fire-and-forget: it sends no params, tag, cache policy or listener, and it does not return
     * the request.
     */
    public void get(String url) {
        get(url, null, null, null);
    }

    public <T> Request<T> get(String url, ResponseListener<T> listener) {
        return get(url, null, null, listener);
    }

    public <T> Request<T> get(String url, CachePolicy cachePolicy, ResponseListener<T> listener) {
        return get(url, null, cachePolicy, listener);
    }

    public <T> Request<T> get(String url, RequestParams params, ResponseListener<T> listener) {
        return get(url, params, null, listener);
    }

    public <T> Request<T> get(String url, RequestParams params, CachePolicy cachePolicy, ResponseListener<T> listener) {
        return get(url, params, null, cachePolicy, listener);
    }

    public <T> Request<T> get(String url, RequestParams params, Object tag, CachePolicy cachePolicy, ResponseListener<T> listener) {
        ObjectRequest<T> request = new ObjectRequest<T>(Request.Method.GET, url, params, cachePolicy, listener);
        // Caching follows the policy argument; for example, a null cachePolicy gives
        // setShouldCache(false).
        request.setShouldCache(cachePolicy != null);
        if (tag != null) {
            request.setTag(tag);
        }
        return addToRequestQueue(request);
    }

    /**
     * Same path as the five-argument get, except that the method is POST; ObjectRequest decides
     * how params are sent.
     */
    public <T> Request<T> post(String url, RequestParams params, Object tag, CachePolicy cachePolicy, ResponseListener<T> listener) {
        ObjectRequest<T> request = new ObjectRequest<T>(Request.Method.POST, url, params, cachePolicy, listener);
        request.setShouldCache(cachePolicy != null);
        if (tag != null) {
            request.setTag(tag);
        }
        return addToRequestQueue(request);
    }

    private void checkInit() {
        if (mRequestQueue == null) {
            throw new IllegalStateException(ERROR_NOT_INIT);
        }
    }

    /**
     * A null stream is skipped, and an IOException from close is logged and dropped, so this can
     * run in a finally block without replacing an earlier exception.
     */
    public static void silentCloseOutputStream(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                VolleyLog.d("Cannot close output stream : %s", e.getMessage());
            }
        }
    }

    public static void silentCloseInputStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                VolleyLog.d("Cannot close input stream : %s", e.getMessage());
            }
        }
    }
}
