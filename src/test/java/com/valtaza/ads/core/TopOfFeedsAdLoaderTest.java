/*
 * Exercises the TopOfFeedsAdLoader singleton through a no-fill load, an ad expiring in the cache,
 * and release cancelling a pending load. Results arrive on the main looper and are reported
 * through listeners and stats counters, so each test idles that looper before checking.
 */
package com.valtaza.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.soltanor.cleaner.app.BoosterApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.bridevo.prefs.SharedPrefs;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.saturn.stark.nativeads.CustomEventType;
import org.saturn.stark.nativeads.NativeAdData;
import org.saturn.stark.nativeads.NativeErrorCode;
import org.saturn.stark.nativeads.StarkNativeAd;
import org.saturn.stark.nativeads.listener.NativeAdListener;

@RunWith(RobolectricTestRunner.class)
public class TopOfFeedsAdLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TopOfFeedsAdLoader loader;

    @Before
    public void setUp() {
        // Resetting the static instance before each test means getInstance hands back a loader
        // without listeners, cached ad or request from a previous test.
        ReflectionHelpers.setStaticField(TopOfFeedsAdLoader.class, "instance", null);
        loader = TopOfFeedsAdLoader.getInstance(app);
    }

    private static long stat(int id) {
        return SharedPrefs.getLong(BoosterApplication.appContext, "stats", String.valueOf(id), 0L);
    }

    @Test
    public void aLoadEndsInANoFillThatListenersAndStatsSee() {
        final List<NativeErrorCode> failures = new ArrayList<>();
        loader.listeners.add(new NativeAdListener() {
            @Override
            public void onNativeLoad(StarkNativeAd ad) {
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                failures.add(errorCode);
            }
        });
        long started = stat(50001);
        long failed = stat(50003);
        long failedToo = stat(50291);
        loader.load();
        // The second call, made while the first is still pending, must not start another request:
        // counter 50001 rises by one, not two.
        loader.load();
        assertEquals(started + 1, stat(50001));
        // The no-fill is only delivered once the main looper runs, and it bumps both 50003 and
        // 50291 exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failures.size());
        assertEquals(NativeErrorCode.NETWORK_NO_FILL, failures.get(0));
        assertEquals(failed + 1, stat(50003));
        assertEquals(failedToo + 1, stat(50291));
        assertNull(loader.getAd());
    }

    @Test
    public void anExpiredAdIsDroppedAndLoadedAgainWhileReleaseCancels() {
        StarkNativeAd ad = new StarkNativeAd(CustomEventType.ADMOB_NATIVE, new NativeAdData());
        loader.ad = ad;
        long started = stat(50001);
        // With an ad already cached, load() keeps that ad and starts nothing, so 50001 stays where
        // it was.
        loader.load();
        assertSame(ad, loader.getAd());
        assertEquals(started, stat(50001));
        // An hour of looper time is enough for the cached ad to expire, so getAd() then returns
        // null and the next load starts a fresh request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertNull(loader.getAd());
        loader.load();
        assertEquals(started + 1, stat(50001));
        long failed = stat(50003);
        // Release during that fresh load must end it quietly: idling afterwards adds no failure
        // count and leaves no ad behind.
        loader.release();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(failed, stat(50003));
        assertNull(loader.ad);
    }
}
