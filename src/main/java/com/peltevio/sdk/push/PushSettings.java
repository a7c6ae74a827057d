/*
 * Typed access to the push client's settings file, reading the application id and the server url
 * by key.
 */
package com.peltevio.sdk.push;

import android.content.Context;

import org.obvabex.common.config.PropertyStore;

/**
 * Push client settings, read from the asset push.prop.
 */
public class PushSettings extends PropertyStore {

    public PushSettings(Context context) {
        super(context, "push.prop");
    }

    public String getAppId() {
        return getString("app_id");
    }

    public String getServerUrl() {
        return getString("server_url");
    }
}
