/*
 * Checks ParamUtils string helpers: the default locale as lower-case language_country, stripping a
 * leading ampersand, and the type name of the active network, which is empty when there is none.
 * The JVM locale is restored in finally so that other tests keep their own.
 */
package org.obvabex.common.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ParamUtilsTest {
    @Test
    public void localeAndLeadingAmpersand() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            // Locale.US is "en" and "US", joined by an underscore and lower-cased to "en_us".
            assertEquals("en_us", ParamUtils.getLocale());
        } finally {
            Locale.setDefault(saved);
        }
        // Only one leading '&' is removed, so "&&a" becomes "&a".
        assertEquals("&a", ParamUtils.stripLeadingAmp("&&a"));
    }

    @Test
    public void networkTypeNameOfTheActiveNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // the shadow leaves the type name unset
        ReflectionHelpers.setField(ni, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(ni);
        // The result is the network's type name itself, so it depends on the mTypeName set above.
        assertEquals("WIFI", ParamUtils.getNetworkType(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        // No active network gives an empty string, not null.
        assertEquals("", ParamUtils.getNetworkType(app));
    }
}
