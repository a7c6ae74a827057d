/*
 * Holder subclass whose inherited bind does nothing with the item.
 */
package com.apusapps.tools.booster.result.feed.holder;

import android.view.View;

public class BoostResultViewHolder extends AdViewHolder {
    public BoostResultViewHolder(View itemView) {
        super(itemView);
    }
}
