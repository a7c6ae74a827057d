/*
 * Builds one analytics report: with a token, the elapsed time is added to the caller's bundle, and
 * then EventReporter receives the event id, the parameters and the sessionEnded flag.
 */
package org.alex.analytics;

import alex.service.EventReporter;
import alex.util.EventTimestamps;

import android.os.Bundle;

/**
 * Reports one event; with a token it adds "AA_duration", the seconds since the token was marked.
 */
public class EventRecorder {
    /** Set when the event ends the session; it is then logged immediately. */
    public boolean sessionEnded;
    private String token;

    public EventRecorder withToken(String token) {
        this.token = token;
        return this;
    }

    public void record(int eventId, Bundle params) {
        if (token != null) {
            // Writes into the caller's own bundle, so that Bundle keeps AA_duration afterwards;
            // with a token set, a null params throws NullPointerException.
            params.putLong("AA_duration", EventTimestamps.elapsedSeconds(token));
        }
        EventReporter.getInstance().report(eventId, params, 0, 0, sessionEnded);
    }
}
