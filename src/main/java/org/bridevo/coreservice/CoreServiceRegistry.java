/*
 * Maps service names to binders within one process. Both methods are synchronized on the class, so
 * a registration never interleaves with a lookup walking the provider list.
 */
package org.bridevo.coreservice;

import android.content.Context;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process table of named binders. Providers are asked in the order they were registered; the
 * first answer is cached by name while it stays alive.
 */
public final class CoreServiceRegistry {
    public interface BinderProvider {
        IBinder provideBinder(Context context, String name);
    }

    private static final List<BinderProvider> providers = new ArrayList<>();
    private static final Map<String, IBinder> binders = new HashMap<>();

    public static synchronized void registerProvider(BinderProvider provider) {
        providers.add(provider);
    }

    public static synchronized IBinder getBinder(Context context, String name) {
        IBinder binder = binders.get(name);
        // pingBinder fails once the binder's process has died, so a dead cached binder falls
        // through and is replaced by a fresh provider answer.
        if (binder != null && binder.pingBinder()) {
            return binder;
        }
        for (BinderProvider provider : providers) {
            binder = provider.provideBinder(context, name);
            // A provider that returns null passes the name on to the next one; when none answers,
            // null is returned and nothing is cached, so the next call asks all providers again.
            if (binder != null) {
                binders.put(name, binder);
                return binder;
            }
        }
        return null;
    }
}
