/*
 * Lazily creates the single CpuTemperatureManager, bound to the application context.
 */
package com.cpucool.core.manager;

import android.content.Context;

public final class CpuTemperatureProvider {
    private static CpuTemperatureManager manager;

    /**
     * Synchronized so that only one manager is ever created and every caller shares its cool-down
     * state.
     */
    public static synchronized CpuTemperatureManager getManager(Context context) {
        if (manager == null) {
            manager = new CpuTemperatureManager(context.getApplicationContext());
        }
        return manager;
    }
}
