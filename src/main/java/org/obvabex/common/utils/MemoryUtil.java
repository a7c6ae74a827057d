/*
 * Scans /proc/meminfo line by line for the MemFree and MemTotal entries and converts their
 * kilobyte values to bytes.
 */
package org.obvabex.common.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class MemoryUtil {
    /**
     * {MemFree, MemTotal} in bytes from /proc/meminfo; a value that cannot be read stays 0.
     */
    public static long[] getRamInfo() {
        long[] result = new long[2];
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // A later matching line overwrites an earlier one. An IOException part-way through
                // keeps what was read before it.
                if (line.startsWith("MemFree:")) {
                    result[0] = parseKb(line);
                } else if (line.startsWith("MemTotal:")) {
                    result[1] = parseKb(line);
                }
            }
        } catch (IOException ignored) {
        } finally {
            StreamCloser.closeQuietly(reader);
        }
        return result;
    }

    private static long parseKb(String line) {
        try {
            // Every non-digit is stripped, so "MemTotal: 3857612 kB" becomes 3857612, which times
            // 1024 is 3950194688 bytes.
            return Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
