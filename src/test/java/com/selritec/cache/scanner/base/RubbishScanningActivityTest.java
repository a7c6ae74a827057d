/*
 * Tests that the rubbish scanning activity totals the cache files of other apps under external
 * Android/data, shows that size, and on clean deletes those files, starts the progress screen with
 * the size and finishes. setUp clears the process-wide prefs client and core service binders
 * through reflection, so prefs written by the activity land on this test's app. idle drains the
 * worker looper and then the main one, so work that moves from the worker to the screen completes.
 */
package com.selritec.cache.scanner.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.apusapps.base.util.WorkerLooper;
import com.selritec.cache.R;
import com.turbo.global.utils.PrefUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.bridevo.coreservice.CoreServiceRegistry;
import org.bridevo.prefs.SharedPrefs;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RubbishScanningActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the prefs client is process-wide: start each test on this app
        ReflectionHelpers.setStaticField(SharedPrefs.class, "cachedClient", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(CoreServiceRegistry.class, "binders")).clear();
    }

    private static File junk(String pkg, int bytes) throws Exception {
        // Each file sits one folder below the app's cache folder, at
        // Android/data/<pkg>/cache/sub/junk.tmp.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg + "/cache/sub");
        dir.mkdirs();
        File file = new File(dir, "junk.tmp");
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    private static void idle() {
        shadowOf(WorkerLooper.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shownSize(RubbishScanningActivity activity) {
        return ((TextView) activity.findViewById(R.id.junk_scan_size)).getText().toString();
    }

    @Test
    public void scanShowsJunkOfOtherAppsThenCleanHandsSizeToProgress() throws Exception {
        File other = junk("com.example.a", 3000);
        // This package's file is expected to be neither counted nor deleted; CleanHostImplTest
        // shows the same package in the asset ignore list.
        File own = junk("com.soltanor.cleaner", 500);
        // An empty cache folder must add nothing to the total.
        new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.empty/cache").mkdirs();

        ActivityController<RubbishScanningActivity> controller = Robolectric.buildActivity(RubbishScanningActivity.class).setup();
        idle();
        RubbishScanningActivity activity = controller.get();
        // Only the other app's 3000 bytes count, shown as 2.9 KB (3000 / 1024 ≈ 2.93).
        assertEquals("2.9 KB", shownSize(activity));

        activity.findViewById(R.id.junk_scan_clean).performClick();
        idle();
        assertFalse(other.exists());
        assertTrue(own.exists());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RubbishCleanProgressActivity.class.getName(), next.getComponent().getClassName());
        // The progress screen receives the raw byte total, 3000, under junk_size.
        assertEquals(3000L, next.getLongExtra("junk_size", -1));
        assertTrue(activity.isFinishing());

        // Destroying the activity is what records the last-clean and last-visit times, so they are
        // checked only after destroy.
        controller.destroy();
        assertTrue(PrefUtils.getLong(app, "sp_key_last_junk_clean", 0) > 0);
        assertTrue(PrefUtils.getLong(app, "sp_key_last_visit_time", 0) > 0);
    }

    @Test
    public void noDataFolderShowsZeroAndCleansNothing() {
        // With no Android/data folders the scan shows 0 B. Clean still starts the next screen,
        // with junk_size 0.
        RubbishScanningActivity activity = Robolectric.buildActivity(RubbishScanningActivity.class).setup().get();
        idle();
        assertEquals("0 B", shownSize(activity));

        activity.findViewById(R.id.junk_scan_clean).performClick();
        idle();
        assertEquals(0L, shadowOf(activity).getNextStartedActivity().getLongExtra("junk_size", -1));
    }
}
