/*
 * Decides whether the boost result feed shows a CPU-cool card, and fills in its title.
 */
package com.apusapps.tools.booster.result.feed;

import android.content.Context;

import com.apusapps.tools.booster.result.feed.item.CpuCoolItem;
import com.cpucool.core.manager.CpuTemperatureProvider;
import com.soltanor.cleaner.R;

public final class CpuCoolGuide {
    /**
     * A card only while the cooler can cool down.
     */
    public static CpuCoolItem getItem(Context context) {
        // canCoolDown stays false for ten minutes after a cool-down result is saved, so the card
        // is hidden during that window.
        if (!CpuTemperatureProvider.getManager(context).canCoolDown()) {
            return null;
        }
        CpuCoolItem item = new CpuCoolItem();
        item.title = context.getString(R.string.boost_result_cpu_cool_title_txt);
        return item;
    }
}
