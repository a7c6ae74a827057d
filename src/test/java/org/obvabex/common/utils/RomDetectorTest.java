/*
 * Checks that RomDetector builds a RomInfo from system properties and caches it in the static
 * cachedRomInfo. Because the first result is cached, each test clears the cache before reading and
 * again after it ends, so properties overridden in one test never leak into another.
 */
package org.obvabex.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RomDetectorTest {
    @After
    public void clearCache() {
        ReflectionHelpers.setStaticField(RomDetector.class, "cachedRomInfo", null);
    }

    @Test
    public void romFromSystemProperties() {
        clearCache();
        ShadowSystemProperties.override("ro.miui.ui.version.code", "10");
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        // With both properties set, toJson writes rc, rvn and rm in that order.
        assertEquals("{\"rc\":\"10\",\"rvn\":\"V12\",\"rm\":\"xiaomi\"}", RomDetector.getRomInfo().toJson());
    }

    @Test
    public void noRomPropertiesGiveEmptyFields() {
        clearCache();
        RomDetector.RomInfo info = RomDetector.getRomInfo();
        // Absent properties give empty strings, never null.
        assertEquals("", info.romCode);
        assertEquals("", info.romVersionName);
        assertEquals("", info.romMarker);
    }
}
