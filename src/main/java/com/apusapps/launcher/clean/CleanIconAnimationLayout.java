/*
 * A FrameLayout that turns itself through one full rotation and tells an optional listener when
 * the turn begins and ends.
 */
package com.apusapps.launcher.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Spins once over 2 s and reports the start and the end of the spin.
 */
public class CleanIconAnimationLayout extends FrameLayout {
    /**
     * May be null, and then both notifications are skipped. It is read when the animator fires, so
     * a callback set after startCleanAnimation but before the end still receives
     * onCleanAnimationEnd.
     */
    private AnimationCallback callback;

    public CleanIconAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(AnimationCallback callback) {
        this.callback = callback;
    }

    public void startCleanAnimation() {
        // Animates View.ROTATION from 0 to 360 degrees over 2000 ms, so the view ends where it
        // started visually. Each call builds a separate animator that starts again from 0 degrees.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f).setDuration(2000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onCleanAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onCleanAnimationEnd();
                }
            }
        });
        animator.start();
    }

    public interface AnimationCallback {
        void onCleanAnimationStart();

        void onCleanAnimationEnd();
    }
}
