/*
 * Calls a(7) once and expects the stats counter under key 7 to grow by exactly one. Reading the
 * counter first keeps the check valid whatever earlier tests left in the prefs.
 */
package com.valtaza.ads.booster;

import static org.junit.Assert.assertEquals;

import com.soltanor.cleaner.app.BoosterApplication;

import org.bridevo.prefs.SharedPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoosterAdAdapterTest {
    @Test
    public void theHookLogsTheIdItIsGiven() {
        long before = SharedPrefs.getLong(BoosterApplication.appContext, "stats", "7", 0L);
        new BoosterAdAdapter().a(7);
        assertEquals(before + 1, SharedPrefs.getLong(BoosterApplication.appContext, "stats", "7", 0L));
    }
}
