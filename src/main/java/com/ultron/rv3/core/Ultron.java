/*
 * Keeps the most recently loaded config in a volatile static, so other threads see that a load
 * happened, while isEnabled reads its flag from the config passed in rather than the stored one.
 */
package com.ultron.rv3.core;

import android.content.Context;

import com.ultron.rv3.config.UltronConfig;

public final class Ultron {
    private static volatile UltronConfig config;

    public static UltronConfig loadConfig(Context context) {
        config = new UltronConfig(context);
        return config;
    }

    public static boolean isEnabled(Context context, UltronConfig config) {
        // Only the exact value 1 enables it; a missing key falls back to 0.
        return config.getInt("butler.enable", 0) == 1;
    }

    /**
     * Active once a config has been loaded in this process.
     */
    public static boolean isActive() {
        return config != null;
    }
}
