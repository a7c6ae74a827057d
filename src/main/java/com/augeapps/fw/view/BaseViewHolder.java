/*
 * Minimal holder that keeps a reference to one item view.
 */
package com.augeapps.fw.view;

import android.view.View;

public class BaseViewHolder {
    public final View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
