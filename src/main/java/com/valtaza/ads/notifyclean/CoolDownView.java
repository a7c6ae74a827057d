/*
 * Draws a colored disc with two icon bitmaps and animates a cooldown on it. startCooldown runs a
 * 3-second sweep that shrinks a colored rectangle over the icon while its color moves through the
 * three colors. After the sweep ends, onDraw starts three particle bitmaps that move down the view
 * with random sizes, speeds and delays. When the longest of them ends, the view is hidden and
 * onCooldownEnd is called. Bitmaps are decoded on demand in onDraw and recycled on detach.
 */
package com.valtaza.ads.notifyclean;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

import org.saturn.ship.R;

public class CoolDownView extends View {
    private Bitmap ringBitmap;
    private Bitmap iconBitmap;
    private Rect bounds = new Rect();
    private int currentColor;

    /**
     * Sweep colors in order; the first is also the color used before any animation runs.
     */
    private int[] colors = new int[]{Color.parseColor("#f05357"), Color.parseColor("#ffa500"), Color.parseColor("#4e92f4")};

    private Bitmap particleBitmap;
    /**
     * Per-particle settings, each indexed 0 to 2 and filled once by drawParticles.
     */
    private float[] scales = new float[3];
    private long[] durations = new long[3];
    private float[] alphas = new float[3];
    private long[] delays = new long[3];
    private int[] offsets = new int[3];
    private int iconTop;
    private int iconLeft;

    private Matrix[] matrices = new Matrix[3];
    private Paint[] paints = new Paint[3];
    private Random random = new Random();
    private boolean firstDraw = true;
    private ValueAnimator[] animators = new ValueAnimator[3];
    /**
     * Starts at 0; every duration is at least 400, so index 0 is always recorded first.
     */
    private long maxDuration;
    private int maxDurationIndex;
    private CoolDownListener listener;
    /**
     * Set when the sweep ends; onDraw draws particles only after that.
     */
    private boolean animationFinished;

