/*
 * Gives each push app id a random registration id, created on the first request and read back from
 * private preferences on later calls, so the id stays stable across starts.
 */
package com.peltevio.sdk.push.registrar;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps one registration id per push app id.
 */
public class PushRegistrar {

    public static String fetchRegistrationId(Context context, String appId) {
        SharedPreferences sp = context.getSharedPreferences("push_registrar", Context.MODE_PRIVATE);
        String key = "registration_id_" + appId;
        String id = sp.getString(key, null);
        if (id == null) {
            // A random UUID without dashes, which leaves 32 hex digits; apply stores it
            // asynchronously, but the value returned now is the one written.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, id).apply();
        }
        return id;
    }
}
