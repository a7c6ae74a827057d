/*
 * Gives a stable id per install: the first call creates it and later calls read it back.
 */
package alex.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class IdUtil {

    /** A random id made on first use and kept in the "MainAlex" prefs under "user_id". */
    public static synchronized String getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MainAlex", Context.MODE_PRIVATE);
        String id = prefs.getString("user_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // The synchronized method and the blocking commit keep two threads in this process
            // from storing different ids on first use.
            prefs.edit().putString("user_id", id).commit();
        }
        return id;
    }
}
