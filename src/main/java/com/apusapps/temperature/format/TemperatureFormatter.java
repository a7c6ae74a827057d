/*
 * Formats a Celsius value with one decimal and a °C suffix, so 41.0 becomes "41.0°C" in the
 * default locale.
 */
package com.apusapps.temperature.format;

import android.content.Context;

import java.util.Locale;

public final class TemperatureFormatter {
    public static String format(Context context, float celsius) {
        return String.format(Locale.getDefault(), "%.1f\u00b0C", celsius);
    }
}
