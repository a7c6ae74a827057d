/*
 * Tests NotifyBoostAdActivity against an ad placed straight into the NotifyCleanAdLoader
 * singleton. With no ad the screen finishes at once. With an ad it binds the title, text and
 * install label, counts an impression, and on a click counts by ad type, tells the NotifyAdManager
 * listener and closes. A click strategy read from NotifyBoostConfig decides which views take the
 * click. Both singletons are cleared before each test so no ad or property leaks between tests.
 */
package com.valtaza.ads.notifyclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.soltanor.cleaner.app.BoosterApplication;

import java.util.Properties;

import org.bridevo.prefs.SharedPrefs;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.saturn.ship.R;
import org.saturn.stark.nativeads.CustomEventType;
import org.saturn.stark.nativeads.NativeAdData;
import org.saturn.stark.nativeads.StarkNativeAd;

@RunWith(RobolectricTestRunner.class)
public class NotifyBoostAdActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(NotifyCleanAdLoader.class, "instance", null);
        ReflectionHelpers.setStaticField(NotifyBoostConfig.class, "instance", null);
    }

    /**
     * Puts a ready ad into the loader's cache so the activity finds it without any load, and
     * returns it so a test can later check that closing the screen destroyed it.
     */
    private StarkNativeAd place(CustomEventType type) {
        NativeAdData data = new NativeAdData();
        data.title = "Ad title";
        data.text = "Ad text";
        data.rawAd = new com.facebook.ads.NativeAd();
        StarkNativeAd ad = new StarkNativeAd(type, data);
        NotifyCleanAdLoader.getInstance(app).nativeAd = ad;
        return ad;
    }

    private static long stat(int id) {
        return SharedPrefs.getLong(BoosterApplication.appContext, "stats", String.valueOf(id), 0L);
    }

    @Test
    public void withoutAnAdTheScreenCloses() {
        assertTrue(Robolectric.buildActivity(NotifyBoostAdActivity.class).setup().get().isFinishing());
    }

    @Test
    public void bindsTheAdAndAClickLogsClosesAndTellsTheManager() {
        StarkNativeAd ad = place(CustomEventType.ADMOB_NATIVE);
        // A one-element array lets the anonymous listener record the click, since a captured local
        // must be effectively final.
        final boolean[] clicked = new boolean[1];
        NotifyAdManager.getInstance(app).clickListener = new NotifyAdManager.OnAdClickListener() {
            @Override
            public void onAdClick() {
                clicked[0] = true;
            }
        };
        long impressions = stat(10167);
        long clicks = stat(10169);
        long admob = stat(10194);
        ActivityController<NotifyBoostAdActivity> controller =
                Robolectric.buildActivity(NotifyBoostAdActivity.class).setup();
        NotifyBoostAdActivity a = controller.get();
        // Idling the main looper lets any work the activity posted during setup run before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ad title", ((TextView) a.findViewById(R.id.textview_title)).getText().toString());
        assertEquals("Ad text", ((TextView) a.findViewById(R.id.textview_summary)).getText().toString());
        assertEquals(a.getString(R.string.notify_ad_btn_install),
                ((TextView) a.findViewById(R.id.button_install)).getText().toString());
        // For an ADMOB_NATIVE ad the banner media view stays GONE, whereas the FACEBOOK_NATIVE
        // test below expects it VISIBLE.
        assertEquals(View.GONE, a.findViewById(R.id.mediaView_banner).getVisibility());
        assertEquals(impressions + 1, stat(10167));
        // Without a configured strategy the whole layout takes the click.
        a.findViewById(R.id.textview_title).performClick();
        assertTrue(a.isFinishing());
        assertTrue(clicked[0]);
        // One click adds one to 10169 and one to 10194, the counter this test ties to
        // ADMOB_NATIVE; the strategy test checks 10193 for FACEBOOK_NATIVE.
        assertEquals(clicks + 1, stat(10169));
        assertEquals(admob + 1, stat(10194));
        controller.destroy();
        // Destroying the activity must also destroy the ad it showed.
        assertTrue(ad.isDestroyed());
    }

    @Test
    public void aClickStrategyNarrowsTheClickableViews() {
        Properties props = ReflectionHelpers.getField(NotifyBoostConfig.getInstance(app), "props");
        // The strategy is written straight into the config's loaded properties, so no file or
        // remote value is needed. With it set, a title click leaves the screen open and only the
        // install button closes it.
        props.setProperty("notify.ad.click.strategy.source", "an:3,ab:0");
        place(CustomEventType.FACEBOOK_NATIVE);
        long facebook = stat(10193);
        NotifyBoostAdActivity a = Robolectric.buildActivity(NotifyBoostAdActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.mediaView_banner).getVisibility());
        a.findViewById(R.id.textview_title).performClick();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.button_install).performClick();
        assertTrue(a.isFinishing());
        assertEquals(facebook + 1, stat(10193));
    }
}
