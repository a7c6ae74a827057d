/*
 * Shows a full-screen card that runs either a memory clean-up animation or, when started with
 * extra_from 3, a CPU cool-down animation, then reveals a result panel beside a native ad.
 * onCreate scans running processes and kills non-whitelisted ones on an executor, starts the
 * matching animation after 300 ms, and shows a cached ad from NotifyCleanAdLoader or requests one.
 * The end callback of either animation calls showCleanResult, which reads cleanedSize as the scan
 * callback last left it, so the shown result depends on which of the two finishes first. Pausing
 * the activity finishes it.
 */
package com.valtaza.ads.notifyclean;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.taskmanager.processclear.ProcessRunningInfo;
import com.apus.taskmanager.processclear.ProcessScanner;
import com.apusapps.launcher.clean.CleanIconAnimationLayout;
import com.apusapps.launcher.clean.CleanIconToast;
import com.apusapps.plus.process.ProcessBaseActivity;
import com.apusapps.tools.booster.util.UiUtils;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.ultron.rv3.model.GuardSnapshot;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.saturn.ship.R;
import org.saturn.stark.nativeads.CustomEventType;
import org.saturn.stark.nativeads.NativeAdData;
import org.saturn.stark.nativeads.StarkNativeAd;
import org.saturn.stark.nativeads.ViewBinder;

