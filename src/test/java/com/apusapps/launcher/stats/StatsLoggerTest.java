package com.apusapps.launcher.stats;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.soltanor.cleaner.app.BoosterApplication;

import org.bridevo.prefs.SharedPrefs;
import org.bridevo.prefs.SharedPrefsTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsLoggerTest {
    @Test
    public void logAddsTheCountToTheEventCounter() {
        Context ctx = RuntimeEnvironment.getApplication();
        BoosterApplication.appContext = ctx;
        SharedPrefsTest.resetPrefs();
        StatsLogger.log(10204);
        StatsLogger.log(10204, 2);
        assertEquals(3L, SharedPrefs.getLong(ctx, "stats", "10204", 0L));
    }
}
