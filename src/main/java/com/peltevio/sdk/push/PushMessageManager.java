/*
 * Process-wide singleton holding the push client's state. PushReceiver sends each incoming message
 * broadcast to the handler registered for its type, drops the registered flag when the connection
 * is lost and retries registration when the screen turns on. refreshRegistration builds a
 * RegistrationCallback and queues a RegisterTask on PushExecutor, and the answer sets registered
 * again. appContext must be set before getSettings or refreshRegistration is called.
 */
package com.peltevio.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltevio.sdk.push.device.PushExecutor;
import com.peltevio.sdk.push.handler.PushMessageHandler;
import com.peltevio.sdk.push.model.PushMessage;
import com.peltevio.sdk.push.registrar.PushRegistrar;
import com.peltevio.sdk.push.task.RegisterTask;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the push client: handlers per message type, host configuration, registration.
 */
public class PushMessageManager {
    private static PushMessageManager instance;

    public Context appContext;
    public final Map<String, PushMessageHandler> handlers = new HashMap<>();
    public PushConfiguration configuration;
    public PushReceiver receiver;
    public String lastToken;
    /**
     * volatile so that a write made on another thread, such as the executor thread running the
     * registration, is seen by the receiver's thread.
     */
    public volatile boolean registered;
    public String registrationId;
    public boolean initialized;
    private PushSettings settings;

    public static synchronized PushMessageManager getInstance() {
        if (instance == null) {
            instance = new PushMessageManager();
        }
        return instance;
    }

    public Context getContext() {
        return appContext;
    }

    public PushConfiguration getConfig() {
        return configuration;
    }

    /**
     * Synchronized lazy creation: one PushSettings per manager, built from whatever appContext
     * holds at the first call.
     */
    public synchronized PushSettings getSettings() {
        if (settings == null) {
            settings = new PushSettings(appContext);
        }
        return settings;
    }

    /**
     * Sends a registration unless the last one succeeded.
     */
    public void refreshRegistration() {
        // registered turns true only when a code 0 answer arrives, so every call made while a
        // request is still pending queues another RegisterTask.
        if (!registered) {
            // The id is fetched with the app id from push.prop and kept in registrationId.
            registrationId = PushRegistrar.fetchRegistrationId(getContext(), getSettings().getAppId());
            RegistrationCallback cb = new RegistrationCallback(this, getContext());
            PushExecutor.execute(new RegisterTask(getContext(), registrationId, cb.callback, cb.notifier));
        }
    }

    /**
     * Receives the push channel's broadcasts.
     */
    public class PushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Messages are dispatched by their type extra. A type with no handler is dropped, and
            // an exception from a handler is swallowed so that it does not escape onReceive.
            if ("com.peltevio.push.onreceivemsg".equals(action)) {
                PushMessage message = new PushMessage(intent.getStringExtra("type"), intent.getStringExtra("data"));
                PushMessageHandler handler = handlers.get(message.type);
                if (handler != null) {
                    try {
                        handler.handleMessage(message, context);
                    } catch (Exception ignore) {
                    }
                }
            } else if ("com.peltevio.push.onconnlost".equals(action)) {
                // Marks the client unregistered so that the next screen-on sends a new
                // registration.
                registered = false;
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                refreshRegistration();
            }
        }
    }
}
