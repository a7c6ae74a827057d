/*
 * Wraps a FeedItem in a FeedEntity whose type is the negated view type, so view type 3 becomes -3;
 * a view type of 0 stays 0.
 */
package com.soltanor.cleaner.cpu.ui;

import com.apusapps.tools.booster.result.feed.item.FeedItem;
import com.augeapps.common.model.FeedEntity;

public final class FeedEntities {
    /**
     * The negative type marks the entry as a local card.
     */
    public static FeedEntity<FeedItem> wrap(FeedItem item) {
        return new FeedEntity<FeedItem>(-item.viewType, item);
    }
}
