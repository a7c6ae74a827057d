/*
 * Holds at most one native ad from a NativeAdLoader that is created on first use, and passes load
 * results on to registered listeners. load sends a request only when the held ad is absent,
 * expired or destroyed and no request is loading. On success it stores the ad, calls onAdLoaded,
 * then each listener. On failure it notifies the listeners first and calls onAdFailed last. getAd
 * applies the same validity test, and release cancels the request and drops the ad. Subclasses
 * supply the loader and the three lifecycle hooks.
 */
package com.valtaza.ads.core;

import java.util.ArrayList;
import java.util.List;

import org.saturn.stark.nativeads.NativeAdLoader;
import org.saturn.stark.nativeads.NativeErrorCode;
import org.saturn.stark.nativeads.StarkNativeAd;
import org.saturn.stark.nativeads.listener.NativeAdListener;

public abstract class BaseAdLoader {
    private NativeAdLoader loader;
    public StarkNativeAd ad;
    public List<NativeAdListener> listeners = new ArrayList<>(5);

    public void load() {
        // request only when no valid ad is held and no request is already running
        if ((ad == null || ad.isExpired() || ad.isDestroyed()) && (loader == null || !loader.adRequest.isLoading())) {
            if (loader == null) {
                loader = createLoader();
            }
            // A new listener replaces the previous one on every load call that passes the check
            // above.
            loader.setAdListener(new NativeAdListener() {
                @Override
                public final void onNativeLoad(StarkNativeAd ad) {
                    BaseAdLoader.this.ad = ad;
                    onAdLoaded(ad);
                    for (NativeAdListener listener : listeners) {
                        listener.onNativeLoad(ad);
                    }
                }

                @Override
                public final void onNativeFail(NativeErrorCode errorCode) {
                    for (NativeAdListener listener : listeners) {
                        listener.onNativeFail(errorCode);
                    }
                    onAdFailed();
                }
            });
            loader.adRequest.load();
            // Runs after the request has been issued, not before it.
            onLoadStart();
        }
    }

    /**
     * Returns null instead of a held ad for which isExpired() or isDestroyed() is true, the same
     * test load uses.
     */
    public final StarkNativeAd getAd() {
        if (ad != null && !ad.isExpired() && !ad.isDestroyed()) {
            return ad;
        }
        return null;
    }

    public void release() {
        if (loader != null) {
            loader.adRequest.cancel();
        }
        if (ad != null) {
            // Detaches the event listener before the reference is dropped.
            ad.setEventListener(null);
            ad = null;
        }
    }


    public abstract NativeAdLoader createLoader();

    public abstract void onAdLoaded(StarkNativeAd ad);

    public abstract void onLoadStart();

    public abstract void onAdFailed();
}
