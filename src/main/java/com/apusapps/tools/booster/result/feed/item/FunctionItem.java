/*
 * Card with a description and a function type, using layout type 4.
 */
package com.apusapps.tools.booster.result.feed.item;

public class FunctionItem extends FeedItem {
    public String description;
    public int functionType;

    public FunctionItem() {
        super(4);
    }
}
