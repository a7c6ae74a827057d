/*
 * Holder that inherits the empty bind and keeps only its item view.
 */
package com.apusapps.tools.booster.result.feed.holder;

import android.view.View;

public class ShortcutViewHolder extends AdViewHolder {
    public ShortcutViewHolder(View itemView) {
        super(itemView);
    }
}
