/*
 * Provides two install-level values: a random client id generated once and saved in the
 * obvabex_common prefs, and the channel_id meta-data from the app's manifest. Both methods catch
 * every exception and fall back to a default instead of throwing.
 */
package org.obvabex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class ChannelUtils {
    /**
     * A per-install id, created on the first call and kept in the "obvabex_common" prefs; def when
     * it cannot be kept.
     */
    public static synchronized String getClientId(Context context, String def) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("obvabex_common", Context.MODE_PRIVATE);
            String id = prefs.getString("client_id", null);
            if (id == null) {
                // A hyphen-free random UUID is 32 hex characters; synchronized stops two threads
                // in this process from creating different ids, while apply saves the id
                // asynchronously.
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("client_id", id).apply();
            }
            return id;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * The manifest's channel_id meta-data, "" when absent.
     */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get("channel_id");
                if (value != null) {
                    // String.valueOf also accepts a numeric meta-data value, so an integer 12
                    // gives "12".
                    return String.valueOf(value);
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
