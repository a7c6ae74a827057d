/*
 * Full-screen activity that shows the native ad held by NotifyCleanAdLoader and finishes at once
 * if there is none. onCreate fills the banner, icon, title, summary and install button from the ad
 * data. It then registers clickable views through a ViewBinder chosen by a configured click
 * strategy for the ad's network type. Finally it attaches an event listener that reports
 * impressions and clicks to NotifyAdManager and StatsLogger. A click closes the activity, and
 * onDestroy detaches and destroys the ad and cancels the loader's pending request.
 */
package com.valtaza.ads.notifyclean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.Map;

import org.saturn.ship.R;
import org.saturn.stark.nativeads.CustomEventType;
import org.saturn.stark.nativeads.NativeAdData;
import org.saturn.stark.nativeads.StarkNativeAd;
import org.saturn.stark.nativeads.ViewBinder;

public class NotifyBoostAdActivity extends Activity {
    private StarkNativeAd nativeAd;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boost_notification_result_ad);
        rootView = findViewById(com.mag.R.id.root_view);

        ImageView imageView_banner = findViewById(mercury.ad.R.id.imageView_banner);
        MediaView mediaView_banner = findViewById(mercury.ad.R.id.mediaView_banner);
        ImageView imageView_icon = findViewById(mercury.ad.R.id.imageView_icon);
        TextView textView_title = findViewById(mercury.ad.R.id.textview_title);
        TextView textView_summary = findViewById(mercury.ad.R.id.textview_summary);
        Button button_install = findViewById(mercury.ad.R.id.button_install);
        // Takes the ad the loader already holds; this activity never requests one.
        nativeAd = NotifyCleanAdLoader.getInstance(getApplicationContext()).nativeAd;
        // Without an ad, or when getAdData() returns null, there is nothing to bind, so the
        // activity closes immediately.
        if (nativeAd == null || nativeAd.getAdData() == null) {
            finish();
        } else {
            NativeAdData adData = nativeAd.getAdData();
            NotifyBoostConfig config = NotifyBoostConfig.getInstance(getApplication());
            // the local setting serves as the default of the remote one
            int mediaEnabled = config.getInt("media.enable", 1);
            // The media view is used only for FACEBOOK_NATIVE, because adData.rawAd is cast to the
            // Facebook NativeAd. Every other type uses the image banner.
            boolean showMedia = config.configHelper.getInt(config.appContext, "qG0mwvI", mediaEnabled) == 1 &&
                    nativeAd.getCustomEventType().equals(CustomEventType.FACEBOOK_NATIVE);
            if (showMedia) {
                mediaView_banner.setVisibility(View.VISIBLE);
                imageView_banner.setVisibility(View.GONE);
                // The cast relies on FACEBOOK_NATIVE ads carrying a Facebook NativeAd as rawAd.
                mediaView_banner.setNativeAd((NativeAd) adData.rawAd);
            } else {
                mediaView_banner.setVisibility(View.GONE);
                imageView_banner.setVisibility(View.VISIBLE);
                // A null mainImage leaves the banner visible but empty.
                if (adData.mainImage != null) {
                    imageView_banner.setImageDrawable(adData.mainImage.drawable);
                }
            }
            // The icon is hidden only when adData.iconImage exists but its drawable is null. A null
            // adData.iconImage leaves the view as laid out.
            if (adData.iconImage != null) {
                if (adData.iconImage.drawable == null) {
                    imageView_icon.setVisibility(View.GONE);
                } else {
                    imageView_icon.setImageDrawable(adData.iconImage.drawable);
                }
            }
            // Title and summary are set without a null check on the ad data.
            textView_title.setText(adData.title);
            textView_summary.setText(adData.text);
            // Uses the localized install label when callToAction is null or empty.
            if (!TextUtils.isEmpty(adData.callToAction)) {
                button_install.setText(adData.callToAction);
            } else {
                button_install.setText(getString(mercury.ad.R.string.notify_ad_btn_install));
            }
            // The default source is empty, which fails the check below and leads to the full
            // binding in the else branch.
            String strategySource = NotifyBoostConfig.getInstance(this).getString("notify.ad.click.strategy.source", "");
            Map<String, Integer> strategies = org.mimas.notify.ClickStrategies.parse(strategySource);
            CustomEventType adType = nativeAd.getCustomEventType();
            String adTypeKey = org.mimas.notify.ClickStrategies.sourceKey(adType);
            // the strategy for this ad type decides which views are clickable
            if (strategies != null && !strategies.isEmpty() && !TextUtils.isEmpty(strategySource)
                    && !TextUtils.isEmpty(adTypeKey) && strategies.containsKey(adTypeKey)) {
                // Cases 0 to 3 narrow the clickable views step by step,
                // from the whole layout down to the install button alone.
                switch (strategies.get(adTypeKey)) {
                    case 0: {
                        ViewBinder.Builder builder = new ViewBinder.Builder(rootView);
                        builder.mainImageId = mercury.ad.R.id.imageView_banner;
                        builder.iconImageId = mercury.ad.R.id.imageView_icon;
                        builder.titleId = mercury.ad.R.id.textview_title;
                        builder.textId = mercury.ad.R.id.textview_summary;
                        builder.adChoicesId = mercury.ad.R.id.adchoice;
                        builder.callToActionId = mercury.ad.R.id.button_install;
                        // prepare registers the bound views with the ad, which is how clicks and
                        // impressions get tracked.
                        nativeAd.prepare(builder.build());
                        break;
                    }
                    case 1: {
                        // If clicksWholeView(adType), the whole root is the container. Otherwise a
                        // smaller view is used.
                        View clickArea = org.mimas.notify.ClickStrategies.clicksWholeView(adType) ? rootView
                                : findViewById(mercury.ad.R.id.button_summary_banner);
                        ViewBinder.Builder builder = new ViewBinder.Builder(clickArea);
                        builder.mainImageId = mercury.ad.R.id.imageView_banner;
                        builder.textId = mercury.ad.R.id.textview_summary;
                        builder.adChoicesId = mercury.ad.R.id.adchoice;
                        builder.callToActionId = mercury.ad.R.id.button_install;
                        nativeAd.prepare(builder.build());
                        break;
                    }
                    case 2: {
                        View clickArea = org.mimas.notify.ClickStrategies.clicksWholeView(adType) ? rootView
                                : findViewById(mercury.ad.R.id.button_summary);
                        ViewBinder.Builder builder = new ViewBinder.Builder(clickArea);
                        builder.adChoicesId = mercury.ad.R.id.adchoice;
                        builder.textId = mercury.ad.R.id.textview_summary;
                        builder.callToActionId = mercury.ad.R.id.button_install;
                        nativeAd.prepare(builder.build());
                        break;
                    }
                    case 3: {
                        View clickArea = org.mimas.notify.ClickStrategies.clicksWholeView(adType) ? rootView
                                : findViewById(mercury.ad.R.id.button_install);
                        ViewBinder.Builder builder = new ViewBinder.Builder(clickArea);
                        builder.adChoicesId = mercury.ad.R.id.adchoice;
                        builder.callToActionId = mercury.ad.R.id.button_install;
                        nativeAd.prepare(builder.build());
                        break;
                    }
                    // Any other strategy value skips prepare, so no view is bound, though the
                    // event listener below is still set.
                    default:
                        break;
                }
            } else {
                ViewBinder.Builder builder = new ViewBinder.Builder(rootView);
                builder.mainImageId = mercury.ad.R.id.imageView_banner;
                builder.iconImageId = mercury.ad.R.id.imageView_icon;
                builder.titleId = mercury.ad.R.id.textview_title;
                builder.textId = mercury.ad.R.id.textview_summary;
                builder.adChoicesId = mercury.ad.R.id.adchoice;
                builder.callToActionId = mercury.ad.R.id.button_install;
                nativeAd.prepare(builder.build());
            }
            // Set on every path past the null check, whether or not prepare ran.
            nativeAd.setEventListener(new StarkNativeAd.EventListener() {
                @Override
                public final void onImpression(View view) {
                    NotifyAdManager.getInstance(getApplicationContext()).onAdImpression();
                    com.apusapps.launcher.stats.StatsLogger.log(10167, 1);
                }

                @Override
                public final void onClick(View view) {
                    // The click goes to NotifyAdManager first, then a general id is logged and,
                    // for four network types, a network-specific id.
                    NotifyAdManager.getInstance(getApplicationContext()).onAdClick(nativeAd);
                    com.apusapps.launcher.stats.StatsLogger.log(10169, 1);
                    if (nativeAd != null) {
                        switch (nativeAd.getCustomEventType()) {
                            case ADMOB_NATIVE:
                                com.apusapps.launcher.stats.StatsLogger.log(10194, 1);
                                break;
                            case FACEBOOK_NATIVE:
                                com.apusapps.launcher.stats.StatsLogger.log(10193, 1);
                                break;
                            case APP_LOVIN_NATIVE:
                                com.apusapps.launcher.stats.StatsLogger.log(10195, 1);
                                break;
                            case MY_TARGET_NATIVE:
                                com.apusapps.launcher.stats.StatsLogger.log(10196, 1);
                                break;
                            default:
                                break;
                        }
                    }
                    // Every click finishes the activity, which leads to onDestroy's cleanup.
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When nativeAd is null, the loader's request is left as it is.
        if (nativeAd != null) {
            nativeAd.setEventListener(null);
            // The order is to detach the listener, clear the bound views, then destroy the ad.
            nativeAd.clear(null);
            nativeAd.destroy();
            NotifyCleanAdLoader loader = NotifyCleanAdLoader.getInstance(this.getApplicationContext());
            if (loader.nativeAdLoader != null) {
                // Removes the loader's listener first, then cancels any request still running.
                loader.nativeAdLoader.setAdListener(null);
                loader.nativeAdLoader.adRequest.cancel();
            }
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, NotifyBoostAdActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start the activity from a non-activity context such
        // as a service or the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
