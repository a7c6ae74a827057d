/*
 * Keeps the item view and gives subclasses a bind hook to override.
 */
package com.apusapps.tools.booster.result.feed.holder;

import android.view.View;

import com.apusapps.tools.booster.result.feed.item.FeedItem;
import com.augeapps.fw.view.BaseViewHolder;

/**
 * Base of the local card holders.
 */
public class AdViewHolder extends BaseViewHolder {
    public AdViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Empty by default, so a subclass that does not override it shows nothing from the item.
     */
    public void bind(FeedItem item) {
    }
}
