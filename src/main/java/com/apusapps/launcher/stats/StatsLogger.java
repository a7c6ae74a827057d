/*
 * Persistent event counters: each id maps to a long that grows by the given count on every call.
 */
package com.apusapps.launcher.stats;

import com.soltanor.cleaner.app.BoosterApplication;

import org.bridevo.prefs.SharedPrefs;

/**
 * Counts statistic events by id in the "stats" preference file.
 */
public final class StatsLogger {
    private static final String PREF_NAME = "stats";

    public static void log(int id) {
        log(id, 1);
    }

    /**
     * The key is the id as decimal text, so id 42 becomes "42". An absent key reads as 0, so
     * log(42, 3) followed by log(42) stores 4.
     */
    public static void log(int id, int count) {
        String key = String.valueOf(id);
        long old = SharedPrefs.getLong(BoosterApplication.appContext, PREF_NAME, key, 0L);
        SharedPrefs.putLong(BoosterApplication.appContext, PREF_NAME, key, old + count);
    }
}
