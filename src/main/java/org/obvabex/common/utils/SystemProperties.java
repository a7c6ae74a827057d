/*
 * Looks up the hidden get(String, String) method once, in the constructor of a lazily built
 * singleton, and calls it statically on every read.
 */
package org.obvabex.common.utils;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties, which the SDK hides, through reflection.
 */
public final class SystemProperties {
    private static SystemProperties instance;

    private Method getMethod;

    private SystemProperties() {
        try {
            getMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
        } catch (Exception ignored) {
        }
    }

    public static synchronized SystemProperties getInstance() {
        if (instance == null) {
            instance = new SystemProperties();
        }
        return instance;
    }

    /**
     * Returns def when the property cannot be read.
     */
    public String get(String key, String def) {
        try {
            // If the lookup failed, getMethod is null and invoke throws, so the catch returns def
            // as it does for any other failure.
            return (String) getMethod.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
