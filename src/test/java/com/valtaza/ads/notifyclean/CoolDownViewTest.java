/*
 * Runs CoolDownView through one full cooldown by hand, drawing a frame and then advancing the main
 * looper 20 ms until the listener reports the end. The cap of 400 frames of 20 ms, 8 s in all,
 * bounds the wait so a cooldown that never ends fails instead of looping forever.
 */
package com.valtaza.ads.notifyclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoolDownViewTest {
    @Test
    public void drawsThroughAWholeCooldownAndHidesAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoolDownView view = new CoolDownView(activity, null);
        activity.setContentView(view, new FrameLayout.LayoutParams(200, 200));
        // Measure and layout are called directly so the view has its 200 by 200 bounds before the
        // first draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        final List<String> calls = new ArrayList<>();
        view.startCooldown(new CoolDownView.CoolDownListener() {
            @Override
            public void onCooldownStart() {
                calls.add("start");
            }

            @Override
            public void onCooldownEnd() {
                calls.add("end");
            }
        });
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 400 && !calls.contains("end"); frame++) {
            view.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // start must be the first callback, end must arrive within the frame cap, and the finished
        // view is INVISIBLE rather than GONE.
        assertEquals("start", calls.get(0));
        assertTrue(calls.contains("end"));
        assertEquals(View.INVISIBLE, view.getVisibility());
    }
}
