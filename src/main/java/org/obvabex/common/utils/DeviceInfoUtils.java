/*
 * Static readers of device identifiers and hardware facts: the CPU serial from /proc/cpuinfo, the
 * telephony device ID, the build serial, the Android ID, the Bluetooth name, the Wi-Fi MAC address
 * and the OpenGL ES version. Each reads one platform source on its own, with no shared state.
 * getImei, getAndroidId and getWifiMacAddress turn any exception into null, getBluetoothName turns
 * one into "", and getGlEsVersion lets exceptions through.
 */
package org.obvabex.common.utils;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public final class DeviceInfoUtils {
    // Scans at most 99 lines of /proc/cpuinfo for the first "serial" entry.
    public static String getCpuSerial() {
        BufferedReader reader = null;
        String cpuSerial = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/cpuinfo")));
            int times = 1;
            while (times < 100) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                int colonIndex;
                // Lower-casing first lets "Serial" and "SERIAL" match alike, and the returned
                // value is lower-case too.
                String lowerCase = line.toLowerCase(Locale.US);
                int serialIndex = lowerCase.indexOf("serial");
                if (serialIndex >= 0) {
                    // Only the first colon counts, and it must come after "serial", so a line like
                    // "x: serial" is skipped. For "Serial\t: ab12CD", the text after the colon is
                    // " ab12cd", which is trimmed to "ab12cd".
                    colonIndex = lowerCase.indexOf(":");
                } else {
                    colonIndex = -1;
                }
                if (serialIndex >= 0 && colonIndex > serialIndex) {
                    String value = lowerCase.substring(colonIndex + 1);
                    if (!TextUtils.isEmpty(value)) {
                        cpuSerial = value.trim();
                        break;
                    }
                    // The first matching line ends the scan. When nothing follows its colon the
                    // result stays null, and when only spaces follow it becomes "".
                    break;
                }
                times++;
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        } catch (IOException ioe) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            throw th;
        }
        return cpuSerial;
    }

    public static String getImei(Context context) {
        try {
            // Any exception, such as one from a missing permission or a failed service lookup,
            // returns null.
            return ((TelephonyManager) ServiceLocator.getSystemService(context, "phone")).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getBuildSerial() {
        // Read straight from the build constants, with no catch.
        return Build.SERIAL;
    }

    public static String getAndroidId(Context context) {
        try {
            // "android_id" is the Settings.Secure key for the Android ID. Any exception returns
            // null.
            return Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getBluetoothName() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // No adapter, as on devices without Bluetooth, and any exception both give "" rather
            // than null.
            return adapter != null ? adapter.getName() : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWifiMacAddress(Context context) {
        try {
            WifiInfo info = ((WifiManager) ServiceLocator.getSystemService(context, "wifi")).getConnectionInfo();
            if (info != null) {
                // Null when the Wi-Fi manager has no connection info or the lookup fails.
                return info.getMacAddress();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getGlEsVersion(Context context) {
        // This reader has no catch, so a failing system-service call propagates. A missing manager
        // or configuration gives "".
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        if (am != null) {
            ConfigurationInfo conf = am.getDeviceConfigurationInfo();
            if (conf != null) {
                return conf.getGlEsVersion();
            }
        }
        return "";
    }
}
