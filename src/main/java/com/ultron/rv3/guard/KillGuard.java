/*
 * Stores the time of the last guarded kill in private preferences and compares a snapshot's time
 * against it.
 */
package com.ultron.rv3.guard;

import android.content.Context;
import android.content.SharedPreferences;

import com.ultron.rv3.model.GuardSnapshot;

/**
 * Keeps user apps from being killed again and again: a guarded kill within 5 minutes of the last
 * one is restricted.
 */
public final class KillGuard {
    private static final long INTERVAL_MS = 5 * 60 * 1000L;
    private static final String KEY_LAST_KILL = "last_guarded_kill";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("kill_guard", Context.MODE_PRIVATE);
    }

    public static GuardSnapshot getSnapshot(Context context) {
        GuardSnapshot snapshot = new GuardSnapshot();
        snapshot.takenAt = System.currentTimeMillis();
        // A missing record reads as 0, which makes the gap large, so the guard isn't restricted
        // before the first recorded kill.
        snapshot.lastGuardedKillAt = prefs(context).getLong(KEY_LAST_KILL, 0L);
        return snapshot;
    }

    public static boolean isRestricted(Context context, GuardSnapshot snapshot) {
        // Restricted while less than 300,000 ms have passed; for example, a kill at 1,000,000 and
        // a snapshot at 1,200,000 differ by 200,000, so it is restricted, and at 1,300,000 the gap
        // equals the interval, so it isn't. A clock set back makes the gap negative, so it is
        // restricted.
        return snapshot.takenAt - snapshot.lastGuardedKillAt < INTERVAL_MS;
    }

    public static void recordGuardedKill(Context context, long time) {
        // Stored as given, so the comparison only holds if the time uses the same
        // System.currentTimeMillis clock as the snapshots.
        prefs(context).edit().putLong(KEY_LAST_KILL, time).apply();
    }
}
