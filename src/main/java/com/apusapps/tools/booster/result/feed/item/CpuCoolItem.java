/*
 * Card with layout type 15 that carries only the inherited title.
 */
package com.apusapps.tools.booster.result.feed.item;

public class CpuCoolItem extends FeedItem {
    public CpuCoolItem() {
        super(15);
    }
}
