/*
 * Runs a boost from a notification and shows its result beside a native ad card. onCreate may
 * start a process scan whose callback stores the scanned size in freedBytes and kills eligible
 * packages on a background executor. The "extra_from" extra picks the animation: 3 plays a CPU
 * cool-down, any other value plays the clean-icon animation. Each animation's end callback clears
 * waitingForAnimation and calls showResult, which fills the result card once from freedBytes or
 * the measured temperature drop. The scan is started before fromSource, boostHelper and
 * processKiller are assigned in onCreate. onPause finishes the activity, and onDestroy releases
 * the ad and detaches this screen from the shared ad manager.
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.taskmanager.processclear.ProcessRunningInfo;
import com.apusapps.launcher.clean.CleanIconAnimationLayout;
import com.apusapps.launcher.clean.CleanIconToast;
import com.apusapps.plus.process.ProcessBaseActivity;
import com.apusapps.tools.booster.util.UiUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.saturn.ship.R;
import org.saturn.stark.nativeads.NativeAdData;
import org.saturn.stark.nativeads.StarkNativeAd;

public class NotifyBoostCardActivity extends ProcessBaseActivity implements
        CleanIconAnimationLayout.AnimationCallback,
        CleanIconToast.ToastCallback,
        CoolDownView.CoolDownListener {
    /**
     * Shared by every instance and replaced by each constructor call. The US locale, at most two
     * fraction digits and no grouping keep the output parseable by Float.parseFloat in showResult.
     */
    private static NumberFormat formatter = null;

    FrameLayout adCardView;
    private ImageView closeButton;
    private ImageView bannerImage;
    private Button installButton;
    StarkNativeAd nativeAd;
    private AdViewHolder adViewHolder;
	View tempCloseView;

    private ViewStub cleanResultStub,coolDownResultStub,cleanStub,coolDownStub;
    private com.cpucool.core.manager.CpuTemperatureManager boostHelper; //冷却辅助类
    private float startTemperature;
    private int fromSource;
	private boolean resultShown;

    /**
     * If setting up the formatter throws, the field keeps its previous value, which is null before
     * any successful construction; showResult then skips rounding.
     */
    public NotifyBoostCardActivity() {
        try {
            formatter = NumberFormat.getInstance(Locale.US);
            formatter.setMaximumFractionDigits(2);
            formatter.setGroupingUsed(false);
        } catch (Exception e) {
        }
    }

    private int processCount = 0;
    // 启动来源的位置
    private Rect sourceBounds = new Rect();
    /* 动画 */
    private CleanIconAnimationLayout cleanIconLayout = null;
    private TextView titleText, summaryText;
    boolean hasNewApi = false;

    /**
     * 清理Helper
     */
    private com.turbo.global.utils.CleanUtils cleanHelper = null;
    private static final int RESULT_LEVEL = 1;
    private long freedBytes = 0;
    long pendingSize = 0;

    /**
     * 是否等待动画
     **/
    private boolean waitingForAnimation = false;
    /* 扫描结束或无需清理时置为 true */
    private boolean skipClean = false;

    /**
     * Set to RESULT_LEVEL in onCreate, which is the only case that showResult handles.
     */
    private int state = -1;

    com.apus.boost.process.ProcessKiller processKiller = null;
    Context appContext = null;

    private ViewGroup windmillContainer = null;
    private ViewGroup resultContainer = null;
    private Rect cleanIconBounds = new Rect(); // 动画结束以后的位置
    private View countView = null; // 清理的程序数量

    float translationOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_boost_view);

        closeButton = findViewById(R.id.button_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });

        com.apusapps.launcher.stats.StatsLogger.log(10028, 1);
        com.apusapps.launcher.stats.StatsLogger.log(10049, 1);

        Intent intent = getIntent();
        // Falls back to an empty Rect when there is no intent or no bounds, so the copy into the
        // field never receives null.
        Rect sourceBounds = intent == null ? null : intent.getSourceBounds();
        if (null == sourceBounds) {
            sourceBounds = new Rect();
        }
        this.sourceBounds.set(sourceBounds);

        // The translucent status bar and navigation flags below are applied only on KitKat or
        // later.
        hasNewApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        appContext = this.getApplicationContext();

        // Create transparent status bar in version KITKAT and higher.
        if (hasNewApi) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        cleanHelper = new com.turbo.global.utils.CleanUtils(getApplicationContext());
        // Decides whether a scan runs at all; skipClean is set to its inverse after the scan is
        // started.
        boolean needClean = com.turbo.global.utils.BoostUtils.canBoost(getApplicationContext());

        if (needClean) {
            new com.apus.taskmanager.processclear.ProcessScanner(this,
                new com.apus.taskmanager.processclear.ProcessScanner.ScanCallback() {
                @Override
                public void onScanFinished(final long infoSize, final List<ProcessRunningInfo> autoStartProcessList) {
                    freedBytes = infoSize;

                    // The size is stored before this check, so a finishing activity still records
                    // it but does no cleaning.
                    if (isFinishing()) {
                        return;
                    }

                    boolean needBoost = false;
                    if (fromSource == 3) {
                        try {
                            startTemperature = boostHelper.getTemperature();
                            needBoost = boostHelper.canCoolDown();
                        } catch (Exception ignore) {
                        }
                    }

                    if (waitingForAnimation) {
                        skipClean = true;
                    }

                    // Cleaning goes ahead only when the scan found processes and a positive size,
                    // and, for source 3, only when the temperature manager also allows a cool-down.
                    if (((fromSource != 3) || needBoost)
                            && !autoStartProcessList.isEmpty() && (infoSize > 0)) {
                        processCount = autoStartProcessList.size();
                    } else {
						// If the animation is still running, zeroing freedBytes makes the later
						// showResult take the zero-memory branch, which shows the battery-drain
						// title instead of a size.
						if (waitingForAnimation) {
							freedBytes = 0;
						}
						return;
                    }

                    // Killing runs off the main thread on a shared executor, so pendingSize and
                    // the kill calls are not ordered against the UI callbacks.
                    alex.core.TaskExecutor.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            com.ultron.rv3.model.GuardSnapshot snapshot = com.ultron.rv3.guard.KillGuard.getSnapshot(appContext);
                            List<String> systemApps = new ArrayList<String>();
                            List<String> otherApps = new ArrayList<String>();

                            List<String> whiteList = com.soltanor.cleaner.taskmanager.WhiteListUtils.getWhiteList(appContext);

                            for (ProcessRunningInfo info : autoStartProcessList) {
                                // Null entries and whitelisted packages are neither killed nor
                                // counted toward pendingSize.
                                if (info == null || whiteList.contains(info.packageName)) {
                                    continue;
                                }

                                if (info.isSystemApp()) {
                                    systemApps.add(info.packageName);
                                } else {
                                    otherApps.add(info.packageName);
                                }
                                // Only non-system processes with importance 300 or lower count
                                // toward pendingSize, and the total is reset to 0 when the kill
                                // guard reports a restriction.
                                if (!info.isSystemApp() && info.importance <= 300) {
                                    pendingSize += info.memorySize;
                                }
                            }

                            if (com.ultron.rv3.guard.KillGuard.isRestricted(appContext, snapshot)) {
                                pendingSize = 0;
                            }
                            com.turbo.global.utils.BoostUtils.setBoostValue(appContext, -1.0f);

                            // processKiller is set near the end of onCreate. Cleaning here depends
                            // on that having happened first.
                            processKiller.killProcesses(systemApps);
                            // Non-system packages go through the guarded variant, using the
                            // snapshot taken at the start of this task.
                            processKiller.killProcessesGuarded(otherApps, snapshot);
                            processKiller.killPackage("com.android.settings");
                        }
                    });
                }

                @Override
                public void onScanning(String processName) {
                }
            }).start();
        }
        skipClean = !needClean;

        setupViews();

        // 启动动画
        state = RESULT_LEVEL;
        waitingForAnimation = true;
        // A missing extra defaults to 1; only the value 3 selects the cool-down path.
        fromSource = getIntent().getIntExtra("extra_from", 1);
        boostHelper = com.cpucool.core.manager.CpuTemperatureProvider.getManager(getApplicationContext());
        if (fromSource == 3) {
            try {
                // The cool-down starts before the start temperature is read, and that reading
                // becomes the baseline for the drop computed in showResult.
                boostHelper.startCoolDown();
                startTemperature = boostHelper.getTemperature();

                // The result stub is inflated now to get its title and summary views, then hidden;
                // a ViewStub forwards later visibility changes to its inflated layout, so
                // showResult can show it again.
                View temp = coolDownResultStub.inflate();
                titleText = temp.findViewById(mercury.ad.R.id.title);
                summaryText = temp.findViewById(org.saturn.sdk.R.id.summary);

                final View view = coolDownStub.inflate();
                final CoolDownView coolDown = view.findViewById(com.soltanor.cleaner.R.id.notification_cool_down);
                countView = view.findViewById(com.soltanor.cleaner.R.id.notification_cool_down_tv);
                coolDownResultStub.setVisibility(View.GONE);

                // The 300 ms delay is posted on a container found in setupViews, which must
                // already have run.
                windmillContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        coolDown.startCooldown(NotifyBoostCardActivity.this);
                    }
                }, 300);
            } catch (Exception ignored) {
            }
        } else {
            View temp = cleanResultStub.inflate();
            titleText = temp.findViewById(R.id.clean_icon_toast_top_title);
            summaryText = temp.findViewById(R.id.clean_icon_toast_top_summary);

            final View view = cleanStub.inflate();
            cleanIconLayout = view.findViewById(R.id.clean_view);
            countView = view.findViewById(R.id.boosting_count);
            // Registers this activity to receive onCleanAnimationStart and onCleanAnimationEnd.
            cleanIconLayout.setCallBack(this);

            windmillContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cleanIconLayout.startCleanAnimation();
                }
            }, 300);
            cleanResultStub.setVisibility(View.GONE);
        }

        processKiller = new com.apus.boost.process.ProcessKiller(getApplicationContext());

        setupAd();
    }

    /**
     * Looks up containers, ad views and the four stubs; it must run before onCreate inflates any
     * stub.
     */
    protected void setupViews() {
        windmillContainer = findViewById(R.id.clean_view_windmill_container);
        resultContainer = findViewById(R.id.clean_view_result);
        bannerImage = findViewById(mercury.ad.R.id.imageView_banner);
        installButton = findViewById(mercury.ad.R.id.button_install);

        cleanResultStub = findViewById(R.id.viewstub_clean_result);
        coolDownResultStub = findViewById(com.soltanor.cleaner.R.id.viewstub_cool_down_result);
        cleanStub = findViewById(R.id.viewstub_clean);
        coolDownStub = findViewById(com.soltanor.cleaner.R.id.viewstub_cool_down);

    }

    /**
     * 清理完成,显示动画结果
     *
     * @param level 结果状态
     */
    private void showResult(int level, final long totalMemory) {
        if (isFinishing()) {
            return;
        }

        switch (level) {
            case RESULT_LEVEL: {
                if (isFinishing()) {
                    return;
                }

				// Makes the result one-shot, so repeated animation-end calls do not rebuild the
				// card.
				if (resultShown) {
					return;
				}
				resultShown = true;

                if (fromSource == 3) {
                    float drop = 0;
                    try {
                        // If this call throws, the whole block is skipped, drop stays 0, and the
                        // title falls back to the plain boost label.
                        boostHelper.measureTemperature();
                        float current;
                        try {
                            current = boostHelper.measureTemperature();
                        } catch (Exception e) {
                            // 异常以开始时的温度
                            current = startTemperature;
                        }
                        // A non-positive or too-large reading is clamped to startTemperature.
                        // From 30 to a current 12, drop is 18 and the temperature is saved as 12.
                        // With current 0, drop would be 0, so a random 1.0 to 1.9 is used instead
                        // (nextInt 4 gives 1.4).
                        current = current <= 0 ? startTemperature : current;
                        if (current > startTemperature) {
                            current = startTemperature;
                        }
                        drop = startTemperature - current;
                        if (drop <= 0) {
                            drop = 1 + (new Random().nextInt(10)) / 10.0F;
                        }
                        // 设置新的温度
                        boostHelper.setTemperature(startTemperature - drop);
                    } catch (Exception ignore) {
                    }

                    String title;
                    // The plain label is used when the drop stays 0 because the measuring block
                    // threw.
                    if (drop <= 0) {
                        title = getString(R.string.cool_main_boost_result_label);
                    } else {
                        title = UiUtils.getStringByLocale(this, R.string.boost_result_title,
                            1, com.apusapps.temperature.format.TemperatureFormatter.format(getApplicationContext(), drop));
                    }
                    titleText.setText(title);
                    summaryText.setText(getString(R.string.cool_down_time_slow));

                    coolDownResultStub.setVisibility(View.VISIBLE);
                }else {
					/* totalMemory -> /1000 */
					float fMB = (float) totalMemory / 1000.0f;
					float tempMB = 0f;

					if (formatter != null) {
						try {
							tempMB = Float.parseFloat(formatter.format(fMB));
						} catch (Exception e) {
							tempMB = 0.0f;
						}
					}

					// A parse failure or a rounded value of 0 keeps the unrounded fMB.
					if (tempMB > 0f) {
						fMB = tempMB;
					}

					// A total of zero or less shows the battery-drain title with a fixed summary
					// string resource.
					if (totalMemory > 0) {
						String text = fMB + "MB";
						titleText.setText(com.apusapps.launcher.text.ColorTextUtils.colorize(appContext,
								Color.GREEN, text));
						summaryText.setText(R.string.notify_boost_ad_desc_stop_battery_drain);
					}else {
						titleText.setText(R.string.notify_boost_ad_title_stop_battery_drain);
						summaryText.setText(-2029321411);
					}
					cleanResultStub.setVisibility(View.VISIBLE);
				}
                break;
            }
        }
    }

    @Override
    public void onCleanAnimationStart() {
        countView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCleanAnimationEnd() {
        // Stores the icon's on-screen bounds once the animation ends, then shows the result with
        // whatever freedBytes the scan has set so far, which is 0 if the scan has not reported
        // yet.
        int[] pos = new int[2];
        cleanIconLayout.getLocationOnScreen(pos);
        int x = pos[0];
        int y = pos[1];
        int width = cleanIconLayout.getWidth();
        int height = cleanIconLayout.getHeight();
        cleanIconBounds.set(x, y, x + width, y + height);
        waitingForAnimation = false;
        countView.setVisibility(View.GONE);
        showResult(state, freedBytes);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Finishing on pause closes the card whenever it leaves the foreground, including when the
     * install button opens another activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad is released only when both the ad and its view holder exist.
        if (null != nativeAd && null != adViewHolder) {
            if (adViewHolder.adView == null) {
                // When the holder has no view yet, a layout is inflated so that clear has a view
                // to detach from.
                adViewHolder.adView = (ViewGroup) LayoutInflater.from(adViewHolder.context).inflate(-1361485016, null);
            }
            nativeAd.clear(adViewHolder.adView);
            nativeAd.setEventListener(null);
            nativeAd.destroy();
            NotifyAdManager adManager = NotifyAdManager.getInstance(getApplicationContext());
            // An expired cached ad is dropped, and the callbacks and listener are cleared so the
            // shared manager keeps no reference to this finished activity; the pending request is
            // also cancelled.
            if (adManager.loadedAd != null && adManager.loadedAd.isExpired()) {
                adManager.loadedAd = null;
            }
            adManager.pendingCallback = null;
            adManager.clickListener = null;
            adManager.adLoader.setAdListener(null);
            adManager.adLoader.adRequest.cancel();
        }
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
        // Matches onCleanAnimationEnd, but records no icon bounds because the cool-down view has
        // no clean icon.
        waitingForAnimation = false;
        countView.setVisibility(View.GONE);
        showResult(state, freedBytes);
    }

    void setupAd() {
        adCardView = findViewById(com.soltanor.cleaner.R.id.ad_card_view);
        // Kept invisible until showAdCard has an ad to display.
        adCardView.setVisibility(View.INVISIBLE);

        // 根据屏幕计算宽度
        FrameLayout view = findViewById(com.soltanor.cleaner.R.id.notify_scene_clean_root);
        FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) view.getLayoutParams();
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // The card width is the screen width minus 50 dp; for example, 1080 px at density 3 gives
        // 1080 − 150 = 930 px.
        llp.width = dm.widthPixels - (int) UiUtils.dpToPx(getApplicationContext(), 50);
        view.setLayoutParams(llp);

        // Distance of 296 dp that a freshly loaded card slides in from above.
        translationOffset = UiUtils.dpToPx(getApplicationContext(), 296);

		tempCloseView = findViewById(com.soltanor.cleaner.R.id.temp_close_view);
		tempCloseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

        // 回调触发时关闭页面
        NotifyAdManager adManager = NotifyAdManager.getInstance(getApplicationContext());
        // A click reported by the ad manager closes this screen.
        adManager.clickListener = new NotifyAdManager.OnAdClickListener() {
            @Override
            public void onAdClick() {
                finish();
            }
        };

        // 取缓存广告
        nativeAd = NotifyCleanAdLoader.getInstance(getApplicationContext()).nativeAd;
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a separate ad activity; the onPause that follows then finishes this one.
                NotifyBoostAdActivity.start(NotifyBoostCardActivity.this);
            }
        });

        if (nativeAd != null) {
            showAdCard();
        } else {
			// 加载广告
			tempCloseView.setVisibility(View.VISIBLE);
			com.apusapps.launcher.stats.StatsLogger.log(10171, 1);
			NotifyCleanAdLoader.getInstance(getApplicationContext()).loadAd(new NotifyCleanAdLoader.AdLoadListener() {
				@Override
				public void onAdLoaded(StarkNativeAd ad) {
                    nativeAd = ad;
                    // A null result keeps the temporary close view visible and the card invisible.
                    if (nativeAd != null) {
						tempCloseView.setVisibility(View.GONE);
                        showAdCard();
                        // perform animation
                        AnimatorSet animatorSet = new AnimatorSet();
                        // Slides the card from −296 dp to 0 over 600 ms; a cached ad appears at
                        // once without this animation.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(adCardView, View.TRANSLATION_Y,
                                -translationOffset, 0).setDuration(600);
                        animatorSet.playTogether(animator);
                        animatorSet.start();
                    }
				}
			});
        }
    }

    /**
     * Expects nativeAd to be non-null. The banner is set only when the ad has a main image, and
     * the temporary close view is hidden either way.
     */
    void showAdCard() {
        tempCloseView.setVisibility(View.GONE);
        NativeAdData data = nativeAd.getAdData();
        if (data.mainImage != null) {
            bannerImage.setImageDrawable(data.mainImage.drawable);
        }
        adCardView.setVisibility(View.VISIBLE);
    }
}
