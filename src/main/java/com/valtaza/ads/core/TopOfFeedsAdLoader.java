package com.valtaza.ads.core;

import android.content.Context;

import com.valtaza.ads.AdRequestFactory;

import org.saturn.stark.nativeads.j;
import org.saturn.stark.nativeads.k;

public class TopOfFeedsAdLoader extends BaseAdLoader {
    private Context context;
    private static TopOfFeedsAdLoader instance;

    /**
     * Keeps the application context so the static instance holds no Activity.
     */
    private TopOfFeedsAdLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * After the first call, the context argument is ignored and the existing instance is returned.
     */
    public static TopOfFeedsAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (TopOfFeedsAdLoader.class) {
                instance = new TopOfFeedsAdLoader(context);
            }
        }
        return instance;
    }

    @Override
    public final k createLoader() {
        // Called only once per instance, because BaseAdLoader reuses the first loader for every
        // later load.
        return AdRequestFactory.createRequest(this.context, "RB-CpuRes-TopOfFeeds-0006").a();
    }

    @Override
    public final void onAdFailed() {
        com.apusapps.launcher.e.a_2.a(50003);
        com.apusapps.launcher.e.a_2.a(50291);
    }

    /**
     * Runs before the listeners registered in BaseAdLoader.
     */
    @Override
    public final void onAdLoaded(j ad) {
        com.apusapps.launcher.e.a_2.a(50002);
        com.apusapps.launcher.e.a_2.a(50290);
    }

    @Override
    public final void onLoadStart() {
        com.apusapps.launcher.e.a_2.a(50001);
    }
}
