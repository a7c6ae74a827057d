/*
 * Tests the clean and boost notification cards: killing background apps, reporting the freed
 * memory, running a cooldown against battery temperature, and showing a cached ad or an empty
 * close view. A shadow ActivityManager reports each process's PSS as its pid in KB and records
 * every kill. Helpers add fake running processes, open a card in an extra_from mode, and wait for
 * the scan that runs off the main thread. The temperature provider and ad loader statics are
 * cleared before each test.
 */
package com.valtaza.ads.notifyclean;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cpucool.core.manager.CpuTemperatureProvider;
import com.soltanor.cleaner.app.BoosterApplication;
import com.soltanor.cleaner.taskmanager.TaskPrefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bridevo.prefs.SharedPrefs;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;
import org.saturn.ship.R;
import org.saturn.stark.nativeads.CustomEventType;
import org.saturn.stark.nativeads.NativeAdData;
import org.saturn.stark.nativeads.StarkNativeAd;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NotifyCardActivityTest.KillShadow.class)
public class NotifyCardActivityTest {
    /** Gives each process a PSS in KB equal to its pid and records every kill. */
    @Implements(ActivityManager.class)
    public static class KillShadow extends ShadowActivityManager {
        /**
         * Written from the scan's pool thread and read from the test thread, hence a copy-on-write
         * list; setUp clears it for each test.
         */
        static final List<String> killed = new CopyOnWriteArrayList<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // Returns one MemoryInfo per requested pid, in the same order, with dalvikPss set to
            // that pid.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = pids[i];
            }
            return infos;
        }

        @Override
        @Implementation
        protected void killBackgroundProcesses(String pkg) {
            killed.add(pkg);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<RunningAppProcessInfo> processes = new ArrayList<>();

    @Before
    public void setUp() {
        KillShadow.killed.clear();
        ReflectionHelpers.setStaticField(CpuTemperatureProvider.class, "manager", null);
        ReflectionHelpers.setStaticField(NotifyCleanAdLoader.class, "instance", null);
    }

    private void process(String pkg, int pssKb, int importance, boolean system) {
        // The size is passed as the pid, which KillShadow turns into a PSS of that many KB; for
        // example, 1500 gives 1500 KB.
        RunningAppProcessInfo p = new RunningAppProcessInfo(pkg, pssKb, new String[]{pkg});
        p.importance = importance;
        processes.add(p);
        // The whole list is set again each time, so processes added earlier in the same test stay
        // visible.
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setProcesses(processes);
        // System apps are also installed with FLAG_SYSTEM so the package manager reports them as
        // system packages.
        if (system) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    private <T extends Activity> T open(Class<T> type, int from) {
        // extra_from picks the card's path: these tests use 1 for the memory clean and 3 for the
        // cooldown.
        return Robolectric.buildActivity(type, new Intent(app, type).putExtra("extra_from", from)).setup().get();
    }

    /** Waits for the scan on the pool thread, its callback on the main looper, then the kills. */
    private static void awaitKills() throws InterruptedException {
        // Every expected kill list here ends with com.android.settings, so its appearance marks a
        // finished round; the loop gives up after about 5 s.
        for (int i = 0; i < 500 && !KillShadow.killed.contains("com.android.settings"); i++) {
            Thread.sleep(10);
            // The sleep lets the pool thread move on, and idling runs whatever it posted to the
            // main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void assertCleanPath(Class<? extends Activity> type, int summary) throws Exception {
        process("com.user.app", 1500, 100, false);
        process("com.sys.app", 2000, 100, true);
        Activity a = open(type, 1);
        awaitKills();
        // The system app, though added second, is killed before the user app, and
        // com.android.settings always comes last.
        assertEquals(asList("com.sys.app", "com.user.app", "com.android.settings"), KillShadow.killed);
        // Advancing 2.5 s lets delayed UI updates run before the result texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // 1500 KB plus 2000 KB gives 3500 KB, shown as 3.5MB, so both killed apps count toward the
        // freed total.
        assertEquals("3.5MB", text(a, R.id.clean_icon_toast_top_title));
        assertEquals(a.getString(summary), text(a, R.id.clean_icon_toast_top_summary));
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewstub_clean_result).getVisibility());
    }

    /** Battery at 45.2 °C; it reads 43.0 °C when the cool-down ends. */
    private Activity coolDown(Class<? extends Activity> type) throws Exception {
        // EXTRA_TEMPERATURE is in tenths of a degree, so 452 is 45.2 °C and 430 is 43.0 °C; 45.2
        // minus 43.0 is the 2.2 °C drop the titles report.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        app.sendStickyBroadcast(battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 452));
        Activity a = open(type, 3);
        // With no processes added the wait is skipped, so the empty-process tests do not depend on
        // a kill round finishing.
        if (!processes.isEmpty()) {
            awaitKills();
        }
        // Replacing the sticky broadcast before the clock moves means any later read sees the
        // lower value.
        app.sendStickyBroadcast(battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 430));
        // Looper time runs 3.4 s, then the disc is drawn once, then 2.1 s more pass, after which
        // the disc must be INVISIBLE and the result stub VISIBLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        View disc = a.findViewById(R.id.notification_cool_down);
        disc.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(View.INVISIBLE, disc.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewstub_cool_down_result).getVisibility());
        // Reading the provider afterwards confirms it now reports 43.0 °C, the end value behind
        // the 2.2 drop.
        assertEquals(43.0f, CpuTemperatureProvider.getManager(app).getTemperature(), 0.01f);
        return a;
    }

    @Test
    public void cleanCardKillsOtherAppsAndShowsTheFreedMemory() throws Exception {
        assertCleanPath(NotifyCleanCardActivity.class, R.string.notification_clean_prompt);
    }

    @Test
    public void boostCardKillsOtherAppsAndShowsTheFreedMemory() throws Exception {
        assertCleanPath(NotifyBoostCardActivity.class, R.string.notify_boost_ad_desc_stop_battery_drain);
    }

    @Test
    public void cleanCardCoolsDownAndShowsTheDrop() throws Exception {
        process("com.user.app", 1500, 100, false);
        Activity a = coolDown(NotifyCleanCardActivity.class);
        // The clean card words its title as "Temperature lowered by" while the boost card uses
        // "Cooled down by", and each shows a different summary string.
        assertEquals("Temperature lowered by 2.2\u00b0C", text(a, R.id.title));
        assertEquals(a.getString(R.string.notification_cooling_down), text(a, R.id.summary));
    }

    @Test
    public void cleanCardWithNoOtherAppCoolsDownFromTheStartTemperature() throws Exception {
        // With no other app running the drop is still 2.2 °C, so the start reading does not wait
        // on a kill round.
        Activity a = coolDown(NotifyCleanCardActivity.class);
        assertEquals("Temperature lowered by 2.2\u00b0C", text(a, R.id.title));
    }

    @Test
    public void boostCardWithNoOtherAppCoolsDownFromTheStartTemperature() throws Exception {
        Activity a = coolDown(NotifyBoostCardActivity.class);
        assertEquals("Cooled down by 2.2\u00b0C", text(a, R.id.title));
    }

    @Test
    public void boostCardCoolsDownAndShowsTheDrop() throws Exception {
        process("com.user.app", 1500, 100, false);
        Activity a = coolDown(NotifyBoostCardActivity.class);
        assertEquals("Cooled down by 2.2\u00b0C", text(a, R.id.title));
        assertEquals(a.getString(R.string.cool_down_time_slow), text(a, R.id.summary));
    }

    @Test
    public void whitelistImportanceAndGuardWindowShapeTheKills() throws Exception {
        // com.kept.app is on the white list and is never killed. com.busy.app, with importance
        // 400, is killed but adds nothing, so sizeToClean is only com.user.app's 1500 KB and not
        // the 3000 KB of all three.
        TaskPrefs.putString(app, "white_list", "com.kept.app");
        process("com.kept.app", 1000, 100, false);
        process("com.user.app", 1500, 100, false);
        process("com.busy.app", 500, 400, false);
        NotifyCleanCardActivity first = open(NotifyCleanCardActivity.class, 1);
        awaitKills();
        assertEquals(asList("com.user.app", "com.busy.app", "com.android.settings"), KillShadow.killed);
        assertEquals(1500L, first.sizeToClean);
        // A second round within 5 minutes spares the user apps and counts nothing.
        KillShadow.killed.clear();
        // The second card is a new activity, so what spares the user apps this time survives
        // outside the first instance.
        NotifyCleanCardActivity second = open(NotifyCleanCardActivity.class, 1);
        awaitKills();
        assertEquals(asList("com.android.settings"), KillShadow.killed);
        assertEquals(0L, second.sizeToClean);
    }

    private static long stat(int id) {
        return SharedPrefs.getLong(BoosterApplication.appContext, "stats", String.valueOf(id), 0L);
    }

    @Test
    public void cleanCardBindsACachedAd() {
        NativeAdData data = new NativeAdData();
        data.title = "Ad title";
        data.rawAd = new com.facebook.ads.NativeAd();
        // Planting the ad in the loader cache before opening lets the card bind it at creation
        // with no load.
        NotifyCleanAdLoader.getInstance(app).nativeAd = new StarkNativeAd(CustomEventType.FACEBOOK_NATIVE, data);
        Activity a = open(NotifyCleanCardActivity.class, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ad_card_view).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.temp_close_view).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fb_mediaView).getVisibility());
        assertEquals("Ad title", text(a, R.id.textview_title));
        assertEquals(a.getString(R.string.notification_ad_install_text), text(a, R.id.button_install));
    }

    @Test
    public void cleanCardWithoutAdKeepsTheCloseViewAfterANoFill() {
        // With no cached ad the card starts a load that ends in no fill once the main looper
        // idles. 10171 and 10168 each rise by one, and the ad card stays INVISIBLE rather than
        // GONE.
        long shownEmpty = stat(10171);
        long failed = stat(10168);
        Activity a = open(NotifyCleanCardActivity.class, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shownEmpty + 1, stat(10171));
        assertEquals(failed + 1, stat(10168));
        assertEquals(View.VISIBLE, a.findViewById(R.id.temp_close_view).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ad_card_view).getVisibility());
    }

    @Test
    public void boostCardShowsACachedAdWhoseButtonOpensTheAdScreen() {
        // An ADMOB_NATIVE ad with empty data is enough for the boost card to show its ad card, and
        // its install button starts NotifyBoostAdActivity.
        NotifyCleanAdLoader.getInstance(app).nativeAd = new StarkNativeAd(CustomEventType.ADMOB_NATIVE, new NativeAdData());
        Activity a = open(NotifyBoostCardActivity.class, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ad_card_view).getVisibility());
        a.findViewById(R.id.button_install).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(NotifyBoostAdActivity.class.getName(), started.getComponent().getClassName());
    }
}
