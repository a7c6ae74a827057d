/*
 * Reads the current application's display label through the PackageManager and returns it as a
 * plain String.
 */
package com.apusapps.launcher.info;

import android.content.Context;

public final class AppInfo {
    /**
     * The app's label.
     */
    public static String getCardTitle(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
