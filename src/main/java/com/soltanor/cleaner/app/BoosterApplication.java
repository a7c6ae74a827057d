/*
 * Wires the app's modules into the application lifecycle. A static block hands the news module its
 * host and flavor as soon as the class loads. attachBaseContext sets the shared context,
 * preferences and analytics before any component is created. onCreate installs the cleaner host,
 * and onTerminate tears the news module down. Each news delegate is called at its matching
 * lifecycle point.
 */
package com.soltanor.cleaner.app;

import android.app.Application;
import android.content.Context;

import com.news.integration.IntegrationInterface;
import com.selritec.cache.host.CleanHostHolder;
import com.selritec.cache.support.CleanHostImpl;

import org.alex.analytics.AlexConfig;
import org.bridevo.prefs.SharedPrefs;
import org.obvabex.common.config.PropertyStore;
import org.obvabex.common.utils.ChannelUtils;

import alex.service.AlexCore;
import mercury.integration.NewsIntegrationAssistant;

/**
 * The app's start: prefs, analytics, the news module and the cleaner host, in the order their
 * code asks for.
 */
public class BoosterApplication extends Application {
    /**
     * Assigned in attachBaseContext, so it is still null while the static block runs.
     */
    public static Context appContext;

    /** Appended to the version name that push registers with. */
    private static final String BUILD_VERSION = "1";

    static {
        // Runs once when the class loads, before any instance or context exists, so nothing called
        // here can rely on appContext.
        NewsIntegrationAssistant.hostApplicationStaticBlockDelegate(new NewsHost());
        NewsIntegrationAssistant.setFlavor("", BUILD_VERSION);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Assigned first, so code reached from the calls below can already read appContext.
        appContext = this;
        SharedPrefs.init();
        AlexCore.registerServiceStub(this);
        // AnalyticsConfig is passed as a class, and its getters reread the asset each time they
        // are called.
        AlexCore.install(this, AnalyticsConfig.class);
        NewsIntegrationAssistant.hostApplicationAttachBaseContextDelegate(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // RubbishScanningActivity and CacheProviderImpl read this host through
        // CleanHostHolder.getHost, so it must be set before either of them runs.
        CleanHostHolder.setHost(new CleanHostImpl(this));
        NewsIntegrationAssistant.hostApplicationOnCreateDelegate();
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, never on real devices,
        // so this teardown can't be relied on.
        NewsIntegrationAssistant.destroy();
        super.onTerminate();
    }

    /** Reads the collector's address and the report token from the asset alex.prop. */
    public static class AnalyticsConfig extends AlexConfig {
        @Override
        public String getEndpoint() {
            // Each call opens a new PropertyStore on the asset, so the endpoint and the token are
            // read again every time rather than cached.
            return new PropertyStore(AlexCore.getAppContext(), "alex.prop").getString("endpoint");
        }

        @Override
        public String getToken() {
            return new PropertyStore(AlexCore.getAppContext(), "alex.prop").getString("token");
        }
    }

    /** The client id that the news module registers push under. */
    static final class NewsHost implements IntegrationInterface {
        @Override
        public String getClientId(Context context) {
            return ChannelUtils.getClientId(context, "");
        }
    }
}
