/*
 * Builds RubbishResultView from an intent and reads its size text. It checks a 3 MB junk size, the
 * text shown when the intent has no size, and that the news button reaches a listener only after
 * one has been set.
 */
package com.soltanor.cleaner.cpu.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.soltanor.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RubbishResultViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private String shownSize(RubbishResultView view) {
        return ((TextView) view.findViewById(R.id.rubbish_result_size)).getText().toString();
    }

    @Test
    public void showsCleanedSizeAndNewsButtonCallsListener() {
        // 3 × 1024 × 1024 bytes is shown as "3.0 MB", so the size uses 1024-based units with one
        // decimal place.
        RubbishResultView view = new RubbishResultView(activity, new Intent().putExtra("junk_size", 3L * 1024 * 1024));
        assertEquals("3.0 MB", shownSize(view));

        // A click before any listener is set must not throw and must not be counted.
        view.findViewById(R.id.rubbish_result_news).performClick();
        final int[] calls = {0};
        view.setOnRubbishOnGoNews(new RubbishResultView.OnGoNewsListener() {
            @Override
            public void onGoNews() {
                calls[0]++;
            }
        });
        view.findViewById(R.id.rubbish_result_news).performClick();
        assertEquals(1, calls[0]);
    }

    @Test
    public void nothingCleanedShowsComplete() {
        // With no junk_size extra the size field shows the completion text instead of a size.
        assertEquals("Clean complete", shownSize(new RubbishResultView(activity, new Intent())));
    }
}
