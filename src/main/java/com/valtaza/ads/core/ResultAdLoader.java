/*
 * Lazily created singleton that builds the NativeAdLoader for the result screen's top ad from the
 * request factory with a fixed placement id. Its load callbacks have empty bodies, so starting,
 * finishing or failing a load triggers nothing here.
 */
package com.valtaza.ads.core;

import android.content.Context;

import com.valtaza.ads.AdRequestFactory;

import org.saturn.stark.nativeads.NativeAdLoader;
import org.saturn.stark.nativeads.StarkNativeAd;

/**
 * The ad at the top of the clean result screen.
 */
public class ResultAdLoader extends BaseAdLoader {
    private Context context;
    private static ResultAdLoader instance;

    private ResultAdLoader(Context context) {
        // Keeps the application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static ResultAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ResultAdLoader.class) {
                if (instance == null) {
                    instance = new ResultAdLoader(context);
                }
            }
        }
        return instance;
    }

    @Override
    public final NativeAdLoader createLoader() {
        // Each call builds a new loader from the stored context rather than reusing an earlier
        // one.
        return AdRequestFactory.createRequest(this.context, "RB-CleanRes-TopOfFeeds-0008").build();
    }

    @Override
    public final void onAdLoaded(StarkNativeAd ad) {
    }

    @Override
    public final void onLoadStart() {
    }

    @Override
    public final void onAdFailed() {
    }
}
