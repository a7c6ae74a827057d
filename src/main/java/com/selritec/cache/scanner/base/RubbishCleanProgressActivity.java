/*
 * Shows the end of a cleaning run: it reads the cleaned size from the intent, fades in a result
 * layout, and then hands over to the host's result screen through cleanJunk. The hand-over fires
 * from three places: the back button, the back key, and 400 ms after the fade ends. Each of them
 * also finishes the activity.
 */
package com.selritec.cache.scanner.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.apusapps.plus.process.ProcessBaseActivity;
import com.selritec.cache.R;
import com.selritec.cache.host.CleanHostHolder;

public class RubbishCleanProgressActivity extends ProcessBaseActivity implements Animator.AnimatorListener, View.OnClickListener {
    private float startAlpha = 0.0F;
    private ObjectAnimator alphaAnimator = null;
    private View resultLayout = null;
    private View backButton = null;
    private Handler handler = new Handler();

    private TextView titleView = null;
    private TextView tipsView = null;
    private long junkSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(-1305753360);
        resultLayout = findViewById(R.id.junk_clean_result_layout);
        titleView = findViewById(R.id.junk_clean_title);
        tipsView = findViewById(R.id.junk_clean_tips);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or extra leaves junkSize at 0, which selects the "complete" text
            // and hidden tips below.
            junkSize = intent.getLongExtra("junk_size", 0);
        }

        if (junkSize > 0) {
            com.selritec.result.util.CleanResultHelper.recordCleanedSize(junkSize);
        }

        // With a positive size the layout fades in from fully transparent; with zero it starts at
        // 0.2 alpha, so the 1500 ms fade covers a smaller range.
        if (junkSize > 0) {
            startAlpha = 0.0F;
        } else {
            startAlpha = 0.2F;
        }

        alphaAnimator = ObjectAnimator.ofFloat(resultLayout, "alpha", new float[]{startAlpha, 1.0F});
        alphaAnimator.setDuration(1500);
        alphaAnimator.addListener(this);
        alphaAnimator.start();

        if (junkSize > 0) {
            String junkSizeString = com.selritec.result.util.CleanResultHelper.getCleanedText(junkSize);
            titleView.setText(junkSizeString);
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
            titleView.setText(R.string.junk_clean_complete);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop ends the screen once the user leaves it, and isFinishing then turns
        // true, so the delayed hand-over in onAnimationEnd does not run.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            cleanJunk();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        cleanJunk();
        finish();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        resultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the activity is finishing, this is skipped, so after a back press, a
                // back-button tap or a stop during the delay, the result screen is not opened
                // again from here.
                if (!isFinishing()) {
                    cleanJunk();
                    finish();
                }
            }
        }, 400L);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    /**
     * Passes the same size to the host's showResult; a host must already be installed in
     * CleanHostHolder, since getHost would otherwise return null.
     */
    public final void cleanJunk() {
        CleanHostHolder.getHost().showResult(junkSize);
    }
}
