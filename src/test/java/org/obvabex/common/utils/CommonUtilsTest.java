/*
 * Checks small helpers: LocationInfo storing a fix as bytes in the LocationHelper singleton and
 * decoding it back, ChannelUtils keeping one client id, CountryUtils preferring the SIM country
 * over the locale, and HashUtils giving MD5 as hex. Tests that touch static state reset or restore
 * it, so the order of the tests does not matter.
 */
package org.obvabex.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void locationFixIsKeptAsBytesForEvents() {
        // Clearing the singleton makes getInstance build a fresh helper, so the null check below
        // does not see data stored by another test.
        ReflectionHelpers.setStaticField(LocationHelper.class, "instance", null);
        assertNull(LocationHelper.getInstance(app).getLocationData());
        // A null location stores nothing, so the data stays null.
        LocationInfo.refresh(app, null);
        assertNull(LocationHelper.getInstance(app).getLocationData());
        Location loc = new Location("gps");
        loc.setLatitude(39.9);
        loc.setLongitude(116.4);
        LocationInfo.refresh(app, loc);
        LocationInfo info = LocationInfo.fromBytes(LocationHelper.getInstance(app).getLocationData());
        assertEquals(39.9, info.latitude, 0);
        assertEquals(116.4, info.longitude, 0);
        // This "gps" fix decodes with source 1, and with no sensor indexes recorded the array is
        // empty rather than null.
        assertEquals(1, info.source);
        assertEquals(0, info.sensorIndexes.length);
        // A 3-byte array gives null rather than an exception.
        assertNull(LocationInfo.fromBytes(new byte[3]));
    }

    @Test
    public void clientIdIsKeptAndChannelComesFromTheManifest() {
        String id = ChannelUtils.getClientId(app, "");
        // The second call returns the same 32-character id, so the id is kept after the first call
        // and not generated again.
        assertEquals(32, id.length());
        assertEquals(id, ChannelUtils.getClientId(app, ""));
        assertEquals("default", ChannelUtils.getChannelId(app));
    }

    @Test
    public void countryFromSimElseLocale() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(tm).setSimCountryIso("");
            // An empty SIM country falls back to the default locale's country, FR here.
            assertEquals("FR", CountryUtils.getCountryCode(app));
            shadowOf(tm).setSimCountryIso("us");
            // A SIM country wins over the locale and is upper-cased, so "us" gives "US".
            assertEquals("US", CountryUtils.getCountryCode(app));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void hashIsLowercaseHexMd5() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.hash("abc".getBytes()));
    }
}
