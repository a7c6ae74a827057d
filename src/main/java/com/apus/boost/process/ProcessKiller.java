/*
 * Ends the background processes of the given packages through ActivityManager, either directly or
 * only when KillGuard allows it for a snapshot; a guarded kill is then recorded with the
 * snapshot's time.
 */
package com.apus.boost.process;

import android.app.ActivityManager;
import android.content.Context;

import com.ultron.rv3.guard.KillGuard;
import com.ultron.rv3.model.GuardSnapshot;

import java.util.List;

public class ProcessKiller {
    private final Context context;
    private final ActivityManager activityManager;

    public ProcessKiller(Context context) {
        // Keeps the application context rather than the caller's, so holding this object does not
        // retain an activity.
        this.context = context.getApplicationContext();
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public void killProcesses(List<String> packages) {
        for (String pkg : packages) {
            killPackage(pkg);
        }
    }

    /**
     * Kills only when the guard allows it, then records the snapshot's time as the last guarded
     * kill.
     */
    public void killProcessesGuarded(List<String> packages, GuardSnapshot snapshot) {
        if (KillGuard.isRestricted(context, snapshot)) {
            return;
        }
        killProcesses(packages);
        KillGuard.recordGuardedKill(context, snapshot.takenAt);
    }

    public void killPackage(String pkg) {
        activityManager.killBackgroundProcesses(pkg);
    }
}
