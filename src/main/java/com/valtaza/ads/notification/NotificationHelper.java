/*
 * Looks up the system NotificationManager through getSystemService with NOTIFICATION_SERVICE and
 * casts it to that type.
 */
package com.valtaza.ads.notification;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationHelper {
    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
