/*
 * Robolectric tests of the analytics jobs from end to end. They cover process-start counting,
 * activity and use-time tracking, event storage, uploads to a local collector or a failing server,
 * state uploads, screen-on handling, deletion of overdue rows and thresholds. Each test runs on
 * the fresh session from AlexSessionBase, drives the dispatcher's looper with idle, and checks
 * stored rows, preferences or what the server received.
 */
package alex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alex.model.AlexEvent;
import alex.service.ActivityTracker;
import alex.service.AlexCore;
import alex.service.EventReporter;
import alex.util.IdUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import collector.CollectorServer;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.alex.analytics.Alex;
import org.alex.analytics.AlexThreshold;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AnalyticsJobsTest extends AlexSessionBase {
    /**
     * Two empty activities: one stays tracked and the other is put on the exclusion list.
     */
    public static class Tracked extends Activity {
    }

    public static class Excluded extends Activity {
    }

    @Test
    public void installCountsTheProcessStartAndListensForScreenOn() {
        // After installAlex, one process start has been counted, both under c_s_a and under the
        // package name.
        assertEquals(1, prefs().getInt("c_s_a", 0));
        assertEquals(1, prefs().getInt(app.getPackageName(), 0));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.intentFilter.hasAction(Intent.ACTION_SCREEN_ON)));
        // Ten seconds of looper time lets the buffered start event be saved, so its row shows both
        // start counts as 1.
        idle(10000);
        String params = rows(67252085).get(0);
        assertTrue(params, params.contains("\"AA_aProcStartCount\":1") && params.contains("\"AA_cProcStartCount\":1"));
    }

    @Test
    public void activityLifecycleIsReportedExceptForExcludedClasses() {
        // Excluded is registered before it starts, so only Tracked's lifecycle produces rows: one
        // each for ids 67262325 and 67261557, and a stop row with a numeric AA_duration.
        ActivityTracker.excludeActivities(Excluded.class);
        Robolectric.buildActivity(Excluded.class).setup();
        Robolectric.buildActivity(Tracked.class).setup().pause().stop();
        idle(10000);
        assertEquals(1, rows(67262325).size());
        assertTrue(rows(67262325).get(0).contains("Tracked$"));
        assertEquals(1, rows(67261557).size());
        // the stop event carries the seconds since the start it belongs to
        assertTrue(rows(67261813).get(0).matches(".*\"AA_duration\":\\d.*"));
    }

    @Test
    public void withTheWhiteListOnOnlyIncludedClassesAreReported() {
        // With the white list on, a plain Activity is not on the list, so it produces no 67262325
        // row.
        AlexCore.setThresholdValue(AlexThreshold.ENABLE_ACTIVITY_TRACKER_WHITE_LIST, 1);
        ActivityTracker.includeActivities(Tracked.class);
        Robolectric.buildActivity(Activity.class).setup();
        Robolectric.buildActivity(Tracked.class).setup();
        idle(10000);
        assertEquals(1, rows(67262325).size());
        assertTrue(rows(67262325).get(0).contains("Tracked$"));
    }

    @Test
    public void appUseTimeIsReportedOnceAllActivitiesStopped() throws Exception {
        ActivityController<Tracked> activity = Robolectric.buildActivity(Tracked.class).setup();
        // This is a real one-second sleep, because use time is measured by the clock and not by
        // the looper; the pause then records at least 1000 ms.
        Thread.sleep(1000);
        activity.pause();
        long used = session.usageStats.durations.get(app.getPackageName());
        assertTrue(used >= 1000);
        activity.stop();
        // Stopping the last activity clears the in-memory durations asynchronously, hence waitFor
        // rather than idle.
        waitFor(() -> session.usageStats.durations.isEmpty());
        idle(10000);
        // The reported value is in whole seconds: 1234 ms stored gives {"AA_duration":1}.
        assertEquals(Collections.singletonList("{\"AA_duration\":" + used / 1000 + "}"), rows(67297909));
    }

    @Test
    public void storedUseTimeAddsUpThePausesTheServiceCounted() throws Exception {
        ActivityController<Tracked> activity = Robolectric.buildActivity(Tracked.class).setup();
        Thread.sleep(20);
        // After two pauses and one resume, the stored _time_count must equal the in-memory
        // duration.
        activity.pause().resume().pause();
        assertEquals((long) session.usageStats.durations.get(app.getPackageName()),
                prefs().getLong(app.getPackageName() + "_time_count", 0));
    }

    @Test
    public void eventsAreStoredStampedInTE() {
        Bundle params = new Bundle();
        params.putString("k", "v");
        EventReporter.getInstance().report(123, params);
        idle(10000);
        // load with the id string "123" filters to this event; its device id must be the user id
        // from IdUtil.
        AlexEvent row = session.dispatcher.store.load("123", 10).get(0);
        assertEquals(123, row.eventId);
        assertEquals("{\"k\":\"v\"}", row.paramsJson);
        assertEquals(IdUtil.getUserId(app), row.deviceId);
    }

    @Test
    public void uploadReachesTheCollectorDeletesRowsAndAppliesItsThresholds() throws Exception {
        // The collector answers with 7 and 30, which show up afterwards as
        // MAX_EVENT_COUNT_FOR_UPLOAD and as the sampling percent.
        CollectorServer collector = new CollectorServer(port, 7, 30, "alexAnalytics");
        collector.start();
        try {
            EventReporter.getInstance().report(555, null);
            idle(3000);
            waitFor(() -> collector.received().size() == 1 && !session.dispatcher.uploader.inProgress.get());
        } finally {
            collector.stop();
        }
        String report = collector.received().get(0);
        // A successful upload empties the store and resets u_e_f_c to 0.
        assertTrue(report, report.contains("type=1") && report.contains("id=555") && report.contains("status=0"));
        assertEquals(0, session.dispatcher.store.count());
        assertEquals(0, prefs().getInt("u_e_f_c", 1));
        assertEquals(7, AlexThreshold.MAX_EVENT_COUNT_FOR_UPLOAD.getValue());
        assertEquals(30, prefs().getLong("APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT", 0));
    }

    @Test
    public void failedUploadsKeepRowsAndCountFailures() throws Exception {
        // l_e_u_t keeps the start upload back; the stored count reaching the limit starts one
        prefs().edit().putLong("l_e_u_t", System.currentTimeMillis()).commit();
        // With a limit of 2 and the start event already stored, the one report below reaches the
        // limit.
        AlexCore.setThresholdValue(AlexThreshold.MAX_EVENT_COUNT_FOR_UPLOAD, 2);
        MockWebServer server = new MockWebServer();
        // The single queued answer is a 500, which counts as the first failure in u_e_f_c and
        // leaves both rows stored.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start(InetAddress.getByName("127.0.0.1"), port);
        try {
            EventReporter.getInstance().report(556, null);
            idle(10000);
            waitFor(() -> prefs().getInt("u_e_f_c", 0) == 1 && !session.dispatcher.uploader.inProgress.get());
            assertEquals(1, server.getRequestCount());
        } finally {
            server.shutdown();
        }
        // nothing listens now: the named upload (message 5) cannot connect
        AlexCore.getService(app).scheduleEvent("556");
        idle(500);
        waitFor(() -> prefs().getInt("u_e_f_c", 0) == 2);
        // The second failure also keeps both rows: the process-start event and 556.
        assertEquals(2, session.dispatcher.store.count());
    }

    @Test
    public void stateUploadCarriesCallbackStateOrCountsEmptyCollections() throws Exception {
        // Six seconds of looper time lets the first state collection find no bundle, counted as
        // AA_bundleEC 1.
        idle(6000);
        assertEquals(1, prefs().getInt("AA_bundleEC", 0));
        Alex.EventCallback callback = new Alex.EventCallback() {
            @Override
            public void fillState(Bundle state) {
                state.putString("theme", "dark");
            }
        };
        AlexCore.addEventCallback(callback);
        // Removing l_s_u_t lets the scheduled state upload go ahead.
        prefs().edit().remove("l_s_u_t").commit();
        CollectorServer collector = new CollectorServer(port, 100, 50, "alexAnalytics");
        collector.start();
        try {
            // The argument 2 comes back in the report as AA_state_from_source.
            session.dispatcher.scheduleStateUpload(2);
            idle(6000);
            waitFor(() -> collector.received().size() == 1 && !session.dispatcher.uploader.busy.get());
        } finally {
            collector.stop();
            AlexCore.getService(app).removeCallback(callback);
            idle(0);
        }
        String report = collector.received().get(0);
        // The report is type 0 and carries the callback's pair and the earlier empty count, which
        // the upload then resets to 0.
        assertTrue(report, report.contains("type=0") && report.contains("key=theme, value=dark")
                && report.contains("key=AA_bundleEC, value=1") && report.contains("key=AA_state_from_source, value=2"));
        assertEquals(0, prefs().getInt("AA_bundleEC", 1));
    }

    @Test
    public void aStateProviderThatThrowsLeavesLaterCollectionsWorking() throws Exception {
        Alex.EventCallback failing = new Alex.EventCallback() {
            @Override
            public void fillState(Bundle state) {
                throw new IllegalStateException("no state");
            }
        };
        AlexCore.addEventCallback(failing);
        idle(0);
        // collectBundles rethrows the provider's exception to the caller; after the provider is
        // removed, the next call returns an empty collection.
        assertThrows(IllegalStateException.class, session::collectBundles);
        AlexCore.getService(app).removeCallback(failing);
        idle(0);
        assertEquals(0, session.collectBundles().size());
    }

    @Test
    public void screenOnQueuesUploadsOrReportsTheScreenEvent() {
        // The screen-on receiver runs on the main looper, which must be idled before the
        // dispatcher's queue is checked.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // By default, screen-on queues messages 9 and 6 on the dispatcher.
        assertTrue(session.dispatcher.handler.hasMessages(9));
        assertTrue(session.dispatcher.handler.hasMessages(6));
        // With ENABLE_SCREEN_ON_INNER_DOT on, message 9 is not queued again, and one 67260789 row
        // is stored instead.
        AlexCore.setThresholdValue(AlexThreshold.ENABLE_SCREEN_ON_INNER_DOT, 1);
        session.dispatcher.handler.removeMessages(9);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(session.dispatcher.handler.hasMessages(9));
        idle(10000);
        assertEquals(1, rows(67260789).size());
    }

    @Test
    public void overdueEventsAreDeletedAndCounted() {
        AlexEvent old = new AlexEvent();
        old.eventId = 7;
        // An event eight days old counts as overdue here.
        old.timestamp = System.currentTimeMillis() - 8 * 86400000L;
        session.dispatcher.store.save(Collections.singletonList(old));
        idle(10000);
        // The first run deletes the old row; the second stores the deletion count as {"count":1}
        // under 67251829.
        assertTrue(rows(7).isEmpty());
        idle(10000);
        assertEquals(Collections.singletonList("{\"count\":1}"), rows(67251829));
    }

    @Test
    public void thresholdsAreSetReadAndKept() {
        // Values are kept in preferences under the threshold's name, and an ENABLE_ flag reads as
        // enabled once it is set to 1.
        AlexCore.setThresholdValue(AlexThreshold.MAX_EVENT_COUNT_FOR_UPLOAD, 42);
        assertEquals(42, AlexCore.getThresholdValue(AlexThreshold.MAX_EVENT_COUNT_FOR_UPLOAD));
        assertEquals(42, prefs().getLong("MAX_EVENT_COUNT_FOR_UPLOAD", 0));
        assertFalse(AlexCore.isThresholdEnabled(AlexThreshold.ENABLE_SCREEN_ON_INNER_DOT));
        AlexCore.setThresholdValue(AlexThreshold.ENABLE_SCREEN_ON_INNER_DOT, 1);
        assertTrue(AlexCore.isThresholdEnabled(AlexThreshold.ENABLE_SCREEN_ON_INNER_DOT));
    }
}
