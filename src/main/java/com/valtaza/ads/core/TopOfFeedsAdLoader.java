/*
 * Single BaseAdLoader for one fixed placement. getInstance keeps one instance that holds the
 * application context, and createLoader builds that placement's request through AdRequestFactory.
 * The three hooks log fixed stats ids for start, success and failure.
 */
package com.valtaza.ads.core;

import android.content.Context;

import com.valtaza.ads.AdRequestFactory;

import org.saturn.stark.nativeads.NativeAdLoader;
import org.saturn.stark.nativeads.StarkNativeAd;

public class TopOfFeedsAdLoader extends BaseAdLoader {
    private Context context;
    private static TopOfFeedsAdLoader instance;

    private TopOfFeedsAdLoader(Context context) {
        // Keeps the application context rather than the context passed in.
        this.context = context.getApplicationContext();
    }

    public static TopOfFeedsAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (TopOfFeedsAdLoader.class) {
                instance = new TopOfFeedsAdLoader(context);
            }
        }
        return instance;
    }

    @Override
    public final NativeAdLoader createLoader() {
        return AdRequestFactory.createRequest(this.context, "RB-CpuRes-TopOfFeeds-0006").build();
    }

    @Override
    public final void onAdFailed() {
        // Failure logs two ids, as success does; start logs one.
        com.apusapps.launcher.stats.StatsLogger.log(50003);
        com.apusapps.launcher.stats.StatsLogger.log(50291);
    }

    @Override
    public final void onAdLoaded(StarkNativeAd ad) {
        com.apusapps.launcher.stats.StatsLogger.log(50002);
        com.apusapps.launcher.stats.StatsLogger.log(50290);
    }

    @Override
    public final void onLoadStart() {
        com.apusapps.launcher.stats.StatsLogger.log(50001);
    }
}
