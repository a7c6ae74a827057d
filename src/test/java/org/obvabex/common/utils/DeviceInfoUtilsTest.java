/*
 * Checks that DeviceInfoUtils reads identifiers from platform services: the IMEI from
 * TelephonyManager, the Android ID from Settings.Secure, the Bluetooth adapter name, the Wi-Fi MAC
 * from the connection info, and the OpenGL ES version from the activity manager. Each value is
 * planted through a Robolectric shadow or the settings provider just before it is read. Any
 * permission a read needs is granted first.
 */
package org.obvabex.common.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void imeiFromTheTelephonyService() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("123");
        // READ_PHONE_STATE is granted before the read, and getImei then returns the planted "123".
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("123", DeviceInfoUtils.getImei(app));
    }

    @Test
    public void identifiersFromSettingsAndAdapters() {
        Settings.Secure.putString(app.getContentResolver(), "android_id", "abc");
        assertEquals("abc", DeviceInfoUtils.getAndroidId(app));
        // BLUETOOTH_CONNECT is granted before setName and getBluetoothName both touch the adapter.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter.getDefaultAdapter().setName("bt");
        assertEquals("bt", DeviceInfoUtils.getBluetoothName());
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = ShadowWifiInfo.newInstance();
        shadowOf(wi).setMacAddress("02:00:00:00:00:01");
        shadowOf(wm).setConnectionInfo(wi);
        assertEquals("02:00:00:00:00:01", DeviceInfoUtils.getWifiMacAddress(app));
        ConfigurationInfo ci = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower
        // 16, so 0x30000 is major 3, minor 0, formatted as "3.0".
        ci.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(ci);
        assertEquals("3.0", DeviceInfoUtils.getGlEsVersion(app));
    }
}
