/*
 * Base class for tests that resets the analytics session's static state and installs the service
 * against a local port before each test. installAlex sets up a charging battery broadcast, an
 * installer name and a zero sampling percent, and replaces the dispatcher. It then installs and
 * waits until the process-start event is queued. idle, waitFor and rows let tests drive the
 * dispatcher's looper and read stored events.
 */
package alex.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alex.model.AlexEvent;
import alex.service.AlexCore;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.alex.analytics.AlexConfig;
import org.junit.Before;
import org.obvabex.common.config.PropertyStore;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Installs the analytics service as the app start does, with a fresh session per test. */
public abstract class AlexSessionBase {
    /** The app's config, but on a free local port: the token comes from the asset alex.prop. */
    public static class Config extends AlexConfig {
        /**
         * Static because install receives the class, not an instance; installAlex sets it before
         * calling install.
         */
        static int port;

        @Override
        public String getEndpoint() {
            return "http://127.0.0.1:" + port + "/alex";
        }

        @Override
        public String getToken() {
            return new PropertyStore(AlexCore.getAppContext(), "alex.prop").getString("token");
        }
    }

    Application app;
    SessionManager session;
    int port;

    @Before
    public void installAlex() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The broadcast is sticky, so a receiver registered later still gets level 50 of 100 while
        // charging.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        app.sendStickyBroadcast(battery);
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // no next-day sampling: events not logged immediately take the periodic strategy
        prefs().edit().putLong("APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT", 0).commit();
        // App statics outlive a test: start each one from a new dispatcher and an unstarted session.
        session = SessionManager.Holder.getInstance();
        // The old dispatcher's looper is stopped and its store closed before a new dispatcher
        // replaces it, so the previous test's handler and store no longer run.
        session.dispatcher.handler.getLooper().quit();
        session.dispatcher.store.close();
        session.dispatcher = EventDispatcher.create();
        session.started = session.starting = false;
        session.usageStats.counts.clear();
        session.usageStats.durations.clear();
        session.sparseCounts.clear();
        session.activityTotal = 0;
        session.lastUpdate = 0;
        // Clearing the static flag lets install run again in this process.
        ReflectionHelpers.setStaticField(AlexCore.class, "installed", false);
        // Binding port 0 yields a free port, which is closed again right away. The endpoint then
        // points there, where a test's server can listen or nothing does.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = Config.port = socket.getLocalPort();
        }
        AlexCore.install(app, Config.class);
        idle(0);
        assertTrue(session.started);
        // the process-start event reaches the buffer and waits for its save
        waitFor(() -> session.dispatcher.handler.hasMessages(3));
    }

    /** Runs what is queued now, then what falls due within millis. */
    void idle(long millis) {
        shadowOf(session.dispatcher.handler.getLooper()).idle();
        shadowOf(session.dispatcher.handler.getLooper()).idleFor(Duration.ofMillis(millis));
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("MainAlex", Context.MODE_PRIVATE);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for up to 200 tries, about 10 s, then asserts, so a timeout fails the
        // test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Params JSON of the stored events with this id. */
    List<String> rows(int eventId) {
        List<String> params = new ArrayList<>();
        // Loads up to 5000 rows and filters them by id in memory.
        for (AlexEvent event : session.dispatcher.store.load(null, 5000)) {
            if (event.eventId == eventId) {
                params.add(event.paramsJson);
            }
        }
        return params;
    }
}
