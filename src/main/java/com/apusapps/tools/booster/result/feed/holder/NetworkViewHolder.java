/*
 * Holder that only keeps its item view through AdViewHolder.
 */
package com.apusapps.tools.booster.result.feed.holder;

import android.view.View;

public class NetworkViewHolder extends AdViewHolder {
    public NetworkViewHolder(View itemView) {
        super(itemView);
    }
}
