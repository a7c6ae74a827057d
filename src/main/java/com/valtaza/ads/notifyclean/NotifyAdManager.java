/*
 * Singleton whose public fields hold the notification ad's state, and other classes read and set
 * those fields directly.
 */
package com.valtaza.ads.notifyclean;

import android.content.Context;

import org.saturn.stark.nativeads.NativeAdLoader;
import org.saturn.stark.nativeads.StarkNativeAd;

/**
 * Shared state of the notification ad. A click on the ad is handed to clickListener, so the card
 * page can close; a shown ad is used up.
 */
public class NotifyAdManager {
    private static NotifyAdManager instance;
    public StarkNativeAd loadedAd;
    public NotifyCleanAdLoader.AdLoadListener pendingCallback;
    public OnAdClickListener clickListener;
    public NativeAdLoader adLoader;

    /**
     * The context argument is unused; synchronized so only one instance is made.
     */
    public static synchronized NotifyAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotifyAdManager();
        }
        return instance;
    }

    public void onAdClick(StarkNativeAd ad) {
        // With no listener set, a click is dropped; the ad argument is ignored.
        if (clickListener != null) {
            clickListener.onAdClick();
        }
    }

    public void onAdImpression() {
        // Clearing loadedAd after an impression keeps the same ad from being shown again.
        loadedAd = null;
    }

    public interface OnAdClickListener {
        void onAdClick();
    }
}
