/*
 * Static facade for reading and writing named preference files through a service reached as a
 * binder under the name "_shared_pref" in CoreServiceRegistry. Every call resolves the service
 * afresh through getBinderService and forwards its arguments. A missing service or a
 * RemoteException becomes a silent no-op or the caller's default. providerCallback, registered by
 * init, answers lookups for that name with one lazily built PrefsClient shared by the whole
 * process. When PrefsClient.isLocal is set, binders are used in-process and getAll reads the
 * platform preferences directly; otherwise each binder is wrapped through PrefsClient.fromBinder.
 * String sets are stored as string lists.
 */
package org.bridevo.prefs;

import android.content.Context;
import android.database.CursorWindow;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bridevo.coreservice.CoreServiceRegistry;

public final class SharedPrefs {
    /**
     * Answers registry lookups for "_shared_pref" with the process-wide client from getClient, and
     * any other name gets null. It is only in effect once init has registered it.
     */
    private static final CoreServiceRegistry.BinderProvider providerCallback = new CoreServiceRegistry.BinderProvider() {
        @Override
        public final IBinder provideBinder(Context context, String providerName) {
            if ("_shared_pref".equals(providerName)) {
                return getClient(context);
            }
            return null;
        }
    };
    /**
     * Created at most once, inside the lock in getClient. getBinderService also reads it directly
     * as the in-process fallback, so it stays null until some lookup has gone through
     * providerCallback.
     */
    private static PrefsClient cachedClient;

    /**
     * Double-checked locking: the first check skips the lock on the common path, and the second,
     * inside the lock, stops two threads that both saw null from each building a client.
     */
    private static final PrefsClient getClient(Context context) {
        if (cachedClient == null) {
            synchronized (SharedPrefs.class) {
                if (cachedClient == null) {
                    // Keeps the application context so the cached client does not hold on to the
                    // short-lived context of its first caller. The passed context is used only
                    // when no application context is available.
                    Context appContext = context.getApplicationContext();
                    if (appContext == null) {
                        appContext = context;
                    }
                    cachedClient = new PrefsClient(appContext);
                }
            }
        }
        return cachedClient;
    }

    /**
     * Registers providerCallback with CoreServiceRegistry. Until this runs, nothing shown here
     * calls getClient, so the local fallback in getBinderService stays null.
     */
    public static void init() {
        CoreServiceRegistry.registerProvider(providerCallback);
    }

    /**
     * A RemoteException or no reachable service drops the write silently. The caller gets no
     * signal that the value was not stored.
     */
    public static void putString(Context context, String prefName, String key, String value) {
        try {
            PrefsService binder = getBinderService(context);
            if (binder != null) {
                binder.putString(prefName, key, value);
            }
        } catch (RemoteException ignored) {
        }
    }

    /**
     * A RemoteException or no reachable service returns defaultValue, so callers cannot tell a
     * failed call from a missing key.
     */
    public static String getString(Context context, String prefName, String key, String defaultValue) {
        try {
            PrefsService binder = getBinderService(context);
            return binder != null ? binder.getString(prefName, key, defaultValue) : defaultValue;
        } catch (RemoteException e) {
            return defaultValue;
        }
    }

    /**
     * As with putString, this write is dropped without notice when no service is reachable or the
     * call throws RemoteException. The same holds for every put, remove and clear below.
     */
    public static void putBoolean(Context context, String prefName, String key, boolean value) {
        try {
            PrefsService binder = getBinderService(context);
            if (binder != null) {
                binder.putBoolean(prefName, key, value);
            }
        } catch (RemoteException ignored) {
        }
    }

    /**
     * Like getString, every typed getter below returns defaultValue when no service is found or
     * the call throws. For example, getInt(ctx, "p", "k", 7) gives 7 both when "k" is unset and
     * when no binder can be reached.
     */
    public static boolean getBoolean(Context context, String prefName, String key, boolean defaultValue) {
        try {
            PrefsService binder = getBinderService(context);
            return binder != null ? binder.getBoolean(prefName, key, defaultValue) : defaultValue;
        } catch (RemoteException e) {
            return defaultValue;
        }
    }

    public static void putInt(Context context, String prefName, String key, int value) {
        try {
            PrefsService binder = getBinderService(context);
            if (binder != null) {
                binder.putInt(prefName, key, value);
            }
        } catch (RemoteException ignored) {
        }
    }

    public static int getInt(Context context, String prefName, String key, int defaultValue) {
        try {
            PrefsService binder = getBinderService(context);
            return binder != null ? binder.getInt(prefName, key, defaultValue) : defaultValue;
        } catch (RemoteException e) {
            return defaultValue;
        }
    }

    public static long getLong(Context context, String prefName, String key, long defaultValue) {
        try {
            PrefsService binder = getBinderService(context);
            return binder != null ? binder.getLong(prefName, key, defaultValue) : defaultValue;
        } catch (RemoteException e) {
            return defaultValue;
        }
    }

    public static void putLong(Context context, String prefName, String key, long value) {
        try {
            PrefsService binder = getBinderService(context);
            if (binder != null) {
                binder.putLong(prefName, key, value);
            }
        } catch (RemoteException ignored) {
        }
    }

    public static float getFloat(Context context, String prefName, String key, float defaultValue) {
        try {
            PrefsService binder = getBinderService(context);
            return binder != null ? binder.getFloat(prefName, key, defaultValue) : defaultValue;
        } catch (RemoteException e) {
            return defaultValue;
        }
    }