    public CoolDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int midX = getWidth() / 2;
        // The vertical center is also half the width, so the disc is centered only in a square
        // view.
        int midY = midX;
        // Decodes all three bitmaps whenever either icon bitmap is missing or recycled, and resets
        // the color. iconLeft and iconTop center the icon on the disc, and bounds starts out
        // covering the whole icon area.
        if (iconBitmap == null || iconBitmap.isRecycled() || ringBitmap == null || ringBitmap.isRecycled()) {
            currentColor = colors[0];
            iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_boost_notification_cleanning_bkg);
            ringBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_boost_notification_cleanning);
            iconLeft = midX - iconBitmap.getWidth() / 2;
            iconTop = midY - iconBitmap.getHeight() / 2;
            bounds.set(iconLeft, iconTop, iconLeft + iconBitmap.getWidth(), iconTop + iconBitmap.getHeight());
            particleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_boost_notify_cleaning_dust);
        }
        // Drawing order: disc, ring bitmap, the colored rectangle over the icon area, then the
        // icon bitmap on top.
        Paint loadingBkgPaint = new Paint();
        loadingBkgPaint.setColor(currentColor);
        loadingBkgPaint.setAntiAlias(true);
        canvas.drawCircle(midX, midY, midX, loadingBkgPaint);
        Paint loadingPaint = new Paint();
        loadingPaint.setColor(currentColor);
        canvas.drawBitmap(ringBitmap, iconLeft, iconTop, loadingPaint);
        // bounds is the part of the icon area still covered; the sweep moves its top down to the
        // icon's bottom edge.
        canvas.drawRect(bounds, loadingPaint);
        canvas.drawBitmap(iconBitmap, iconLeft, iconTop, loadingPaint);

        // drawParticles calls invalidate itself, so once this flag is set, drawing continues frame
        // after frame.
        if (animationFinished) {
            drawParticles(canvas);
        }
    }

    public final void startCooldown(final CoolDownListener listener) {
        this.listener = listener;
        // The value runs from 0 to 1 and moves the top of bounds down by value times the icon
        // height. For example, at 0.5 with a 100-pixel icon the top is iconTop+50, so only the
        // lower half stays covered.
        ValueAnimator translateAnim = ValueAnimator.ofFloat(0f, 1f);
        translateAnim.setDuration(3000);
        translateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // Once the view has no parent, the animation is canceled instead of updating a
                // detached view.
                if (getParent() == null) {
                    animation.cancel();
                    return;
                }
                if (iconBitmap != null && !iconBitmap.isRecycled()) {
                    float value = (float) animation.getAnimatedValue();
                    bounds.set(iconLeft, (int) (iconTop + iconBitmap.getHeight() * value),
                            iconLeft + iconBitmap.getWidth(),
                            iconTop + iconBitmap.getHeight());
                    postInvalidate();
                }
            }
        });
        translateAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {
                if (CoolDownView.this.listener != null) {
                    CoolDownView.this.listener.onCooldownStart();
                }
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                // Setting this flag is what lets onDraw start the particle phase.
                animationFinished = true;
            }

            @Override
            public final void onAnimationCancel(Animator animation) {

            }

            @Override
            public final void onAnimationRepeat(Animator animation) {

            }
        });
        // ArgbEvaluator blends through the three colors over the same 3000 ms as the sweep.
        // currentColor is picked up on the next draw, which the sweep's postInvalidate requests.
        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(),
                colors[0], colors[1], colors[2]);
        colorAnim.setDuration(3000);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                if (getParent() == null) {
                    animation.cancel();
                    return;
                }
                int color = (int) animation.getAnimatedValue();
                currentColor = color;
            }
        });
        // Requests a redraw before both animators start.
        postInvalidate();
        translateAnim.start();
        colorAnim.start();
    }

    private void drawParticles(Canvas canvas) {
        // Setup runs once per view, because firstDraw is cleared after the loop.
        if (firstDraw) {
            int offset = getWidth() / 4;
            int i;
            for (i = 0; i < 3; i++) {
                // One seed drives every property, so a larger particle is also slower, more opaque
                // and delayed in step with it. For example, seed 0.5 gives scale 1.45, duration
                // 1200 ms, alpha 0.6 and delay 0.5 × 800 = 400 ms. Delay plus duration grows with
                // the seed and tops out at 2000 ms.
                float scaleSeed = random.nextFloat();
                scales[i] = scaleSeed * 1.5f + 0.7f;
                durations[i] = (long) (400f + scaleSeed * 1600f);
                // The strict comparison keeps the earliest index when durations tie.
                if (durations[i] > maxDuration) {
                    maxDuration = durations[i];
                    maxDurationIndex = i;
                }
                alphas[i] = 0.2f + scaleSeed * 0.8f;
                delays[i] = (long) (scaleSeed * (2000 - durations[i]));
                // Particles sit at x = 0, a quarter of the width and half the width.
                offsets[i] = i * offset;

                if (matrices[i] == null) {
                    matrices[i] = new Matrix();
                }
                if (paints[i] == null) {
                    // Alpha is applied only when the Paint is created, so a reused Paint keeps its
                    // earlier alpha.
                    paints[i] = new Paint();
                    paints[i].setAlpha((int) (alphas[i] * 255));
                }
                matrices[i].reset();
                matrices[i].setScale(scales[i], scales[i]);

                // Each particle's y offset moves from 0 to the view height.
                animators[i] = ValueAnimator.ofInt(0, getHeight());
                animators[i].setDuration(durations[i]);
                animators[i].setStartDelay(delays[i]);
                animators[i].start();
            }
            firstDraw = false;
            // the longest particle animation ends the cooldown
            if (maxDurationIndex < animators.length) {
                animators[maxDurationIndex].addListener(new Animator.AnimatorListener() {
                    @Override
                    public final void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        // Delay plus duration rises with the seed, so the particle with the
                        // longest duration also finishes last, ties aside.
                        setVisibility(View.INVISIBLE);
                        if (listener != null) {
                            listener.onCooldownEnd();
                        }
                    }

                    @Override
                    public final void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public final void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }
        for (int i = 0; i < 3; i++) {
            // isRunning is false during the start delay and after the end, so only particles in
            // flight are drawn.
            if (animators[i].isRunning() && particleBitmap != null && !particleBitmap.isRecycled()) {
                int translateY = (int) animators[i].getAnimatedValue();
                canvas.save();
                canvas.translate(offsets[i], translateY);
                canvas.drawBitmap(particleBitmap, matrices[i], paints[i]);
                canvas.restore();
            }
        }

        // Keeps requesting frames so the particle positions advance.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycled bitmaps fail onDraw's check, so the view decodes fresh copies if it draws
        // again.
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
        }
        if (ringBitmap != null && !ringBitmap.isRecycled()) {
            ringBitmap.recycle();
        }
        if (particleBitmap != null && !particleBitmap.isRecycled()) {
            particleBitmap.recycle();
        }
    }

    /**
     * onCooldownStart fires when the sweep starts; onCooldownEnd fires when the longest particle
     * animation ends.
     */
    public interface CoolDownListener {
        void onCooldownStart();

        void onCooldownEnd();
    }
}
