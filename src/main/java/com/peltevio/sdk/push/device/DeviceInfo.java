/*
 * Builds a query string of app, device, screen, network, locale and time values for the push SDK.
 * getDeviceParams returns the params string held by the push manager's config when it is
 * non-empty. Otherwise it has the lazily created singleton run buildParams, which appends one
 * "&key=value" pair per key id in the order given, and then drops the leading "&". Package name,
 * signature digest, installer and display metrics are read into instance fields on the first call
 * that finds packageName empty and are reused after that. Version, network, locale and time values
 * are read again on every call, with small static helpers supplying the SIM operator, wifi state,
 * digest and hex text.
 */
package com.peltevio.sdk.push.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.peltevio.sdk.push.PushMessageManager;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device information
 */
public class DeviceInfo {
    /**
     * These package and screen fields are filled once by buildParams and then reused by later
     * calls. An empty packageName means they have not been loaded yet; buildParams is
     * synchronized, so no call sees them half loaded.
     */
    private String installerPackage = "";
    /**
     * Stays "" if the package lookup throws, and becomes null when the first signature has no
     * bytes; the SIG_HASH case appends whatever is here, so a null shows up as the text "null".
     */
    private String signatureHash = "";
    private String packageName = "";
    /**
     * Pixel sizes and density from the default display at the moment of the first load; later
     * calls reuse them unchanged.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int screenDpi = 0;

    private DeviceInfo() {
    }

    /**
     * volatile makes the double-checked locking in getInstance work: a thread that sees a non-null
     * instance also sees it fully constructed.
     */
    private static volatile DeviceInfo instance;

