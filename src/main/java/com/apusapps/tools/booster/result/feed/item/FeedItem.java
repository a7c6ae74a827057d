/*
 * Base of the card models: the layout type is fixed at construction, while the title can be
 * changed.
 */
package com.apusapps.tools.booster.result.feed.item;

/**
 * A local card; viewType is its layout type.
 */
public abstract class FeedItem {
    public final int viewType;
    public String title;

    protected FeedItem(int viewType) {
        this.viewType = viewType;
    }
}
