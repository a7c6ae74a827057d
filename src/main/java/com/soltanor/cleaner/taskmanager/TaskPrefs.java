/*
 * Reads and writes strings in the private "task_prefs" preference file, opening it on each call;
 * apply stores writes asynchronously, but they are visible at once to reads in this process.
 */
package com.soltanor.cleaner.taskmanager;

import android.content.Context;

public final class TaskPrefs {
    private static final String PREFS_NAME = "task_prefs";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
