/*
 * Caches the client id in a static field and mirrors each new value into the mercury_news prefs.
 * load must run before getClientId returns a saved id; until then it returns the empty string.
 */
package mercury.data.utils;

import android.content.Context;

import mercury.common.ConstantData;

/**
 * The client id push registers under, kept in prefs mercury_news.
 */
public class ClientIdStore {
    private static final String PREFS = "mercury_news";
    private static final String KEY = "client_id";
    private static String clientId = "";

    public static String getClientId() {
        return clientId;
    }

    public static void setClientId(String id) {
        clientId = id;
        // The field changes at once, while apply writes to disk asynchronously; the write goes
        // through ConstantData.context, not a caller's context.
        ConstantData.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, id).apply();
    }

    public static void load(Context context) {
        clientId = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
    }
}
