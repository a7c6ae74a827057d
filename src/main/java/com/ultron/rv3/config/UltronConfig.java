/*
 * Binds the PropertyStore reader to one fixed asset name; all lookups are inherited.
 */
package com.ultron.rv3.config;

import android.content.Context;

import org.obvabex.common.config.PropertyStore;

/**
 * Values from the asset ultron_rv3.prop; without it every read gives its default.
 */
public class UltronConfig extends PropertyStore {
    public UltronConfig(Context context) {
        super(context, "ultron_rv3.prop");
    }
}
