/*
 * Names the current process: from the platform call on Android P and later, otherwise from the
 * first NUL-terminated entry of /proc/self/cmdline.
 */
package org.obvabex.common.utils;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;

public final class ProcessUtils {
    /**
     * The name of the current process, or null when it cannot be read.
     */
    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            // Only the first 256 bytes are read, so a longer name comes back cut off.
            byte[] buf = new byte[256];
            int len = in.read(buf);
            int end = 0;
            // read returns -1 on an empty file, which skips the loop and leaves end at 0, so the
            // result is null.
            while (end < len && buf[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buf, 0, end, "UTF-8") : null;
        } catch (IOException e) {
            return null;
        } finally {
            StreamCloser.closeQuietly(in);
        }
    }
}
