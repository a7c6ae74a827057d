/*
 * Keeps a long counter per event name and adds one on each track call, starting from 0; three
 * calls for "open", for example, store 3 under "open".
 */
package com.apus.event.track;

import android.content.Context;

import org.bridevo.prefs.SharedPrefs;

/**
 * Counts events by name in the prefs file "event_track".
 */
public final class EventTracker {
    private final Context context;

    public EventTracker(Context context) {
        this.context = context;
    }

    public void track(String event) {
        long count = SharedPrefs.getLong(context, "event_track", event, 0);
        SharedPrefs.putLong(context, "event_track", event, count + 1);
    }
}
