/*
 * Checks that SharedPrefs, which reaches its storage through a binder registered in
 * CoreServiceRegistry, keeps typed values, string lists and sets in the named Android preferences
 * file, and falls back to defaults when no service is reachable. resetPrefs runs before each test,
 * so no test reuses a client or binder that another test left behind.
 */
package org.bridevo.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.bridevo.coreservice.CoreServiceRegistry;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Drops the client a previous test built on its own Application. */
    public static void resetPrefs() {
        ReflectionHelpers.setStaticField(PrefsClient.class, "isLocal", false);
        ReflectionHelpers.setStaticField(SharedPrefs.class, "cachedClient", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(CoreServiceRegistry.class, "binders")).clear();
        SharedPrefs.init();
    }

    @Before
    public void setUp() {
        resetPrefs();
    }

    @Test
    public void valuesGoThroughTheBinderIntoTheNamedPrefsFile() {
        SharedPrefs.putString(ctx, "p", "k", "v");
        SharedPrefs.putLong(ctx, "p", "l", 5L);
        SharedPrefs.putBoolean(ctx, "p", "b", true);
        assertEquals("v", SharedPrefs.getString(ctx, "p", "k", "d"));
        // Reading the key straight from Context.getSharedPreferences shows that the write reached
        // the platform preferences file named "p".
        assertEquals("v", ctx.getSharedPreferences("p", Context.MODE_PRIVATE).getString("k", null));
        assertEquals(5L, SharedPrefs.getLong(ctx, "p", "l", 0L));
        assertTrue(SharedPrefs.getBoolean(ctx, "p", "b", false));
        assertEquals("d", SharedPrefs.getString(ctx, "p", "missing", "d"));
        SharedPrefs.remove(ctx, "p", "k");
        assertFalse(SharedPrefs.contains(ctx, "p", "k"));
        // clear empties the whole file, so "l", written with putLong above, is gone as well.
        SharedPrefs.clear(ctx, "p");
        assertFalse(SharedPrefs.contains(ctx, "p", "l"));
    }

    @Test
    public void listKeepsOrderAndDuplicatesWhileSetCollapsesThem() {
        SharedPrefs.putStringList(ctx, "p", "list", Arrays.asList("b", "a", "b"));
        assertEquals(Arrays.asList("b", "a", "b"), SharedPrefs.getStringList(ctx, "p", "list"));
        // The same stored value read as a set collapses "b", "a", "b" to {a, b}, so a list and a
        // set share one entry under a key.
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), SharedPrefs.getStringSet(ctx, "p", "list"));
        assertNull(SharedPrefs.getStringList(ctx, "p", "none"));
        // Writing a null set makes later set reads of the key give null instead of the old list.
        SharedPrefs.putStringSet(ctx, "p", "list", null);
        assertNull(SharedPrefs.getStringSet(ctx, "p", "list"));
    }

    @Test
    public void getAllFromTheCursorWindowMatchesTheLocalRead() {
        SharedPrefs.putString(ctx, "all", "s", "x");
        SharedPrefs.putInt(ctx, "all", "i", 3);
        SharedPrefs.putFloat(ctx, "all", "f", 1.5f);
        Map<String, ?> local = SharedPrefs.getAll(ctx, "all");
        assertEquals(3, local.size());
        // getAll as the first prefs call: the binder ships a window
        resetPrefs();
        // Map equality compares the boxed values too, so this passes only if the window brings
        // back a String, an Integer and a Float, not for example a Long 3 or a Double 1.5.
        assertEquals(local, SharedPrefs.getAll(ctx, "all"));
    }

    @Test
    public void withNoServiceReachableWritesAreDroppedAndReadsGiveTheDefault() {
        // providers is the registry's static list; emptying it leaves SharedPrefs no service, and
        // the copy allows restoring it.
        List<Object> providers = ReflectionHelpers.getStaticField(CoreServiceRegistry.class, "providers");
        List<Object> registered = new ArrayList<>(providers);
        providers.clear();
        try {
            SharedPrefs.putString(ctx, "p", "k", "v");
            assertEquals("d", SharedPrefs.getString(ctx, "p", "k", "d"));
            assertFalse(SharedPrefs.containsSafe(ctx, "p", "k"));
            assertNull(SharedPrefs.getStringList(ctx, "p", "k"));
        } finally {
            // Restored in finally so that a failed assertion cannot leave the registry empty for
            // the tests that follow.
            providers.addAll(registered);
        }
    }
}
