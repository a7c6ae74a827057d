/*
 * Holder that keeps its item view and shows no item data.
 */
package com.apusapps.tools.booster.result.feed.holder;

import android.view.View;

public class StorageViewHolder extends AdViewHolder {
    public StorageViewHolder(View itemView) {
        super(itemView);
    }
}
