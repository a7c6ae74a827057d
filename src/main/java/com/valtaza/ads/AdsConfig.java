/*
 * Process-wide property store for the ad settings read by AdRequestFactory, created lazily from
 * the application context over "feeds_ads.prop". getStringOr adds a fallback for empty values, and
 * joinKey builds compound keys.
 */
package com.valtaza.ads;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.config.PropertyStore;

public class AdsConfig extends PropertyStore {
    private static volatile AdsConfig instance;
    private Context context;
    private org.saturn.v5helper.lib.RemoteConfigHelper helper;

    private AdsConfig(Context context) {
        super(context, "feeds_ads.prop");
        this.context = context.getApplicationContext();
        this.helper = new org.saturn.v5helper.lib.RemoteConfigHelper();
    }

    public static AdsConfig getInstance(Context context) {
        // Double-checked locking: the volatile field lets later callers see a fully built instance
        // without taking the lock.
        if (instance == null) {
            synchronized (AdsConfig.class) {
                if (instance == null) {
                    instance = new AdsConfig(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public static void reset(Context context) {
        synchronized (AdsConfig.class) {
            // Replaces the instance unconditionally, so callers already holding the old one keep
            // reading from it.
            instance = new AdsConfig(context.getApplicationContext());
        }
    }

    public final String getStringOr(String key, String defaultValue) {
        String value = this.getString(key);
        // Null and empty values both return the default.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    public static String joinKey(String type, String node) {
        // For type "ad" and node "top" this gives "ad#top".
        return type + "#" + node;
    }
}
