/*
 * Integration tests for the news module's host hooks. start() resets statics and replays the host
 * app's startup, and each test then checks one effect of startup or destroy: the database, the
 * mercury_news prefs, stats counters, or the binders its services return. Work is posted to the
 * main looper and the database thread, so tests idle those loopers before asserting. tearDown
 * calls destroy so the database thread and module state end with each test.
 */
package mercury.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.news.integration.InternalNewsIntegrationAssistant;
import com.peltevio.sdk.push.PushMessageManager;
import com.soltanor.cleaner.app.BoosterApplication;

import org.bridevo.prefs.SharedPrefs;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.utils.ChannelUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import mercury.activity.ActivityStackManager;
import mercury.data.binder.NewsDataBinder;
import mercury.data.db.DbHandleThread;
import mercury.data.service.NewsAidlService;
import mercury.data.utils.ClientIdStore;
import mercury.ui.binder.NewsUiBinder;
import mercury.ui.service.NewsLocalAidlService;

@RunWith(RobolectricTestRunner.class)
public class NewsIntegrationAssistantTest {
    /**
     * Build string that start() hands to setFlavor.
     */
    public static final String BUILD = "7";
    private Application app;

    /**
     * Starts the module as the app does (static block, attachBaseContext, onCreate) after resetting
     * the statics a sandbox keeps between tests: push starts only once per class loader, and
     * LocalBroadcastManager and the prefs binder keep the first test's Application.
     */
    public static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // destroy() runs first so a module left running by an earlier test is torn down before its
        // statics are reset.
        NewsIntegrationAssistant.destroy();
        setStatic(NewsIntegrationAssistant.class, "isPushInit", false);
        setStatic(PushMessageManager.class, "instance", null);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        // A fixed ANDROID_ID of a1 gives the device id that sdkInitOpensStoreAndCountsStart
        // expects in the mercury_news prefs.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        // appContext is pointed at this test's Application before the prefs helper is initialised
        // and the stats file cleared, so every counter starts from zero.
        BoosterApplication.appContext = app;
        SharedPrefs.init();
        SharedPrefs.clear(app, "stats");
        // This client id supplier is what hostClientIdIsHandedOverOnce later compares the stored
        // id against.
        NewsIntegrationAssistant.hostApplicationStaticBlockDelegate(c -> ChannelUtils.getClientId(c, ""));
        NewsIntegrationAssistant.setFlavor("", BUILD);
        NewsIntegrationAssistant.hostApplicationAttachBaseContextDelegate(app);
        NewsIntegrationAssistant.hostApplicationOnCreateDelegate();
        return app;
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static long count(Context c, int event) {
        return SharedPrefs.getLong(c, "stats", String.valueOf(event), 0);
    }

    public static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleDb() {
        // Database work runs on DbHandleThread's own looper, which idling the main looper does not
        // reach.
        shadowOf(DbHandleThread.getInstance().getLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        app = start();
    }

    @After
    public void tearDown() {
        NewsIntegrationAssistant.destroy();
    }

    @Test
    public void sdkInitOpensStoreAndCountsStart() {
        assertTrue(DbHandleThread.getInstance().isAlive());
        // Idling the database thread lets the posted setup finish before the file is opened;
        // push_message must exist and be empty.
        idleDb();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("mercury_news.db").getPath(), null, 0);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "push_message"));
        db.close();
        SharedPreferences sp = app.getSharedPreferences("mercury_news", 0);
        assertEquals("a1", sp.getString("device_id", null));
        assertEquals("YTE=", sp.getString("encoded_device_id", null));
        // After one start, counter 173173 must be exactly 1.
        assertEquals(1, count(app, 173173));
    }

    @Test
    public void legacyImageSettingMovesToNewsPrefs() {
        // The module is stopped and restarted around the legacy write so onCreate finds the old
        // value. A false agreenewsloadimages becomes no_image_mode true, and HeadlinesSpFile is
        // left empty.
        NewsIntegrationAssistant.destroy();
        app.getSharedPreferences("HeadlinesSpFile", 0).edit().putBoolean("agreenewsloadimages", false).commit();
        NewsIntegrationAssistant.hostApplicationOnCreateDelegate();
        assertTrue(app.getSharedPreferences("mercury_news", 0).getBoolean("no_image_mode", false));
        assertTrue(app.getSharedPreferences("HeadlinesSpFile", 0).getAll().isEmpty());
    }

    @Test
    public void hostClientIdIsHandedOverOnce() {
        // Before the main looper runs, the client id is still empty, so the handover is posted
        // rather than done inside start().
        assertEquals("", ClientIdStore.getClientId());
        idleMain();
        String id = ChannelUtils.getClientId(app, "");
        assertEquals(id, ClientIdStore.getClientId());
        assertEquals(id, app.getSharedPreferences("mercury_news", 0).getString("client_id", null));
        assertEquals(id, PushMessageManager.getInstance().lastToken);
        assertEquals(1, count(app, 16937333));

        // A second ACTION_CLIENT_ID broadcast must not count again, so 16937333 stays at 1.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(InternalNewsIntegrationAssistant.ACTION_CLIENT_ID));
        idleMain();
        assertEquals(1, count(app, 16937333));
    }

    @Test
    public void servicesServeTheHandedOverBinders() {
        assertTrue(Robolectric.buildService(NewsAidlService.class).create().get().onBind(new Intent()) instanceof NewsDataBinder);
        assertTrue(Robolectric.buildService(NewsLocalAidlService.class).create().get().onBind(new Intent()) instanceof NewsUiBinder);
    }

    @Test
    public void destroyTearsTheModuleDown() throws Exception {
        idleMain();
        DbHandleThread dbThread = DbHandleThread.getInstance();
        NewsIntegrationAssistant.destroy();
        // Waits up to 5 s for the database thread to finish after destroy.
        dbThread.join(5000);
        assertFalse(dbThread.isAlive());
        assertNull(ActivityStackManager.instance);
        assertNull(Robolectric.buildService(NewsAidlService.class).create().get().onBind(new Intent()));

        // After destroy, a broadcast must leave a set client id unchanged and add no count.
        ClientIdStore.setClientId("old");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(InternalNewsIntegrationAssistant.ACTION_CLIENT_ID));
        idleMain();
        assertEquals("old", ClientIdStore.getClientId());
        assertEquals(1, count(app, 16937333));
        // destroy is called again here and once more in tearDown, so repeated calls must not
        // throw.
        NewsIntegrationAssistant.destroy();
    }
}
