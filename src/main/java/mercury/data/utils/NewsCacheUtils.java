/*
 * Keeps one static LruCache of at most 64 entries, each counting as one; init creates it, and
 * release evicts everything and drops it.
 */
package mercury.data.utils;

import android.util.LruCache;

/**
 * The news module's in-memory cache.
 */
public class NewsCacheUtils {
    private static LruCache<String, Object> cache;

    public static synchronized void init() {
        if (cache == null) {
            cache = new LruCache<>(64);
        }
    }

    public static synchronized void release() {
        if (cache != null) {
            cache.evictAll();
            cache = null;
        }
    }
}
