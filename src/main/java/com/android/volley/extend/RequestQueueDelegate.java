/*
 * Extends Volley's RequestQueue with a second, priority-ordered queue drained by a
 * PolicyCacheDispatcher. add sends cacheable PolicyRequests whose policy reads from cache first
 * into that queue, and sends everything else to the standard queue. superAdd and
 * deliveryNetworkFailRequest let the dispatcher and failed requests cross between the two queues.
 * start must run before cache-first requests are served, since the dispatcher is created there.
 */
package com.android.volley.extend;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * 请求队列（包含缓存队列）
 */
public class RequestQueueDelegate extends RequestQueue {

    /**
     * 缓存队列
     */
    private final PriorityBlockingQueue<PolicyRequest<?>> mPolicyCacheQueue = new PriorityBlockingQueue<PolicyRequest<?>>();

    /**
     * 缓存分发器
     */
    private PolicyCacheDispatcher mPolicyCacheDispatcher;

    /**
     * 请求结果传递接口
     */
    final ResponseDelivery mDelivery;

    public RequestQueueDelegate(Cache cache, Network network, int threadPoolSize, ResponseDelivery deliver) {
        super(cache, network, threadPoolSize, deliver);
        this.mDelivery = deliver;
    }

    @Override
    public void start() {
        super.start();
        // A new dispatcher is created on every start, sharing this queue's cache and delivery.
        mPolicyCacheDispatcher = new PolicyCacheDispatcher(mPolicyCacheQueue, this, mDelivery);
        mPolicyCacheDispatcher.start();
    }

    @Override
    public void stop() {
        super.stop();
        if (mPolicyCacheDispatcher != null) {
            mPolicyCacheDispatcher.quit();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> Request<T> add(Request<T> request) {
        Request<T> request1;
        // Requests with caching turned off, or not of the policy type, skip policy handling.
        if (!request.shouldCache() || !(request instanceof PolicyRequest<?>)) {
            request1 = superAdd(request);
        } else {
            PolicyRequest<T> policyRequest = (PolicyRequest<T>) request;
            CachePolicy cachePolicy = policyRequest.getCachePolicy();
            if (cachePolicy == null
                || CachePolicy.matchCachePolicy(cachePolicy, CachePolicy.NETWORK_ONLY)
                || CachePolicy.matchCachePolicy(cachePolicy, CachePolicy.NETWORK_ELSE_CACHE)) {
                request1 = superAdd(request);
            } else {
                // A sequence number is assigned here because superAdd is not called, and Volley
                // orders equal-priority requests by it.
                policyRequest.setSequence(getSequenceNumber());
                mPolicyCacheQueue.add(policyRequest);
                request1 = policyRequest;
            }
        }
        return request1;
    }

    protected <T> Request<T> superAdd(Request<T> request) {
        return super.add(request);
    }

    protected void deliveryNetworkFailRequest(PolicyRequest<?> request) {
        if (request.getCachePolicy() != null
            && CachePolicy.matchCachePolicy(request.getCachePolicy(), CachePolicy.NETWORK_ELSE_CACHE)) {
            // The request re-enters the cache queue, where the dispatcher posts the cached result,
            // or a NetworkError if the entry is missing or expired.
            mPolicyCacheQueue.add(request);
        }
    }
}
