/*
 * Shows a FunctionItem's title and description in two text views.
 */
package com.apusapps.tools.booster.result.feed.holder;

import android.view.View;
import android.widget.TextView;

import com.apusapps.tools.booster.result.feed.item.FeedItem;
import com.apusapps.tools.booster.result.feed.item.FunctionItem;
import com.soltanor.cleaner.R;

public class AppViewHolder extends AdViewHolder {
    private final TextView title;
    private final TextView summary;

    public AppViewHolder(View itemView) {
        super(itemView);
        // Both views are looked up once, here. The layout must contain textview_title and
        // textview_summary.
        title = itemView.findViewById(R.id.textview_title);
        summary = itemView.findViewById(R.id.textview_summary);
    }

    @Override
    public void bind(FeedItem item) {
        // The cast assumes only FunctionItem reaches this holder; any other FeedItem throws a
        // ClassCastException.
        FunctionItem functionItem = (FunctionItem) item;
        title.setText(functionItem.title);
        summary.setText(functionItem.description);
    }
}
