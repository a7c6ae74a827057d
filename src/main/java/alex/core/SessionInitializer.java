/*
 * Performs one-time session setup on whatever thread runs it. It initialises thresholds, listens
 * for screen-on broadcasts, gathers the allowed event parameter names and may start location
 * updates. It then marks the session started and queues the dispatcher's first upload check, state
 * upload and overdue-event cleanup.
 */
package alex.core;

import alex.service.AlexCore;

import android.content.IntentFilter;

import java.lang.reflect.Field;

import org.alex.analytics.AlexEventsConstant;
import org.alex.analytics.AlexThreshold;
import org.alex.analytics.constants.AlexInnerConstants;

public final class SessionInitializer implements Runnable {
    final SessionManager session;

    public SessionInitializer(SessionManager sessionManager) {
        this.session = sessionManager;
    }

    /**
     * Reads every public String field with field.get(null), so only static fields are expected,
     * and adds the values of those named EVENT_PARAM... to allowedParams. A field that cannot be
     * accessed is skipped.
     */
    private void collectEventParams(Class<?> cls) {
        for (Field field : cls.getFields()) {
            if (field.getType() == String.class) {
                try {
                    String value = (String) field.get(null);
                    if (field.getName().startsWith("EVENT_PARAM")) {
                        this.session.allowedParams.add(value);
                    }
                } catch (IllegalAccessException e) {
                }
            }
        }
    }

    public final void run() {
        // Once started is true, a later run does nothing.
        if (!this.session.started) {
            AlexThreshold.init();
            AlexCore.getAppContext().registerReceiver(this.session.new ScreenReceiver((byte) 0), new IntentFilter("android.intent.action.SCREEN_ON"));
            collectEventParams(AlexEventsConstant.class);
            collectEventParams(AlexInnerConstants.class);
            if (AlexThreshold.ENABLE_AUTO_UPDATE_LOCATION_INFO.isEnable()) {
                TaskExecutor.executor.execute(new LocationUpdater(this));
            }
            // started must be set before the messages below, or the dispatcher's gate would
            // discard them on arrival.
            this.session.started = true;
            EventDispatcher eventDispatcher = this.session.dispatcher;
            // Message 8 after 3 s saves buffered events and may upload. Message 7 after 10 s
            // replaces any pending cleanup.
            eventDispatcher.handler.sendMessageDelayed(eventDispatcher.handler.obtainMessage(8), 3000);
            this.session.dispatcher.scheduleStateUpload(0);
            eventDispatcher.handler.removeMessages(7);
            eventDispatcher.handler.sendEmptyMessageDelayed(7, 10000);
        }
    }
}
