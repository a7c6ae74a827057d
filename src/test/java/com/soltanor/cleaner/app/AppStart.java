/*
 * Runs the app end to end under Robolectric. Class setup starts a collector server and a push
 * server on the addresses read from the app's asset settings. The test then supplies the device
 * state, opens a screen and steps all loopers and the fake clock until the collector has received
 * something. Finally it prints the visible text of the screen and what both servers received. The
 * static servers and helpers are shared with BoosterApplicationTest, which calls them in the same
 * order.
 */
package com.soltanor.cleaner.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import collector.CollectorServer;
import localserver.push.PushServer;

/**
 * The README's start: runs the app as a user would, under Robolectric (the host here). Starts the
 * two stand-in servers on the addresses of the app's settings (alex.prop, push.prop), gives the
 * phone's part (a battery, an installer, junk files), lets Robolectric start the Application,
 * opens the launcher screen, or the activity named by -Dscreen, and prints what the screen shows
 * and what the servers received.
 * Run: mvn -q test-compile surefire:test -Dtest=AppStart [-Dscreen=NotifyCleanCardActivity]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Static fields so that BoosterApplicationTest's class hooks can start and stop the same
     * servers and read what they received.
     */
    static CollectorServer collector;
    static PushServer push;

    /** Before the Application starts (it registers for push in onCreate), where its settings say. */
    @BeforeClass
    public static void startServers() throws IOException {
        collector = CollectorServer.fromSettings("src/main/assets/alex.prop", "stubs/collector.properties");
        collector.start();
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/push.prop")) {
            settings.load(in);
        }
        // The push server listens on the port and path of server_url and expects the app_id from
        // the same settings file.
        URI server = URI.create(settings.getProperty("server_url"));
        push = new PushServer(server.getPort(), server.getPath(), settings.getProperty("app_id"));
        push.start();
    }

    @AfterClass
    public static void stopServers() {
        collector.stop();
        push.stop();
    }

    /** What a phone gives: a battery at 45.2 °C, the store as installer, another app's cache. */
    static void givePhonePart(Application app) throws IOException {
        // EXTRA_TEMPERATURE is in tenths of a degree, so 452 reads as 45.2 °C; level 80 of scale
        // 100 is 80%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 452));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.game/cache");
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "tiles.bin"))) {
            // Writes 300,000 zero bytes, giving the junk files a measurable size.
            out.write(new byte[300000]);
        }
    }

    /** Opens the launcher screen, or the app's activity whose simple name is given. */
    static Activity open(Application app, String screen) throws Exception {
        // The launcher intent is the default. It is replaced only when an activity's class name
        // ends in "." plus the given simple name, so a name that is merely a suffix of another
        // class name does not match.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (screen != null) {
            for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_ACTIVITIES).activities) {
                if (info.name.endsWith("." + screen)) {
                    intent = new Intent().setClassName(app, info.name);
                }
            }
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the app's loopers and the fake clock run, up to seconds, until done. */
    static void runUntil(BooleanSupplier done, int seconds) throws InterruptedException {
        // Each round advances the fake clock one second, so the limit is counted in fake seconds.
        // The 250 ms real sleep gives the servers' threads time to receive requests before done is
        // checked again.
        for (int i = 0; i < seconds && !done.getAsBoolean(); i++) {
            // Every looper is idled, not only the main one, so work posted to the app's background
            // handler threads also runs.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(250);
        }
    }

    static void print(View view, String indent) {
        // An invisible view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        givePhonePart(app);
        Activity activity = open(app, System.getProperty("screen"));
        // Waits for up to 120 rounds for the first report to reach the collector.
        runUntil(() -> !collector.received().isEmpty(), 120);
        System.out.println("== screen " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
        System.out.println("== collector received");
        collector.received().forEach(System.out::println);
        System.out.println("== push server registrations");
        push.registrations().forEach((id, fields) -> System.out.println(id + " " + fields));
    }
}
