/*
 * Caches one PropertyStore per module name and reads typed values from it.
 */
package com.cloud.config.core;

import android.content.Context;

import org.obvabex.common.config.PropertyStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Config values by module, read from the asset "<module>.prop"; a missing file or key gives the
 * caller's default.
 */
public final class CloudConfig {
    /**
     * Entries are added here but never removed, so each module's file is loaded once and then
     * reused for the rest of the process.
     */
    static final Map<String, PropertyStore> stores = new HashMap<>();

    /**
     * Synchronized so that two threads asking for a new module cannot both create a store. The
     * context of the first call is the one handed to PropertyStore.
     */
    private static synchronized PropertyStore get(Context context, String module) {
        PropertyStore store = stores.get(module);
        if (store == null) {
            store = new PropertyStore(context, module + ".prop");
            stores.put(module, store);
        }
        return store;
    }

    public static long getLong(Context context, String module, String key, long defaultValue) {
        return get(context, module).getLong(key, defaultValue);
    }

    public static int getInt(Context context, String module, String key, int defaultValue) {
        return get(context, module).getInt(key, defaultValue);
    }

    public static String getString(Context context, String module, String key, String defaultValue) {
        return get(context, module).getStringOrDefault(key, defaultValue);
    }
}
