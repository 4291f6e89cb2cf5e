/*
 * Names six cache policy types and pairs one with a validity period and an optional cache-key
 * suffix, both set through chaining withers. Request classes read the type through
 * matchCachePolicy to decide whether a request is answered from cache, from the network or from
 * both. isExpired compares an entry's stored time against the validity period, and the suffix is
 * appended to the cache key so one URL can hold several entries.
 */
package com.android.volley.extend;

import android.text.TextUtils;

/**
 * 缓存策略
 */
public class CachePolicy {

    /**
     * 仅缓存
     */
    public static final String CACHE_ONLY = "cache_only";

    /**
     * 优先从缓存获取，如果不存在，从网络获取
     */
    public static final String CACHE_ELSE_NETWORK = "cache_else_network";

    /**
     * 先从缓存获取，然后再从网络获取
     */
    public static final String CACHE_THEN_NETWORK = "cache_then_network";

    /**
     * 先从缓存获取，然后再从网络获取
     */
    public static final String CACHE_THEN_NETWORK_2 = "cache_then_network_2";

    /**
     * 优先从网络获取，网络失败时，从缓存获取
     */
    public static final String NETWORK_ELSE_CACHE = "network_else_cache";

    /**
     * 仅从网络获取
     */
    public static final String NETWORK_ONLY = "network_only";

    /**
     * 有效时间（单位：毫秒）
     */
    private long validityTime;
    /**
     * 缓存策略类型：cache_only、cache_else_network、cache_then_network、cache_then_network_2、network_else_cache、network_only
     */
    private String cachePolicyType;
    /**
     * cacheKey后缀
     */
    private String cacheKeySuffix;

    public CachePolicy(final String cachePolicyType) {
        this.cachePolicyType = cachePolicyType;
        // Validity defaults to Integer.MAX_VALUE milliseconds, about 24.8 days, until
        // withValidityTime replaces it.
        this.validityTime = Integer.MAX_VALUE;
    }

    /**
     * Equality depends only on the type string; validity and suffix are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof CachePolicy) {
            return cachePolicyType.equals(((CachePolicy) o).cachePolicyType);
        }
        return false;
    }

    public String getCachePolicyType() {
        return this.cachePolicyType;
    }

    public String getCacheKeySuffix() { return this.cacheKeySuffix; }

    public CachePolicy withValidityTime(long validityTime) {
        this.validityTime = validityTime;
        return this;
    }

    public CachePolicy withCacheKeySuffix(String cacheKeySuffix) {
        this.cacheKeySuffix = cacheKeySuffix;
        return this;
    }

    /**
     * period is an epoch time in milliseconds. With validity 60000 and an entry stored 90000 ms
     * ago, 90000 > 60000 so it is expired, while an age exactly equal to the validity is not.
     */
    public boolean isExpired(final long period) {
        return (System.currentTimeMillis() - period) > validityTime;
    }

    /**
     * Returns false for a null policy or an empty type rather than throwing.
     */
    public static boolean matchCachePolicy(CachePolicy cachePolicy, String cachePolicyType){
        if (cachePolicy != null && !TextUtils.isEmpty(cachePolicyType)) {
            return cachePolicyType.equals(cachePolicy.getCachePolicyType());
        }
        return false;
    }

    public static boolean containCachePolicyType(String cachePolicyType){
        if (!TextUtils.isEmpty(cachePolicyType)) {
            return CACHE_ONLY.equals(cachePolicyType) || CACHE_ELSE_NETWORK.equals(cachePolicyType) ||
                    CACHE_THEN_NETWORK.equals(cachePolicyType) || CACHE_THEN_NETWORK_2.equals(cachePolicyType) || NETWORK_ELSE_CACHE.equals(cachePolicyType) ||
                    NETWORK_ONLY.equals(cachePolicyType);
        }
        return false;
    }

}
