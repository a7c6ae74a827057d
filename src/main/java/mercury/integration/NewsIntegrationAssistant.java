/*
 * Wires a news module into a host application. The host calls the static delegates from its static
 * block, attachBaseContext and onCreate, in that order. Together they store the application
 * context, register two binder factories keyed by service class name, set up the database library,
 * and run a one-time SDK start-up. In the main process only, that start-up prepares the data layer
 * and starts push registration. Push registration waits for a stored client id, and a local
 * broadcast carrying a new id retries it. Push setup writes directly into the push manager
 * singleton's fields, using a configuration object that supplies the version, country and a query
 * string of device parameters. destroy() tears down caches, activities and threads and clears the
 * start-up flag.
 */
package mercury.integration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Keep;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.news.heart.NewsPartBinder;
import com.news.heart.NewsPushCallBack;
import com.news.integration.IntegrationInterface;
import com.news.integration.InternalNewsIntegrationAssistant;
import com.peltevio.sdk.push.PushConfiguration;
import com.peltevio.sdk.push.PushMessageManager;
import com.peltevio.sdk.push.RegistrationCallback;
import com.peltevio.sdk.push.handler.PushMessageHandler;
import com.peltevio.sdk.push.error.PushError;
import com.peltevio.sdk.push.task.RegisterTask;
import com.peltevio.sdk.push.device.PushExecutor;
import com.peltevio.sdk.push.registrar.PushRegistrar;
import com.peltevio.sdk.push.model.PushMessage;
import com.peltevio.sdk.push.response.Callback;
import com.peltevio.sdk.push.response.Notifier;
import com.peltevio.sdk.push.response.ResponseMessage;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mercury.common.ConstantData;
import mercury.data.NewsDataInitializer;
import mercury.data.config.NewsConfigInitializer;
import mercury.data.stats.reporter.NewsStatsReporter;
import mercury.data.binder.NewsDataBinder;
import mercury.data.db.DbHandleThread;
import mercury.data.db.NewsDbManager;
import mercury.data.okhttp.OkHttpManager;
import mercury.data.provider.NewsProviderManager;
import mercury.data.utils.ClientIdStore;
import mercury.data.utils.NewsCacheUtils;
import mercury.data.utils.NewsDataCleaner;
import mercury.activity.ActivityStackManager;
import mercury.push.NewsPushCallbackImpl;
import mercury.ui.binder.NewsUiBinder;
import mercury.utils.NewsUtils;
import mercury.utils.SystemUtils;

import org.obvabex.common.utils.ChannelUtils;
import org.obvabex.common.utils.CountryUtils;
import org.obvabex.common.utils.DeviceInfoUtils;
import org.obvabex.common.utils.HashUtils;
import org.obvabex.common.utils.PackageUtils;
import org.obvabex.common.utils.ParamUtils;
import static org.obvabex.common.utils.ParamUtils.ParamKey.*;
import org.litepal.LitePalApplication;

/**
 * News integration assistant.
 */
@Keep
public final class NewsIntegrationAssistant {
    private static final String TAG = "NewsIntegrationAssist";

    /**
     * The lint warning is suppressed here; only the context passed to
     * hostApplicationAttachBaseContextDelegate is stored, and every other method reads it, so they
     * must run after that call.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /**
     * Set only by setFlavor; until then getFullVersion appends the text "null", e.g. "2.1.null".
     */
    private static String buildVersion;

    /**
     * Created once inside initPush; the push message handler forwards to it and reports the
     * message as unhandled while it is still null.
     */
    private static NewsPushCallBack newsPushCallback;

    /**
     * Set true at the very start of sdkInit and cleared at the end of destroy, so each of those
     * bodies runs once per cycle.
     */
    private static boolean isNewsSDKInit = false;
    /**
     * Rebuilt on every attach call so it holds exactly the two service entries below.
     */
    private static Map<String, NewsPartBinder> binderMap = new HashMap<>();

