/*
 * Process-wide holder of request parameters. One lazily created instance carries app, channel,
 * screen, network, package and version fields. Static helpers supply the locale, the network type
 * and query text without a leading ampersand. ParamKey lists the numeric keys for these
 * parameters.
 */
package org.obvabex.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ParamUtils implements Runnable {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile ParamUtils instance = null;
    public static String sUserAgent = "";
    public String mAppId = "";
    public String mChannelId = "";
    public int screenDpi = 0;
    public int screenHeight = 0;
    public String mNetworkType = "";
    public static String productId = "";
    /**
     * Formats a time as 14 digits, from year down to seconds, so 14:05:09 ends in "140509".
     * SimpleDateFormat keeps internal state, so threads sharing this instance must not format at
     * the same time.
     */
    public SimpleDateFormat localTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    public int screenWidth = 0;
    public String packageName;
    public String signatureHash;
    public String installSource;
    public String versionName;

    private ParamUtils() {
    }

    public static ParamUtils getInstance() {
        if (instance == null) {
            synchronized (ParamUtils.class) {
                if (instance == null) {
                    instance = new ParamUtils();
                }
            }
        }
        return instance;
    }

    @Override
    public void run() {
    }

    public static String getLocale() {
        Locale locale = Locale.getDefault();
        // Language and country are joined by "_" and lower-cased: en/US becomes "en_us", and a
        // locale without a country gives "en_".
        return locale == null ? "" : (locale.getLanguage() + "_" + locale.getCountry()).toLowerCase(Locale.ENGLISH);
    }

    public static String stripLeadingAmp(String str) {
        // Drops only one leading "&": "&a=1&b=2" becomes "a=1&b=2" and "&&x" becomes "&x". Null
        // and "" come back unchanged.
        return (!TextUtils.isEmpty(str) && str.startsWith("&")) ? str.substring(1) : str;
    }

    public static String getNetworkType(Context context) {
        // Empty string when no network is active; otherwise the platform's type name, such as
        // "WIFI" or "MOBILE".
        NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    // Integer constants standing in for an enum of parameter keys.
    public static final class ParamKey {
        public static final int android_id = 2;
        public static final int channel_id = 4;
        public static final int client_id = 1;
        public static final int country_code = 12;
        public static final int densityDpi = 18;
        public static final int height = 17;
        public static final int manufacturer = 8;
        public static final int locale = 13;
        public static final int localTime = 21;
        public static final int mode = 7;
        public static final int network = 11;
        public static final int network_int = 20;
        public static final int os = 10;
        public static final int pkg = 15;
        public static final int product_id = 3;
        public static final int sdk = 9;
        public static final int sigHash = 14;
        public static final int timezoneOffset = 22;
        public static final int version_code = 5;
        public static final int version_name = 6;
        public static final int width = 16;
        public static final int installSource = 19;
        /**
         * Holds all 22 keys in ascending order, 1 through 22, with no gaps.
         */
        private static final int[] allKeys = {client_id, android_id, product_id, channel_id, version_code, version_name, mode, manufacturer, sdk, os, network, country_code, locale, sigHash, pkg, width, height, densityDpi, installSource, network_int, localTime, timezoneOffset};

        private ParamKey() {
        }

        public static int[] values() {
            // Returns a copy, so callers cannot reorder or overwrite the shared array.
            return allKeys.clone();
        }
    }
}
