/*
 * Builds a native ad loader request for a placement id, reading its timing and source settings
 * from config. Four feed placements read AdsConfig keys with a per-placement prefix and have
 * built-in fallback source lists; the one-tap placement reads StarkConfig instead. Each branch
 * converts seconds to milliseconds, turns integer flags into booleans, turns off icon and
 * main-image prefetch, and attaches the parameters to the loader builder. Any other id gives null.
 */
package com.valtaza.ads;

import android.content.Context;
import android.text.TextUtils;

import org.saturn.stark.nativeads.NativeAdLoader;
import org.saturn.stark.nativeads.NativeRequestParameters;

public final class AdRequestFactory {
    /**
     * placementId must be non-null, since equals is called on it, and callers must handle a null
     * return for ids that match no branch.
     */
    public static NativeAdLoader.Builder createRequest(Context context, String placementId) {
        NativeAdLoader.Builder req = null;
        if (placementId.equals("RB-Main-TopOfFeeds-0005")) {
            // AdsConfig.getInstance returns one shared instance, so reads made with context and
            // with its application context reach the same store.
            int timeout = AdsConfig.getInstance(context.getApplicationContext()).getInt("main.pager.result.feeds.top.ad.timeout.second", 20);
            // Negative values fall back to 20 seconds, and zero passes through. A configured -3
            // becomes 20 and then 20000 ms, while 30 gives 30000 ms.
            if (timeout < 0) {
                timeout = 20;
            }

            // Multiplying by the long 1000L makes the product a long, so large second counts
            // cannot overflow int arithmetic.
            long reqTimeout = timeout * 1000L;
            int waitingTime = AdsConfig.getInstance(context.getApplicationContext()).getInt("main.pager.result.feeds.top.ad.best.waiting.second", 5);
            // Same rule for the best waiting time, with a default of 5: -1 becomes 5 and then 5000
            // ms, while 8 gives 8000 ms.
            if (waitingTime < 0) {
                waitingTime = 5;
            }

            long reqWaitingTime = waitingTime * 1000L;
            // A missing or empty config string falls back to the built-in source list through
            // getStringOr.
            String adStr = AdsConfig.getInstance(context).getStringOr("main.pager.result.feeds.top.ad.str", "an:FB_PLACEMENT_ID_MAIN_1,an:FB_PLACEMENT_ID_MAIN_2,an:FB_PLACEMENT_ID_MAIN_3,ab:ADMOB_AD_UNIT_ID_MAIN");
            // Only an exact value of 1 turns on parallel requests; 0, 2 or any other value leaves
            // them off.
            boolean requestAppOnlyEnabled = AdsConfig.getInstance(context).getInt("main.pager.result.feeds.top.ad.request.type", 0) == 1;
            int checkFacebookAppEnabledV = AdsConfig.getInstance(context).getInt("main.pager.top.check.fb.app.enable", 1);
            // Values outside 0..1 are forced to 0, so a stray 2 turns the check off rather than
            // on; only 1, which is also the default, turns it on.
            if (checkFacebookAppEnabledV > 1 || checkFacebookAppEnabledV < 0) {
                checkFacebookAppEnabledV = 0;
            }

            boolean checkFacebookAppEnabled = checkFacebookAppEnabledV == 1;
            NativeRequestParameters.Builder builder = new NativeRequestParameters.Builder();
            // The loader is created with the source strategy and timeout, and the parameters are
            // built afterwards; the builder returned by setRequestParameters is the one finally
            // returned.
            req = new NativeAdLoader.Builder(context, placementId).setAdSourceStrategy(adStr, reqTimeout);
            // Icon and main image are not prefetched with the ad, and every branch sets these two
            // flags the same way.
            builder.prefetchIcon = false;
            builder.prefetchMainImage = false;
            builder.bestWaitingTime = reqWaitingTime;
            builder.parallelRequest = requestAppOnlyEnabled;
            builder.checkFacebookApp = checkFacebookAppEnabled;
            req = req.setRequestParameters(builder.build());
        } else if (placementId.equals("RB-BoostRes-TopOfFeeds-0007")) {
            int timeout = AdsConfig.getInstance(context.getApplicationContext()).getInt("boost.result.feeds.top.ad.timeout.second", 20);
            if (timeout < 0) {
                timeout = 20;
            }

            long reqTimeout = timeout * 1000L;
            int waitingTime = AdsConfig.getInstance(context.getApplicationContext()).getInt("boost.result.feeds.top.ad.best.waiting.second", 5);
            if (waitingTime < 0) {
                waitingTime = 5;
            }

            long reqWaitingTime = waitingTime * 1000L;
            String adStr = AdsConfig.getInstance(context).getStringOr("boost.result.feeds.top.ad.str", "an:FB_PLACEMENT_ID_BOOST_1,an:FB_PLACEMENT_ID_BOOST_2,an:FB_PLACEMENT_ID_BOOST_3,ab:ADMOB_AD_UNIT_ID_BOOST");
            boolean requestAppOnlyEnabled = AdsConfig.getInstance(context).getInt("boost.result.feeds.top.ad.request.type", 0) == 1;
            int checkFacebookAppEnabledV = AdsConfig.getInstance(context).getInt("boost.result.pager.top.check.fb.app.enable", 1);
            if (checkFacebookAppEnabledV > 1 || checkFacebookAppEnabledV < 0) {
                checkFacebookAppEnabledV = 0;
            }

            boolean checkFacebookAppEnabled = checkFacebookAppEnabledV == 1;
            NativeRequestParameters.Builder builder = new NativeRequestParameters.Builder();
            req = new NativeAdLoader.Builder(context, placementId).setAdSourceStrategy(adStr, reqTimeout);
            builder.prefetchIcon = false;
            builder.prefetchMainImage = false;
            builder.bestWaitingTime = reqWaitingTime;
            builder.parallelRequest = requestAppOnlyEnabled;
            builder.checkFacebookApp = checkFacebookAppEnabled;
            req = req.setRequestParameters(builder.build());
        } else if (placementId.equals("RB-CpuRes-TopOfFeeds-0006")) {
            int timeout = AdsConfig.getInstance(context.getApplicationContext()).getInt("cpu.cool.result.feeds.top.ad.timeout.second", 20);
            if (timeout < 0) {
                timeout = 20;
            }

            long reqTimeout = timeout * 1000L;
            int waitingTime = AdsConfig.getInstance(context.getApplicationContext()).getInt("cpu.cool.result.feeds.top.ad.best.waiting.second", 5);
            if (waitingTime < 0) {
                waitingTime = 5;
            }

            long reqWaitingTime = waitingTime * 1000L;
            String adStr = AdsConfig.getInstance(context).getStringOr("cpu.cool.result.feeds.top.ad.str", "an:FB_PLACEMENT_ID_CPU_1,an:FB_PLACEMENT_ID_CPU_2,an:FB_PLACEMENT_ID_CPU_3,ab:ADMOB_AD_UNIT_ID_CPU");
            boolean requestAppOnlyEnabled = AdsConfig.getInstance(context).getInt("cpu.cool.result.feeds.top.ad.request.type", 0) == 1;
            int checkFacebookAppEnabledV = AdsConfig.getInstance(context).getInt("cpu.cool.pager.top.check.fb.app.enable", 1);
            if (checkFacebookAppEnabledV > 1 || checkFacebookAppEnabledV < 0) {
                checkFacebookAppEnabledV = 0;
            }

            boolean checkFacebookAppEnabled = checkFacebookAppEnabledV == 1;
            NativeRequestParameters.Builder builder = new NativeRequestParameters.Builder();
            req = new NativeAdLoader.Builder(context, placementId).setAdSourceStrategy(adStr, reqTimeout);
            builder.prefetchIcon = false;
            builder.prefetchMainImage = false;
            builder.bestWaitingTime = reqWaitingTime;
            builder.parallelRequest = requestAppOnlyEnabled;
            builder.checkFacebookApp = checkFacebookAppEnabled;
            req = req.setRequestParameters(builder.build());
        } else if (placementId.equals("RB-CleanRes-TopOfFeeds-0008")) {
            int timeout = AdsConfig.getInstance(context.getApplicationContext()).getInt("clean.result.feeds.top.ad.timeout.second", 20);
            if (timeout < 0) {
                timeout = 20;
            }

            long reqTimeout = timeout * 1000L;
            int waitingTime = AdsConfig.getInstance(context.getApplicationContext()).getInt("clean.result.feeds.top.ad.best.waiting.second", 5);
            if (waitingTime < 0) {
                waitingTime = 5;
            }

            long reqWaitingTime = waitingTime * 1000L;
            String adStr = AdsConfig.getInstance(context).getStringOr("clean.result.feeds.top.ad.str", "an:FB_PLACEMENT_ID_CLEAN_1,an:FB_PLACEMENT_ID_CLEAN_2,an:FB_PLACEMENT_ID_CLEAN_3,ab:ADMOB_AD_UNIT_ID_CLEAN");
            boolean requestAppOnlyEnabled = AdsConfig.getInstance(context).getInt("clean.result.feeds.top.ad.request.type", 0) == 1;
            int checkFacebookAppEnabledV = AdsConfig.getInstance(context).getInt("clean.result.pager.top.check.fb.app.enable", 1);
            if (checkFacebookAppEnabledV > 1 || checkFacebookAppEnabledV < 0) {
                checkFacebookAppEnabledV = 0;
            }

            boolean checkFacebookAppEnabled = checkFacebookAppEnabledV == 1;
            NativeRequestParameters.Builder builder = new NativeRequestParameters.Builder();
            req = new NativeAdLoader.Builder(context, placementId).setAdSourceStrategy(adStr, reqTimeout);
            builder.prefetchIcon = false;
            builder.prefetchMainImage = false;
            builder.bestWaitingTime = reqWaitingTime;
            builder.parallelRequest = requestAppOnlyEnabled;
            builder.checkFacebookApp = checkFacebookAppEnabled;
            req = req.setRequestParameters(builder.build());
        } else if (placementId.equals("RB-OneTapRes-S-0009")) {
            // The timeout is read as a long with a default of 20 and multiplied with no range
            // check, so a configured 15 gives 15000 ms.
            long timeout = StarkConfig.getInstance(context.getApplicationContext()).getLong("stark.ad_resource.timeout.second", 20L);
            long reqTimeout = timeout * 1000L;
            int waitingTime = StarkConfig.getInstance(context.getApplicationContext()).getInt("stark.ad.best.waiting.second", 5);
            if (waitingTime < 0) {
                waitingTime = 5;
            }

            long reqWaitingTime = waitingTime * 1000L;
            String adStr = StarkConfig.getInstance(context.getApplicationContext()).getString("stark_ad_id_strategy");
            // There is no fallback source list here, so a null or empty strategy is passed on as
            // an empty string.
            if (TextUtils.isEmpty(adStr)) {
                adStr = "";
            }

            // The same rules apply as for the feed placements: only 1 turns on parallel requests,
            // and app-check values outside 0..1 become 0.
            boolean requestAppOnlyEnabled = StarkConfig.getInstance(context).getInt("stark.ad.request.type", 0) == 1;
            int checkFacebookAppEnabledV = StarkConfig.getInstance(context).getInt("stark.check.fb.app.enable", 1);
            if (checkFacebookAppEnabledV > 1 || checkFacebookAppEnabledV < 0) {
                checkFacebookAppEnabledV = 0;
            }

            boolean checkFacebookAppEnabled = checkFacebookAppEnabledV == 1;
            NativeRequestParameters.Builder builder = new NativeRequestParameters.Builder();
            req = new NativeAdLoader.Builder(context, placementId).setAdSourceStrategy(adStr, reqTimeout);
            builder.prefetchIcon = false;
            builder.prefetchMainImage = false;
            builder.bestWaitingTime = reqWaitingTime;
            builder.parallelRequest = requestAppOnlyEnabled;
            builder.checkFacebookApp = checkFacebookAppEnabled;
            req = req.setRequestParameters(builder.build());
        }

        return req;
    }
}
