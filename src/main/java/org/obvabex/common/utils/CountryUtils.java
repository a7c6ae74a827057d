/*
 * Gives an upper-cased country code for the device, taken from the SIM when the telephony service
 * reports one and from the default locale otherwise.
 */
package org.obvabex.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public final class CountryUtils {
    /**
     * The SIM's country, else the default locale's, upper-cased.
     */
    public static String getCountryCode(Context context) {
        String country = null;
        // Any failure while asking for the SIM country leaves country null, so the locale fallback
        // below still runs.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getSimCountryIso();
            }
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the upper-casing the same on every device; under a Turkish default
        // locale, "i" would become a dotted capital.
        return country.toUpperCase(Locale.US);
    }
}
