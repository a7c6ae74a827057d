/*
 * Holder subclass with no views and no bind of its own.
 */
package com.apusapps.tools.booster.result.feed.holder;

import android.view.View;

public class SpaceViewHolder extends AdViewHolder {
    public SpaceViewHolder(View itemView) {
        super(itemView);
    }
}
