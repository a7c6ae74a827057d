/*
 * Keeps a process-wide total of cleaned bytes and formats byte counts as text with one decimal
 * place in 1024-based units.
 */
package com.selritec.result.util;

import java.util.Locale;

public final class CleanResultHelper {
    /**
     * Bytes cleaned since the process started.
     */
    static long cleanedTotal = 0;

    public static synchronized void recordCleanedSize(long size) {
        cleanedTotal += size;
    }

    /**
     * "512 B", "1.5 KB", "2.0 MB", "1.2 GB".
     */
    public static String getCleanedText(long size) {
        if (size < 1024L) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // Divides until the value is below 1024 or the unit reaches GB, so sizes past 1024 GB stay
        // in GB; for example, 1,610,612,736 bytes becomes 1,572,864 KB, then 1,536 MB, then "1.5
        // GB".
        while (value >= 1024.0 && unit < units.length - 1) {
            value /= 1024.0;
            unit++;
        }
        // Locale.US keeps the decimal separator a dot whatever the device locale is.
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