    public static void putFloat(Context context, String prefName, String key, float value) {
        try {
            PrefsService binder = getBinderService(context);
            if (binder != null) {
                binder.putFloat(prefName, key, value);
            }
        } catch (RemoteException ignored) {
        }
    }

    public static void remove(Context context, String prefName, String key) {
        try {
            PrefsService binder = getBinderService(context);
            if (binder != null) {
                binder.remove(prefName, key);
            }
        } catch (RemoteException ignored) {
        }
    }

    public static void clear(Context context, String prefName) {
        try {
            PrefsService binder = getBinderService(context);
            if (binder != null) {
                binder.clear(prefName);
            }
        } catch (RemoteException ignored) {
        }
    }

    /**
     * Also false when the service is unreachable or the call fails, so false does not prove the
     * key is absent. containsSafe gives the same results in a single expression.
     */
    public static boolean contains(Context context, String prefName, String key) {
        try {
            PrefsService binder = getBinderService(context);
            if (binder != null) {
                return binder.contains(prefName, key);
            }
        } catch (RemoteException ignored) {
        }
        return false;
    }

    public static boolean containsSafe(Context context, String prefName, String key) {
        try {
            PrefsService binder = getBinderService(context);
            return binder != null && binder.contains(prefName, key);
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * Returns null when the key is absent, no service is reachable or the remote call fails.
     */
    public static List<String> getStringList(Context context, String prefName, String key) {
        List<String> result = null;
        try {
            PrefsService binder = getBinderService(context);
            if (binder != null) {
                result = binder.getStringList(prefName, key);
            }
            return result;
        } catch (RemoteException ignored) {
        }
        return result;
    }

    public static void putStringList(Context context, String prefName, String key, List<String> value) {
        try {
            PrefsService binder = getBinderService(context);
            if (binder != null) {
                binder.putStringList(prefName, key, value);
            }
        } catch (RemoteException ignored) {
        }
    }

    /**
     * Duplicates in the stored list collapse and order is lost. Returns null when no list is
     * stored, no service is reachable or the call fails.
     */
    @Deprecated
    public static Set<String> getStringSet(Context context, String prefName, String key) {
        HashSet<String> set = null;
        try {
            PrefsService binder = getBinderService(context);
            List<String> list = binder != null ? binder.getStringList(prefName, key) : null;
            if (list != null) {
                set = new HashSet<>();
                set.addAll(list);
            }
            return set;
        } catch (RemoteException ignored) {
        }
        return set;
    }

    @Deprecated
    public static void putStringSet(Context context, String prefName, String key, Set<String> value) {
        try {
            PrefsService binder = getBinderService(context);
            if (binder == null) {
                return;
            }
            if (value != null) {
                ArrayList<String> list = new ArrayList<>();
                list.addAll(value);
                binder.putStringList(prefName, key, list);
            } else {
                binder.remove(prefName, key);
            }
        } catch (RemoteException ignored) {
        }
    }

    /**
     * Returns a new map of every entry in the named file. The result is null when the window, its
     * blob or its key set is missing, or when the remote call fails. Exceptions other than
     * RemoteException while decoding pass through, but the window is still closed.
     */
    public static Map<String, ?> getAll(Context context, String prefName) {
        if (PrefsClient.isLocal) {
            // In-process mode skips the binder and reads this context's platform SharedPreferences
            // for that name directly.
            return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getAll();
        }
        PrefsService binder = getBinderService(context);
        if (binder != null) {
            android.database.CursorWindow window = null;
            try {
                // The remote side ships the whole preference file as a parcelled Bundle in one blob cell.
                window = binder.getAll(prefName);
                if (window != null) {
                    // Row 0, column 0 holds the whole marshalled Bundle.
                    byte[] buf = window.getBlob(0, 0);
                    if (buf != null) {
                        Parcel p = Parcel.obtain();
                        p.unmarshall(buf, 0, buf.length);
                        // unmarshall leaves the read position at the end of the data. Rewinding to
                        // 0 lets createFromParcel read the Bundle from its start.
                        p.setDataPosition(0);
                        Bundle bundle = Bundle.CREATOR.createFromParcel(p);
                        // The Parcel goes back to the pool as soon as the Bundle is built, before
                        // any value is read out of it.
                        p.recycle();
                        HashMap<String, Object> result = new HashMap<>();
                        Set<String> keys = bundle.keySet();
                        if (keys != null) {
                            for (String key : keys) {
                                // Values keep whatever type the Bundle carried, which is why the
                                // return type uses a wildcard.
                                result.put(key, bundle.get(key));
                            }
                            return result;
                        }
                    }
                }
            } catch (RemoteException e) {
            } finally {
                if (window != null) {
                    // Closing releases the window on both the normal and the failure path.
                    window.close();
                }
            }
        }
        return null;
    }

    // Looks the binder up again when it is missing or dead; in-process callers fall back to the local client.
    private static PrefsService getBinderService(Context context) {
        IBinder binder = CoreServiceRegistry.getBinder(context, "_shared_pref");
        if (binder == null) {
            binder = CoreServiceRegistry.getBinder(context, "_shared_pref");
        }
        if (binder != null && !binder.pingBinder()) {
            binder = CoreServiceRegistry.getBinder(context, "_shared_pref");
        }
        // There are four outcomes. A binder found in local mode is cast directly to PrefsService.
        // A binder found otherwise is wrapped by PrefsClient.fromBinder. No binder in local mode
        // gives cachedClient, which may still be null. No binder otherwise gives null.
        return binder != null ? PrefsClient.isLocal ? (PrefsService) binder : PrefsClient.fromBinder(binder) : PrefsClient.isLocal ? cachedClient : null;
    }
}
