/*
 * Checks that PropertyStore reads a properties asset by name and converts values to int and long.
 * A missing key, a non-numeric value and a whole missing asset all give the caller's default.
 */
package org.obvabex.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PropertyStoreTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void readsTheShippedAsset() {
        PropertyStore store = new PropertyStore(ctx, "feeds_ads.prop");
        assertEquals("0", store.getString("main.pager.result.feeds.top.ad.request.type"));
        // The asset holds 20 under this key, so the 0 default goes unused here.
        assertEquals(20, store.getInt("main.pager.result.feeds.top.ad.timeout.second", 0));
        assertEquals(5L, store.getLong("main.pager.result.feeds.top.ad.best.waiting.second", 0L));
        // A value that is not a number gives the default.
        assertEquals(-1, store.getInt("main.pager.result.feeds.top.ad.str", -1));
        assertEquals("d", store.getStringOrDefault("no.such.key", "d"));
    }

    @Test
    public void missingAssetGivesEveryDefault() {
        PropertyStore store = new PropertyStore(ctx, "no_such.prop");
        // getString takes no default, so a key in an absent asset gives null.
        assertNull(store.getString("a"));
        assertEquals(7, store.getInt("a", 7));
        assertEquals("d", store.getStringOrDefault("a", "d"));
    }
}
