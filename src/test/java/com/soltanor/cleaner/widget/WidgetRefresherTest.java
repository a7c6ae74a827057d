/*
 * Installs three widget providers through Robolectric's AppWidgetManager shadow and checks that
 * refresh sends one update broadcast. Only the app's own provider that has a placed widget gets
 * one, and the broadcast carries exactly that widget's id.
 */
package com.soltanor.cleaner.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetRefresherTest {
    /**
     * Registers a provider; a positive id also binds a widget to it, while 0 leaves the provider
     * installed with no widget.
     */
    private static AppWidgetProviderInfo provider(ShadowAppWidgetManager widgets, String pkg, String cls, int id) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(pkg, cls);
        widgets.addInstalledProvider(info);
        if (id > 0) {
            widgets.bindAppWidgetId(id, info.provider);
        }
        return info;
    }

    @Test
    public void updatesOnlyOwnProvidersThatHaveWidgets() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        AppWidgetProviderInfo own = provider(widgets, app.getPackageName(), "a.Own", 7);
        // Same package but no widget, so refresh must not broadcast to it.
        provider(widgets, app.getPackageName(), "a.Unplaced", 0);
        // Has a widget but belongs to another package, so it must also be skipped.
        provider(widgets, "com.example.other", "a.Other", 8);

        WidgetRefresher.getInstance(app).refresh();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Exactly one broadcast means both the unplaced provider and the other package's provider
        // were skipped.
        assertEquals(1, sent.size());
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, sent.get(0).getAction());
        assertEquals(own.provider, sent.get(0).getComponent());
        // The ids extra holds only widget 7; id 8 belongs to the other package.
        assertArrayEquals(new int[]{7}, sent.get(0).getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }
}
