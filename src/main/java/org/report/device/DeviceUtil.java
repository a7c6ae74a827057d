/*
 * Wraps the IMEI lookup of DeviceInfoUtils so callers always get a string, which is empty when
 * nothing was read.
 */
package org.report.device;

import android.content.Context;

import org.obvabex.common.utils.DeviceInfoUtils;

public final class DeviceUtil {

    /** The IMEI, or "" when it cannot be read (e.g. no phone permission). */
    public static String getDeviceId(Context context) {
        String imei = DeviceInfoUtils.getImei(context);
        return imei == null ? "" : imei;
    }
}
