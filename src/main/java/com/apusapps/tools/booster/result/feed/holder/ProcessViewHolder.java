/*
 * Holder without view lookups; it relies on the inherited empty bind.
 */
package com.apusapps.tools.booster.result.feed.holder;

import android.view.View;

public class ProcessViewHolder extends AdViewHolder {
    public ProcessViewHolder(View itemView) {
        super(itemView);
    }
}
