/*
 * A process-wide map from an int key to a package name, changed only while holding the class lock.
 */
package com.apusapps.plus.process;

import java.util.HashMap;
import java.util.Map;

/**
 * The live screens of the app, keyed by class hash, with the package that runs them.
 */
public final class ProcessRegistry {
    static final Map<Integer, String> entries = new HashMap<>();

    public static synchronized void register(int key, String pkg) {
        // register replaces any earlier package for the same key, and unregister does nothing for
        // a key that is absent.
        entries.put(key, pkg);
    }

    public static synchronized void unregister(int key) {
        entries.remove(key);
    }
}
