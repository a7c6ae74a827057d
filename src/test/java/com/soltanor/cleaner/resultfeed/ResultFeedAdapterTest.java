/*
 * Exercises ResultFeedAdapter through a FeedManager built on a blank activity. The tests cover
 * which local cards the result view shows, which holder each negative view type creates, how the
 * native ad request is built from AdsConfig properties, where fillItems inserts cards and how
 * binding and impression reporting behave. setUp resets the cooler singleton and the ads config,
 * so tests do not see each other's state.
 */
package com.soltanor.cleaner.resultfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apusapps.tools.booster.result.feed.holder.*;
import com.apusapps.tools.booster.result.feed.item.BoostChargingLockerPopItem;
import com.apusapps.tools.booster.result.feed.item.CpuCoolItem;
import com.apusapps.tools.booster.result.feed.item.FunctionItem;
import com.augeapps.common.model.FeedEntity;
import com.augeapps.fw.view.BaseViewHolder;
import com.cpucool.core.manager.CpuTemperatureProvider;
import com.soltanor.cleaner.R;
import com.soltanor.cleaner.cpu.ui.FeedEntities;
import com.soltanor.cleaner.cpu.ui.RubbishResultView;
import com.soltanor.cleaner.taskmanager.TaskPrefs;
import com.valtaza.ads.AdsConfig;

