/*
 * Robolectric tests of the dispatcher's rules: which flush strategy an event gets, how many
 * buffered events survive until a save, and the hourly or daily gates on uploads, use-time reports
 * and state uploads. They share the per-test session set up by AlexSessionBase.
 */
package alex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alex.model.AlexEvent;
import alex.state.StateSource;
import alex.strategy.DefaultStrategy;
import alex.strategy.InstantStrategy;
import alex.strategy.NewInstallStrategy;
import alex.strategy.PeriodicStrategy;

import android.content.Intent;
import android.os.Looper;

import java.net.InetAddress;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AnalyticsRulesTest extends AlexSessionBase {

    /**
     * Builds a bare event whose only set field is flushBehavior.
     */
    private static AlexEvent event(int flushBehavior) {
        AlexEvent event = new AlexEvent();
        event.flushBehavior = flushBehavior;
        return event;
    }

    @Test
    public void flushStrategyFollowsInstallAgeImmediacyAndBehavior() {
        // A first install time of now makes the app new, so a behavior-0 event that is not
        // immediate gets NewInstallStrategy and id 1.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = System.currentTimeMillis();
        AlexEvent fresh = event(0);
        assertTrue(EventDispatcher.selectFlushStrategy(fresh, false) instanceof NewInstallStrategy);
        assertEquals(1, fresh.strategyId);

        // With an old install, behavior 0 splits by immediacy into instant (4) and periodic (3).
        // Behavior 1 gets the default (5) even when immediate, and a null event gets instant or
        // default.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = 0;
        AlexEvent immediate = event(0);
        assertTrue(EventDispatcher.selectFlushStrategy(immediate, true) instanceof InstantStrategy);
        assertEquals(4, immediate.strategyId);
        AlexEvent periodic = event(0);
        assertTrue(EventDispatcher.selectFlushStrategy(periodic, false) instanceof PeriodicStrategy);
        assertEquals(3, periodic.strategyId);
        AlexEvent other = event(1);
        assertTrue(EventDispatcher.selectFlushStrategy(other, true) instanceof DefaultStrategy);
        assertEquals(5, other.strategyId);
        assertTrue(EventDispatcher.selectFlushStrategy(null, true) instanceof InstantStrategy);
        assertTrue(EventDispatcher.selectFlushStrategy(null, false) instanceof DefaultStrategy);
    }

    @Test
    public void bufferKeepsTheNewest1001EventsUntilSaved() {
        // While started is false, events stay in the buffer: 1005 of them plus the start event
        // make 1006, of which the save keeps the newest 1001.
        session.started = false;
        for (int i = 0; i < 1005; i++) {
            AlexEvent event = session.createEvent(i, "e" + i, null, 0, 0, 0, System.currentTimeMillis());
            session.dispatcher.enqueue(event, false);
        }
        idle(0);
        session.started = true;
        // Posting message 8 with started back at true is what makes the buffered rows appear in
        // the store.
        session.dispatcher.handler.sendEmptyMessage(8);
        idle(0);
        List<AlexEvent> rows = session.dispatcher.store.load(null, 2000);
        assertEquals(1001, rows.size());
        // the process-start event and events 0 to 3 were dropped
        assertEquals(4, rows.get(0).eventId);
        assertEquals(1004, rows.get(1000).eventId);
    }

    @Test
    public void hourlyGatesHoldBackUploadsAndUsageReports() throws Exception {
        long now = System.currentTimeMillis();
        // An l_e_u_t of half an hour ago holds the upload back and is left unchanged. At 3700000
        // ms, just over an hour, message 8 starts one, which stamps l_e_u_t with the current time.
        prefs().edit().putLong("l_e_u_t", now - 1800000).commit();
        idle(3000);
        assertEquals(now - 1800000, prefs().getLong("l_e_u_t", 0));
        prefs().edit().putLong("l_e_u_t", now - 3700000).commit();
        session.dispatcher.handler.sendEmptyMessage(8);
        idle(0);
        assertTrue(prefs().getLong("l_e_u_t", 0) >= now);

        session.usageStats.durations.put("p", 5000L);
        // The use-time callback follows the same hourly gate on a_l_d_a_t: when held back it keeps
        // the 5000 ms, and when let through it clears the entry and zeroes p_time_count.
        prefs().edit().putLong("a_l_d_a_t", now - 1800000).commit();
        new AppUseCallback(session.usageStats).then(null);
        assertEquals(5000L, (long) session.usageStats.durations.get("p"));
        prefs().edit().putLong("a_l_d_a_t", now - 3700000).commit();
        new AppUseCallback(session.usageStats).then(null);
        assertNull(session.usageStats.durations.get("p"));
        assertEquals(0, prefs().getLong("p_time_count", 1));

        StateSource state = new StateSource();
        // With 0 as the second argument, 23 hours is not enough and 25 hours is; with 2, half an
        // hour is not and 3700000 ms is; -1 uploads.
        assertFalse(state.shouldUpload(23 * 3600000L, 0));
        assertTrue(state.shouldUpload(25 * 3600000L, 0));
        assertFalse(state.shouldUpload(1800000, 2));
        assertTrue(state.shouldUpload(3700000, 2));
        assertTrue(state.shouldUpload(-1, 0));
    }

    @Test
    public void screenOnUploadWaitsTwoAndAHalfHoursFromTheSessionStart() throws Exception {
        // A fresh l_e_u_t holds the hourly upload back, so any request that reaches the server
        // comes from screen-on.
        prefs().edit().putLong("l_e_u_t", System.currentTimeMillis()).commit();
        MockWebServer server = new MockWebServer();
        // no answer queued: a started upload stays in progress
        server.start(InetAddress.getByName("127.0.0.1"), port);
        try {
            Robolectric.buildActivity(AnalyticsJobsTest.Tracked.class).setup();
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            shadowOf(Looper.getMainLooper()).idle();
            // Even a full minute of looper time starts no upload while the session is under two
            // and a half hours old.
            idle(60000);
            assertFalse(session.dispatcher.uploader.inProgress.get());
            // Moving the session start back by 9100000 ms, about 2.53 hours, passes the 9000000 ms
            // wait, so the next screen-on sends one request.
            EventDispatcher.setSessionStartTime(System.currentTimeMillis() - 9100000);
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            shadowOf(Looper.getMainLooper()).idle();
            idle(60000);
            waitFor(() -> server.getRequestCount() == 1);
        } finally {
            server.shutdown();
        }
    }
}
