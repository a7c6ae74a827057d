/*
 * Checks how NetworkUtils reads the active network from ConnectivityManager: whether it is
 * connected, whether it is Wi-Fi, a numeric type and the APN name. Each test installs its own
 * active NetworkInfo through the Robolectric shadow, so results depend only on what activate or
 * setActiveNetworkInfo put there.
 */
package org.obvabex.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * Builds a connected, available NetworkInfo of the given type and subtype and makes it the
     * active network. It is returned so that the caller can set more fields on it.
     */
    private NetworkInfo activate(int type, int subtype) {
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(ni);
        return ni;
    }

    @Test
    public void mobileGenerationAndApn() {
        NetworkInfo ni = activate(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        // ShadowNetworkInfo.newInstance takes no extra info, so it is set by reflection;
        // getApnName returns this value.
        ReflectionHelpers.setField(ni, "mExtraInfo", "internet");
        assertTrue(NetworkUtils.isConnected(app));
        assertFalse(NetworkUtils.isWifi(app));
        // An LTE mobile subtype gives 3 here.
        assertEquals(3, NetworkUtils.getNetworkType(app));
        assertEquals("internet", NetworkUtils.getApnName(app));
    }

    @Test
    public void wifiAndOffline() {
        activate(ConnectivityManager.TYPE_WIFI, 0);
        assertTrue(NetworkUtils.isWifi(app));
        // On Wi-Fi the APN is an empty string, not null.
        assertEquals("", NetworkUtils.getApnName(app));
        // With no active network at all, isConnected gives false rather than throwing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isConnected(app));
    }
}
