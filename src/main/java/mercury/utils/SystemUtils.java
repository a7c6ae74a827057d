/*
 * Small helpers for the news module: the device's Android id, Base64 text of a string and the
 * app's version name.
 */
package mercury.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Base64;

import org.obvabex.common.utils.DeviceInfoUtils;
import org.obvabex.common.utils.PackageUtils;

import java.nio.charset.StandardCharsets;

import mercury.common.ConstantData;

/**
 * Device id and version helpers of the news module.
 */
public class SystemUtils {

    public static String getDeviceId() {
        return DeviceInfoUtils.getAndroidId(ConstantData.context);
    }

    public static String encode(String value) {
        // Encodes the UTF-8 bytes with NO_WRAP, so a long value stays on one line with no trailing
        // newline; null gives the empty string.
        return value == null ? "" : Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String getAppVersionName(Context context) {
        // Returns the empty string when PackageUtils finds no package info.
        PackageInfo info = PackageUtils.getPackageInfo(context);
        return info != null ? info.versionName : "";
    }
}
