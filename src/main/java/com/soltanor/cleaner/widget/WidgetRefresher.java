/*
 * Process-wide singleton that makes this app's widgets redraw by sending each of its own providers
 * an update broadcast that lists the ids of their placed widgets. It keeps only the application
 * context, so holding it keeps no activity alive.
 */
package com.soltanor.cleaner.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;

public final class WidgetRefresher {
    private static WidgetRefresher instance;
    private final Context context;

    private WidgetRefresher(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create only one instance; later calls ignore their
     * context.
     */
    public static synchronized WidgetRefresher getInstance(Context context) {
        if (instance == null) {
            instance = new WidgetRefresher(context);
        }
        return instance;
    }

    /**
     * Asks each of this package's widget providers that has widgets placed to update them.
     */
    public void refresh() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            // getInstalledProviders covers every app, so providers from other packages are
            // skipped.
            if (!context.getPackageName().equals(info.provider.getPackageName())) {
                continue;
            }
            int[] ids = manager.getAppWidgetIds(info.provider);
            // Providers with no placed widgets get no broadcast.
            if (ids != null && ids.length > 0) {
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                // setComponent makes the broadcast explicit, so only that provider receives it.
                intent.setComponent(info.provider);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                context.sendBroadcast(intent);
            }
        }
    }
}
