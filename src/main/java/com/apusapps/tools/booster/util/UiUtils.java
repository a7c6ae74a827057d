/*
 * Converts dp to pixels and formats string resources in the configured locale.
 */
package com.apusapps.tools.booster.util;

import android.content.Context;

public final class UiUtils {
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Formats the string resource in the configuration's locale, with arg at placeholder
     * %argIndex$s.
     */
    public static String getStringByLocale(Context context, int resId, int argIndex, String arg) {
        // argIndex must be at least 1. The earlier slots stay null and would print "null" if the
        // format referred to them.
        Object[] args = new Object[argIndex];
        args[argIndex - 1] = arg;
        return String.format(context.getResources().getConfiguration().locale, context.getString(resId), args);
    }
}
