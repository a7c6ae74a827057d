/*
 * Checks that AdRequestFactory builds native ad requests for exactly five placement ids and
 * returns null for any other id. Every built request must share the same timing and option values,
 * while the source lists differ by placement.
 */
package com.valtaza.ads;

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
import org.saturn.stark.nativeads.request.NativeAdRequest;

@RunWith(RobolectricTestRunner.class)
public class AdRequestFactoryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void buildsARequestForEachKnownPlacementOnly() {
        AdsConfig.reset(app);
        // Clearing the static instance means no StarkConfig built by an earlier test in the
        // sandbox is reused here.
        ReflectionHelpers.setStaticField(StarkConfig.class, "instance", null);
        String[] ids = {"RB-Main-TopOfFeeds-0005", "RB-BoostRes-TopOfFeeds-0007", "RB-CpuRes-TopOfFeeds-0006",
                "RB-CleanRes-TopOfFeeds-0008", "RB-OneTapRes-S-0009"};
        for (String id : ids) {
            NativeAdRequest request = AdRequestFactory.createRequest(app, id).build().adRequest;
            assertEquals(id, request.unitId);
            // Every placement shares a 20 s timeout and a 5 s best waiting time, and has the app
            // check on with neither parallel requests nor icon prefetch.
            assertEquals(20000L, request.timeoutMs);
            assertEquals(5000L, request.options.bestWaitingTime);
            assertTrue(request.options.checkFacebookApp);
            assertFalse(request.options.parallelRequest || request.options.prefetchIcon);
        }
        // The third id lists three an entries before one ab entry, in that order, while the last
        // id carries no sources at all.
        assertEquals("an:FB_PLACEMENT_ID_CPU_1,an:FB_PLACEMENT_ID_CPU_2,an:FB_PLACEMENT_ID_CPU_3,ab:ADMOB_AD_UNIT_ID_CPU",
                AdRequestFactory.createRequest(app, ids[2]).build().adRequest.sources);
        assertEquals("", AdRequestFactory.createRequest(app, ids[4]).build().adRequest.sources);
        // An id outside the list gets no builder, so callers must check for null before calling
        // build().
        assertNull(AdRequestFactory.createRequest(app, "RB-Unknown-0000"));
    }
}
