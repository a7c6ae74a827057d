/*
 * Bare holder that pairs an ad container view with its context, with no logic.
 */
package com.valtaza.ads.notifyclean;

import android.content.Context;
import android.view.ViewGroup;

public class AdViewHolder {
    public ViewGroup adView;
    public Context context;
}
