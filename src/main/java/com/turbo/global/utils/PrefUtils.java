/*
 * Thin pass-through that fixes the file name for SharedPrefs long reads and writes, so every
 * caller in every process shares the same file and keys.
 */
package com.turbo.global.utils;

import android.content.Context;

import org.bridevo.prefs.SharedPrefs;

/**
 * Global values shared by the app's processes, kept in the "global_prefs" preference file.
 */
public final class PrefUtils {
    private static final String PREF_NAME = "global_prefs";

    public static void putLong(Context context, String key, long value) {
        SharedPrefs.putLong(context, PREF_NAME, key, value);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return SharedPrefs.getLong(context, PREF_NAME, key, defaultValue);
    }
}
