/*
 * Plain holder subclass; its inherited bind ignores the item.
 */
package com.apusapps.tools.booster.result.feed.holder;

import android.view.View;

public class MemoryViewHolder extends AdViewHolder {
    public MemoryViewHolder(View itemView) {
        super(itemView);
    }
}
