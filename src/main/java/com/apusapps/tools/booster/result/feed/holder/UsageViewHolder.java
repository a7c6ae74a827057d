/*
 * Holder subclass; bind is inherited and does nothing.
 */
package com.apusapps.tools.booster.result.feed.holder;

import android.view.View;

public class UsageViewHolder extends AdViewHolder {
    public UsageViewHolder(View itemView) {
        super(itemView);
    }
}
