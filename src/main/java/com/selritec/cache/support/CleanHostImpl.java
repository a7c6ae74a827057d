/*
 * Supplies the host services behind CleanHostHolder for one stored context. It records activity
 * entry and exit, reads asset files, tracks and logs events, and opens the cleaner and result
 * screens. It also reads scan limits and server addresses from remote config under the "rubbish"
 * group. The cache provider, event tracker and prefs store are created on first request and reused
 * after that.
 */
package com.selritec.cache.support;

import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.apus.event.track.EventTracker;
import com.cloud.config.core.CloudConfig;
import com.valtaza.ads.notification.NotificationHelper;
import com.selritec.cache.host.CleanHostHolder.CacheProvider;
import com.selritec.cache.host.CleanHostHolder.CleanHost;
import com.selritec.cache.host.CleanHostHolder.PrefsStore;
import com.selritec.cache.scanner.base.RubbishScanningActivity;
import com.valtaza.ads.core.FeedsAdManager;
import com.turbo.global.utils.LineUtils;
import com.turbo.global.utils.PrefUtils;

import java.util.List;

import org.obvabex.common.utils.AssetStreams;

public final class CleanHostImpl implements CleanHost {
    CacheProvider cacheProvider = null;
    EventTracker tracker = null;
    private Context context = null;
    CleanPrefsImpl prefsStore = null;

    public CleanHostImpl(Context ctx) {
        this.context = ctx;
    }

    @Override
    public final String getId() {
        return "400";
    }

    @Override
    public final CacheProvider getCacheProvider() {
        if (cacheProvider == null) {
            cacheProvider = new CacheProviderImpl(context);
        }
        return cacheProvider;
    }

    @Override
    public final void recordVisit(Object who, boolean isCleanOP) {
        // Entry and exit are keyed by the caller's class hash, so recordEnter and recordVisit must
        // receive objects of the same class to pair up.
        com.apusapps.plus.process.ProcessRegistry.unregister(who.getClass().hashCode());
        if (isCleanOP) {
            // Only cleaning visits update the last-visit time, while a RubbishScanningActivity
            // also updates the last junk-clean time, and one call can do both.
            PrefUtils.putLong(context, "sp_key_last_visit_time", System.currentTimeMillis());
        }

        if (who instanceof RubbishScanningActivity) {
            PrefUtils.putLong(context, "sp_key_last_junk_clean", System.currentTimeMillis());
        }
    }

    @Override
    public final void recordEnter(Object who) {
        com.apusapps.plus.process.ProcessRegistry.register(who.getClass().hashCode(), context.getPackageName());
    }

    @Override
    public final List<String> loadIgnoreList() {
        List<String> result = null;
        try {
            // Any failure to open or read the asset is swallowed, so callers get null, not an
            // empty list, when the file cannot be read.
            result = LineUtils.readLines(AssetStreams.openStream(context, "scan_ignore.dat"));
        } catch (Exception e) {
            // Do nothing
        }

        return result;
    }

    @Override
    public final void track(String event) {
        if (tracker == null) {
            tracker = new EventTracker(context);
        }
        tracker.track(event);
    }

    @Override
    public final void openCleaner(Context context) {
        com.soltanor.cleaner.ui.MainNavigator.openCleaner(context);
    }

    @Override
    public final void showResult(long junkSize) {
        // Starts the result screen from the stored context; RubbishCleanResultActivity.launch adds
        // FLAG_ACTIVITY_NEW_TASK so this works from a non-Activity context.
        RubbishCleanResultActivity.launch(context, junkSize);
    }

    @Override
    public final void resetAds() {
        FeedsAdManager.getInstance(context).reset();
    }

    @Override
    public final long getPkgCacheExpire() {
        return CloudConfig.getLong(context, "rubbish", "pkg_cache_expire", 259200000L);
    }

    @Override
    public final int getFileIndexMaxLevel() {
        return CloudConfig.getInt(context, "rubbish", "file_index_max_level", 4);
    }

    @Override
    public final PrefsStore getPrefsStore() {
        if (prefsStore == null) {
            prefsStore = new CleanPrefsImpl();
        }
        return prefsStore;
    }

    @Override
    public final String getPathUrl() {
        String url = null;
        String host = pickHost();
        if (!TextUtils.isEmpty(host)) {
            String api = CloudConfig.getString(context, "rubbish", "cclean.pathapi", "");
            if (!TextUtils.isEmpty(api)) {
                url = "http://" + host + "/" + api;
            }
        }

        return url;
    }

    @Override
    public final String getUploadUrl() {
        String url = null;
        String host = pickHost();
        // Same rules as getPathUrl, but it reads the upload API key instead.
        if (!TextUtils.isEmpty(host)) {
            String api = CloudConfig.getString(context, "rubbish", "cclean.uploadapi", "");
            if (!TextUtils.isEmpty(api)) {
                url = "http://" + host + "/" + api;
            }
        }

        return url;
    }

    // Picks one of the configured hosts, chosen by uptime
    private String pickHost() {
        String host = null;
        // A count of zero or less, including the -1 default, leaves host null. With count 3 and an
        // uptime of 125000 ms, 125000 % 3 is 2, so the key read is "cclean.host2".
        int count = CloudConfig.getInt(context, "rubbish", "cclean.host.cnt", -1);
        if (count > 0) {
            long index = SystemClock.elapsedRealtime() % count;
            host = CloudConfig.getString(context, "rubbish", "cclean.host" + index, "");
        }
        return host;
    }

    @Override
    public final long getCleanCooldown() {
        return CloudConfig.getLong(context, "rubbish", "rubbish_clean_cd", 300000L);
    }

    @Override
    public final void cancelNotification() {
        if (context != null) {
            NotificationManager nm = NotificationHelper.getNotificationManager(context);
            if (nm != null) {
                nm.cancel(1002);
            }
        }
    }

    @Override
    public final void logEvent(int id) {
        com.apusapps.launcher.stats.StatsLogger.log(id, 1);
    }

    /**
     * Returns null if the named asset cannot be opened or read, since every exception is
     * swallowed.
     */
    @Override
    public final String readDataFile(String name) {
        String data = null;
        try {
            data = com.apusapps.base.util.StreamUtils.readString(AssetStreams.openStream(context, name));
        } catch (Exception e) {
            // Ignore
        }

        return data;
    }
}