    /**
     * Get the single instance
     */
    private static DeviceInfo getInstance() {
        // Skips the lock once the instance exists, so the common path costs one volatile read.
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                // Checked again under the lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Integer ids that choose which pairs buildParams appends; each id is handled by exactly one
     * case in its switch.
     */
    static final class ParamKey {
        private ParamKey() {
        }

        public static final int VERSION_CODE = 1;
        public static final int VERSION_NAME = 2;
        public static final int MODEL = 3;
        public static final int MANUFACTURER = 4;
        public static final int SDK_INT = 5;
        public static final int OS_RELEASE = 6;
        public static final int NETWORK = 7;
        public static final int COUNTRY_CODE = 8;
        public static final int LOCALE = 9;
        public static final int SIG_HASH = 10;
        public static final int PACKAGE_NAME = 11;
        public static final int SCREEN_WIDTH = 12;
        public static final int SCREEN_HEIGHT = 13;
        public static final int SCREEN_DPI = 14;
        public static final int INSTALL_SOURCE = 15;
        public static final int NETWORK_TYPE = 16;
        public static final int LOCAL_TIME = 17;
        public static final int LOCAL_ZONE = 18;

        private static final int[] ALL_KEYS = {
                VERSION_CODE,
                VERSION_NAME,
                MODEL,
                MANUFACTURER,
                SDK_INT,
                OS_RELEASE,
                NETWORK,
                COUNTRY_CODE,
                LOCALE,
                SIG_HASH,
                PACKAGE_NAME,
                SCREEN_WIDTH,
                SCREEN_HEIGHT,
                SCREEN_DPI,
                INSTALL_SOURCE,
                NETWORK_TYPE,
                LOCAL_TIME,
                LOCAL_ZONE};

        /**
         * Returns a copy, so a caller that changes the array cannot alter the shared list of ids.
         */
        public static int[] values() {
            return ALL_KEYS.clone();
        }
    }

    /**
     * Get device specific parameters
     * @param context Context
     */
    public static String getDeviceParams(Context context) {
        String result = "";
        do {
            // A non-empty configured string wins, and in that case no device data is read at all.
            result = PushMessageManager.getInstance().getConfig().getParams();
            if(!TextUtils.isEmpty(result)){
                return result;
            }
            // The order of these ids is the order of the pairs in the output. NETWORK_TYPE is left
            // out; both it and NETWORK write the key "net", so passing both would repeat that key.
            result = DeviceInfo.getInstance().buildParams(context,
                    ParamKey.VERSION_CODE,
                    ParamKey.VERSION_NAME,
                    ParamKey.MODEL,
                    ParamKey.MANUFACTURER,
                    ParamKey.SDK_INT,
                    ParamKey.OS_RELEASE,
                    ParamKey.NETWORK,
                    ParamKey.COUNTRY_CODE,
                    ParamKey.LOCALE,
                    ParamKey.SIG_HASH,
                    ParamKey.PACKAGE_NAME,
                    ParamKey.SCREEN_WIDTH,
                    ParamKey.SCREEN_HEIGHT,
                    ParamKey.SCREEN_DPI,
                    ParamKey.INSTALL_SOURCE,
                    ParamKey.LOCAL_TIME,
                    ParamKey.LOCAL_ZONE
            );

            // Every pair begins with "&", so removing the first character turns
            // "&versionCode=12&versionName=1.2..." into "versionCode=12&versionName=1.2...". A
            // null context makes buildParams return "", which passes through unchanged.
            if (!TextUtils.isEmpty(result) && result.startsWith("&")) {
                result = result.substring(1);
            }

        } while (false);

        return result;
    }

    /**
     * Get version name
     * @param context Context
     */
    private static String getVersionName(Context context) {
        // Stays "" when the package manager reports that the package name is unknown.
        String result = "";
        do {
            try {
                result = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        } while (false);

        return result;
    }

    /**
     * Lowercase hex digits, indexed by a nibble value from 0 to 15.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Build parameters
     * @param context Context
     * @param paramKeys Parameter id
     */
    private synchronized String buildParams(Context context, int... paramKeys) {
        String result = "";
        do {

            // With no context nothing can be looked up, so the result is "".
            if (context == null) {
                break;
            }

            // The application context is used for the per-key lookups in the loop below; the
            // caching block uses the context that was passed in.
            Context appContext = context.getApplicationContext();
            StringBuilder builder = new StringBuilder(256);

            // Cache package related information
            if (TextUtils.isEmpty(packageName)) {
                PackageManager manager = context.getPackageManager();
                // Assigned before the try, so even if the lookups below throw, the field is
                // non-empty and this block does not run again; the signature and installer fields
                // then keep their "" values.
                packageName = context.getPackageName();
                try {
                    // Only the first signature is used; its bytes are hashed with MD5 and turned
                    // into 32 lowercase hex characters.
                    PackageInfo packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                    if (packageInfo != null && packageInfo.signatures != null &&
                            packageInfo.signatures.length > 0) {
                        byte[] bytes = packageInfo.signatures[0].toByteArray();
                        // If the digest comes back null, toHex throws, and the catch below absorbs
                        // it, leaving the installer field unset.
                        signatureHash = bytes == null || bytes.length == 0 ? null
                                : new String(toHex(digest("MD5", bytes)));
                    }

                    // The package manager returns null when it has no installer recorded for the
                    // package.
                    installerPackage = manager.getInstallerPackageName(packageName);
                } catch (Exception e) {
                }

                // Read once, so the width and height reflect the display orientation at the first
                // call.
                final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                screenWidth = displayMetrics.widthPixels;
                screenHeight = displayMetrics.heightPixels;
                screenDpi = displayMetrics.densityDpi;
            }

            // Ids with no matching case add nothing, and a repeated id adds its pair again.
            for (int i = 0; i < paramKeys.length; i++) {
                int paramKey = paramKeys[i];
                switch (paramKey) {

                    // version code
                    case ParamKey.VERSION_CODE: {
                        // The key is written before the lookup, so a failed lookup leaves
                        // "&versionCode=" with an empty value.
                        builder.append("&versionCode=");
                        try {
                            builder.append(String.valueOf(
                                    appContext.getPackageManager().getPackageInfo(
                                            appContext.getPackageName(), 0).versionCode));
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        break;
                    }

                    // version name
                    case ParamKey.VERSION_NAME: {
                        builder.append("&versionName=");
                        builder.append(getVersionName(appContext));
                        break;
                    }

                    // model
                    case ParamKey.MODEL: {
                        builder.append("&model=");
                        // String.valueOf turns a null field into "null". Lowercasing with the
                        // English locale keeps the result independent of the device language; in a
                        // Turkish locale, for example, "I" would otherwise lowercase to a dotless
                        // i.
                        builder.append(String.valueOf(Build.MODEL).toLowerCase(Locale.ENGLISH));
                        break;
                    }

                    // network
                    case ParamKey.NETWORK: {
                        builder.append("&net=");
                        NetworkInfo info = ((ConnectivityManager) appContext.getSystemService(
                                Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                        // With no active network the value is empty; otherwise it is the type name
                        // reported by the platform.
                        builder.append(info == null ? "" : info.getTypeName());
                        break;
                    }

                    // manufacturer
                    case ParamKey.MANUFACTURER: {
                        builder.append("&manufacturer=");
                        builder.append(String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ENGLISH));
                        break;
                    }

                    // SDK version
                    case ParamKey.SDK_INT: {
                        builder.append("&sdk=");
                        builder.append(String.valueOf(Build.VERSION.SDK_INT));
                        break;
                    }

                    // Android release version
                    case ParamKey.OS_RELEASE: {
                        builder.append("&os=");
                        builder.append(String.valueOf(Build.VERSION.RELEASE));
                        break;
                    }

                    // Country code
                    case ParamKey.COUNTRY_CODE: {
                        builder.append("&ccode=");
                        // The operator string is MCC followed by MNC; a null from getSimOperator
                        // is appended as the text "null".
                        builder.append(getSimOperator(appContext));
                        break;
                    }

                    // Current language
                    case ParamKey.LOCALE: {
                        builder.append("&locale=");
                        Locale locale = Locale.getDefault();
                        // The language and country are joined and lowercased, so a default locale
                        // of en_US gives "en_us", and a locale with no country gives "en_".
                        builder.append(locale == null ? "" : (locale.getLanguage() + "_" +
                                locale.getCountry()).toLowerCase(Locale.ENGLISH));
                        break;
                    }

                    // Signed digest value
                    case ParamKey.SIG_HASH: {
                        builder.append("&sigHash=");
                        builder.append(signatureHash);
                        break;
                    }

                    // Full package name
                    case ParamKey.PACKAGE_NAME: {
                        builder.append("&packageName=");
                        builder.append(packageName);
                        break;
                    }

                    // Screen width
                    case ParamKey.SCREEN_WIDTH: {
                        builder.append("&screenWidth=");
                        builder.append(screenWidth);
                        break;
                    }

                    // Screen height
                    case ParamKey.SCREEN_HEIGHT: {
                        builder.append("&screenHeight=");
                        builder.append(screenHeight);
                        break;
                    }

                    // Screen dpi
                    case ParamKey.SCREEN_DPI: {
                        builder.append("&screenDpi=");
                        builder.append(screenDpi);
                        break;
                    }

                    // Device installation source
                    case ParamKey.INSTALL_SOURCE: {
                        builder.append("&installSource=");
                        builder.append(installerPackage);
                        break;
                    }

                    // Network type: 9 wifi, 1/2/3 mobile generation, 0 unknown
                    case ParamKey.NETWORK_TYPE: {
                        // Writes the same "net" key as the NETWORK case, but with a numeric code
                        // instead of a type name.
                        builder.append("&net=");

                        // Wifi takes priority over the cellular type. Cellular types not listed
                        // below stay 0; for example, NETWORK_TYPE_LTE becomes 3 and HSPA becomes
                        // 2.
                        int networkType = 0;
                        if (isWifiConnected(appContext)) {
                            networkType = 9;
                        } else {
                            TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(
                                    Context.TELEPHONY_SERVICE);

                            // A missing telephony service leaves the code at 0.
                            if (telephonyManager != null) {
                                switch (telephonyManager.getNetworkType()) {
                                    case TelephonyManager.NETWORK_TYPE_GPRS:
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                    case TelephonyManager.NETWORK_TYPE_CDMA:
                                    case TelephonyManager.NETWORK_TYPE_IDEN: {
                                        networkType = 1;
                                        break;
                                    }

                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    case TelephonyManager.NETWORK_TYPE_HSPAP: {
                                        networkType = 2;
                                        break;
                                    }

                                    case TelephonyManager.NETWORK_TYPE_LTE: {
                                        networkType = 3;
                                        break;
                                    }
                                }
                            }
                        }
                        builder.append(networkType);
                        break;
                    }

                    // Local time (year, month ...)
                    case ParamKey.LOCAL_TIME: {
                        builder.append("&localTime=");
                        // Fourteen digits from year to second, in the device's default time zone
                        // and locale.
                        builder.append(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                        break;
                    }

                    // Time zone
                    case ParamKey.LOCAL_ZONE: {
                        builder.append("&localZone=");
                        // The raw offset in milliseconds is converted to minutes, so UTC+5:30
                        // gives 19800000 / 1000 / 60 = 330. getRawOffset ignores daylight saving
                        // time.
                        builder.append(TimeZone.getDefault().getRawOffset() / 1000 / 60);
                        break;
                    }
                }

            }

            result = builder.toString();
        } while (false);

        return result;
    }

    /**
     * Get the operator code (MCC+MNC) of the current sim card
     *
     * @param context Context
     */
    private static String getSimOperator(Context context) {

        // Stays null if the telephony service is missing or the call throws; the catch logs the
        // error instead of passing it on.
        String countryCode = null;
        do {
            try {

                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                countryCode = telephonyManager.getSimOperator();
            } catch (final Exception ignored) {
                Log.e("SimUtils", "[catched]", ignored);
            }
        } while (false);

        return countryCode;
    }

    /**
     * Whether wifi is connected
     *
     * @param context Context
     */
    private static boolean isWifiConnected(Context context) {

        boolean result = false;
        do {
            // WIFI
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            try {
                // A thrown exception or a null result both lead to false.
                networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            } catch (Exception ignore) {
                Log.e("NetworkUtil", "", ignore);
            }
            if (networkInfo != null) {
                // The result is true only when the wifi network is actually connected, not merely
                // available.
                result = networkInfo.isConnected();
            }
        } while (false);
        return result;
    }

    private static byte[] digest(String algorithm, byte[] input) {
        // Stays null when the algorithm is not available or hashing fails.
        byte[] encoded = null;
        do {
            try {
                MessageDigest digester = MessageDigest.getInstance(algorithm);
                digester.update(input);
                encoded = digester.digest();
            } catch (Exception e) {
            }
        } while (false);
        return encoded;
    }

    private static char[] toHex(byte[] data) {
        int length = data.length;
        // Each byte becomes two characters, so a 16-byte MD5 digest yields 32.
        char[] out = new char[length << 1];
        int i = 0;
        for (int outIndex = 0; i < length; i++) {
            // Masking before the shift discards the sign extension of the byte. For 0xAF (-81),
            // 0xF0 & -81 is 0xA0, and shifting by 4 gives 10, which is 'a'. The low nibble, 0x0F &
            // -81, is 15, which is 'f', so the byte becomes "af".
            out[outIndex++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
            out[outIndex++] = HEX_DIGITS[0x0F & data[i]];
        }
        return out;
    }
}
