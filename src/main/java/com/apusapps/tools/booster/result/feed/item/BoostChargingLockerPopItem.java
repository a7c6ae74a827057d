/*
 * Card data for the charging locker: button text, an enabled flag and two click listeners.
 */
package com.apusapps.tools.booster.result.feed.item;

import android.view.View;

public class BoostChargingLockerPopItem extends FeedItem {
    public String buttonText;
    public boolean actionEnabled;
    public View.OnClickListener buttonClickListener;
    public View.OnClickListener itemClickListener;

    public BoostChargingLockerPopItem() {
        // Passes layout type 10 to FeedItem.
        super(10);
    }
}
