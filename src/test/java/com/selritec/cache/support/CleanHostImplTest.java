/*
 * Tests of CleanHostImpl, the CleanHost that the cleaner uses for screens, counters,
 * configuration, asset data files, prefs, visit records, notifications and ads. setUp clears the
 * static prefs client, core service binders and CloudConfig stores before building the host, so
 * each test reads fresh prefs and configuration for this app. One test points the host at a zip
 * holding rubbish.prop through a ContextWrapper, to compare configured values with the defaults.
 */
package com.selritec.cache.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;

import com.apusapps.plus.process.ProcessRegistry;
import com.cloud.config.core.CloudConfig;
import com.selritec.cache.host.CleanHostHolder.CleanHost;
import com.selritec.cache.host.CleanHostHolder.PrefsStore;
import com.selritec.cache.scanner.base.RubbishScanningActivity;
import com.turbo.global.utils.PrefUtils;
import com.valtaza.ads.AdsConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bridevo.coreservice.CoreServiceRegistry;
import org.bridevo.prefs.SharedPrefs;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CleanHostImplTest {
    private Application app;
    private CleanHost host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the prefs client and the config files are process-wide: start each test on this app
        ReflectionHelpers.setStaticField(SharedPrefs.class, "cachedClient", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(CoreServiceRegistry.class, "binders")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(CloudConfig.class, "stores")).clear();
        host = new CleanHostImpl(app);
    }

    @Test
    public void openCleanerAndShowResultStartScreensInNewTask() {
        // The host is called with the application context, so the started intents must carry
        // FLAG_ACTIVITY_NEW_TASK.
        host.openCleaner(app);
        Intent cleaner = shadowOf(app).getNextStartedActivity();
        assertEquals(RubbishScanningActivity.class.getName(), cleaner.getComponent().getClassName());
        assertTrue((cleaner.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        host.showResult(5);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(RubbishCleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue((result.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // showResult hands its size to the result screen as the long extra junk_size.
        assertEquals(5L, result.getLongExtra("junk_size", -1));
    }

    @Test
    public void statsAndEventsAreCounted() {
        // logEvent counts under the "stats" prefs keyed by the id as a string, and track counts
        // per name under "event_track".
        host.logEvent(10114);
        host.logEvent(10114);
        host.track("x");
        host.track("x");
        host.track("y");
        assertEquals(2, SharedPrefs.getLong(app, "stats", "10114", 0));
        assertEquals(2, SharedPrefs.getLong(app, "event_track", "x", 0));
        assertEquals(1, SharedPrefs.getLong(app, "event_track", "y", 0));
    }

    @Test
    public void configDefaultsWithoutRubbishProp() {
        // Without rubbish.prop: the cache expiry is 259200000 ms (3 days), the file index depth is
        // 4, the cooldown is 300000 ms (5 minutes) and both URLs are null.
        assertEquals(259200000L, host.getPkgCacheExpire());
        assertEquals(4, host.getFileIndexMaxLevel());
        assertEquals(300000L, host.getCleanCooldown());
        assertNull(host.getPathUrl());
        assertNull(host.getUploadUrl());
    }

    @Test
    public void configFromRubbishProp() throws Exception {
        File apk = new File(app.getCacheDir(), "config.apk");
        // The zip holds assets/rubbish.prop, the layout AssetManager expects, and the wrapper
        // hands this AssetManager to the host in place of the app's.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/rubbish.prop"));
            zip.write("cclean.host.cnt=1\ncclean.host0=h\ncclean.pathapi=p\nfile_index_max_level=6\n".getBytes("UTF-8"));
        }
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        CleanHost configured = new CleanHostImpl(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });

        assertEquals("http://h/p", configured.getPathUrl());
        assertNull(configured.getUploadUrl());
        assertEquals(6, configured.getFileIndexMaxLevel());
        assertEquals(300000L, configured.getCleanCooldown());
    }

    @Test
    public void dataFilesComeFromAssets() {
        // The ignore list is read from scan_ignore.dat, one package per line. A data file that
        // isn't in the assets reads as null.
        assertEquals(Arrays.asList("com.soltanor.cleaner"), host.loadIgnoreList());
        assertEquals("com.soltanor.cleaner\n", host.readDataFile("scan_ignore.dat"));
        assertNull(host.readDataFile("missing"));
    }

    @Test
    public void prefsAndVisitsAreRecorded() {
        PrefsStore prefs = host.getPrefsStore();
        prefs.putLong(app, "k", 7);
        assertEquals(7, prefs.getLong(app, "k"));
        // A key that was never stored reads as 0.
        assertEquals(0, prefs.getLong(app, "unset"));

        // ProcessRegistry keys its entries by the hash of the screen's class. recordEnter stores
        // the package name there, and recordVisit removes it.
        Map<?, ?> entries = ReflectionHelpers.getStaticField(ProcessRegistry.class, "entries");
        Object screen = new Object();
        host.recordEnter(screen);
        assertEquals(app.getPackageName(), entries.get(Object.class.hashCode()));
        host.recordVisit(screen, false);
        assertFalse(entries.containsKey(Object.class.hashCode()));
        // The visit time is written only when recordVisit gets true, and it never writes the
        // last-clean time.
        assertEquals(0, PrefUtils.getLong(app, "sp_key_last_visit_time", 0));
        host.recordVisit(screen, true);
        assertTrue(PrefUtils.getLong(app, "sp_key_last_visit_time", 0) > 0);
        assertEquals(0, PrefUtils.getLong(app, "sp_key_last_junk_clean", 0));
    }

    @Test
    public void cancelNotificationAndResetAds() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The host cancels the notification with id 1002. resetAds must leave
        // AdsConfig.getInstance returning a different object.
        nm.notify(1002, new Notification.Builder(app, "c").build());
        host.cancelNotification();
        assertEquals(0, shadowOf(nm).size());

        AdsConfig before = AdsConfig.getInstance(app);
        host.resetAds();
        assertNotSame(before, AdsConfig.getInstance(app));
    }
}
