/*
 * Holds one process-wide CleanHost in a static field so scanner and cleaner screens can reach host
 * services without depending on one implementation. The nested interfaces define what a host
 * supplies, from event logging and config values to a long-valued preference store and a cache
 * scan that reports back through ScanCallback.
 */
package com.selritec.cache.host;

import android.content.Context;

import com.selritec.cache.scanner.base.ScanResultItem;

import java.util.List;

public final class CleanHostHolder {
    /**
     * Null until setHost runs, and getHost returns whatever was set last, so a host must be
     * installed before any caller uses it.
     */
    private static CleanHost host = null;

    public static void setHost(CleanHost host) {
        CleanHostHolder.host = host;
    }

    public static CleanHost getHost() {
        return host;
    }

    public interface ScanCallback {
        void onResult(List<ScanResultItem> apps, long timestamp);
        void onError(String from);
    }

    public interface PrefsStore {
        void putLong(Context context, String key, long value);
        long getLong(Context context, String key);
    }

    public interface CacheProvider {
        void startScan(ScanCallback callback);
    }

    public interface CleanHost {
        String getId();
        void logEvent(int ev);
        void track(String eventType);
        void openCleaner(Context context);
        void showResult(long cleanedSize);
        void recordEnter(Object who);
        void recordVisit(Object who, boolean isCleanOP);
        String readDataFile(String fileName);
        CacheProvider getCacheProvider();
        List<String> loadIgnoreList();
        void resetAds();
        long getPkgCacheExpire();
        int getFileIndexMaxLevel();
        PrefsStore getPrefsStore();
        String getPathUrl();
        String getUploadUrl();
        long getCleanCooldown();
        void cancelNotification();
    }
}