    /**
     * Factory for the data-side service: each call creates a new NewsDataBinder bound to the
     * supplied context.
     */
    private static final NewsPartBinder newsPartBinder = new NewsPartBinder() {
        @Override
        public IBinder getBinder(Context context) {
            return new NewsDataBinder(context);
        }
    };
    /**
     * Factory for the UI-side service; the supplied context is ignored.
     */
    private static final NewsPartBinder newsLocalPartBinder = new NewsPartBinder() {
        @Override
        public IBinder getBinder(Context context) {
            return new NewsUiBinder();
        }
    };

    /**
     * Only static members are used, so instances are never created.
     */
    private NewsIntegrationAssistant() {

    }

    /**
     * Passes the host-supplied implementation straight through; nothing is stored in this class.
     */
    public static void hostApplicationStaticBlockDelegate(IntegrationInterface integrationInterfaceImpl) {
        InternalNewsIntegrationAssistant.hostApplicationStaticBlockDelegate(integrationInterfaceImpl);
    }

    public static void hostApplicationAttachBaseContextDelegate(Context applicationContext) {
        // Stored before anything else because initializeLitePal below and the later sdkInit read
        // this static field.
        context = applicationContext;
        if (null == binderMap) {
            binderMap = new HashMap<>();
        } else {
            // Clearing in place keeps the same map instance instead of allocating a new one.
            binderMap.clear();
        }
        // Keys are service class names, each paired with the factory for that service's binder.
        binderMap.put("mercury.data.service.NewsAidlService", newsPartBinder);
        binderMap.put("mercury.ui.service.NewsLocalAidlService", newsLocalPartBinder);
            InternalNewsIntegrationAssistant.hostApplicationAttachBaseContextDelegate(context, binderMap);
            // Runs after the internal assistant has received the binder map; sdkInit calls
            // LitePalApplication.initialize again later.
            initializeLitePal();
    }

    private static void initializeLitePal() {
        // Binds the database library to the stored context, then hands the package name to the
        // provider manager.
        LitePalApplication.initialize(context);
        NewsProviderManager.init(context.getPackageName());
    }

    public static void hostApplicationOnCreateDelegate() {
        // The one-time SDK start-up runs before the internal assistant's own onCreate handling.
        sdkInit();
        InternalNewsIntegrationAssistant.hostApplicationOnCreateDelegate();
    }


    /**
     * @param flavor       not used
     * @param buildVersion suffix appended to the app version name by {@link #getFullVersion(Context)}
     */
    public static void setFlavor(String flavor, String buildVersion) {
        // The flavor argument is ignored; only the build suffix is kept.
        NewsIntegrationAssistant.buildVersion = buildVersion;
    }

