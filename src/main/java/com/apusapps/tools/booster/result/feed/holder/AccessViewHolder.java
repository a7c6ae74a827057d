/*
 * Card holder that adds nothing to AdViewHolder, so binding shows nothing.
 */
package com.apusapps.tools.booster.result.feed.holder;

import android.view.View;

public class AccessViewHolder extends AdViewHolder {
    public AccessViewHolder(View itemView) {
        super(itemView);
    }
}
