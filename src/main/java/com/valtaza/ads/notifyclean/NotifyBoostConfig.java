/*
 * Holds ad settings for the notification clean-up screen in one process-wide instance backed by
 * the properties file notify_boost_ads.prop. It also carries a remote config helper that callers
 * query first, passing values from this store as the fallback.
 */
package com.valtaza.ads.notifyclean;

import android.content.Context;
import android.text.TextUtils;

public class NotifyBoostConfig extends org.obvabex.common.config.PropertyStore {
    public org.saturn.v5helper.lib.RemoteConfigHelper configHelper;
    public Context appContext;
    private static volatile NotifyBoostConfig instance;

    private NotifyBoostConfig(Context context) {
        super(context, "notify_boost_ads.prop");
        this.appContext = context.getApplicationContext();
        this.configHelper = new org.saturn.v5helper.lib.RemoteConfigHelper();
    }

    public static NotifyBoostConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyBoostConfig.class) {
                if (instance == null) {
                    instance = new NotifyBoostConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    final String getString(String key, String def) {
        String ret = getString(key);
        // An empty or null stored value counts as absent, so def is returned in both cases.
        return !TextUtils.isEmpty(ret) ? ret : def;
    }
}
