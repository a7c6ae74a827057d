/*
 * Robolectric tests of push registration and push message handling, run against a local PushServer
 * bound to the host, port and path from PushSettings. startApp starts the integration app, drains
 * the main looper, then waits for PushExecutor, so registration work queued there has run before
 * the asserts. send does the same after a broadcast. tearDown stops any server and destroys the
 * integration, so each test starts from a fresh app.
 */
package com.peltevio.sdk.push;

import static mercury.integration.NewsIntegrationAssistantTest.BUILD;
import static mercury.integration.NewsIntegrationAssistantTest.idleDb;
import static mercury.integration.NewsIntegrationAssistantTest.idleMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.peltevio.sdk.push.device.DeviceInfo;
import com.peltevio.sdk.push.device.PushExecutor;
import com.peltevio.sdk.push.response.ResponseMessage;

import localserver.push.PushServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.utils.ChannelUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mercury.integration.NewsIntegrationAssistant;
import mercury.integration.NewsIntegrationAssistantTest;

@RunWith(RobolectricTestRunner.class)
public class PushMessageManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PushServer server;

    /** Starts a push server where the app's push.prop points, answering for the given app id. */
    private PushServer server(String appId) throws Exception {
        PushSettings settings = new PushSettings(app);
        URL url = new URL(settings.getServerUrl());
        // A null appId makes the server accept the app's own id. Any other id makes it answer for
        // a different app, which the client then fails to register with.
        server = new PushServer(url.getPort(), url.getPath(), appId == null ? settings.getAppId() : appId);
        server.start();
        return server;
    }

    /** Starts the app and lets the client-id hand-off start push. */
    private PushMessageManager startApp() throws Exception {
        NewsIntegrationAssistantTest.start();
        idleMain();
        awaitPushTasks();
        return PushMessageManager.getInstance();
    }

    /**
     * Returns once a task posted to PushExecutor has run, and fails after 10 seconds. The tests
     * rely on that task running after the ones queued before it.
     */
    private static void awaitPushTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        PushExecutor.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private void send(String action) throws Exception {
        app.sendBroadcast(new Intent(action));
        idleMain();
        awaitPushTasks();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        NewsIntegrationAssistant.destroy();
    }

    @Test
    public void registrationIsStoredByThePushServer() throws Exception {
        server(null);
        PushMessageManager m = startApp();
        // The registration id must be 32 lowercase hex characters, and the server keeps its record
        // under that id.
        assertTrue(m.registered);
        assertTrue(m.registrationId.matches("[0-9a-f]{32}"));
        Map<String, String> record = server.registrations().get(m.registrationId);
        assertEquals(ChannelUtils.getClientId(app, ""), record.get("client_id"));
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The server stores the version name with BUILD appended after a dot, not the bare
        // versionName.
        assertEquals(versionName + "." + BUILD, record.get("version_name"));
        assertEquals("2001", record.get("push_id"));
        assertTrue(record.get("params").startsWith("clientId=" + record.get("client_id") + "&"));
        assertTrue(record.get("params").contains("&packageName=" + app.getPackageName() + "&"));
    }

    @Test
    public void unknownAppIdIsRefused() throws Exception {
        // The server answers for id 9999 only, so registration is refused: registered stays false
        // and no record exists under the id.
        server("9999");
        PushMessageManager m = startApp();
        assertFalse(m.registered);
        assertNull(server.registrations().get(m.registrationId));
    }

    @Test
    public void answersWithoutCodeOrWithNonZeroCodeFail() throws Exception {
        PushMessageManager m = new PushMessageManager();
        RegistrationCallback cb = new RegistrationCallback(m, app);
        // Only an answer with an integer error_code of 0 and an error_msg sets registered.
        cb.callback.onCallback(new ResponseMessage(new JSONObject("{\"error_code\":0,\"error_msg\":\"ok\"}")), null);
        assertTrue(m.registered);
        // A non-zero code, a missing code, a missing message and a non-integer code each count as
        // failure. registered is reset to true before each answer, so a false result shows the
        // callback cleared it.
        for (String answer : new String[]{"{\"error_code\":3,\"error_msg\":\"x\"}", "{\"error_msg\":\"ok\"}",
                "{\"error_code\":0}", "{\"error_code\":\"zero\",\"error_msg\":\"ok\"}"}) {
            m.registered = true;
            cb.callback.onCallback(new ResponseMessage(new JSONObject(answer)), null);
            assertFalse(answer, m.registered);
        }
        m.registered = true;
        // The notifier path also clears registered, which is the same outcome as a failed answer.
        cb.notifier.notifyListener();
        assertFalse(m.registered);
    }

    @Test
    public void receivedNewsPushIsShownAndStored() throws Exception {
        startApp();
        // No server runs here, so registration fails, but the receive broadcast is still handled.
        // Its data JSON gives the notification title and text.
        app.sendBroadcast(new Intent("com.peltevio.push.onreceivemsg").putExtra("type", "news")
                .putExtra("data", "{\"title\":\"t\",\"content\":\"c\"}"));
        idleMain();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // The news notification is posted under id 3001.
        Notification n = shadowOf(nm).getNotification(3001);
        assertEquals("t", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("c", n.extras.getString(Notification.EXTRA_TEXT));
        // The push_message row is written off the main thread, so the database is drained with
        // idleDb before it is opened.
        idleDb();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("mercury_news.db").getPath(), null, 0);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "push_message", "type='news'"));
        db.close();
    }

    @Test
    public void screenOnRegistersAgainAfterFailureOrLostConnection() throws Exception {
        PushMessageManager m = startApp();
        // No server runs yet, so the first registration fails. The screen-on broadcast later
        // retries it.
        assertFalse(m.registered);
        server(null);
        send(Intent.ACTION_SCREEN_ON);
        assertTrue(m.registered);
        assertEquals(m.lastToken, server.registrations().get(m.registrationId).get("client_id"));

        // Restarting the server gives it an empty registration map. The later lookup then proves
        // that a new registration reached it.
        server.stop();
        server(null);
        // A lost connection clears registered, and the next screen-on registers again with the
        // current token.
        send("com.peltevio.push.onconnlost");
        assertFalse(m.registered);
        send(Intent.ACTION_SCREEN_ON);
        assertTrue(m.registered);
        assertEquals(m.lastToken, server.registrations().get(m.registrationId).get("client_id"));
    }

    @Test
    public void deviceParamsComeFromTheConfigurationElseFromTheDevice() throws Exception {
        PushMessageManager m = startApp();
        String params = DeviceInfo.getDeviceParams(app);
        // With the app's configuration in place, the params start with the client id and the
        // configured androidId a1.
        assertTrue(params, params.startsWith("clientId=" + m.lastToken + "&androidId=a1&"));
        assertTrue(params, params.contains("&versionName=1.0.0&"));

        // The proxy returns an empty string for every configuration method. That drives DeviceInfo
        // to its device fallbacks, so the params then start with versionCode.
        m.configuration = (PushConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PushConfiguration.class}, (proxy, method, args) -> "");
        params = DeviceInfo.getDeviceParams(app);
        assertTrue(params, params.startsWith("versionCode=1&versionName=1.0.0&model="));
        // split with a limit of -1 keeps trailing empty strings. length minus 1 therefore counts
        // "&net=" exactly, and it must appear only once.
        assertEquals(params, 1, params.split("&net=", -1).length - 1);
    }
}
