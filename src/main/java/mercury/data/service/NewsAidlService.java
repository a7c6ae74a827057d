/*
 * Answers every bind with whatever binder InternalNewsIntegrationAssistant returns for this
 * service's class name, so the host decides what clients receive.
 */
package mercury.data.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.news.integration.InternalNewsIntegrationAssistant;

/**
 * News data service: serves the binder the host registered under this class name.
 */
public class NewsAidlService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return InternalNewsIntegrationAssistant.getBinder(getClass().getName(), this);
    }
}
