/*
 * Counts by read, add one and write back, with one key per code; code -3, for example, is counted
 * under "service_stat_-3".
 */
package alex.service;

import alex.util.PrefsHelper;

/**
 * Counts uploader refusals by code in the "MainAlex" prefs, under "service_stat_" plus the code.
 */
public final class ServiceStats {

    public static void report(int code) {
        String key = "service_stat_" + code;
        PrefsHelper.saveInt(key, PrefsHelper.loadInt(key) + 1);
    }
}
