/*
 * Reads the app's own PackageInfo from the PackageManager, turning any failure into null, and
 * takes the version code from it with 0 as the fallback.
 */
package org.obvabex.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class PackageUtils {
    /**
     * The app's own version code, 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /**
     * The app's own package info, null when it cannot be read.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
