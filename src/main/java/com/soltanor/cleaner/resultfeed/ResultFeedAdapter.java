/*
 * Turns a feed manager's list into a results feed. It builds view holders for locally made cards,
 * inserts those cards into the item list, and builds a native ad request whose sources, timeout
 * and frequency limits come from remote ad configuration. View types of zero or more, and entity
 * types above zero, go back to the FeedAdapter superclass. Negative view types map to local
 * layouts and holders. The pageType field is set in the constructor and is the shared state that
 * chooses both the ad placement in createNativeAd and which cards fillItems inserts.
 */
package com.soltanor.cleaner.resultfeed;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apusapps.launcher.image.ImageStreamWriter;
import com.apusapps.tools.booster.result.feed.ChargingLockerGuide;
import com.apusapps.tools.booster.result.feed.CpuCoolGuide;
import com.apusapps.tools.booster.result.feed.holder.AccessViewHolder;
import com.apusapps.tools.booster.result.feed.holder.AdViewHolder;
import com.apusapps.tools.booster.result.feed.holder.AppViewHolder;
import com.apusapps.tools.booster.result.feed.holder.BatteryViewHolder;
import com.apusapps.tools.booster.result.feed.holder.BoostResultViewHolder;
import com.apusapps.tools.booster.result.feed.holder.CleanViewHolder;
import com.apusapps.tools.booster.result.feed.holder.CpuViewHolder;
import com.apusapps.tools.booster.result.feed.holder.MemoryViewHolder;
import com.apusapps.tools.booster.result.feed.holder.NetworkViewHolder;
import com.apusapps.tools.booster.result.feed.holder.ProcessViewHolder;
import com.apusapps.tools.booster.result.feed.holder.PromoViewHolder;
import com.apusapps.tools.booster.result.feed.holder.ShortcutViewHolder;
import com.apusapps.tools.booster.result.feed.holder.SpaceViewHolder;
import com.apusapps.tools.booster.result.feed.holder.StorageViewHolder;
import com.apusapps.tools.booster.result.feed.holder.UsageViewHolder;
import com.apusapps.tools.booster.result.feed.item.BoostChargingLockerPopItem;
import com.apusapps.tools.booster.result.feed.item.CpuCoolItem;
import com.apusapps.tools.booster.result.feed.item.CpuTopItem;
import com.apusapps.tools.booster.result.feed.item.FeedItem;
import com.apusapps.tools.booster.result.feed.item.FunctionItem;
import com.augeapps.common.model.FeedEntity;
import com.augeapps.fw.view.BaseViewHolder;
import com.soltanor.cleaner.R;
import com.soltanor.cleaner.cpu.ui.FeedEntities;
import com.valtaza.ads.AdsConfig;
import com.tools.g3.CampaignTracker;
import com.tools.g3.UnionAdCampaign;
import com.ultron.rv3.config.UltronConfig;
import com.ultron.rv3.core.Ultron;

import atlas.moses.core.FeedManager;
import atlas.moses.external.FeedAdapter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 结果页Feeds Adapter
 */
public final class ResultFeedAdapter extends FeedAdapter {

    // 广告类型: 主界面结果页
    private static final int TYPE_AD_MAIN_RESULT_FEED = 100;
    // 广告类型: cpu 降温页
    private static final int TYPE_AD_CPU_COOL_RESULT_FEED = 101;
    // 广告类型:  加速页
    private static final int TYPE_AD_BOOST_RESULT_FEED = 102;
    // 广告类型:  清理页
    private static final int TYPE_AD_CLEAN_RESULT_FEED = 103;

    // 当前加载页
    private int pageType = TYPE_AD_CPU_COOL_RESULT_FEED;
    /**
     * Remote switch configuration loaded once per adapter. fillItems passes it to Ultron.isEnabled
     * when it picks the text of the boost page's function card.
     */
    private UltronConfig ultronRv3 = null;

    /**
     * Builds the adapter for one feed manager and marks it as the main result page, replacing the
     * field's initial CPU-cool value.
     */
    public ResultFeedAdapter(FeedManager manager) {
        super(manager);
        pageType = TYPE_AD_MAIN_RESULT_FEED;
        // Reads the context field inherited from FeedAdapter, so this runs after super(manager)
        // has given the base class its manager.
        ultronRv3 = Ultron.loadConfig(context);
    }

