/*
 * Thin helpers over the private "MainAlex" preferences file, opened through the application
 * context on every call.
 */
package alex.util;

import alex.service.AlexCore;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Access to the "MainAlex" shared preferences file.
 */
public final class PrefsHelper {

    public static SharedPreferences getPrefs() {
        return AlexCore.getAppContext().getSharedPreferences
                ("MainAlex", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor() {
        return AlexCore.getAppContext().getSharedPreferences
                ("MainAlex", Context.MODE_PRIVATE).edit();
    }

    public static void saveInt(String key, int val) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(key, val);
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    public static int loadInt(String key) {
        // A missing key reads as 0.
        return getPrefs().getInt(key, 0);
    }

}
