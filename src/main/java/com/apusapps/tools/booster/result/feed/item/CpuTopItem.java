/*
 * Card with layout type 9 and no fields beyond FeedItem's own.
 */
package com.apusapps.tools.booster.result.feed.item;

public class CpuTopItem extends FeedItem {
    public CpuTopItem() {
        super(9);
    }
}
