/*
 * Holds the analytics switches and limits as enum constants with volatile long values. setValue
 * changes a value in memory and persists it under the constant's name, and init reloads the
 * persisted values at start. The static methods address constants by position in values(), so
 * reordering the constants changes which value each ordinal reaches.
 */
package org.alex.analytics;

import alex.util.PrefsHelper;

import android.content.SharedPreferences;

/**
 * Switches and limits of the service. A value is on when it is not 0; set values are kept in
 * the "MainAlex" prefs under the constant's name.
 */
public enum AlexThreshold {
    ENABLE_ALEX(1),
    ENABLE_TRACK_APP_USE_TIME(1),
    ENABLE_ACTIVITY_TRACKER_WHITE_LIST(0),
    ENABLE_AUTO_UPDATE_LOCATION_INFO(0),
    ENABLE_UPLOAD_LOCATION_INFO(0),
    ENABLE_NEW_INSTALL_STRATEGY(1),
    ENABLE_PROCESS_START_INNER_DOT(1),
    ENABLE_SCREEN_ON_INNER_DOT(0),
    /**
     * Interval limits are in milliseconds: 1800000 is 30 minutes, 86400000 one day and 604800000
     * seven days.
     */
    MAX_INTERVAL_MILLISECOND_FOR_ALL_ACTIVITY_STOPPED(1800000L),
    MAX_INTERVAL_MILLISECOND_FOR_JUST_INSTALL(86400000L),
    MAX_MILLISECOND_FOR_CLEARING_OVERDUE_EVENT(604800000L),
    MAX_EVENT_COUNT_FOR_UPLOAD(100),
    APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT(50);

    private final long defaultValue;
    /**
     * Volatile so that a value set on one thread is seen by readers on others without locking.
     */
    private volatile long value;

    AlexThreshold(long defaultValue) {
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public boolean isEnable() {
        return value != 0;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long v) {
        value = v;
        PrefsHelper.getEditor().putLong(name(), v).apply();
    }

    /**
     * An ordinal outside 0 to 12 throws ArrayIndexOutOfBoundsException; the int value is widened
     * to long before it is stored and saved.
     */
    public static void updateValue(int ordinal, int v) {
        values()[ordinal].setValue(v);
    }

    public static long getLongValue(int ordinal) {
        return values()[ordinal].getValue();
    }

    public static boolean getBooleanValue(int ordinal) {
        return values()[ordinal].isEnable();
    }

    /** Reloads every value saved by setValue; the others go back to their defaults. */
    public static void init() {
        SharedPreferences prefs = PrefsHelper.getPrefs();
        for (AlexThreshold threshold : values()) {
            // Assigns the field directly rather than through setValue, so loading does not write
            // the values back to prefs.
            threshold.value = prefs.getLong(threshold.name(), threshold.defaultValue);
        }
    }
}
