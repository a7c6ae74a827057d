/*
 * Inflates the result layout into itself and shows either the cleaned size or a completion text.
 * Clicks on the news button go to an optional listener. A feed view built by a FeedManager is
 * appended to the first child of the layout.
 */
package com.soltanor.cleaner.cpu.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selritec.result.util.CleanResultHelper;
import com.soltanor.cleaner.R;

/**
 * The clean result: the size from the intent's "junk_size" and a button that goes to the news.
 */
public class RubbishResultView extends FrameLayout implements View.OnClickListener {
    private OnGoNewsListener goNewsListener = null;

    public RubbishResultView(Context context, Intent intent) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.rubbish_result_view, this);
        TextView sizeView = findViewById(R.id.rubbish_result_size);
        long junkSize = intent.getLongExtra("junk_size", 0);
        // A missing extra reads as 0, so an empty scan and an intent without the size both show
        // the completion text; for example, 2,048 shows "2.0 KB".
        if (junkSize > 0) {
            sizeView.setText(CleanResultHelper.getCleanedText(junkSize));
        } else {
            sizeView.setText(R.string.junk_clean_complete);
        }
        findViewById(R.id.rubbish_result_news).setOnClickListener(this);
        // getChildAt(0) is the root of the inflated layout and must be a ViewGroup for the cast to
        // work; the feed view is added after that root's existing children.
        atlas.moses.core.FeedManager feedManager = new atlas.moses.core.FeedManager(context);
        ((android.view.ViewGroup) getChildAt(0)).addView(feedManager.start(new com.soltanor.cleaner.resultfeed.ResultFeedAdapter(feedManager)));
    }

    public void setOnRubbishOnGoNews(OnGoNewsListener listener) {
        this.goNewsListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a listener is set are dropped.
        if (goNewsListener != null) {
            goNewsListener.onGoNews();
        }
    }

    public interface OnGoNewsListener {
        void onGoNews();
    }
}