    /**
     * Static synchronized, so calls from sdkInit and from clientIdReceiver are serialized around
     * isPushInit. It returns early without side effects until it is running in the main process
     * and a client id exists; after that it runs the setup once.
     */
    public static synchronized void initPush(Context applicationContext) {
        boolean configurationChanged = false;
        String packageName = applicationContext == null ? null : applicationContext.getPackageName();

        // A null context gives a null package name and returns here. A secondary process also
        // returns, e.g. package "a.b" running in process "a.b:push".
        if (TextUtils.isEmpty(packageName)
                || !packageName.equals(InternalNewsIntegrationAssistant.getCurrentProcessName())) {
            return;
        }

        String clientId = ClientIdStore.getClientId();

        // skip if client id not yet ready
        if (TextUtils.isEmpty(clientId)) {
            // isPushInit is still false at this point, so the receiver's later call after a client
            // id arrives can complete the setup.
            return;
        }


        // push initiation should happen only once
        if (isPushInit) {
            return;
        }
        // Set before any setup work, so an exception further down still leaves push marked as
        // initialized and later calls return at the check above.
        isPushInit = true;

        newsPushCallback = new NewsPushCallbackImpl();

        PushMessageManager pushMessageManager = PushMessageManager.getInstance();


        // message type
        String messageType = InternalNewsIntegrationAssistant.getPushMessageType();
        // message handler
        PushMessageHandler pushMessageHandler = new PushMessageHandler() {
            @Override
            public boolean handleMessage(PushMessage pushMessage, Context context) throws Exception {
                if (newsPushCallback != null) {
                    newsPushCallback.handleMessage(pushMessage, context);
                    return true;
                }
                return false;
            }
        };

        // Must be assigned before getContext() is used below for receiver registration and
        // registration lookup.
        pushMessageManager.appContext = applicationContext.getApplicationContext();

        if (!TextUtils.isEmpty(messageType)) {
            // register push msg handler
            pushMessageManager.handlers.remove(messageType);
            pushMessageManager.handlers.put(messageType, pushMessageHandler);
        }

        if (pushConfiguration != null) {
            // configurationChanged becomes true only when a different configuration that was
            // already set is replaced; setting it for the first time leaves the flag false.
            if (pushMessageManager.configuration != null && !pushMessageManager.configuration.equals(pushConfiguration)) {
                pushMessageManager.configuration = pushConfiguration;
                configurationChanged = true;
            } else {
                pushMessageManager.configuration = pushConfiguration;
            }
        }

        // The receiver is created and registered only once; a registration failure is swallowed,
        // but the field stays non-null, so it is not retried.
        if (pushMessageManager.receiver == null) {
            pushMessageManager.receiver = pushMessageManager.new PushReceiver();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.peltevio.push.onconnlost");
            intentFilter.addAction("com.peltevio.push.onreceivemsg");
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);

            try {
                pushMessageManager.getContext().registerReceiver(pushMessageManager.receiver, intentFilter);
            } catch (Exception ignore) {
            }
        }

        // Prepares the executor before any RegisterTask is submitted below.
        PushExecutor.prepare();

        // The same token (or none yet) with an unchanged configuration only refreshes the
        // registration. Otherwise a full re-registration runs; e.g. lastToken "A" with clientId
        // "B" takes the else branch.
        if (((pushMessageManager.lastToken == null) || (pushMessageManager.lastToken.equals(clientId)))
                && (!configurationChanged)) {
            pushMessageManager.lastToken = clientId;
            pushMessageManager.refreshRegistration();
        } else {
            pushMessageManager.lastToken = clientId;
            // Marks the manager unregistered until the RegisterTask's callback reports back.
            pushMessageManager.registered = false;

            pushMessageManager.registrationId = PushRegistrar.fetchRegistrationId(
                    pushMessageManager.getContext(), pushMessageManager.getSettings().getAppId());

            Context registerContext = pushMessageManager.getContext();
            String registrationId = pushMessageManager.registrationId;
            RegistrationCallback registrationCallback = new RegistrationCallback(pushMessageManager,
                    pushMessageManager.getContext());
            // The registration id must be non-empty and shorter than 512 characters; an empty or
            // 600-character id goes to onRegistrationError instead of a task.
            if (!TextUtils.isEmpty(registrationId) && registrationId.length() < 512) {
                Callback<ResponseMessage> callback = registrationCallback.callback;
                Notifier notifier = registrationCallback.notifier;
                PushExecutor.execute(new RegisterTask(registerContext, registrationId, callback, notifier));
            } else {
                new PushError("Registration id is invalid : " + registrationId);
                registrationCallback.onRegistrationError();
            }
        }

