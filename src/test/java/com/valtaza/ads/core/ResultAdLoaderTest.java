/*
 * Drives the ResultAdLoader singleton through one load and one teardown. load() must create an
 * inner loader for the clean-result placement that is still in flight, and destroying
 * FeedsAdManager must stop that request and drop any held ad.
 */
package com.valtaza.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.saturn.stark.nativeads.CustomEventType;
import org.saturn.stark.nativeads.NativeAdData;
import org.saturn.stark.nativeads.NativeAdLoader;
import org.saturn.stark.nativeads.StarkNativeAd;

@RunWith(RobolectricTestRunner.class)
public class ResultAdLoaderTest {
    @Test
    public void loadRequestsCleanResultPlacementAndFeedsDestroyReleasesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the singleton gives this test a loader with no request or ad left over from
        // earlier tests.
        ReflectionHelpers.setStaticField(ResultAdLoader.class, "instance", null);
        ResultAdLoader loader = ResultAdLoader.getInstance(app);
        loader.load();
        NativeAdLoader request = ReflectionHelpers.getField(loader, "loader");
        assertEquals("RB-CleanRes-TopOfFeeds-0008", request.adRequest.unitId);
        assertTrue(request.adRequest.isLoading());

        // An ad is planted by hand so the destroy step is shown to clear a held ad, not merely
        // leave an empty field empty.
        loader.ad = new StarkNativeAd(CustomEventType.ADMOB_NATIVE, new NativeAdData());
        FeedsAdManager.getInstance(app).destroy();
        assertFalse(request.adRequest.isLoading());
        assertNull(loader.getAd());
    }
}
