/*
 * Tests NotifyCleanAdLoader, covering a load that starts a single request for its placement and
 * ends in no fill, and remote config values overriding the request's shipped settings. The loader
 * and NotifyBoostConfig singletons are both cleared before each test, so each loader is built
 * against the config as it stands.
 */
package com.valtaza.ads.notifyclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.soltanor.cleaner.app.BoosterApplication;
import com.turbo.global.utils.PrefUtils;

import org.bridevo.prefs.SharedPrefs;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.saturn.stark.nativeads.StarkNativeAd;
import org.saturn.stark.nativeads.request.NativeAdRequest;

@RunWith(RobolectricTestRunner.class)
public class NotifyCleanAdLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private NotifyCleanAdLoader loader;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(NotifyCleanAdLoader.class, "instance", null);
        ReflectionHelpers.setStaticField(NotifyBoostConfig.class, "instance", null);
        loader = NotifyCleanAdLoader.getInstance(app);
    }

    private static long stat(int id) {
        return SharedPrefs.getLong(BoosterApplication.appContext, "stats", String.valueOf(id), 0L);
    }

    @Test
    public void aLoadEndsInANoFillAndOnlyOneRunsAtATime() {
        NotifyCleanAdLoader.AdLoadListener listener = new NotifyCleanAdLoader.AdLoadListener() {
            @Override
            public void onAdLoaded(StarkNativeAd ad) {
                fail("the stand-in never fills");
            }
        };
        long started = stat(10165);
        long failed = stat(10168);
        loader.loadAd(listener);
        // A second loadAd while one is running must not start another: start counter 10165 rises
        // by one, and loading stays true until the looper is idled.
        loader.loadAd(listener);
        assertTrue(loader.loading);
        assertEquals(started + 1, stat(10165));
        // The load also stores a time under sp_key_notify_clean_ad_time; only a positive value is
        // checked.
        assertTrue(PrefUtils.getLong(app, "sp_key_notify_clean_ad_time", 0L) > 0);
        NativeAdRequest request = loader.nativeAdLoader.adRequest;
        assertEquals("RB-NotiClean-Boost-0013", request.unitId);
        assertEquals(20000L, request.timeoutMs);
        assertEquals(5000L, request.options.bestWaitingTime);
        // The no-fill arrives on the main looper, clearing loading and bumping 10168 once, and
        // onAdLoaded is never called.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loader.loading);
        assertEquals(failed + 1, stat(10168));
    }

    @Test
    public void remoteValuesOverrideTheShippedSettings() {
        // commit() writes synchronously, so the three values are in place before loadAd builds its
        // request.
        app.getSharedPreferences("remote_config", 0).edit()
                .putString("SaXLFkX", "7").putString("2bm3eL", "1").putString("7auseJ9", "an:x").commit();
        // A null listener is accepted here, since only the built request is inspected.
        loader.loadAd(null);
        NativeAdRequest request = loader.nativeAdLoader.adRequest;
        // With the remote values stored, the request reports a 7000 ms timeout, parallel requests
        // and source an:x, while bestWaitingTime keeps its 5000 ms.
        assertEquals(7000L, request.timeoutMs);
        assertTrue(request.options.parallelRequest);
        assertEquals("an:x", request.sources);
        assertEquals(5000L, request.options.bestWaitingTime);
    }
}
