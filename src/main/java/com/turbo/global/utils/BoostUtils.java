/*
 * Checks whether any running process belongs to another package, and stores a float in the private
 * "boost" preferences.
 */
package com.turbo.global.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class BoostUtils {
    /**
     * True when some running process belongs to another package.
     */
    public static boolean canBoost(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Android returns only the caller's own processes here on many releases, and may return
        // null, which is treated as no other package.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                // Only the first package of each process is compared; processes with a null or
                // empty package list are skipped.
                if (p.pkgList != null && p.pkgList.length > 0 && !context.getPackageName().equals(p.pkgList[0])) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setBoostValue(Context context, float value) {
        context.getSharedPreferences("boost", Context.MODE_PRIVATE).edit().putFloat("boost_value", value).apply();
    }
}
