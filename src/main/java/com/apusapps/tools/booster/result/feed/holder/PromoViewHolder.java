/*
 * Holder subclass adding no fields; binding it changes nothing.
 */
package com.apusapps.tools.booster.result.feed.holder;

import android.view.View;

public class PromoViewHolder extends AdViewHolder {
    public PromoViewHolder(View itemView) {
        super(itemView);
    }
}
