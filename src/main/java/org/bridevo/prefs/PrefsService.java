/*
 * Lists the typed get and put calls on named preference files, plus remove, clear, contains and a
 * whole-file read, each taking the file name first. Every call declares RemoteException, as a
 * binder call may throw it. PrefsClient implements it in process on SharedPreferences.
 */
package org.bridevo.prefs;

import android.database.CursorWindow;
import android.os.RemoteException;

import java.util.List;

/**
 * The preference calls SharedPrefs makes through the "_shared_pref" binder.
 */
public interface PrefsService {
    void putString(String prefName, String key, String value) throws RemoteException;

    String getString(String prefName, String key, String defaultValue) throws RemoteException;

    void putBoolean(String prefName, String key, boolean value) throws RemoteException;

    boolean getBoolean(String prefName, String key, boolean defaultValue) throws RemoteException;

    void putInt(String prefName, String key, int value) throws RemoteException;

    int getInt(String prefName, String key, int defaultValue) throws RemoteException;

    void putLong(String prefName, String key, long value) throws RemoteException;

    long getLong(String prefName, String key, long defaultValue) throws RemoteException;

    void putFloat(String prefName, String key, float value) throws RemoteException;

    float getFloat(String prefName, String key, float defaultValue) throws RemoteException;

    void remove(String prefName, String key) throws RemoteException;

    void clear(String prefName) throws RemoteException;

    boolean contains(String prefName, String key) throws RemoteException;

    /**
     * Null, not an empty list, when the key is absent or its text is not a JSON array, as
     * PrefsClient returns it.
     */
    List<String> getStringList(String prefName, String key) throws RemoteException;

    void putStringList(String prefName, String key, List<String> value) throws RemoteException;

    /**
     * Returns the whole file packed into a single CursorWindow cell; PrefsClient.getAll describes
     * the layout.
     */
    CursorWindow getAll(String prefName) throws RemoteException;
}