import org.bridevo.prefs.SharedPrefs;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.saturn.stark.nativeads.NativeAdData;
import org.saturn.stark.nativeads.StarkNativeAd;
import org.saturn.stark.nativeads.request.NativeAdRequest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import atlas.moses.core.FeedManager;
import atlas.moses.core.FeedView;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ResultFeedAdapterTest {
    private Activity activity;
    private FeedManager manager;
    private ResultFeedAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the cooler singleton would keep an earlier test's context
        ReflectionHelpers.setStaticField(CpuTemperatureProvider.class, "manager", null);
        // Restores the ads properties that mainPageAdRequestCarriesItsConfig changes in place.
        AdsConfig.reset(activity);
        manager = new FeedManager(activity);
        adapter = new ResultFeedAdapter(manager);
    }

    private static String title(View card) {
        return ((TextView) card.findViewById(R.id.textview_title)).getText().toString();
    }

    /**
     * Depth-first search that returns the first FeedView found, or null.
     */
    private static FeedView findFeed(View view) {
        if (view instanceof FeedView) {
            return (FeedView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            FeedView feed = findFeed(((ViewGroup) view).getChildAt(i));
            if (feed != null) {
                return feed;
            }
        }
        return null;
    }

    /**
     * Placeholder ad entries with null data, used only to give fillItems a list of a known length.
     */
    private static List<FeedEntity<?>> baseEntries(int count) {
        List<FeedEntity<?>> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(new FeedEntity<>(FeedManager.TYPE_AD, null));
        }
        return items;
    }

    @Test
    public void resultViewShowsChargingCardAndCoolCardWhileTheCoolerAsks() {
        FeedView feed = findFeed(new RubbishResultView(activity, new Intent()));
        // The feed's cards are added through the main looper, so it must be idled before the
        // children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, feed.getChildCount());
        assertEquals(activity.getString(R.string.boost_result_charging_locker_title_txt), title(feed.getChildAt(0)));
        assertEquals(activity.getString(R.string.boost_result_cpu_cool_title_txt), title(feed.getChildAt(1)));

        // With the temperature set to 38 the cool card no longer appears, and only the charging
        // card is left.
        CpuTemperatureProvider.getManager(activity).setTemperature(38f);
        feed = findFeed(new RubbishResultView(activity, new Intent()));
        assertEquals(1, feed.getChildCount());
        assertEquals(activity.getString(R.string.boost_result_charging_locker_title_txt), title(feed.getChildAt(0)));
    }

    @Test
    public void eachLocalTypeGetsItsHolder() {
        FrameLayout parent = new FrameLayout(activity);
        // Index t is the holder expected for view type -t. Types -2 and -12 share PromoViewHolder,
        // while index 0 and type -16 expect no holder.
        Class<?>[] expected = {null, BoostResultViewHolder.class, PromoViewHolder.class, UsageViewHolder.class,
                AppViewHolder.class, SpaceViewHolder.class, CleanViewHolder.class, MemoryViewHolder.class,
                StorageViewHolder.class, ProcessViewHolder.class, BatteryViewHolder.class, ShortcutViewHolder.class,
                PromoViewHolder.class, NetworkViewHolder.class, AccessViewHolder.class, CpuViewHolder.class, null};
        for (int t = 1; t < expected.length; t++) {
            BaseViewHolder holder = adapter.createViewHolder(parent, -t);
            assertEquals("type " + t, expected[t], holder == null ? null : holder.getClass());
        }
        assertNull(adapter.createViewHolder(parent, 0));
        // The ad type gets a holder whose item view is a plain TextView.
        assertTrue(adapter.createViewHolder(parent, FeedManager.TYPE_AD).itemView instanceof TextView);
    }

    @Test
    public void mainPageAdRequestCarriesItsConfig() {
        NativeAdRequest request = adapter.createNativeAd();
        assertEquals("RB\u2014Main-Feeds-0001", request.unitId);
        assertEquals("an:AN_PLACEMENT_ID_MAIN,ab:AB_UNIT_ID_MAIN", request.sources);
        // These are the defaults before any property is set: a 15 s timeout, a 30-minute frequency
        // interval (1,800,000 ms) and a 10-minute protect time (600,000 ms).
        assertEquals(15000L, request.timeoutMs);
        assertTrue(request.options.checkFacebookApp);
        assertEquals("RB\u2014Main-Feeds-0001", request.options.frequencyPlacementId);
        assertEquals(1800000L, request.options.frequencyIntervalMs);
        assertEquals(10, request.options.frequencyCount);
        assertEquals(5, request.options.frequencyFirstCount);
        assertEquals(600000L, request.options.frequencyProtectMs);
        assertFalse(request.options.frequencyLimitEnabled);

        // The properties are edited in place through reflection; the next createNativeAd sees the
        // changes, so the request is rebuilt from them on every call.
        Properties props = ReflectionHelpers.getField(AdsConfig.getInstance(activity), "props");
        props.setProperty("main.view.result.feeds.str", "an:X");
        // The timeout property is in seconds: 7 becomes 7000 ms.
        props.setProperty("main.view.result.feeds.timeout.second", "7");
        // The value 2 turns the app check off.
        props.setProperty("main.view.feeds.check.fb.app.enable", "2");
        props.setProperty("RB\u2014Main-Feeds-0001#a.f.in.s", "60");
        // A count of -1 is not used: the count stays at the default 10.
        props.setProperty("RB\u2014Main-Feeds-0001#a.f.co", "-1");
        props.setProperty("RB\u2014Main-Feeds-0001#a.f.en", "1");
        request = adapter.createNativeAd();
        assertEquals("an:X", request.sources);
        assertEquals(7000L, request.timeoutMs);
        assertFalse(request.options.checkFacebookApp);
        assertEquals(60000L, request.options.frequencyIntervalMs);
        assertEquals(10, request.options.frequencyCount);
        assertTrue(request.options.frequencyLimitEnabled);

        // Page type 104 gets no request at all.
        ReflectionHelpers.setField(adapter, "pageType", 104);
        assertNull(adapter.createNativeAd());
    }

    @Test
    public void fillItemsPutsChargingAtFourAndCoolAtElevenOrAtTheEnd() {
        // With 12 entries, the charging card goes in at index 4, giving 13, and the cool card then
        // goes in at index 11, giving 14.
        List<FeedEntity<?>> items = baseEntries(12);
        adapter.fillItems(items);
        assertEquals(14, items.size());
        assertEquals(-10, items.get(4).type);
        assertTrue(items.get(4).data instanceof BoostChargingLockerPopItem);
        assertEquals(-15, items.get(11).type);
        assertTrue(items.get(11).data instanceof CpuCoolItem);

        // With only 2 entries both positions are past the end, so each card is appended: charging
        // at 2, cool at 3.
        items = baseEntries(2);
        adapter.fillItems(items);
        assertEquals(4, items.size());
        assertEquals(-10, items.get(2).type);
        assertEquals(-15, items.get(3).type);
    }

    @Test
    public void boostPageFunctionCardTextFollowsTheClockParity() {
        ReflectionHelpers.setField(adapter, "pageType", 102);
        // The function card at index 7 depends on whether elapsedRealtime is even or odd, so the
        // clock is first moved to an even value. Even gives the butler title, and one more
        // millisecond gives the app lock title and description.
        if (SystemClock.elapsedRealtime() % 2 != 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        List<FeedEntity<?>> items = baseEntries(12);
        adapter.fillItems(items);
        FunctionItem function = (FunctionItem) items.get(7).data;
        assertEquals(activity.getString(R.string.notification_center_butler_title_txt), function.title);

        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        items = baseEntries(12);
        adapter.fillItems(items);
        function = (FunctionItem) items.get(7).data;
        assertEquals(activity.getString(R.string.app_lock_functional_title_txt), function.title);
        assertEquals(activity.getString(R.string.app_lock_functional_desc_txt), function.description);
    }

    @Test
    public void chargingButtonEnablesTheLockerAndDisablesItself() {
        FeedView feed = manager.start(adapter);
        // The charging card is the feed's first child.
        Button button = (Button) feed.getChildAt(0).findViewById(R.id.button_action);
        button.performClick();

        assertEquals("true", TaskPrefs.getString(activity, "charging_locker_enable", null));
        // The button is looked up again after the click, so the check reads the card as it is
        // shown after the click.
        button = (Button) feed.getChildAt(0).findViewById(R.id.button_action);
        assertEquals(activity.getString(R.string.boost_result_charging_locker_btn_opened_txt), button.getText().toString());
        assertFalse(button.isEnabled());
        // One click adds exactly 1 to this stat counter.
        assertEquals(1L, SharedPrefs.getLong(activity, "stats", "10088", 0L));
        List<FeedEntity<?>> items = new ArrayList<>();
        // Once the locker is enabled, fillItems on an empty list adds only the cool card, at index
        // 0.
        adapter.fillItems(items);
        assertEquals(1, items.size());
        assertEquals(-15, items.get(0).type);
    }

    @Test
    public void bindFillsLocalAndAdCardsAndSkipsAMismatch() {
        FrameLayout parent = new FrameLayout(activity);
        BoostChargingLockerPopItem item = new BoostChargingLockerPopItem();
        item.title = "Charging";
        item.buttonText = "Go";
        item.buttonClickListener = v -> { };
        item.itemClickListener = v -> { };
        // Type -10 creates the battery holder used for the charging item.
        BatteryViewHolder holder = (BatteryViewHolder) adapter.createViewHolder(parent, -10);
        adapter.bindViewHolder(FeedEntities.wrap(item), holder, 0);
        Button button = (Button) holder.itemView.findViewById(R.id.button_action);
        assertEquals("Charging", title(holder.itemView));
        assertEquals("Go", button.getText().toString());
        assertFalse(button.isEnabled());
        // The item's own listener objects are installed as they are.
        assertSame(item.buttonClickListener, shadowOf(button).getOnClickListener());
        assertSame(item.itemClickListener, shadowOf(holder.itemView).getOnClickListener());

        CpuCoolItem cool = new CpuCoolItem();
        cool.title = "Hot";
        holder = (BatteryViewHolder) adapter.createViewHolder(parent, -10);
        // A cool item bound to the battery holder is not shown, so the title stays empty.
        adapter.bindViewHolder(FeedEntities.wrap(cool), holder, 0);
        assertEquals("", title(holder.itemView));

        NativeAdData data = new NativeAdData();
        data.title = "Offer";
        BaseViewHolder adHolder = adapter.createViewHolder(parent, FeedManager.TYPE_AD);
        adapter.bindViewHolder(new FeedEntity<>(FeedManager.TYPE_AD, new StarkNativeAd(null, data)), adHolder, 0);
        String label = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        // An ad card shows the app's label, a colon and the ad title.
        assertEquals(label + ": Offer", ((TextView) adHolder.itemView).getText().toString());
    }

    @Test
    public void impressionIsReportedToItsUrl() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse());
        server.start();
        try {
            adapter.reportImpression(activity, server.url("/imp").toString());
            // takeRequest waits up to 5 seconds and returns null if nothing arrives, which fails
            // the test.
            assertEquals("/imp", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        } finally {
            server.shutdown();
        }
    }
}
