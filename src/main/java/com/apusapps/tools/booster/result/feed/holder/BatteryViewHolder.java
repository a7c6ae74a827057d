/*
 * Binds the charging-locker card: its title, the button label, the enabled state and two click
 * targets.
 */
package com.apusapps.tools.booster.result.feed.holder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.apusapps.tools.booster.result.feed.item.BoostChargingLockerPopItem;
import com.apusapps.tools.booster.result.feed.item.FeedItem;
import com.soltanor.cleaner.R;

public class BatteryViewHolder extends AdViewHolder {
    private final TextView title;
    private final Button action;

    public BatteryViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.textview_title);
        // The layout must provide textview_title and button_action.
        action = itemView.findViewById(R.id.button_action);
    }

    @Override
    public void bind(FeedItem item) {
        // Unchecked cast, so only a BoostChargingLockerPopItem may be bound here.
        BoostChargingLockerPopItem chargingItem = (BoostChargingLockerPopItem) item;
        title.setText(chargingItem.title);
        action.setText(chargingItem.buttonText);
        action.setEnabled(chargingItem.actionEnabled);
        // Listeners are assigned even when they are null. That clears any listener left by a
        // previous item when the holder is reused.
        action.setOnClickListener(chargingItem.buttonClickListener);
        itemView.setOnClickListener(chargingItem.itemClickListener);
    }
}
