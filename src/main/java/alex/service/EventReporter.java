/*
 * A client-side singleton whose overloads fill in defaults (kind 0, location mode 0, not
 * immediate) and end in one method that looks up the remote service, stamps the current time and
 * the service's own flush behavior, and picks the immediate or normal call.
 */
package alex.service;

import android.os.Bundle;
import android.os.RemoteException;

import org.alex.analytics.EventRecorder;
import org.alex.analytics.IAlexService;

/**
 * Client-side event entry: hands each event to the service, or drops it when the service is not
 * reachable.
 */
public final class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(int eventId, Bundle params) {
        report(eventId, params, 0, 0);
    }

    public void report(int eventId, Bundle params, int kind, int locationMode) {
        report(eventId, params, kind, locationMode, false);
    }

    public void report(int eventId, Bundle params, int kind, int locationMode, boolean immediately) {
        IAlexService service = AlexCore.getService(AlexCore.getAppContext());
        if (service == null) {
            return;
        }
        try {
            // The numeric id doubles as the event name; for example, id 42 is logged under "42".
            String name = String.valueOf(eventId);
            if (immediately) {
                service.logEventImmediately(name, eventId, params, kind, service.getFlushBehavior(), locationMode, System.currentTimeMillis());
            } else {
                service.logEvent(name, eventId, params, kind, service.getFlushBehavior(), locationMode, System.currentTimeMillis());
            }
        } catch (RemoteException cause) {
        }
    }

    public EventRecorder newRecorder() {
        return new EventRecorder();
    }
}
