/*
 * Reads the notification ad's per-source click settings from a text config and maps ad event types
 * to the keys used in it. sourceKey gives the key to look up in the parsed map; any type without a
 * key gets null.
 */
package org.mimas.notify;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.saturn.stark.nativeads.CustomEventType;

/**
 * Click strategies of the notification ad, configured as "key:int,key:int" (keys as in the ad
 * source strategies: "an" Facebook, "ab" AdMob).
 */
public final class ClickStrategies {
    /**
     * Malformed entries are skipped; a null or empty source gives an empty map.
     */
    public static Map<String, Integer> parse(String source) {
        Map<String, Integer> map = new HashMap<>();
        if (TextUtils.isEmpty(source)) {
            return map;
        }
        // Example: " an:2, ab:x,zz" gives {an=2}, because "ab:x" fails parseInt and "zz" has no
        // second part, so both throw and are skipped; "an:2:3" keeps 2, and a later duplicate key
        // overwrites the earlier one.
        for (String entry : source.split(",")) {
            String[] kv = entry.split(":");
            try {
                map.put(kv[0].trim(), Integer.parseInt(kv[1].trim()));
            } catch (RuntimeException ignored) {
            }
        }
        return map;
    }

    public static String sourceKey(CustomEventType type) {
        if (type == CustomEventType.FACEBOOK_NATIVE) {
            return "an";
        }
        if (type == CustomEventType.ADMOB_NATIVE) {
            return "ab";
        }
        return null;
    }

    /**
     * True when the whole ad view is the click container (AdMob).
     */
    public static boolean clicksWholeView(CustomEventType type) {
        return type == CustomEventType.ADMOB_NATIVE;
    }
}
