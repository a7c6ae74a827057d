/*
 * Reports a device as rooted when a su binary exists at any of four fixed paths, stopping at the
 * first one found.
 */
package org.obvabex.common.utils;

import android.content.Context;

import java.io.File;

public final class RootUtil {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

    public static boolean isRooted(Context context) {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
