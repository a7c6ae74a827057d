/*
 * Static bridge between the host application and the news module. The host calls the delegates in
 * its own lifecycle order: the static-block delegate stores the IntegrationInterface,
 * attachBaseContext stores the context and the binder map, and onCreate then announces the client
 * id through a local broadcast. Afterwards getBinder and getClientId answer from that stored state
 * and return null until it is set.
 */
package com.news.integration;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.news.heart.NewsPartBinder;

import java.util.Map;

import mercury.data.config.NewsConfigInitializer;

import org.obvabex.common.utils.ProcessUtils;

/**
 * The news module's side of the host integration.
 */
public final class InternalNewsIntegrationAssistant {
    public static final String ACTION_CLIENT_ID = "com.news.integration.CLIENT_ID";

    /**
     * All three are static and stay null until the matching host delegate has run.
     */
    private static IntegrationInterface integration;
    private static Context context;
    private static Map<String, NewsPartBinder> binders;

    private InternalNewsIntegrationAssistant() {
    }

    public static void hostApplicationStaticBlockDelegate(IntegrationInterface integrationInterface) {
        integration = integrationInterface;
    }

    public static void hostApplicationAttachBaseContextDelegate(Context ctx, Map<String, NewsPartBinder> binderMap) {
        context = ctx;
        binders = binderMap;
    }

    /**
     * Tells the module, in the main process, that the host's client id can be read.
     */
    public static void hostApplicationOnCreateDelegate() {
        // Sends only when the process name equals the package name, which is the name of the
        // default process, so other processes of the app send nothing. A null context, before
        // attachBaseContext runs, also sends nothing.
        if (context != null && context.getPackageName().equals(getCurrentProcessName())) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CLIENT_ID));
        }
    }

    public static IBinder getBinder(String serviceClass, Context ctx) {
        // Looks up the binder factory by service class name. An unknown name, a missing map or a
        // cleared map gives null.
        NewsPartBinder binder = binders == null ? null : binders.get(serviceClass);
        return binder == null ? null : binder.getBinder(ctx);
    }

    public static void onNewsModuleDestroy() {
        if (binders != null) {
            // Clears the host's map in place, so the host also sees it empty and later getBinder
            // calls return null.
            binders.clear();
        }
    }

    public static String getCurrentProcessName() {
        return ProcessUtils.getProcessName();
    }

    public static String getPushMessageType() {
        return NewsConfigInitializer.config.getString("push_msg_type");
    }

    public static String getPushId() {
        return NewsConfigInitializer.config.getString("push_id");
    }

    public static String getVersionCode(Context ctx, String packageName) {
        try {
            // versionCode is returned as decimal text; a package that is not installed gives "-1".
            return String.valueOf(ctx.getPackageManager().getPackageInfo(packageName, 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "-1";
        }
    }

    /**
     * @return the mobile country code, the first three digits of the SIM operator
     */
    public static String getMccCountryCode(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        // getSimOperator gives the MCC followed by the MNC digits, so "310260" yields "310". A
        // missing telephony service or a value shorter than three characters yields an empty
        // string.
        return operator == null || operator.length() < 3 ? "" : operator.substring(0, 3);
    }

    public static String getClientId(Context ctx) {
        // Returns null until hostApplicationStaticBlockDelegate has run.
        return integration == null ? null : integration.getClientId(ctx);
    }
}
