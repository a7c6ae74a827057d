/*
 * Lazily created, process-wide reader of the ad settings asset, built with double-checked locking.
 */
package com.valtaza.ads;

import android.content.Context;

import org.obvabex.common.config.PropertyStore;

/**
 * Ad SDK settings from "stark_config.prop".
 */
public class StarkConfig extends PropertyStore {
    /**
     * Being volatile is what lets the unlocked first check in getInstance see a fully built
     * instance.
     */
    private static volatile StarkConfig instance;

    private StarkConfig(Context context) {
        super(context, "stark_config.prop");
    }

    public static StarkConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (StarkConfig.class) {
                if (instance == null) {
                    // Keeps the application context, so the singleton holds no activity; later
                    // calls ignore their context.
                    instance = new StarkConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
