/*
 * Identifies the device's vendor ROM from system properties, once per process, and can render the
 * result as compact JSON. ROM_PROPERTY_TABLE is tried from top to bottom, and the first row with a
 * usable value wins. A value that is empty or "REL" counts as unusable. With no match, an
 * all-empty RomInfo is cached, so later calls skip the property reads.
 */
package org.obvabex.common.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RomDetector {
    /**
     * Each row is {code property, version-name property, marker}. Row order sets priority, and
     * several rows share a marker, so one vendor can be recognised by more than one property.
     */
    private static final String[][] ROM_PROPERTY_TABLE = {
            new String[]{"ro.build.hw_emui_api_level", "ro.build.version.emui", "huawei"},
            new String[]{"ro.versions.huawei_sw_version", "ro.build.version.codename", "huawei"},
            new String[]{"ro.miui.ui.version.code", "ro.miui.ui.version.name", "xiaomi"},
            new String[]{"ro.lenovo.rom", "ro.build.version.codename", "lenovo"},
            new String[]{"sys.lenovo.ideaui.version.sdk", "ro.build.version.codename", "lenovo"},
            new String[]{"ro.oppo.theme.version", "ro.build.version.opporom", "oppo"}
    };
    private static RomInfo cachedRomInfo = null;

    public static final class RomInfo {
        public final String romCode;
        public final String romMarker;
        public final String romVersionName;

        /**
         * Arguments come as code, version name and marker, which is not the order the fields are
         * declared in.
         */
        private RomInfo(String romCode, String romVersionName, String romMarker) {
            this.romCode = romCode;
            this.romVersionName = romVersionName;
            this.romMarker = romMarker;
        }

        /**
         * Keys are "rc" for the code, "rvn" for the version name and "rm" for the marker. A
         * JSONException yields "".
         */
        public final String toJson() {
            try {
                JSONObject jo = new JSONObject();
                jo.put("rc", this.romCode);
                jo.put("rvn", this.romVersionName);
                jo.put("rm", this.romMarker);
                return jo.toString();
            } catch (JSONException e) {
                return "";
            }
        }
    }

    private static boolean isEmptyOrRelease(String str) {
        // Release builds report "REL" as their codename, so that value carries no version and is
        // treated like an absent one.
        return TextUtils.isEmpty(str) || str.equalsIgnoreCase("REL");
    }

    public static RomInfo getRomInfo() {
        if (cachedRomInfo == null) {
            // Double-checked so that only one thread reads the properties. Once cachedRomInfo is
            // set, it is never recomputed.
            synchronized (RomDetector.class) {
                if (cachedRomInfo == null) {
                    String value;
                    String code;
                    RomInfo romInfo = null;
                    SystemProperties systemProperties = SystemProperties.getInstance();
                    for (int i = 0; i < ROM_PROPERTY_TABLE.length; i++) {
                        value = systemProperties.get(ROM_PROPERTY_TABLE[i][0], "");
                        // When the code property is unusable, the version-name property is tried
                        // and the code is recorded as empty; if that is unusable too, the row is
                        // skipped. For example, code "" and name "V5" give RomInfo("", "V5",
                        // marker).
                        if (isEmptyOrRelease(value)) {
                            code = "";
                            value = systemProperties.get(ROM_PROPERTY_TABLE[i][1], code);
                            if (isEmptyOrRelease(value)) {
                                continue;
                            }
                        } else {
                            // When the code property is usable, the version name is optional and
                            // becomes "" when it is empty or "REL". For example, code "12" with
                            // name "REL" gives RomInfo("12", "", marker).
                            String versionName = systemProperties.get(ROM_PROPERTY_TABLE[i][1], "");
                            if (isEmptyOrRelease(versionName)) {
                                versionName = "";
                            }
                            code = value;
                            value = versionName;
                        }
                        String marker = ROM_PROPERTY_TABLE[i][2];
                        romInfo = new RomInfo(code, value, marker);
                        break;
                    }
                    if (romInfo == null) {
                        romInfo = new RomInfo("", "", "");
                    }
                    cachedRomInfo = romInfo;
                }
            }
        }
        return cachedRomInfo;
    }
}
