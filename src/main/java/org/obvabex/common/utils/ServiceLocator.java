/*
 * Looks up a system service by name through the given context, passing the result back unchanged.
 */
package org.obvabex.common.utils;

import android.content.Context;

public final class ServiceLocator {
    public static Object getSystemService(Context context, String name) {
        return context.getSystemService(name);
    }
}