    /**
     * Negative view types are local cards: the type is negated, a layout is inflated, and then a
     * matching holder is wrapped around it. For example, viewType -6 gives type 6, which inflates
     * the clean-junk layout and returns a CleanViewHolder. A type with no case leaves the view
     * null, so the method returns null.
     */
    @Override
    public final BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // Zero and positive types come from the superclass's own feed entries, so it creates their
        // holders.
        if (viewType >= 0) {
            holder = super.createViewHolder(parent, viewType);
        } else {
            // 本地Feed
            final int type = -viewType;
            // The inflater comes from the parent's context, so inflated cards take on the parent's
            // theme. Inflating with attachToRoot false lets the list attach the view itself.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (inflater != null) {
                View view = null;
                if (inflater != null) {
                    // The first switch only picks a layout. The second switch picks the holder
                    // class. Both switches must agree whenever a type is added or moved.
                    switch (type) {
                        case 1:
                            view = inflater.inflate(R.layout.boost_result_survey_layout, parent, false);
                            break;
                        case 2:
                        // Types 2, 3 and 13 share one container layout but get different holders
                        // below: PromoViewHolder, UsageViewHolder and NetworkViewHolder.
                        case 3:
                        case 13:
                            view = inflater.
                                    inflate(R.layout.boost_result_ad_container_layout, parent, false);
                            break;
                        case 4:
                            view = inflater.inflate(R.layout.boost_result_function_item, parent, false);
                            break;
                        case 5:
                            view = inflater.inflate(R.layout.boost_result_list_space_itme, parent, false);
                            break;
                        case 6:
                            view = inflater.inflate(R.layout.boost_result_list_clean_junk_item, parent, false);
                            break;
                        case 7:
                            view = inflater.inflate(R.layout.boost_result_list_memory_item, parent, false);
                            break;
                        case 8:
                            view = inflater.inflate(R.layout.boost_result_list_storage_item, parent, false);
                            break;
                        case 9:
                            view = inflater.inflate(R.layout.boost_result_list_process_item, parent, false);
                            break;
                        case 10:
                            view = inflater.inflate(R.layout.boost_result_list_battery_item, parent, false);
                            break;
                        case 11:
                            view = inflater.inflate(R.layout.boost_result_list_shortcut_item, parent, false);
                            break;
                        case 12:
                            view = inflater.inflate(R.layout.boost_result_list_promo_item, parent, false);
                            break;
                        case 14:
                            view = inflater.inflate(R.layout.boost_result_list_usage_access_itme, parent, false);
                            break;
                        case 15:
                            view = inflater.inflate(R.layout.cpu_result_list_ad_item, parent, false);
                            break;
                    }
                }
                // A holder is built only if a layout was inflated, so every constructor here
                // receives a non-null view.
                if (view != null) {
                    switch (type) {
                        case 1:
                            holder = new BoostResultViewHolder(view);
                            break;
                        // Type 2 (container layout) and type 12 (promo item layout) both use
                        // PromoViewHolder, so that holder must work with both layouts.
                        case 2:
                        case 12:
                            holder = new PromoViewHolder(view);
                            break;
                        case 3:
                            holder = new UsageViewHolder(view);
                            break;
                        case 4:
                            holder = new AppViewHolder(view);
                            break;
                        case 5:
                            holder = new SpaceViewHolder(view);
                            break;
                        case 6:
                            holder = new CleanViewHolder(view);
                            break;
                        case 7:
                            holder = new MemoryViewHolder(view);
                            break;
                        case 8:
                            holder = new StorageViewHolder(view);
                            break;
                        case 9:
                            holder = new ProcessViewHolder(view);
                            break;
                        case 10:
                            holder = new BatteryViewHolder(view);
                            break;
                        case 11:
                            holder = new ShortcutViewHolder(view);
                            break;

                        case 13:
                            holder = new NetworkViewHolder(view);
                            break;
                        case 14:
                            holder = new AccessViewHolder(view);
                            break;
                        case 15:
                            holder = new CpuViewHolder(view);
                            break;
                    }
                }
            }
        }
        // Null when the type matched no case. Callers of this adapter see that as "no holder".
        return holder;
    }

    /**
     * The title comes from a shared helper that works from the adapter's context rather than from
     * this class.
     */
    @Override
    public final String getCardTitle() {
        return com.apusapps.launcher.info.AppInfo.getCardTitle(context);
    }

    /**
     * Writing the image bytes to the stream is handed to ImageStreamWriter, together with the
     * source URL.
     */
    @Override
    public final void writeImageToStream(String url, byte[] data, ByteArrayOutputStream stream) {
        ImageStreamWriter.write(url, data, stream);
    }

    /**
     * Builds one ad request for the current page. Each branch reads a source list, a timeout and
     * an app-check flag from AdsConfig, applies the frequency limits for its placement, and
     * attaches the options built from the shared builder. If pageType matches no case, the method
     * returns null.
     */
    @Override
    public final org.saturn.stark.nativeads.request.NativeAdRequest createNativeAd() {
        org.saturn.stark.nativeads.request.NativeAdRequest adRequest = null;
        org.saturn.stark.nativeads.NativeRequestParameters.Builder builder = new org.saturn.stark.nativeads.NativeRequestParameters.Builder();
        // The four branches differ only in their config key prefix and placement ID. The same
        // placement ID string is used both for the frequency limit keys and for the request, so
        // both refer to one slot.
        switch (pageType) {
            case TYPE_AD_MAIN_RESULT_FEED:
                String sources = AdsConfig.getInstance(context).getStringOr("main.view.result.feeds.str", "an:AN_PLACEMENT_ID_MAIN,ab:AB_UNIT_ID_MAIN");
                // Seconds from config become milliseconds. Multiplying by 1000L does the
                // arithmetic in long, so large values cannot overflow an int. For example, the
                // default of 15 gives 15000 ms.
                long timeout = AdsConfig.getInstance(context).getInt("main.view.result.feeds.timeout.second", 15) * 1000L;

                int checkFbApp = AdsConfig.getInstance(context).getInt("main.view.feeds.check.fb.app.enable", 1);

                // The flag must be 0 or 1. Any other value, such as 2 or -1, is forced to 0, so
                // the check stays off unless config holds exactly 1.
                if (checkFbApp > 1 || checkFbApp < 0) {
                    checkFbApp = 0;
                }

                // This sets the builder's checkFacebookApp option before build() is called at the
                // end of the branch.
                builder.checkFacebookApp = (checkFbApp == 1);

                // applyAdConfig must run before builder.build(), because it adds the frequency
                // limit to the same builder.
                applyAdConfig(builder, context, "RB—Main-Feeds-0001");
                // The source string and timeout go into setSources, and the built parameters go
                // into setOptions.
                adRequest = new org.saturn.stark.nativeads.request.NativeAdRequest(context, "RB—Main-Feeds-0001").setSources(sources, timeout).setOptions(builder.build());
                break;
            // The CPU-cool branch works the same way, with keys under cpu.cool and its own
            // placement ID.
            case TYPE_AD_CPU_COOL_RESULT_FEED:
                sources = AdsConfig.getInstance(context).getStringOr("cpu.cool.result.feeds.str", "an:AN_PLACEMENT_ID_CPU,ab:AB_UNIT_ID_CPU");
                timeout = AdsConfig.getInstance(context).getInt("cpu.cool.result.feeds.timeout.second", 15) * 1000L;
                checkFbApp = AdsConfig.getInstance(context).getInt("cpu.cool.feeds.check.fb.app.enable", 1);
                if (checkFbApp > 1 || checkFbApp < 0) {
                    checkFbApp = 0;
                }

                builder.checkFacebookApp = (checkFbApp == 1);
                applyAdConfig(builder, context, "RB-CpuRes-Feeds-0002");
                adRequest = new org.saturn.stark.nativeads.request.NativeAdRequest(context, "RB-CpuRes-Feeds-0002").setSources(sources, timeout).setOptions(builder.build());

                break;
            // The boost branch works the same way, with keys under boost.result.
            case TYPE_AD_BOOST_RESULT_FEED:
                sources = AdsConfig.getInstance(context).getStringOr("boost.result.feeds.str", "an:AN_PLACEMENT_ID_BOOST,ab:AB_UNIT_ID_BOOST");
                timeout = AdsConfig.getInstance(context).getInt("boost.result.feeds.timeout.second", 15) * 1000L;
                checkFbApp = AdsConfig.getInstance(context).getInt("boost.result.feeds.check.fb.app.enable", 1);
                if (checkFbApp > 1 || checkFbApp < 0) {
                    checkFbApp = 0;
                }
                builder.checkFacebookApp = (checkFbApp == 1);
                applyAdConfig(builder, context, "RB-BoostRes-Feeds-0003");
                adRequest = new org.saturn.stark.nativeads.request.NativeAdRequest(context, "RB-BoostRes-Feeds-0003").setSources(sources, timeout).setOptions(builder.build());
                break;
            // The clean branch works the same way, with keys under clean.result.
            case TYPE_AD_CLEAN_RESULT_FEED:
                sources = AdsConfig.getInstance(context).getStringOr("clean.result.feeds.str", "an:AN_PLACEMENT_ID_CLEAN,ab:AB_UNIT_ID_CLEAN");
                timeout = AdsConfig.getInstance(context).getInt("clean.result.feeds.timeout.second", 15) * 1000L;
                checkFbApp = AdsConfig.getInstance(context).getInt("clean.result.feeds.check.fb.app.enable", 1);
                if (checkFbApp > 1 || checkFbApp < 0) {
                    checkFbApp = 0;
                }
                builder.checkFacebookApp = (checkFbApp == 1);
                applyAdConfig(builder, context, "RB-CleanRes-Feeds-0004");
                adRequest = new org.saturn.stark.nativeads.request.NativeAdRequest(context, "RB-CleanRes-Feeds-0004").setSources(sources, timeout).setOptions(builder.build());
                break;
        }
        // Null only when pageType is none of the four constants.
        return adRequest;
    }

    /**
     * Reads five frequency settings for one placement from AdsConfig and hands them to the
     * builder. Each key is joinKey(placeId, suffix). Negative values fall back to the default, but
     * zero is kept as it is. Both times are configured in seconds and passed on in milliseconds.
     */
    private static void applyAdConfig(org.saturn.stark.nativeads.NativeRequestParameters.Builder builder, final Context context, final String placeId) {
        // This is the count value, 10 by default. A configured -3 becomes 10, and a configured 0
        // stays 0.
        int count = AdsConfig.getInstance(context.getApplicationContext()).getInt(AdsConfig.joinKey(placeId, "a.f.co"), 10);
        if (count < 0) {
            count = 10;
        }

        // This is the interval in seconds, 30 * 60 = 1800 by default. A negative value resets to
        // 1800.
        long interval = AdsConfig.getInstance(context.getApplicationContext()).getLong(AdsConfig.joinKey(placeId, "a.f.in.s"), 30 * 60L);
        if (interval < 0) {
            interval = 30 * 60;
        }
        // Converts to milliseconds: 1800 s becomes 1,800,000 ms.
        interval = interval * 1000;

        // This is the firstCount value, 5 by default. Negative values reset to 5.
        int firstCount = AdsConfig.getInstance(context.getApplicationContext()).getInt(AdsConfig.joinKey(placeId, "a.f.f.co"), 5);
        if (firstCount < 0) {
            firstCount = 5;
        }

        // This is the protect time in seconds, 600 by default. Below, it becomes 600,000 ms.
        long protectTime = AdsConfig.getInstance(context.getApplicationContext()).getLong(AdsConfig.joinKey(placeId, "a.f.pr.s"), 10 * 60L);
        if (protectTime < 0) {
            protectTime = 10 * 60;
        }
        protectTime = protectTime * 1000;

        // The limit is enabled only when config holds exactly 1. The default is 0, so it stays off
        // when the key is missing.
        boolean enabled = AdsConfig.getInstance(context.getApplicationContext()).getInt(AdsConfig.joinKey(placeId, "a.f.en"), 0) == 1;

        // The argument order is placement, interval in ms, count, firstCount, protect time in ms,
        // enabled. The builder's signature decides what each value means.
        builder.setFrequencyLimit(placeId, interval, count, firstCount, protectTime, enabled);
    }

    /**
     * Lets the superclass fill the list first, then inserts the local cards for the current page
     * at fixed indexes. The indexes are 4 for the charging-locker card, 7 for a function card on
     * the CPU-cool and boost pages, and from 10 on for CPU cards. Inserts run in order, so later
     * indexes are counted in a list that may already hold the earlier cards.
     */
    @Override
    public final void fillItems(final List<FeedEntity<?>> items) {
        // This must come first: the fixed indexes below refer to the list the superclass has
        // produced.
        super.fillItems(items);
        // 充电锁屏引导

        final Context appContext = this.context.getApplicationContext();

        // Each page passes its own code to ChargingLockerGuide.getItem: 1 for main, 2 for
        // CPU-cool, 4 for boost and 3 for clean. The card is added only when the guide returns an
        // item.
        switch (pageType) {
            case TYPE_AD_MAIN_RESULT_FEED:
                final int charging = 1;
                // A null return means no charging-locker card for this page. The rest of the case
                // still runs.
                final BoostChargingLockerPopItem chargingLockerPopItem = ChargingLockerGuide.getItem(appContext, charging);
                if (chargingLockerPopItem != null) {
                    final FeedEntity holderEntity = FeedEntities.wrap(chargingLockerPopItem);
                    // On click, the listener saves the enable preference, changes the button text,
                    // disables further action and refreshes the row. It captures holderEntity,
                    // which is the same instance inserted below, so updateItem refers to the row
                    // that is actually shown.
                    chargingLockerPopItem.buttonClickListener = new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            //开启充电屏锁
                            com.soltanor.cleaner.taskmanager.TaskPrefs.putString(appContext, "charging_locker_enable", "true");
                            // The item's fields are changed in place. The view shows them only
                            // after updateItem rebinds the row.
                            chargingLockerPopItem.buttonText = context.getString(R.string.boost_result_charging_locker_btn_opened_txt);
                            chargingLockerPopItem.actionEnabled = false;
                            // The feed view can be absent, for example after it is gone. The
                            // stored preference and item fields are then still updated, and only
                            // the refresh is skipped.
                            if (feedManager.feedView != null) {
                                feedManager.feedView.listAdapter.updateItem(holderEntity);
                            }
                            // A stats event is logged after every click that enables the feature.
                            com.apusapps.launcher.stats.StatsLogger.log(10088, 1);
                        }
                    };
                    // Tapping the whole card does exactly what the button does.
                    chargingLockerPopItem.itemClickListener = chargingLockerPopItem.buttonClickListener;
                    // The insert position is index 4 in the list as it stands after the superclass
                    // filled it.
                    com.augeapps.fw.collection.ListUtils.insert(items, 4, holderEntity);
                }

                // CPU TOP
                int position = 10;
                // The CPU cards go in one after another from index 10, and each one moves position
                // forward. With an empty list, the loop is skipped and position stays 10.
                List<CpuTopItem> cpuList = new ArrayList<CpuTopItem>();
                if (!cpuList.isEmpty()) {
                    for (CpuTopItem item : cpuList) {
                        com.augeapps.fw.collection.ListUtils.insert(items, position, FeedEntities.wrap(item));
                        position++;
                    }
                }
                //CPU冷却
                CpuCoolItem coolCpuItem = CpuCoolGuide.getItem(appContext);
                // The cool card goes in at ++position. With no CPU cards, that is index 11.
                if (coolCpuItem != null) {
                    com.augeapps.fw.collection.ListUtils.insert(items, ++position, FeedEntities.wrap(coolCpuItem));
                }
                break;
            case TYPE_AD_CPU_COOL_RESULT_FEED:
                // The CPU-cool page repeats the main-page steps with guide code 2 and adds a
                // default function card.
                final int charging2 = 2;
                final BoostChargingLockerPopItem chargingLockerPopItem2 = ChargingLockerGuide.getItem(appContext, charging2);
                if (chargingLockerPopItem2 != null) {
                    final FeedEntity holderEntity = FeedEntities.wrap(chargingLockerPopItem2);
                    chargingLockerPopItem2.buttonClickListener = new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            //开启充电屏锁
                            com.soltanor.cleaner.taskmanager.TaskPrefs.putString(appContext, "charging_locker_enable", "true");
                            chargingLockerPopItem2.buttonText = context.getString(R.string.boost_result_charging_locker_btn_opened_txt);
                            chargingLockerPopItem2.actionEnabled = false;
                            if (feedManager.feedView != null) {
                                feedManager.feedView.listAdapter.updateItem(holderEntity);
                            }
                            com.apusapps.launcher.stats.StatsLogger.log(10088, 1);
                        }
                    };
                    chargingLockerPopItem2.itemClickListener = chargingLockerPopItem2.buttonClickListener;
                    com.augeapps.fw.collection.ListUtils.insert(items, 4, holderEntity);
                }

                // The function card uses the default function type from FeedConstants. Its text is
                // left to its holder.
                FunctionItem accessItem = new FunctionItem();
                accessItem.functionType = com.apusapps.tools.booster.result.feed.FeedConstants.DEFAULT_FUNCTION_TYPE;
                // This goes in after the charging card, so index 7 counts that card if it was
                // added.
                com.augeapps.fw.collection.ListUtils.insert(items, 7, FeedEntities.wrap(accessItem));

                // CPU TOP
                position = 10;
                cpuList = new ArrayList<CpuTopItem>();
                if (!cpuList.isEmpty()) {
                    for (CpuTopItem item : cpuList) {
                        com.augeapps.fw.collection.ListUtils.insert(items, position, FeedEntities.wrap(item));
                        position++;
                    }
                }
                //CPU冷却
                CpuCoolItem coolCpuItem2 = CpuCoolGuide.getItem(appContext);
                if (coolCpuItem2 != null) {
                    com.augeapps.fw.collection.ListUtils.insert(items, ++position, FeedEntities.wrap(coolCpuItem2));
                }
                break;
            case TYPE_AD_BOOST_RESULT_FEED:
                // The boost page uses guide code 4. Its function card text depends on Ultron
                // state.
                final int charging3 = 4;
                final BoostChargingLockerPopItem chargingLockerPopItem3 = ChargingLockerGuide.getItem(appContext, charging3);
                if (chargingLockerPopItem3 != null) {
                    final FeedEntity holderEntity = FeedEntities.wrap(chargingLockerPopItem3);
                    chargingLockerPopItem3.buttonClickListener = new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            //开启充电屏锁
                            com.soltanor.cleaner.taskmanager.TaskPrefs.putString(appContext, "charging_locker_enable", "true");
                            chargingLockerPopItem3.buttonText = context.getString(R.string.boost_result_charging_locker_btn_opened_txt);
                            chargingLockerPopItem3.actionEnabled = false;
                            if (feedManager.feedView != null) {
                                feedManager.feedView.listAdapter.updateItem(holderEntity);
                            }
                            com.apusapps.launcher.stats.StatsLogger.log(10088, 1);
                        }
                    };
                    chargingLockerPopItem3.itemClickListener = chargingLockerPopItem3.buttonClickListener;
                    com.augeapps.fw.collection.ListUtils.insert(items, 4, holderEntity);
                }

                FunctionItem accessItem3 = new FunctionItem();
                // The title starts as null so the fallback check below can tell whether either
                // Ultron branch set it.
                accessItem3.title = null;

                // If the switch is enabled, the card always gets the notification-center text.
                // Otherwise, if Ultron is active, the text is chosen when elapsedRealtime is even,
                // which is roughly half the calls. For example, at 123456 ms it is chosen, and at
                // 123457 ms it falls back to the app-lock text.
                if (Ultron.isEnabled(appContext, ultronRv3)) {
                    accessItem3.title = context.getString(R.string.notification_center_butler_title_txt);
                    accessItem3.description = context.getString(R.string.notification_center_butler_desc_txt);
                } else if (Ultron.isActive() && SystemClock.elapsedRealtime() % 2 == 0) {
                    accessItem3.title = context.getString(R.string.notification_center_butler_title_txt);
                    accessItem3.description = context.getString(R.string.notification_center_butler_desc_txt);
                }

                // Any case where neither branch set a title shows the app-lock title and
                // description.
                if (accessItem3.title == null) {
                    accessItem3.title = context.getString(R.string.app_lock_functional_title_txt);
                    accessItem3.description = context.getString(R.string.app_lock_functional_desc_txt);
                }

                // This goes in at index 7, after the possible charging card at 4, so it is placed
                // in the same way as on the CPU-cool page.
                com.augeapps.fw.collection.ListUtils.insert(items, 7, FeedEntities.wrap(accessItem3));

                // CPU TOP
                position = 10;
                cpuList = new ArrayList<CpuTopItem>();
                if (!cpuList.isEmpty()) {
                    for (CpuTopItem item : cpuList) {
                        com.augeapps.fw.collection.ListUtils.insert(items, position, FeedEntities.wrap(item));
                        position++;
                    }
                }
                //CPU冷却
                CpuCoolItem coolCpuItem3 = CpuCoolGuide.getItem(appContext);
                if (coolCpuItem3 != null) {
                    com.augeapps.fw.collection.ListUtils.insert(items, ++position, FeedEntities.wrap(coolCpuItem3));
                }
                break;

            case TYPE_AD_CLEAN_RESULT_FEED:
                // The clean page uses guide code 3. It adds no function card, only the charging,
                // CPU and cool cards.
                final int charging4 = 3;
                final BoostChargingLockerPopItem chargingLockerPopItem4 = ChargingLockerGuide.getItem(appContext, charging4);
                if (chargingLockerPopItem4 != null) {
                    final FeedEntity holderEntity = FeedEntities.wrap(chargingLockerPopItem4);
                    chargingLockerPopItem4.buttonClickListener = new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            //开启充电屏锁
                            com.soltanor.cleaner.taskmanager.TaskPrefs.putString(appContext, "charging_locker_enable", "true");
                            chargingLockerPopItem4.buttonText = context.getString(R.string.boost_result_charging_locker_btn_opened_txt);
                            chargingLockerPopItem4.actionEnabled = false;
                            if (feedManager.feedView != null) {
                                feedManager.feedView.listAdapter.updateItem(holderEntity);
                            }
                            com.apusapps.launcher.stats.StatsLogger.log(10088, 1);
                        }
                    };
                    chargingLockerPopItem4.itemClickListener = chargingLockerPopItem4.buttonClickListener;
                    com.augeapps.fw.collection.ListUtils.insert(items, 4, holderEntity);
                }

                // As on the other pages, the CPU cards start at 10. The cool card then goes in at
                // one past the last position used.
                position = 10;
                cpuList = new ArrayList<CpuTopItem>();
                if (!cpuList.isEmpty()) {
                    for (CpuTopItem item : cpuList) {
                        com.augeapps.fw.collection.ListUtils.insert(items, position, FeedEntities.wrap(item));
                        position++;
                    }
                }
                //CPU冷却
                CpuCoolItem coolCpuItem4 = CpuCoolGuide.getItem(appContext);
                if (coolCpuItem4 != null) {
                    com.augeapps.fw.collection.ListUtils.insert(items, ++position, FeedEntities.wrap(coolCpuItem4));
                }
                break;
        }
    }

    /**
     * Entities with a type above zero are bound by the superclass. Any other entity is treated as
     * a local card: its data is cast to FeedItem and its holder to AdViewHolder.
     */
    @Override
    public final void bindViewHolder(FeedEntity<?> entity, BaseViewHolder holder, int position) {
        // This test uses the entity's type, not the view type that createViewHolder received.
        if (entity.type > 0) {
            super.bindViewHolder(entity, holder, position);
        } else {
            // If either cast fails, the exception is swallowed and the holder is left unbound.
            // That is the existing rule for mismatched rows.
            try {
                FeedItem adEntity = (FeedItem) entity.data;
                // Local holders must extend AdViewHolder to be bound here. A holder of any other
                // class lands in the catch.
                AdViewHolder adHolder = (AdViewHolder) holder;
                adHolder.bind(adEntity);
            } catch (Exception e) {
                // 类型不匹配的条目直接忽略
            }
        }
    }

    /**
     * The ad type is a fixed string that the superclass reads. This adapter does not use it
     * itself.
     */
    @Override
    public final String getAdType() {
        return "400";
    }

    /**
     * Reports an impression by wrapping the URL in a new UnionAdCampaign and passing it to
     * CampaignTracker. Nothing is stored on the adapter.
     */
    @Override
    public final void reportImpression(Context context, String url) {
        // A fresh campaign is built per call and carries only the impression URL.
        UnionAdCampaign campaign = new UnionAdCampaign();
        campaign.setImpressionUrl(url);
        // Tracking uses the context passed in by the caller, not the adapter's own context field.
        CampaignTracker.trackImpression(context, campaign);
    }
}
