/*
 * Starts the real Application in a fresh process, with AppStart's servers already listening. It
 * checks that onCreate set the static context, installed the cleaner host, created the news
 * module's database and counted one start stat. It then drives the launcher screen until the push
 * server has a registration and the collector has the launcher's report, and checks both.
 */
package com.soltanor.cleaner.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.selritec.cache.host.CleanHostHolder;
import com.selritec.cache.support.CleanHostImpl;

import java.io.IOException;
import java.util.Map;

import org.bridevo.prefs.SharedPrefs;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.utils.ChannelUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mercury.data.db.DbHandleThread;

/** The app's start, in a process of its own (see pom.xml): as on a phone, the first in it. */
@RunWith(RobolectricTestRunner.class)
public class BoosterApplicationTest {
    @BeforeClass
    public static void startServers() throws IOException {
        // The servers must be up before the Application is created, because its start registers
        // for push.
        AppStart.startServers();
    }

    @AfterClass
    public static void stopServers() {
        AppStart.stopServers();
    }

    @Test
    public void startConnectsTheCleanerTheNewsModuleAndPushAndTheLauncherReportsToTheCollector() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, BoosterApplication.appContext);
        assertTrue(CleanHostHolder.getHost() instanceof CleanHostImpl);
        // the news SDK: its database and its start stat
        shadowOf(DbHandleThread.getInstance().getLooper()).idle();
        assertTrue(app.getDatabasePath("mercury_news.db").exists());
        // One start of the Application leaves this stat counter at exactly 1.
        assertEquals(1, SharedPrefs.getLong(app, "stats", "173173", 0));
        AppStart.givePhonePart(app);
        AppStart.open(app, null);
        // The launcher's report is recognized by a JSON prefix whose AA_name begins with an inner
        // class of RubbishScanningActivity.
        String launcherEvent = "{\"AA_name\":\"RubbishScanningActivity$";
        AppStart.runUntil(() -> !AppStart.push.registrations().isEmpty()
                && AppStart.collector.received().stream().anyMatch(r -> r.contains(launcherEvent)), 120);
        // Only the first registration is checked, and its client_id must match ChannelUtils' id
        // for an empty channel.
        Map<String, String> registration = AppStart.push.registrations().values().iterator().next();
        assertEquals(ChannelUtils.getClientId(app, ""), registration.get("client_id"));
        assertEquals("1001", registration.get("app_id"));
        String report = AppStart.collector.received().stream().filter(r -> r.contains(launcherEvent)).findFirst().get();
        // The collector's record of the report must end with status 0.
        assertTrue(report, report.endsWith("-> status=0"));
    }
}