public class NotifyCleanCardActivity extends ProcessBaseActivity
        implements CleanIconAnimationLayout.AnimationCallback, CleanIconToast.ToastCallback, CoolDownView.CoolDownListener {
    /**
     * Static and shared by all instances; each constructor replaces it with a US-locale format
     * that keeps at most two fraction digits and uses no grouping.
     */
    private static NumberFormat numberFormat = null;

    public NotifyCleanCardActivity() {
        try {
            numberFormat = NumberFormat.getInstance(Locale.US);
            numberFormat.setMaximumFractionDigits(2);
            numberFormat.setGroupingUsed(false);
        } catch (Exception ignore) {
        }
    }

    private int processCount = 0;

    private Rect sourceBounds = new Rect();
    private CleanIconAnimationLayout cleanLayout = null;
    boolean isApi19Plus = false;
    private com.turbo.global.utils.CleanUtils cleanUtils = null;
    /**
     * Total size reported by the scan; it is reset to 0 when the scan finds nothing to kill while
     * the animation is still running, so the clean path shows its nothing-cleared text.
     */
    private long cleanedSize = 0L;
    /**
     * Summed on the executor thread from non-system processes with importance 300 or lower, and
     * reset to 0 when KillGuard reports a restriction.
     */
    long sizeToClean = 0L;
    /**
     * True from the end of onCreate until an animation end callback runs; the scan callback uses
     * it to tell whether the result panel is still pending.
     */
    private boolean awaitingAnimation = false;
    private boolean skipBoost = false;
    /**
     * showCleanResult acts only on state 1, which onCreate sets; with the initial -1 it does
     * nothing.
     */
    private int state = -1;
    com.apus.boost.process.ProcessKiller processKiller = null;
    Context appContext = null;
    private ViewGroup windmillContainer = null;
    private ViewGroup resultContainer = null;
    private Rect iconBounds = new Rect();
    private View countView = null;
    float adCardHeight = 0;

    private TextView toastTitle;
    private TextView toastSummary;

    private com.cpucool.core.manager.CpuTemperatureManager boostManager;
    private int fromType;
    /**
     * Also the fallback when a later temperature reading fails or falls out of range.
     */
    private float initialValue;

    /**
     * Makes showCleanResult fill the panel only once, even if end callbacks arrive more than once.
     */
    private boolean cleanDone;

    private MediaView mediaView;
    private ImageView bannerImage;
    private ImageView iconImage;
    private TextView cardTitle;
    private TextView cardSummary;

    private Button installButton;
    private ImageView closeButton;

    private ViewStub cleanResultStub;
    private ViewStub coolDownResultStub;
    private ViewStub cleanStub;
    private ViewStub coolDownStub;

    FrameLayout adCardView;
    View closeView;

    private StarkNativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_clean_view);

        closeButton = findViewById(R.id.button_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The media view stays hidden until showNativeAd chooses it for a Facebook ad.
        mediaView = findViewById(com.soltanor.cleaner.R.id.fb_mediaView);
        mediaView.setVisibility(View.GONE);
        mediaView.setAutoplay(true);
        com.apusapps.launcher.stats.StatsLogger.log(10028, 1);
        com.apusapps.launcher.stats.StatsLogger.log(10049, 1);
        final Intent intent = getIntent();
        // A missing intent or missing source bounds leaves sourceBounds as an empty rectangle.
        Rect r = intent == null ? null : intent.getSourceBounds();
        r = r == null ? new Rect() : r;
        sourceBounds.set(r);
        isApi19Plus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        appContext = getApplicationContext();
        if (isApi19Plus) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        cleanUtils = new com.turbo.global.utils.CleanUtils(getApplicationContext());
        // kill process
        boolean existProcess = com.turbo.global.utils.BoostUtils.canBoost(getApplicationContext());
        // When canBoost reports nothing to boost, no scan runs and skipBoost is set to true
        // further down.
        if (existProcess) {
            new ProcessScanner(this, new ProcessScanner.ScanCallback() {
                @Override
                public void onScanFinished(final long size, final List<ProcessRunningInfo> list) {
                    // Stored before the finishing check, so the field is updated even while the
                    // activity is closing.
                    NotifyCleanCardActivity.this.cleanedSize = size;

                    if (NotifyCleanCardActivity.this.isFinishing()) {
                        return;
                    }
                    boolean isAvailable = false;
                    // Type 3 is the cooling path. The baseline that onCreate read at the cool-down's
                    // start is read here again; showCleanResult compares against it.
                    if (3 == fromType) {
                        try {
                            initialValue = boostManager.getTemperature();
                            isAvailable = boostManager.canCoolDown();
                        } catch (Exception ex) {
                        }
                    }
                    if (NotifyCleanCardActivity.this.awaitingAnimation) {
                        NotifyCleanCardActivity.this.skipBoost = true;
                    }
                    // No process is killed when cooling is unavailable, the list is empty or the
                    // size is 0 or less; zeroing cleanedSize makes a still-pending clean result
                    // show the nothing-cleared text.
                    if ((3 == fromType && !isAvailable) || list.isEmpty() || size <= 0L) {
                        if (NotifyCleanCardActivity.this.awaitingAnimation) {
                            NotifyCleanCardActivity.this.cleanedSize = 0L;
                        }
                        return;
                    }
                    NotifyCleanCardActivity.this.processCount = list.size();
                    alex.core.TaskExecutor.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            GuardSnapshot snapshot = com.ultron.rv3.guard.KillGuard.getSnapshot(appContext);
                            List<String> systemAppList = new ArrayList<>();
                            List<String> otherList = new ArrayList<>();
                            // skip whitelisted packages
                            List<String> whiteList = com.soltanor.cleaner.taskmanager.WhiteListUtils.getWhiteList(appContext);
                            // Null entries and whitelisted packages are skipped; every other
                            // package lands in exactly one of the two kill lists according to its
                            // system flag.
                            for (ProcessRunningInfo processRunningInfo : list) {
                                if (processRunningInfo == null) {
                                    continue;
                                }
                                if (whiteList.contains(processRunningInfo.packageName)) {
                                    continue;
                                }
                                if (processRunningInfo.isSystemApp()) {
                                    systemAppList.add(processRunningInfo.packageName);
                                } else {
                                    otherList.add(processRunningInfo.packageName);
                                }
                                // Only non-system processes with importance 300 or lower add to
                                // sizeToClean; one with importance 400 and memorySize 50 is still
                                // killed but adds nothing.
                                if (!processRunningInfo.isSystemApp()) {
                                    if (processRunningInfo.importance > 300) {
                                        continue;
                                    }
                                    sizeToClean = sizeToClean + processRunningInfo.memorySize;
                                }
                            }
                            boolean restricted = com.ultron.rv3.guard.KillGuard.isRestricted(appContext, snapshot);
                            if (restricted) {
                                sizeToClean = 0L;
                            }
                            com.turbo.global.utils.BoostUtils.setBoostValue(appContext, -1.0f);
                            // System packages go through the plain kill call and the rest through
                            // the guarded call, using the snapshot taken before the loop.
                            processKiller.killProcesses(systemAppList);
                            processKiller.killProcessesGuarded(otherList, snapshot);
                            processKiller.killPackage("com.android.settings");
                        }
                    });
                }


                @Override
                public void onScanning(String pkg) {
                    // DO NOTHING
                }
            }).start();
        }
        // skipBoost starts true only when there is nothing to boost; the scan callback may set it
        // later as well.
        skipBoost = !existProcess;
        windmillContainer = findViewById(R.id.clean_view_windmill_container);
        resultContainer = findViewById(R.id.clean_view_result);

        bannerImage = findViewById(mercury.ad.R.id.imageView_banner);
        installButton = findViewById(mercury.ad.R.id.button_install);
        iconImage = findViewById(mercury.ad.R.id.imageView_icon);
        cardTitle = findViewById(mercury.ad.R.id.textview_title);
        cardSummary = findViewById(mercury.ad.R.id.textview_summary);

        cleanResultStub = findViewById(R.id.viewstub_clean_result);
        coolDownResultStub = findViewById(com.soltanor.cleaner.R.id.viewstub_cool_down_result);
        cleanStub = findViewById(R.id.viewstub_clean);
        coolDownStub = findViewById(com.soltanor.cleaner.R.id.viewstub_cool_down);
        // Setting state to 1 and awaitingAnimation to true before the animations start lets the
        // first animation end produce the result.
        state = 1;
        awaitingAnimation = true;
        // start clean
        fromType = getIntent().getIntExtra("extra_from", 1);
        boostManager = com.cpucool.core.manager.CpuTemperatureProvider.getManager(getApplicationContext());
        if (fromType == 3) {
            //go to cooling
            try {
                // The cool-down is started and its starting temperature read before either view is
                // inflated.
                boostManager.startCoolDown();
                initialValue = boostManager.getTemperature();

                //inflate the result page
                final View resultView = NotifyCleanCardActivity.this.coolDownResultStub.inflate();
                toastTitle = resultView.findViewById(mercury.ad.R.id.title);
                toastSummary = resultView.findViewById(org.saturn.sdk.R.id.summary);

                //inflate the cooling page
                final View cooldownView = coolDownStub.inflate();

                final CoolDownView coolDown = (CoolDownView)
                        cooldownView.findViewById(com.soltanor.cleaner.R.id.notification_cool_down);
                countView = cooldownView.findViewById(com.soltanor.cleaner.R.id.notification_cool_down_tv);

                // The result panel is inflated now so its text views can be filled, but stays
                // hidden until showCleanResult shows it.
                coolDownResultStub.setVisibility(View.GONE);

                // The animation starts 300 ms later; CoolDownView then calls back into
                // onCooldownStart and onCooldownEnd.
                windmillContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        coolDown.startCooldown(NotifyCleanCardActivity.this);
                    }
                }, 300);

            } catch (Exception ex) {
            }
        } else {
            final View resultView = NotifyCleanCardActivity.this.cleanResultStub.inflate();
            toastTitle = resultView.findViewById(R.id.clean_icon_toast_top_title);
            toastSummary = resultView.findViewById(R.id.clean_icon_toast_top_summary);

            final View cleanView = cleanStub.inflate();

            cleanLayout = cleanView.findViewById(R.id.clean_view);
            countView = cleanView.findViewById(R.id.boosting_count);
            cleanLayout.setCallBack(NotifyCleanCardActivity.this);
            // Same 300 ms delay as the cooling path; since this activity is the layout's callback,
            // it receives onCleanAnimationStart and onCleanAnimationEnd.
            windmillContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cleanLayout.startCleanAnimation();
                }
            }, 300);

            cleanResultStub.setVisibility(View.GONE);
        }

        processKiller = new com.apus.boost.process.ProcessKiller(getApplicationContext());

        adCardView = findViewById(com.soltanor.cleaner.R.id.ad_card_view);
        // INVISIBLE rather than GONE keeps the card's space in the layout until showNativeAd makes
        // it visible.
        adCardView.setVisibility(View.INVISIBLE);
        FrameLayout rootLayout = findViewById(com.soltanor.cleaner.R.id.notify_scene_clean_root);
        FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        // The root is the screen width minus 50 dp; the ad card height of 296 dp is the distance a
        // late ad slides in from.
        rootLayoutParams.width = getResources().getDisplayMetrics().widthPixels - UiUtils.dpToPx(getApplicationContext(), 50.0F);
        rootLayout.setLayoutParams(rootLayoutParams);
        adCardHeight = UiUtils.dpToPx(getApplicationContext(), 296.0F);

        closeView = findViewById(com.soltanor.cleaner.R.id.temp_close_view);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A cached ad from an earlier request is shown at once; otherwise the close view stays
        // visible so the user can leave, and a new request is made.
        nativeAd = NotifyCleanAdLoader.getInstance(getApplicationContext()).nativeAd;
        if (nativeAd != null) {
            showNativeAd(nativeAd);
        } else {
            closeView.setVisibility(View.VISIBLE);
            com.apusapps.launcher.stats.StatsLogger.log(10171, 1);
            // If a request is already running, loadAd does nothing and this listener is never
            // called, so no ad appears on this screen.
            NotifyCleanAdLoader.getInstance(getApplicationContext()).loadAd(new NotifyCleanAdLoader.AdLoadListener() {
                @Override
                public void onAdLoaded(StarkNativeAd nativeAd) {
                    if (nativeAd != null) {
                        closeView.setVisibility(View.GONE);
                        showNativeAd(nativeAd);

                        // A late ad slides down from one card height above its place to its
                        // resting position over 600 ms.
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(
                                ObjectAnimator.ofFloat(adCardView, View.TRANSLATION_Y, -adCardHeight, 0)
                                        .setDuration(600)
                        );
                        animatorSet.start();
                    }
                }
            });
        }

    }

    /**
     * Fills and reveals the result panel once per activity, using the temperature drop on the
     * cooling path and cleanedSize on the clean path. The state parameter shadows the field, and
     * only the value 1 does anything.
     */
    private void showCleanResult(final int state, long cleanedSize) {
        if (isFinishing()) {
            return;
        }
        switch (state) {
            case 1:
                if (isFinishing() || cleanDone) {
                    return;
                }
                cleanDone = true;

                if (3 == fromType) {

                    float finalBoostingSize = 0;

                    try {
                        // The first reading is discarded and the second one used; if the second
                        // throws, the baseline is used instead.
                        boostManager.measureTemperature();

                        try {
                            finalBoostingSize = boostManager.measureTemperature();
                        } catch (Exception e) {
                            finalBoostingSize = initialValue;
                        }

                        // Readings of 0 or below and readings above the baseline are both clamped
                        // to the baseline, which gives a drop of 0.
                        if (finalBoostingSize <= 0) {
                            finalBoostingSize = initialValue;
                        }

                        if (finalBoostingSize > initialValue) {
                            finalBoostingSize = initialValue;
                        }

                        float boostingSize = 0f;
                        boostingSize = initialValue - finalBoostingSize;
                        // A positive drop is shown as measured, e.g. baseline 45 and reading 42
                        // give 3. A drop of 0 is replaced by 1.0 plus a random tenth from 0 to
                        // 0.9, so the shown value lies between 1.0 and 1.9.
                        if (boostingSize > 0) {
                            finalBoostingSize = boostingSize;
                        } else {
                            Random rand = new Random();
                            int tenths = rand.nextInt(10);
                            finalBoostingSize = 1.0f + tenths / 10.0f;
                        }

                        // The value passed is the baseline minus the shown drop, e.g. 45 - 3 = 42.
                        boostManager.setTemperature(initialValue - finalBoostingSize);
                    } catch (Exception ex) {
                    }

                    // If a step above threw, finalBoostingSize can still be 0, which selects the
                    // plain finished text instead of the formatted drop.
                    toastTitle.setText(finalBoostingSize <= 0 ? getString(R.string.notification_optimizing_finish) : UiUtils.getStringByLocale(this, R.string.notification_optimizing_prompt, 1, com.apusapps.temperature.format.TemperatureFormatter.format(
                            getApplicationContext(), finalBoostingSize)));
                    toastSummary.setText(getString(R.string.notification_cooling_down));

                    coolDownResultStub.setVisibility(View.VISIBLE);
                } else {
                    float value = 0;
                    if (cleanedSize > 0) {
                        // cleanedSize is divided by 1000 and labelled MB; for example 123456 gives
                        // 123.456, which the formatter rounds to 123.46.
                        value = cleanedSize / 1000.0f;
                        float newValue = 0;
                        try {
                            if (numberFormat != null) {
                                // This rounds by formatting and parsing back, without grouping and
                                // with a decimal point, so parseFloat reads it in any locale.
                                newValue = Float.parseFloat(numberFormat.format(value));
                            }
                        } catch (Exception ex) {
                        }
                        // If formatting fails, the formatter is null, or the parsed value is 0 or
                        // less, the unrounded value is kept.
                        value = newValue > 0 ? newValue : value;
                        CharSequence size = com.apusapps.launcher.text.ColorTextUtils.colorize(appContext,
                                Color.GREEN, value + "MB");
                        toastTitle.setText(size);
                        toastSummary.setText(R.string.notification_clean_prompt);
                    } else {
                        toastTitle.setText(R.string.notification_clear_ok);
                        toastSummary.setText(R.string.notification_clear_prompt);
                    }
                    cleanResultStub.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Fills the ad card from the ad's data, links the card's views to the ad and then shows the
     * card; it runs both for a cached ad and for one that loads while the screen is open.
     */
    final void showNativeAd(StarkNativeAd nativeAd) {
        closeView.setVisibility(View.GONE);
        NativeAdData adDataRef = nativeAd.getAdData();
        NotifyBoostConfig config = NotifyBoostConfig.getInstance(appContext);
        // The property media.enable, default 1, is the fallback for the remote key; only the value
        // 1 turns on the media view.
        int mediaEnable = config.getInt("media.enable", 1);
        boolean showMedia =
                config.configHelper.getInt(config.appContext, "5aXhATi", mediaEnable) == 1;

        // The media view is used only for Facebook native ads whose raw object really is a
        // Facebook NativeAd; every other ad shows its main image in the banner.
        if (showMedia
                && nativeAd.getCustomEventType() == CustomEventType.FACEBOOK_NATIVE
                && adDataRef.rawAd != null
                && adDataRef.rawAd instanceof com.facebook.ads.NativeAd) {
            com.facebook.ads.NativeAd facebookAd = (NativeAd) adDataRef.rawAd;
            bannerImage.setVisibility(View.GONE);
            mediaView.setVisibility(View.VISIBLE);
            mediaView.setNativeAd(facebookAd);
            // Only the first FrameLayout child is checked: whether it is visible decides which of
            // two statistics is logged, and the loop then stops.
            int childCount = mediaView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = mediaView.getChildAt(i);
                if (childView != null && childView instanceof FrameLayout) {
                    if (childView.getVisibility() == View.VISIBLE) {
                        com.apusapps.launcher.stats.StatsLogger.log(10172, 1);
                        break;
                    } else {
                        com.apusapps.launcher.stats.StatsLogger.log(10173, 1);
                        break;
                    }
                }
            }
        } else {
            // Without a main image the banner keeps whatever the layout gave it.
            if (adDataRef.mainImage != null) {
                bannerImage.setImageDrawable(adDataRef.mainImage.drawable);
            }
        }
        if (adDataRef.iconImage != null && adDataRef.iconImage.drawable != null) {
            iconImage.setImageDrawable(adDataRef.iconImage.drawable);
        } else {
            iconImage.setVisibility(View.GONE);
        }
        installButton.setText(adDataRef.callToAction);
        // An empty call-to-action falls back to the app's install text.
        if (TextUtils.isEmpty(adDataRef.callToAction)) {
            installButton.setText(getResources().getString(R.string.notification_ad_install_text));
        }
        cardTitle.setText(adDataRef.title);
        cardSummary.setText(adDataRef.text);

        // The binder ids are the same views filled above, so prepare links the ad to exactly those
        // views inside resultContainer.
        ViewBinder.Builder builder = new ViewBinder.Builder(resultContainer);
        builder.mainImageId = mercury.ad.R.id.imageView_banner;
        builder.iconImageId = mercury.ad.R.id.imageView_icon;
        builder.titleId = mercury.ad.R.id.textview_title;
        builder.textId = mercury.ad.R.id.textview_summary;
        builder.adChoicesId = mercury.ad.R.id.adchoice;
        builder.callToActionId = mercury.ad.R.id.button_install;
        ViewBinder viewBinder = builder.build();
        nativeAd.prepare(viewBinder);

        adCardView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCleanAnimationStart() {
        countView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCleanAnimationEnd() {
        // The clean layout's on-screen bounds are saved in iconBounds before the result is shown.
        int[] location = new int[2];
        cleanLayout.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + cleanLayout.getWidth();
        int bottom = top + cleanLayout.getHeight();
        iconBounds.set(left, top, right, bottom);
        // Once this is false, a scan result arriving later no longer zeroes cleanedSize or sets
        // skipBoost.
        awaitingAnimation = false;

        countView.setVisibility(View.GONE);
        // Uses the cleanedSize known at this moment; a scan result that arrives later does not
        // update the panel.
        showCleanResult(state, cleanedSize);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, such as pressing home or another activity covering this one, ends the
        // activity, so it never comes back from the background.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onCooldownStart() {
        countView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCooldownEnd() {
        // Same hand-off as onCleanAnimationEnd without recording bounds; on the cooling path
        // showCleanResult does not use cleanedSize.
        awaitingAnimation = false;
        countView.setVisibility(View.GONE);
        showCleanResult(state, cleanedSize);
    }
}
