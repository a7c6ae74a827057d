/*
 * Tests the static DeviceStateHelper queries over Robolectric shadows: distance on the ellipsoid,
 * weekday and same-day checks, network and Wi-Fi state, screen, Bluetooth, last known location and
 * cell info. Most queries return a fallback until grant gives the app the runtime permission they
 * need. connectWifi makes one connected Wi-Fi NetworkInfo both the active network and the
 * TYPE_WIFI entry. Tests call it again or null the active network to switch connectivity on and
 * off.
 */
package com.selsaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.selsaria.userscene.model.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DeviceStateHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /**
     * The same NetworkInfo is set as active and as the TYPE_WIFI entry, so both kinds of lookup
     * see a connected Wi-Fi.
     */
    static ConnectivityManager connectWifi(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(ni);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
        return cm;
    }

    @Test
    public void vincentyDistanceOnTheEllipsoid() {
        // The arguments run longitude, latitude, longitude, latitude, with the result in metres.
        // One degree of longitude on the equator is 111319.49 m, the equatorial radius 6378137
        // times π / 180.
        assertEquals(54972.271, DeviceStateHelper.vincentyDistance(144.42486788888889, -37.95103341666667,
                143.92649552777778, -37.65282113888889), 0.001);
        assertEquals(111319.49, DeviceStateHelper.vincentyDistance(0, 0, 1, 0), 0.01);
        // Equal points must give exactly 0, so the tolerance is 0.
        assertEquals(0, DeviceStateHelper.vincentyDistance(5, 5, 5, 5), 0);
        LocationInfo a = new LocationInfo();
        LocationInfo b = new LocationInfo();
        b.longitude = 1;
        // distanceBetween takes two LocationInfo values and must agree with vincentyDistance.
        // Unset fields are 0, so this is the same equator case.
        assertEquals(111319.49, DeviceStateHelper.distanceBetween(a, b), 0.01);
    }

    @Test
    public void calendarDays() {
        // A Saturday at 23:00 is not a weekday, and a Monday at 01:00 is. isSameDay must ignore
        // the hour, since the second value is midnight of that Saturday.
        Calendar saturday = new GregorianCalendar(2024, Calendar.JUNE, 1, 23, 0);
        Calendar monday = new GregorianCalendar(2024, Calendar.JUNE, 3, 1, 0);
        assertFalse(DeviceStateHelper.isWeekday(saturday));
        assertTrue(DeviceStateHelper.isWeekday(monday));
        assertTrue(DeviceStateHelper.isSameDay(saturday, new GregorianCalendar(2024, Calendar.JUNE, 1)));
    }

    @Test
    public void networkQueriesNeedThePermission() {
        connectWifi(app);
        // Wi-Fi is connected, yet without ACCESS_NETWORK_STATE the type is -1 and isWifiConnected
        // is false.
        assertFalse(DeviceStateHelper.hasPermission(app, Manifest.permission.ACCESS_NETWORK_STATE));
        assertEquals(-1, DeviceStateHelper.getActiveNetworkType(app));
        assertFalse(DeviceStateHelper.isWifiConnected(app));
        grant(Manifest.permission.ACCESS_NETWORK_STATE);
        assertTrue(DeviceStateHelper.hasPermission(app, Manifest.permission.ACCESS_NETWORK_STATE));
        assertEquals(ConnectivityManager.TYPE_WIFI, DeviceStateHelper.getActiveNetworkType(app));
        assertTrue(DeviceStateHelper.isWifiConnected(app));
    }

    @Test
    public void currentWifiSsidAndOpenFlag() {
        grant(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        ConnectivityManager cm = connectWifi(app);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = ShadowWifiInfo.newInstance();
        shadowOf(wi).setSSID("Home");
        shadowOf(wi).setNetworkId(1);
        shadowOf(wm).setConnectionInfo(wi);
        WifiConfiguration cfg = new WifiConfiguration();
        cfg.SSID = "\"Home\"";
        cfg.networkId = wm.addNetwork(cfg);
        // The one-slot array is an out parameter that receives the SSID without the quotes stored
        // in the configuration.
        String[] ssid = new String[1];
        assertFalse(DeviceStateHelper.isCurrentWifiOpen(app, ssid));
        assertEquals("Home", ssid[0]);
        // The network counts as open only once its configuration allows key management NONE and is
        // updated in the WifiManager.
        cfg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wm.updateNetwork(cfg);
        assertTrue(DeviceStateHelper.isCurrentWifiOpen(app, ssid));
        assertEquals("Home", DeviceStateHelper.getWifiSsid(app));
        // Even with the permissions granted, no active network gives -1.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-1, DeviceStateHelper.getActiveNetworkType(app));
    }

    @Test
    public void screenOff() {
        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(pm).setIsInteractive(false);
        assertFalse(DeviceStateHelper.isScreenOn(app));
    }

    @Test
    public void bluetoothStateAndPairedDeviceClasses() {
        // Without the Bluetooth permissions the state reads "-1".
        assertEquals("-1", DeviceStateHelper.getBluetoothState(app));
        grant(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        BluetoothDevice phone = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(phone).setBluetoothClass(new BluetoothClass(BluetoothClass.Device.Major.PHONE));
        shadowOf(adapter).setBondedDevices(Collections.singleton(phone));
        // The value is the adapter state and then each paired device's major class, joined by a
        // comma: 12 is STATE_ON and 512 is Major.PHONE.
        assertEquals("12,512", DeviceStateHelper.getBluetoothState(app));
    }

    @Test
    public void lastKnownLocationOnlyFromTheNetworkProviderWhileConnected() {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location loc = new Location(LocationManager.NETWORK_PROVIDER);
        loc.setLatitude(39.9);
        loc.setLongitude(116.4);
        shadowOf(lm).simulateLocation(loc);
        ConnectivityManager cm = connectWifi(app);
        // With the network provider's location known but no active network, getLastKnownLocation
        // gives null. It returns the location only once Wi-Fi is connected again.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(DeviceStateHelper.getLastKnownLocation(app));
        connectWifi(app);
        Location got = DeviceStateHelper.getLastKnownLocation(app);
        assertEquals(39.9, got.getLatitude(), 0);
        assertEquals(116.4, got.getLongitude(), 0);
    }

    @Test
    public void firstRegisteredCell() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setAllCellInfo(Collections.singletonList(CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(42).build()).build()));
        // A registered LTE cell exists, but without the location permissions getCellRecord gives
        // null.
        assertNull(DeviceStateHelper.getCellRecord(app));
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        DeviceStateHelper.CellRecord cell = DeviceStateHelper.getCellRecord(app);
        // The record holds the kind as the text "LTE" and the cell's ci as cellId.
        assertEquals("LTE", cell.kind);
        assertEquals(42, cell.cellId);
    }
}
