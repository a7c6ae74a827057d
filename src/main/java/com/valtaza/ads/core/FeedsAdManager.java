/*
 * Singleton front for feed ads: reset rereads the ads config, and destroy releases the
 * result-screen ad through ResultAdLoader's own singleton.
 */
package com.valtaza.ads.core;

import android.content.Context;

import com.valtaza.ads.AdsConfig;

public final class FeedsAdManager {
    private static FeedsAdManager instance;
    private final Context context;

    private FeedsAdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so only one instance is made; later calls ignore their context argument.
     */
    public static synchronized FeedsAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new FeedsAdManager(context);
        }
        return instance;
    }

    /**
     * Rereads the feed ads config.
     */
    public void reset() {
        AdsConfig.reset(context);
    }

    /**
     * Releases the ad the clean result screen loaded.
     */
    public void destroy() {
        ResultAdLoader.getInstance(context).release();
    }
}
