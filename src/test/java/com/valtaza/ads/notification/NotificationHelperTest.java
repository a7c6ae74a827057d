package com.valtaza.ads.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    @Test
    public void givesThePlatformNotificationManager() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = NotificationHelper.getNotificationManager(app);
        nm.notify(7, new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).size());
    }
}