        // Both branches set lastToken to the non-empty clientId, so this marks the manager
        // initialized.
        if (!TextUtils.isEmpty(pushMessageManager.lastToken)) {
            pushMessageManager.initialized = true;
        }
    }


    /**
     * Get content push message callback.
     *
     * @return content push message callback.
     */
    public static NewsPushCallBack getNewsPushCallback() {
        // Null until initPush has passed its process and client id checks.
        return newsPushCallback;
    }

    /**
     * News module on destroy interface.
     */
    public static void destroy() {
        // Does nothing unless start-up ran. The receiver unregistered below is the one sdkInit
        // registered.
        if (isNewsSDKInit) {
            InternalNewsIntegrationAssistant.onNewsModuleDestroy();
            LocalBroadcastManager.getInstance(context).unregisterReceiver(clientIdReceiver);
            // The image library's disk cache may only be cleared off the main thread, so on the
            // main thread only the memory cache is cleared.
            if (com.bumptech.glide.util.Util.isOnBackgroundThread()) {
                Glide.get(context).clearDiskCache();
            }
            Glide.get(context)
                .clearMemory();
            Glide.with(context).onDestroy();
            OkHttpManager.release();
            NewsCacheUtils.release();
            ActivityStackManager activityStackManager = ActivityStackManager.getInstance();
            // Finishes every tracked activity, then drops both the list and the singleton so a
            // later ActivityStackManager.init starts empty.
            if (activityStackManager.activities != null) {
                for (Activity activity : activityStackManager.activities) {
                    activity.finish();
                }
                activityStackManager.activities.clear();
                activityStackManager.activities = null;
            }
            ActivityStackManager.instance = null;
            NewsDataCleaner.clearAll();
            NewsUtils.release();
            NewsUtils.stopTimers();
            DbHandleThread.threadQuit();
            // Cleared last, so a later hostApplicationOnCreateDelegate runs start-up again;
            // isPushInit is not reset here.
            isNewsSDKInit = false;
        }
    }

    /**
     * Every getter reads the static context at call time, so the push manager must only query it
     * after the attach delegate has run.
     */
    private static final PushConfiguration pushConfiguration = new PushConfiguration() {
        @Override
        public int getAppVersionCode() {
            String packageName = context.getPackageName();
            String versionCode = InternalNewsIntegrationAssistant.getVersionCode(context, packageName);
            // A version code with any non-digit character falls back to 1, e.g. "12a" gives 1
            // while "123" gives 123.
            return !TextUtils.isDigitsOnly(versionCode) ? 1 : Integer.valueOf(versionCode);
        }

        @Override
        public String getExtra() {
            return "";
        }

        @Override
        public String getVersionName() {
            // The app version name joined to the build suffix, e.g. "2.1" and "7" give "2.1.7".
            return getFullVersion(context);
        }

        @Override
        public String getPushId() {
            return InternalNewsIntegrationAssistant.getPushId();
        }

        @Override
        public String getCountryCode() {
            return InternalNewsIntegrationAssistant.getMccCountryCode(context);
        }

        @Override
        public String getParams() {
            // Builds an ampersand-separated key=value string whose pair order follows the keys
            // array, not the order of the switch cases.
            ParamUtils utils = ParamUtils.getInstance();
            int[] keys = {ParamUtils.ParamKey.client_id, ParamUtils.ParamKey.android_id,
                    ParamUtils.ParamKey.product_id, ParamUtils.ParamKey.channel_id,
                    ParamUtils.ParamKey.version_code, ParamUtils.ParamKey.version_name,
                    ParamUtils.ParamKey.mode, ParamUtils.ParamKey.manufacturer,
                    ParamUtils.ParamKey.sdk, ParamUtils.ParamKey.os,
                    ParamUtils.ParamKey.network, ParamUtils.ParamKey.country_code,
                    ParamUtils.ParamKey.locale, ParamUtils.ParamKey.sigHash,
                    ParamUtils.ParamKey.pkg, ParamUtils.ParamKey.width,
                    ParamUtils.ParamKey.height, ParamUtils.ParamKey.densityDpi,
                    ParamUtils.ParamKey.installSource, ParamUtils.ParamKey.localTime,
                    ParamUtils.ParamKey.timezoneOffset};
            String params;
            // Without a context no parameters are collected at all.
            if (context == null) {
                params = "";
            } else {
                Context applicationContext = context.getApplicationContext();
                StringBuilder builder = new StringBuilder(256);
                // package and screen info is collected once and cached
                if (TextUtils.isEmpty(utils.packageName)) {
                    PackageManager packageManager = context.getPackageManager();
                    utils.packageName = context.getPackageName();
                    // packageName is already set before this try, so even if the lookup fails the
                    // block is not run again and the other cached fields keep their earlier
                    // values.
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(utils.packageName, PackageManager.GET_SIGNATURES);
                        if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                            // Only the first signing certificate is hashed.
                            utils.signatureHash = HashUtils.hash(packageInfo.signatures[0].toByteArray());
                        }
                        utils.installSource = packageManager.getInstallerPackageName(utils.packageName);
                        utils.versionName = packageInfo.versionName;
                    } catch (Exception ignore) {
                    }
                    // Metrics come from the default display only.
                    Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    DisplayMetrics metrics = new DisplayMetrics();
                    defaultDisplay.getMetrics(metrics);
                    utils.screenWidth = metrics.widthPixels;
                    utils.screenHeight = metrics.heightPixels;
                    utils.screenDpi = metrics.densityDpi;
                }
                for (int key : keys) {
                    switch (key) {
                        case client_id:
                            builder.append("&clientId=");
                            // Values are appended as returned, with no encoding applied in this
                            // method.
                            builder.append(ChannelUtils.getClientId(applicationContext, ""));
                            break;
                        case android_id:
                            builder.append("&androidId=");
                            builder.append(DeviceInfoUtils.getAndroidId(applicationContext));
                            break;
                        case product_id:
                            builder.append("&pid=");
                            builder.append(String.valueOf(ParamUtils.productId));
                            break;
                        case channel_id:
                            builder.append("&channelId=");
                            builder.append(ChannelUtils.getChannelId(applicationContext));
                            break;
                        case version_code:
                            builder.append("&versionCode=");
                            builder.append(String.valueOf(PackageUtils.getVersionCode(applicationContext)));
                            break;
                        case version_name:
                            builder.append("&versionName=");
                            builder.append(utils.versionName);
                            break;
                        case mode:
                            builder.append("&model=");
                            // String.valueOf turns a null build field into "null", and the English
                            // locale keeps lowercasing independent of the device language.
                            builder.append(String.valueOf(Build.MODEL).toLowerCase(Locale.ENGLISH));
                            break;
                        case network:
                            builder.append("&net=");
                            builder.append(ParamUtils.getNetworkType(applicationContext));
                            break;
                        case manufacturer:
                            builder.append("&manufacturer=");
                            builder.append(String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ENGLISH));
                            break;
                        case sdk:
                            builder.append("&sdk=");
                            builder.append(String.valueOf(Build.VERSION.SDK_INT));
                            break;
                        case os:
                            builder.append("&os=");
                            builder.append(String.valueOf(Build.VERSION.RELEASE));
                            break;
                        case country_code:
                            builder.append("&ccode=");
                            builder.append(CountryUtils.getCountryCode(applicationContext));
                            break;
                        case locale:
                            builder.append("&locale=");
                            builder.append(ParamUtils.getLocale());
                            break;
                        case sigHash:
                            builder.append("&sigHash=");
                            builder.append(utils.signatureHash);
                            break;
                        case pkg:
                            builder.append("&packageName=");
                            builder.append(utils.packageName);
                            break;
                        case width:
                            builder.append("&screenWidth=");
                            builder.append(utils.screenWidth);
                            break;
                        case height:
                            builder.append("&screenHeight=");
                            builder.append(utils.screenHeight);
                            break;
                        case densityDpi:
                            builder.append("&screenDpi=");
                            builder.append(utils.screenDpi);
                            break;
                        case installSource:
                            builder.append("&installSource=");
                            builder.append(utils.installSource);
                            break;
                        case localTime:
                            builder.append("&localTime=");
                            // Uses the formatter held by ParamUtils with the current time at each
                            // call.
                            builder.append(utils.localTimeFormat.format(new Date()));
                            break;
                        case timezoneOffset:
                            builder.append("&localZone=");
                            Calendar calendar = Calendar.getInstance();
                            // offset in minutes
                            builder.append(calendar.getTimeZone().getOffset(calendar.getTimeInMillis()) / 1000 / 60);
                            break;
                        default:
                            break;
                    }
                }
                params = builder.toString();
            }
            // When a context exists the result always begins with "&clientId=", since client_id is
            // the first key; that string is what stripLeadingAmp receives.
            return ParamUtils.stripLeadingAmp(params);
        }
    };

    /**
     * Static synchronized plus a nested lock on the same class object. The flag is set first, so a
     * re-entrant call from the same thread during start-up returns at once. The method always
     * returns true.
     */
    private static synchronized boolean sdkInit() {
        if (!isNewsSDKInit) {
            synchronized (NewsIntegrationAssistant.class) {
                if (!isNewsSDKInit) {
                    isNewsSDKInit = true;
                    LitePalApplication.initialize(context);
                    NewsConfigInitializer.init(context);
                    ConstantData.init(context);
                    NewsDataInitializer.init(context);
                    DbHandleThread.getInstance();
                    NewsCacheUtils.init();
                    ActivityStackManager.init();
                    OkHttpManager.init();
                    // Runs before the receiver is registered and before push setup.
                    updateSharedPref(context);
                    // Registered before initPush, so a client id broadcast arriving later triggers
                    // push setup through clientIdReceiver.
                    LocalBroadcastManager.getInstance(context).registerReceiver(clientIdReceiver, new IntentFilter(InternalNewsIntegrationAssistant.ACTION_CLIENT_ID));

                    String packageName = context == null ? null : context.getPackageName();
                    String processName = context == null ? null : InternalNewsIntegrationAssistant.getCurrentProcessName();
                    // Like initPush, this part runs only when the process name equals the package
                    // name.
                    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(processName)
                            && packageName.equals(processName)) {
                        // When no user key is stored, the device id is recorded both as returned
                        // and in encoded form.
                        if (TextUtils.isEmpty(NewsUtils.getUserKey())) {
                            NewsUtils.setUserKey("");
                            NewsUtils.setDeviceId(SystemUtils.getDeviceId());
                            NewsUtils.setEncodedDeviceId(SystemUtils.encode(SystemUtils.getDeviceId()));
                        }

                        NewsDbManager.init();
                        // Sends a fixed stats code, passed to the reporter unchanged.
                        NewsStatsReporter.report(context, 173173);

                        // May return without effect if no client id is stored yet;
                        // clientIdReceiver calls it again once one arrives.
                        initPush(context);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Get full version of sdk.
     *
     * @param context the application context
     * @return version
     */
    public static String getFullVersion(Context context) {
        // Example: app version "3.0" and build suffix "15" give "3.0.15".
        return SystemUtils.getAppVersionName(context) + "." + buildVersion;
    }

    public static String getBuildVersion(Context context) {
        // The context argument is unused; the suffix from setFlavor is returned as is.
        return buildVersion;
    }

    /**
     * Carries over one stored preference and then empties the file. A stored false turns on
     * no-image mode. After the synchronous clear, the next start reads the default true and
     * changes nothing.
     */
    private static void updateSharedPref(Context context) {
        SharedPreferences sp = context.getSharedPreferences("HeadlinesSpFile",
                Context.MODE_PRIVATE);
        if (sp != null) {
            boolean showImage = sp.getBoolean("agreenewsloadimages", true);
            if (!showImage) {
                NewsUtils.setNoImageMode(true);
            }
            sp.edit().clear().commit();
        }
    }
    /**
     * Reads the old id before overwriting it. An empty new id is ignored completely. Any non-empty
     * id is stored and retries initPush, which is a no-op once push is set up. Old data is cleared
     * and a stats code is reported only when the id really changed, e.g. stored null and new
     * "abc".
     */
    private static final BroadcastReceiver clientIdReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String lastClientId = ClientIdStore.getClientId();
            String newClientId = InternalNewsIntegrationAssistant.getClientId(context.getApplicationContext());
            if (!TextUtils.isEmpty(newClientId)) {
                ClientIdStore.setClientId(newClientId);
                initPush(context);
                if (!newClientId.equals(lastClientId)) {
                    NewsDataCleaner.clearOldData();
                    NewsStatsReporter.report(context, 16937333);
                }

            }
        }
    };


    /**
     * Never reset, including by destroy, so push setup runs at most once while the class stays
     * loaded; being initialized at the end of the class does not matter because class
     * initialization finishes before any method runs.
     */
    private static boolean isPushInit = false;
}
