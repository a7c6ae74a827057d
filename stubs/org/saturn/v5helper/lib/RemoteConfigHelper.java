// Stand-in for the remote-config client (no server): values come from the local
// SharedPreferences file "remote_config"; a missing, empty or unparsable value gives the default.
package org.saturn.v5helper.lib;

import android.content.Context;
import android.text.TextUtils;

public class RemoteConfigHelper {
    private static String read(Context context, String key) {
        return context.getSharedPreferences("remote_config", Context.MODE_PRIVATE).getString(key, null);
    }

    public String getString(Context context, String key, String defaultValue) {
        String value = read(context, key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public long getLong(Context context, String key, long defaultValue) {
        try {
            return Long.parseLong(read(context, key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int getInt(Context context, String key, int defaultValue) {
        try {
            return Integer.parseInt(read(context, key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
