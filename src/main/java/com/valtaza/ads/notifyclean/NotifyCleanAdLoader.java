/*
 * Starts at most one native ad request at a time for the notification clean-up screen and keeps
 * the last ad it received, which the card activity reads straight from the singleton. loadAd saves
 * the request time in preferences and reads four request settings, each taken from the remote
 * helper first with the property store as fallback. It then builds a loader, attaches a listener
 * and fires the request. The listener clears the loading flag on either outcome, stores a non-null
 * ad and passes it to the caller's listener.
 */
package com.valtaza.ads.notifyclean;

import android.content.Context;
import android.util.Log;

import com.turbo.global.utils.PrefUtils;

import org.saturn.stark.nativeads.NativeAdLoader;
import org.saturn.stark.nativeads.NativeErrorCode;
import org.saturn.stark.nativeads.NativeRequestParameters;
import org.saturn.stark.nativeads.StarkNativeAd;
import org.saturn.stark.nativeads.listener.NativeAdListener;

public class NotifyCleanAdLoader {
    static boolean DEBUG = false;
    static String TAG = "NotifyCleanAdLoader";
    private static NotifyCleanAdLoader instance;
    /**
     * Set only when a load succeeds with a non-null ad.
     */
    StarkNativeAd nativeAd;
    NativeAdLoader nativeAdLoader;
    /**
     * True from the start of a request until onNativeLoad or onNativeFail runs; while true, loadAd
     * does nothing, so a second caller's listener is never registered or called.
     */
    boolean loading;
    private Context context;

    private NotifyCleanAdLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The application context of the first Context passed is kept for the singleton's lifetime,
     * and later ones are ignored.
     */
    public static NotifyCleanAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyCleanAdLoader.class) {
                if (instance == null) {
                    instance = new NotifyCleanAdLoader(context);
                }
            }
        }
        return instance;
    }

    public void loadAd(final AdLoadListener listener) {

        if (DEBUG) Log.i(TAG, "checkLoadAd");

        if (!loading) {
            if (DEBUG) Log.i(TAG, "startLoad");
            // The time is saved for every request that starts, including ones that later fail.
            PrefUtils.putLong(context, "sp_key_notify_clean_ad_time", System.currentTimeMillis());

            loading = true;

            NotifyBoostConfig waitingConfig = NotifyBoostConfig.getInstance(context);
            // Seconds become milliseconds: a configured 5 gives 5000. The remote key is tried
            // first, then the property stark.best.waiting.second, then 5.
            long bestWaitingTime = waitingConfig.configHelper.getLong(waitingConfig.appContext, "carmmbO",
                    waitingConfig.getLong("stark.best.waiting.second", 5L)) * 1000;
            NotifyBoostConfig timeoutConfig = NotifyBoostConfig.getInstance(context);
            long adSourceTimeout = timeoutConfig.configHelper.getLong(timeoutConfig.appContext, "SaXLFkX",
                    timeoutConfig.getLong("stark.ad_resource.timeout.second", 20L)) * 1000;
            NotifyBoostConfig requestConfig = NotifyBoostConfig.getInstance(context);
            // Only the value 1 selects parallel requests; the default 0 and any other value do
            // not.
            boolean isParallelRequest = requestConfig.configHelper.getInt(requestConfig.appContext, "2bm3eL",
                    requestConfig.getInt("stark.request.type", 0)) == 1;
            NotifyBoostConfig strategyConfig = NotifyBoostConfig.getInstance(context);
            // When neither source has a strategy, the empty string is passed on as is.
            String strategy = strategyConfig.configHelper.getString(strategyConfig.appContext, "7auseJ9",
                    strategyConfig.getString("stark.ad.source.strategy", ""));

            if (DEBUG) Log.i(TAG, "bestWaitingTime = " + bestWaitingTime);
            if (DEBUG) Log.i(TAG, "adSourceTimeout = " + adSourceTimeout);
            if (DEBUG) Log.i(TAG, "isParallelRequest = " + isParallelRequest);
            if (DEBUG) Log.i(TAG, "strategy = " + strategy);

            NativeAdLoader.Builder builder = new NativeAdLoader.Builder(context, "RB-NotiClean-Boost-0013");
            builder.setAdSourceStrategy(strategy, adSourceTimeout);
            NativeRequestParameters.Builder nativeRequestParameters =
                    new NativeRequestParameters.Builder();
            nativeRequestParameters.prefetchMainImage = true;
            nativeRequestParameters.prefetchIcon = true;
            nativeRequestParameters.parallelRequest = isParallelRequest;
            nativeRequestParameters.bestWaitingTime = bestWaitingTime;
            NativeRequestParameters requestParams =
                    nativeRequestParameters.build();
            nativeAdLoader = builder.setRequestParameters(requestParams).build();
            nativeAdLoader.setAdListener(new NativeAdListener() {
                @Override
                public void onNativeLoad(StarkNativeAd nativeAd) {
                    if (DEBUG) Log.d(TAG, "onNativeLoad = " + nativeAd);
                    // loading is cleared before the caller is told, so a listener that calls
                    // loadAd again can start a new request.
                    loading = false;
                    if (nativeAd != null) {
                        NotifyCleanAdLoader.this.nativeAd = nativeAd;
                        if (listener != null) {
                            listener.onAdLoaded(NotifyCleanAdLoader.this.nativeAd);
                        }
                        com.apusapps.launcher.stats.StatsLogger.log(10166, 1);
                    } else {
                        // A null ad goes through the failure path, so it is counted as a failure
                        // rather than a load.
                        onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                    }
                }

                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    if (DEBUG) Log.d(TAG, "onNativeFail = " + errorCode);
                    loading = false;
                    com.apusapps.launcher.stats.StatsLogger.log(10168, 1);
                }
            });
            NotifyCleanAdLoader.this.nativeAdLoader.adRequest.load();

            // Logged once for each request that actually started; outcomes are logged inside the
            // listener.
            com.apusapps.launcher.stats.StatsLogger.log(10165, 1);
        }
    }


    /**
     * Called only on success and only with a non-null ad; a failed request reaches the caller
     * through no callback.
     */
    public interface AdLoadListener {
        void onAdLoaded(StarkNativeAd ad);
    }
}
