/*
 * Holder with no views of its own; bind leaves the card untouched.
 */
package com.apusapps.tools.booster.result.feed.holder;

import android.view.View;

public class CleanViewHolder extends AdViewHolder {
    public CleanViewHolder(View itemView) {
        super(itemView);
    }
}
