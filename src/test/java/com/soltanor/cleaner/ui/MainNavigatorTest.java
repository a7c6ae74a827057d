/*
 * Calls MainNavigator.open and inspects the next activity the application started: it must be
 * RubbishScanningActivity, with the new-task flag and the given from extra.
 */
package com.soltanor.cleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selritec.cache.scanner.base.RubbishScanningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainNavigatorTest {
    @Test
    public void openStartsLauncherScreenInNewTaskWithFrom() {
        Application app = RuntimeEnvironment.getApplication();
        MainNavigator.open(app, "goto_news");

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RubbishScanningActivity.class.getName(), next.getComponent().getClassName());
        // The mask tests only the new-task bit, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("goto_news", next.getStringExtra("from"));
    }
}
