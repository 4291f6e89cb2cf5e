/*
 * Disk cache that stamps each stored entry with its write time.
 */
package com.android.volley.extend;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * 缓存帮助类
 */
public class PolicyDiskCache extends DiskBasedCache {

    public PolicyDiskCache(final File rootDirectory, final int maxCacheSizeInBytes) {
        super(rootDirectory, maxCacheSizeInBytes);
    }

    public PolicyDiskCache(File rootDirectory) {
        super(rootDirectory);
    }

    @Override
    public synchronized void put(final String key, final Cache.Entry entry) {
        // Overwrites the server's date, so CachePolicy.isExpired measures age from local storage
        // time.
        entry.serverDate = System.currentTimeMillis();
        super.put(key, entry);
    }

}
