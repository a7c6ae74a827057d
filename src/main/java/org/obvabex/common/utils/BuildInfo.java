/*
 * Holds fixed build values: the app version text and a debug flag that is always false.
 */
package org.obvabex.common.utils;

public final class BuildInfo {
    /** Same as android:versionName in the manifest. */
    public static final String appVersion = "1.0.0";
    public static final boolean debug = false;
}
