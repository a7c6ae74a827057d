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
import org.saturn.stark.nativeads.ac;
import org.saturn.stark.nativeads.j;
import org.saturn.stark.nativeads.z;

/**
 * Shows the ad held by NotifyCleanAdLoader, or finishes at once if there is none. A configured
 * click strategy picks the clickable views. A click sends a general code and a per-network code,
 * then closes the activity.
 */
public class NotifyBoostAdActivity extends Activity {
    private j nativeAd;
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
        nativeAd = NotifyCleanAdLoader.getInstance(getApplicationContext()).nativeAd;
        // Without an ad, or when b() returns null, there is nothing to bind, so the activity
        // closes immediately.
        if (nativeAd == null || nativeAd.b() == null) {
            finish();
        } else {
            z adData = nativeAd.b();
            NotifyCleanConfig config = NotifyCleanConfig.getInstance(getApplication());
            // the local setting serves as the default of the remote one
            int mediaEnabled = config.getInt("media.enable", 1);
            // The media view is used only for FACEBOOK_NATIVE, because adData.r is cast to the
            // Facebook NativeAd. Every other type uses the image banner.
            boolean showMedia = config.remoteConfig.a(config.context, "qG0mwvI", mediaEnabled) == 1 &&
                    nativeAd.a().equals(CustomEventType.FACEBOOK_NATIVE);
            if (showMedia) {
                mediaView_banner.setVisibility(View.VISIBLE);
                imageView_banner.setVisibility(View.GONE);
                mediaView_banner.setNativeAd((NativeAd) adData.r);
            } else {
                mediaView_banner.setVisibility(View.GONE);
                imageView_banner.setVisibility(View.VISIBLE);
                if (adData.h != null) {
                    imageView_banner.setImageDrawable(adData.h.a);
                }
            }
            // The icon is hidden only when adData.i exists but its a is null. A null adData.i
            // leaves the view as laid out.
            if (adData.i != null) {
                if (adData.i.a == null) {
                    imageView_icon.setVisibility(View.GONE);
                } else {
                    imageView_icon.setImageDrawable(adData.i.a);
                }
            }
            textView_title.setText(adData.l);
            textView_summary.setText(adData.m);
            // Uses the localized install label when k_2 is null or empty.
            if (!TextUtils.isEmpty(adData.k_2)) {
                button_install.setText(adData.k_2);
            } else {
                button_install.setText(getString(mercury.ad.R.string.notify_ad_btn_install));
            }
            j ad = nativeAd;
            // The empty default makes the check below take the else branch.
            String strategySource = NotifyCleanConfig.getInstance(this).getString("notify.ad.click.strategy.source", "");
            Map strategies = org.mimas.notify.b_2.a(strategySource);
            CustomEventType adType = ad.a();
            String adTypeKey = org.mimas.notify.b_2.a(adType);
            // the strategy for this ad type decides which views are clickable
            if (strategies != null && !strategies.isEmpty() && !TextUtils.isEmpty(strategySource)
                    && !TextUtils.isEmpty(adTypeKey) && strategies.containsKey(adTypeKey)) {
                // Values must be Integer. Cases 0 to 3 narrow the clickable views step by step,
                // from the whole layout down to the install button alone.
                switch ((Integer) strategies.get(adTypeKey)) {
                    case 0: {
                        ac.a_2 builder = new ac.a_2(rootView);
                        builder.f = mercury.ad.R.id.imageView_banner;
                        builder.g = mercury.ad.R.id.imageView_icon;
                        builder.c = mercury.ad.R.id.textview_title;
                        builder.d = mercury.ad.R.id.textview_summary;
                        builder.h = mercury.ad.R.id.adchoice;
                        builder.e = mercury.ad.R.id.button_install;
                        ad.a(builder.a());
                        break;
                    }
                    case 1: {
                        // When b(adType) is true the whole root is the container. Otherwise a
                        // smaller view is used.
                        View clickArea = org.mimas.notify.b_2.b(adType) ? rootView
                                : findViewById(mercury.ad.R.id.button_summary_banner);
                        ac.a_2 builder = new ac.a_2(clickArea);
                        builder.f = mercury.ad.R.id.imageView_banner;
                        builder.d = mercury.ad.R.id.textview_summary;
                        builder.h = mercury.ad.R.id.adchoice;
                        builder.e = mercury.ad.R.id.button_install;
                        ad.a(builder.a());
                        break;
                    }
                    case 2: {
                        View clickArea = org.mimas.notify.b_2.b(adType) ? rootView
                                : findViewById(mercury.ad.R.id.button_summary);
                        ac.a_2 builder = new ac.a_2(clickArea);
                        builder.h = mercury.ad.R.id.adchoice;
                        builder.d = mercury.ad.R.id.textview_summary;
                        builder.e = mercury.ad.R.id.button_install;
                        ad.a(builder.a());
                        break;
                    }
                    case 3: {
                        View clickArea = org.mimas.notify.b_2.b(adType) ? rootView
                                : findViewById(mercury.ad.R.id.button_install);
                        ac.a_2 builder = new ac.a_2(clickArea);
                        builder.h = mercury.ad.R.id.adchoice;
                        builder.e = mercury.ad.R.id.button_install;
                        ad.a(builder.a());
                        break;
                    }
                    default:
                        break;
                }
            } else {
                ac.a_2 builder = new ac.a_2(rootView);
                builder.f = mercury.ad.R.id.imageView_banner;
                builder.g = mercury.ad.R.id.imageView_icon;
                builder.c = mercury.ad.R.id.textview_title;
                builder.d = mercury.ad.R.id.textview_summary;
                builder.h = mercury.ad.R.id.adchoice;
                builder.e = mercury.ad.R.id.button_install;
                ad.a(builder.a());
            }
            Context appContext = getApplicationContext();
            nativeAd.a(new j.a_2() {
                @Override
                public final void a(View view) {
                    org.mimas.notify.c_2.a(getApplicationContext()).b();
                    com.apusapps.launcher.e.a_2.a(10167, 1);
                }

                @Override
                public final void onClick(View view) {
                    org.mimas.notify.c_2.a(getApplicationContext()).a(nativeAd);
                    com.apusapps.launcher.e.a_2.a(10169, 1);
                    if (nativeAd != null) {
                        switch (nativeAd.a()) {
                            case ADMOB_NATIVE:
                                com.apusapps.launcher.e.a_2.a(10194, 1);
                                break;
                            case FACEBOOK_NATIVE:
                                com.apusapps.launcher.e.a_2.a(10193, 1);
                                break;
                            case APP_LOVIN_NATIVE:
                                com.apusapps.launcher.e.a_2.a(10195, 1);
                                break;
                            case MY_TARGET_NATIVE:
                                com.apusapps.launcher.e.a_2.a(10196, 1);
                                break;
                            default:
                                break;
                        }
                    }
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reverses the registration done in onCreate. The loader comes from getInstance rather
        // than being owned here, so its callback is cleared too.
        if (nativeAd != null) {
            nativeAd.a((j.a_2) null);
            nativeAd.a((View) null);
            nativeAd.h();
            NotifyCleanAdLoader loader = NotifyCleanAdLoader.getInstance(this.getApplicationContext());
            if (loader.nativeAdLoader != null) {
                loader.nativeAdLoader.a(null);
                loader.nativeAdLoader.a.c();
            }
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, NotifyBoostAdActivity.class);
        // NEW_TASK is needed when context is not an Activity, for example the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
