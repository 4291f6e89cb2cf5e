/*
 * Creates and starts the request pipeline: a disk cache in the app's cache directory, a
 * HttpURLConnection-based network, and delivery back on the main thread. Callers get a queue that
 * is already running.
 */
package com.android.volley.extend;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Builds the app's request queue: a RequestQueueDelegate over a PolicyDiskCache, so the cache
 * policies of CachePolicy are served, and Volley's HurlStack for the network.
 */
public class PolicyVolley {

    private static final String DEFAULT_CACHE_DIR = "volley";

    public static File getCacheFile(Context context) {
        return new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
    }

    public static RequestQueueDelegate newRequestQueue(Context context) {
        Network network = new BasicNetwork(new HurlStack());
        // A Handler on the main looper makes the ExecutorDelivery post every success and error
        // callback to the UI thread.
        RequestQueueDelegate queue = new RequestQueueDelegate(new PolicyDiskCache(getCacheFile(context)), network, 4,
                new com.android.volley.ExecutorDelivery(new android.os.Handler(android.os.Looper.getMainLooper())));
        // The queue is started here, so requests that callers add are dispatched with no further
        // call.
        queue.start();
        return queue;
    }
}
