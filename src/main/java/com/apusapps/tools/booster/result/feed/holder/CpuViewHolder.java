/*
 * Shows a CpuCoolItem's title in a single text view.
 */
package com.apusapps.tools.booster.result.feed.holder;

import android.view.View;
import android.widget.TextView;

import com.apusapps.tools.booster.result.feed.item.CpuCoolItem;
import com.apusapps.tools.booster.result.feed.item.FeedItem;
import com.soltanor.cleaner.R;

public class CpuViewHolder extends AdViewHolder {
    private final TextView title;

    public CpuViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.textview_title);
    }

    @Override
    public void bind(FeedItem item) {
        // The cast is unchecked, so only a CpuCoolItem may reach this holder. The layout needs
        // textview_title.
        title.setText(((CpuCoolItem) item).title);
    }
}
