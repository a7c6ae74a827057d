/*
 * Builds the charging-locker card for the boost result feed, or returns null when it should not be
 * shown.
 */
package com.apusapps.tools.booster.result.feed;

import android.content.Context;

import com.apusapps.tools.booster.result.feed.item.BoostChargingLockerPopItem;
import com.soltanor.cleaner.R;
import com.soltanor.cleaner.taskmanager.TaskPrefs;

public final class ChargingLockerGuide {
    /**
     * No card once the charging locker is enabled. The page number is not read.
     */
    public static BoostChargingLockerPopItem getItem(Context context, int page) {
        // Only the exact stored string "true" suppresses the card. A missing value, which falls
        // back to the null default, or any other text still shows it.
        if ("true".equals(TaskPrefs.getString(context, "charging_locker_enable", null))) {
            return null;
        }
        BoostChargingLockerPopItem item = new BoostChargingLockerPopItem();
        item.title = context.getString(R.string.boost_result_charging_locker_title_txt);
        item.buttonText = context.getString(R.string.boost_result_charging_locker_btn_txt);
        // No click listeners are set here, so the button and the card have no handlers until a
        // caller assigns them.
        item.actionEnabled = true;
        return item;
    }
}
