/*
 * Implements the preference service directly on the app's SharedPreferences, one file per
 * prefName, and is itself the Binder handed out for it. fromBinder recognises only an object of
 * this kind in the same process and returns null for anything else. Writes use apply, so they show
 * in memory at once and reach disk asynchronously. String lists are stored as JSON array text
 * under a single key.
 */
package org.bridevo.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.CursorWindow;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The in-process preference service: keeps each preference file in
 * context.getSharedPreferences(prefName, Context.MODE_PRIVATE).
 */
public class PrefsClient extends Binder implements PrefsService {
    /**
     * Set to true by the first constructor call; nothing in this class resets it.
     */
    public static volatile boolean isLocal;

    /**
     * Kept for every call; prefs looks the file up by name each time instead of caching the
     * SharedPreferences object.
     */
    private final Context context;

    public PrefsClient(Context context) {
        this.context = context;
        isLocal = true;
    }

    public static PrefsService fromBinder(IBinder binder) {
        // A proxy for a binder in another process is not a PrefsService, so the result is null
        // then.
        return binder instanceof PrefsService ? (PrefsService) binder : null;
    }

    private SharedPreferences prefs(String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    @Override
    public void putString(String prefName, String key, String value) {
        prefs(prefName).edit().putString(key, value).apply();
    }

    @Override
    public String getString(String prefName, String key, String defaultValue) {
        return prefs(prefName).getString(key, defaultValue);
    }

    @Override
    public void putBoolean(String prefName, String key, boolean value) {
        prefs(prefName).edit().putBoolean(key, value).apply();
    }

    @Override
    public boolean getBoolean(String prefName, String key, boolean defaultValue) {
        return prefs(prefName).getBoolean(key, defaultValue);
    }

    @Override
    public void putInt(String prefName, String key, int value) {
        prefs(prefName).edit().putInt(key, value).apply();
    }

    @Override
    public int getInt(String prefName, String key, int defaultValue) {
        return prefs(prefName).getInt(key, defaultValue);
    }

    @Override
    public void putLong(String prefName, String key, long value) {
        prefs(prefName).edit().putLong(key, value).apply();
    }

    @Override
    public long getLong(String prefName, String key, long defaultValue) {
        return prefs(prefName).getLong(key, defaultValue);
    }

    @Override
    public void putFloat(String prefName, String key, float value) {
        prefs(prefName).edit().putFloat(key, value).apply();
    }

    @Override
    public float getFloat(String prefName, String key, float defaultValue) {
        return prefs(prefName).getFloat(key, defaultValue);
    }

    @Override
    public void remove(String prefName, String key) {
        prefs(prefName).edit().remove(key).apply();
    }

    @Override
    public void clear(String prefName) {
        prefs(prefName).edit().clear().apply();
    }

    @Override
    public boolean contains(String prefName, String key) {
        return prefs(prefName).contains(key);
    }

    @Override
    public List<String> getStringList(String prefName, String key) {
        // A missing key gives null rather than an empty list, and so does text that is not a JSON
        // array; a non-string element is converted, so ["a",1] reads back as "a" and "1".
        String json = prefs(prefName).getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<String> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void putStringList(String prefName, String key, List<String> value) {
        // Each element becomes a JSON string, so the list a, b is stored as ["a","b"], which
        // getStringList reads back element by element.
        prefs(prefName).edit().putString(key, new JSONArray(value).toString()).apply();
    }

    /**
     * Ships the whole file as a parcelled Bundle in the blob at row 0, column 0.
     */
    @Override
    public CursorWindow getAll(String prefName) {
        Bundle bundle = new Bundle();
        // Only the five scalar preference types are copied; a string set in the file is left out
        // of the bundle.
        for (Map.Entry<String, ?> entry : prefs(prefName).getAll().entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            }
        }
        // The Bundle is flattened to bytes so that the whole file fits in one cell; setNumColumns
        // must precede allocRow, and putBlob then fills row 0, column 0.
        Parcel p = Parcel.obtain();
        bundle.writeToParcel(p, 0);
        CursorWindow window = new CursorWindow(prefName);
        window.setNumColumns(1);
        window.allocRow();
        window.putBlob(p.marshall(), 0, 0);
        // The parcel is recycled only after marshall has copied its bytes into the array that the
        // window holds.
        p.recycle();
        return window;
    }
}
