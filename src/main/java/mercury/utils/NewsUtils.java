/*
 * Reads and writes news values in the mercury_news prefs through one lazily fetched
 * SharedPreferences handle. release only drops the handle, so the next call fetches it again from
 * ConstantData.context. Writes use apply and reach disk asynchronously.
 */
package mercury.utils;

import android.content.Context;
import android.content.SharedPreferences;

import mercury.common.ConstantData;

/**
 * News values kept in prefs mercury_news.
 */
public class NewsUtils {
    private static SharedPreferences prefs;

    private static synchronized SharedPreferences prefs() {
        if (prefs == null) {
            prefs = ConstantData.context.getSharedPreferences("mercury_news", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static String getUserKey() {
        // Returns the empty string when no user key has been stored.
        return prefs().getString("user_key", "");
    }

    public static void setUserKey(String userKey) {
        prefs().edit().putString("user_key", userKey).apply();
    }

    public static void setDeviceId(String deviceId) {
        prefs().edit().putString("device_id", deviceId).apply();
    }

    public static void setEncodedDeviceId(String encodedDeviceId) {
        prefs().edit().putString("encoded_device_id", encodedDeviceId).apply();
    }

    public static void setNoImageMode(boolean noImageMode) {
        prefs().edit().putBoolean("no_image_mode", noImageMode).apply();
    }

    public static synchronized void release() {
        prefs = null;
    }

    /**
     * No news timers are scheduled in this app, so there is nothing to stop.
     */
    public static void stopTimers() {
    }
}
