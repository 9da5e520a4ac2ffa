/*
 * Stand-in for Universal-Image-Loader's UsingFreqLimitedMemoryCache: a memory cache of bitmaps up to a
 * size limit in bytes, dropping the least used first.
 */
package com.nostra13.universalimageloader.cache.memory.impl;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds bitmaps only strongly; UIL also keeps each put bitmap behind a weak reference, so an
 * evicted or too-large one may still be returned until collected.
 */
public class UsingFreqLimitedMemoryCache {
    private final int sizeLimit;
    private final Map<String, Bitmap> bitmaps = new LinkedHashMap<>();
    private final Map<String, Integer> usage = new HashMap<>();
    private int size;

    public UsingFreqLimitedMemoryCache(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public synchronized boolean put(String key, Bitmap value) {
        int bytes = value.getByteCount();
        if (bytes > sizeLimit) {
            return false;
        }
        remove(key);
        while (size + bytes > sizeLimit && !bitmaps.isEmpty()) {
            String least = null;
            for (String candidate : bitmaps.keySet()) {
                if (least == null || usage.get(candidate) < usage.get(least)) {
                    least = candidate;
                }
            }
            remove(least);
        }
        bitmaps.put(key, value);
        usage.put(key, 0);
        size += bytes;
        return true;
    }

    public synchronized Bitmap get(String key) {
        Bitmap bitmap = bitmaps.get(key);
        if (bitmap != null) {
            usage.put(key, usage.get(key) + 1);
        }
        return bitmap;
    }

    public synchronized Bitmap remove(String key) {
        Bitmap bitmap = bitmaps.remove(key);
        usage.remove(key);
        if (bitmap != null) {
            size -= bitmap.getByteCount();
        }
        return bitmap;
    }

    public synchronized void clear() {
        bitmaps.clear();
        usage.clear();
        size = 0;
    }
}
