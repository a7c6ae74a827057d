/*
 * Reports activity lifecycle events to the analytics service and feeds it per-process foreground
 * counts and usage time. Once registerCallbacks installs an instance, each start raises a
 * process-local counter and each stop lowers it, and the counter is sent with the pid through
 * updateProcessCount. The total the service returns across processes decides whether a stop ends
 * the visible session. Tracked activities, chosen by a black or white list of canonical names, get
 * created, started and stopped events, and a stop event reuses the timestamp token kept at start.
 * Resume and pause send command bundles with flag bits 16 and 32, and pause also stores the summed
 * usage time through the service.
 */
package alex.service;

import alex.util.EventTimestamps;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

import org.alex.analytics.AlexThreshold;
import org.alex.analytics.EventRecorder;
import org.alex.analytics.IAlexService;
import org.obvabex.common.utils.ProcessUtils;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Canonical names that are excluded while the white list threshold is off. The set is static,
     * so it is shared by every instance, and it is only touched inside synchronized static
     * methods, which hold the class lock.
     */
    private static HashSet<String> blackList = new HashSet(10);
    private static HashSet<String> whiteList = new HashSet(10);
    /**
     * Wall-clock time of the last stop that left no started activity in any process. It starts at
     * 0, so the first such stop sees a very large interval.
     */
    private long lastStopTime;
    /**
     * Activities in this process that have been started and not yet stopped.
     */
    private AtomicInteger activeCount = new AtomicInteger(0);
    /**
     * Token per activity instance, set in onActivityStarted and removed on stop. An activity that
     * was not tracked at start has no entry, so its stop passes a null token.
     */
    private HashMap<Activity, String> activityTokens = new HashMap(20);
    /**
     * Time of the last resume while usage tracking is on, set back to 0 on pause.
     */
    private AtomicLong resumeTime = new AtomicLong(0);

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        if (isTracked(activity)) {
            Bundle args = new Bundle();
            args.putString("AA_name", getActivityName(activity));
            EventReporter.getInstance().report(67262325, args);
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // The count is sent before the tracking check, so untracked activities still count toward
        // whether any activity is visible.
        updateProcessCount(this.activeCount.incrementAndGet());
        if (isTracked(activity)) {
            // The token is the start time in milliseconds as a decimal string, and EventTimestamps
            // marks it before the start event is recorded.
            String monitorToken = "" + System.currentTimeMillis();
            this.activityTokens.put(activity, monitorToken);
            Bundle args = new Bundle();
            args.putString("AA_name", getActivityName(activity));
            EventRecorder recorder = EventReporter.getInstance().newRecorder();
            EventTimestamps.markTime(monitorToken);
            recorder.record(67261557, args);
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (AlexCore.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_APP_USE_TIME)) {
            Bundle cadKey = new Bundle();
            cadKey.putInt("a_bg_cad_key", 16);
            String processName = ProcessUtils.getProcessName();
            // With no process name, nothing is sent and resumeTime keeps its earlier value.
            if (!TextUtils.isEmpty(processName)) {
                cadKey.putString("process_name", processName);
                AlexCore.sendBundle(cadKey);
                this.resumeTime.set(System.currentTimeMillis());
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (AlexCore.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_APP_USE_TIME)) {
            String process = ProcessUtils.getProcessName();
            if (!TextUtils.isEmpty(process)) {
                // Example: resumed at 10_000 and paused at 25_000 gives 15_000 ms for this
                // interval.
                long useTime = System.currentTimeMillis() - this.resumeTime.get();
                this.resumeTime.set(0);
                // The stored value is a running sum: a stored 40_000 plus 15_000 is saved as
                // 55_000. When the service is unreachable, getStoredUsageTime gives 0.
                long totalTime = useTime + getStoredUsageTime(process);
                try {
                    IAlexService service = AlexCore.getService(AlexCore.getAppContext());
                    if (service != null) {
                        service.saveUsageTime(process, totalTime);
                    }
                } catch (RemoteException e) {
                }
                Bundle cadKey = new Bundle();
                cadKey.putInt("a_bg_cad_key", 32);
                cadKey.putString("process_name", process);
                // The service adds each interval to its own sum, so only this one is sent.
                cadKey.putLong("usage_time", useTime);
                AlexCore.sendBundle(cadKey);
            }
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // Becomes bit 1 of the command value when the stopped activity is not tracked; bit 2 is
        // added when the value is sent.
        int untracked = 0;
        if (AlexCore.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_APP_USE_TIME)) {
            Bundle cadKey = new Bundle();
            // The stop command (bit 8) goes out before the counter is lowered.
            cadKey.putInt("a_bg_cad_key", 8);
            String process = ProcessUtils.getProcessName();
            if (!TextUtils.isEmpty(process)) {
                cadKey.putString("process_name", process);
                AlexCore.sendBundle(cadKey);
            }
        }
        int remaining = this.activeCount.decrementAndGet();
        String monitorToken = this.activityTokens.remove(activity);
        // no started activity left in any process
        if (updateProcessCount(remaining) == 0) {
            // Time since the last stop that left every process without a started activity.
            long now = System.currentTimeMillis();
            long interval = now - this.lastStopTime;
            // Within a minute of that earlier stop, only the plain stop event is reported, and no
            // command is sent.
            if (interval >= 0 && interval <= 60000) {
                reportIfTracked(activity, monitorToken);
            } else {
                // Expired when the interval is negative or exceeds the MAX_INTERVAL threshold.
                // Example: with a threshold of 300_000, an interval of 90_000 gives a plain stop
                // event and 400_000 gives an event with sessionEnded set.
                boolean expired = !(interval >= 0 && interval <= AlexCore.getThresholdValue(AlexThreshold.MAX_INTERVAL_MILLISECOND_FOR_ALL_ACTIVITY_STOPPED));
                if (isTracked(activity)) {
                    if (expired) {
                        Bundle args = new Bundle();
                        args.putString("AA_name", getActivityName(activity));
                        EventRecorder recorder = EventReporter.getInstance().newRecorder().withToken(monitorToken);
                        recorder.sessionEnded = true;
                        recorder.record(67261813, args);
                    } else {
                        sendActivityEvent(activity, monitorToken);
                    }
                } else {
                    untracked = 1;
                }
                // Sends 2 for a tracked activity and 3 for an untracked one, and only in this
                // branch.
                AlexCore.sendCadKey(untracked | 2);
            }
            // Updated on every stop that reaches zero, in both branches above.
            this.lastStopTime = now;
        } else {
            // Other activities are still started somewhere, so only the plain stop event is
            // reported.
            reportIfTracked(activity, monitorToken);
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    /**
     * Returns 0 when the service is unreachable or the remote call fails.
     */
    private static long getStoredUsageTime(String processName) {
        try {
            IAlexService service = AlexCore.getService(AlexCore.getAppContext());
            if (service != null) {
                return service.getUsageTime(processName);
            }
        } catch (RemoteException e) {
        }
        return 0;
    }

    /**
     * Returns the service's total across processes, or 0 on failure; onActivityStopped then takes
     * the zero branch.
     */
    private static int updateProcessCount(int count) {
        try {
            IAlexService service = AlexCore.getService(AlexCore.getAppContext());
            if (service != null) {
                return service.updateActivityCount(count, Process.myPid());
            }
        } catch (RemoteException e) {
        }
        return 0;
    }

    /**
     * Each call registers a new instance, which has its own counters and tokens.
     */
    static void registerCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    /**
     * Names are matched in isTracked only while the white list threshold is off; a name added
     * twice is kept once by the set.
     */
    public static synchronized void excludeActivities(Class<? extends Activity>... classes) {
        for (Class<? extends Activity> clazz : classes) {
            blackList.add(clazz.getCanonicalName());
        }
    }

    /**
     * Matches by canonical name. This only applies while the white list threshold is on.
     */
    public static synchronized void includeActivities(Class<? extends Activity>... classes) {
        for (Class<? extends Activity> clazz : classes) {
            whiteList.add(clazz.getCanonicalName());
        }
    }

    /**
     * With the white list threshold on, only listed names are tracked; with it off, every activity
     * except blacklisted ones is tracked. Each check reads the threshold, through the service when
     * it is reachable.
     */
    private static final synchronized boolean isTracked(Activity activity) {
        boolean contains;
        if (!AlexCore.isThresholdEnabled(AlexThreshold.ENABLE_ACTIVITY_TRACKER_WHITE_LIST)) {
            contains = !blackList.contains(activity.getClass().getCanonicalName());
        } else if (whiteList.contains(activity.getClass().getCanonicalName())) {
            contains = true;
        } else {
            contains = false;
        }
        return contains;
    }

    private static void reportIfTracked(Activity activity, String token) {
        if (isTracked(activity)) {
            sendActivityEvent(activity, token);
        }
    }

    /**
     * Builds the simple name, '$' and the CRC32 of the canonical name's bytes as a decimal, so two
     * classes with the same simple name in different packages get different names.
     */
    private static String getActivityName(Activity activity) {
        CRC32 crc32 = new CRC32();
        crc32.update(activity.getClass().getCanonicalName().getBytes());
        long value = crc32.getValue();
        return activity.getClass().getSimpleName() + '$' + value;
    }

    /**
     * Uses the same event id as the tracked stop in onActivityStopped, but without sessionEnded.
     */
    private static void sendActivityEvent(Activity activity, String token) {
        Bundle args = new Bundle();
        args.putString("AA_name", getActivityName(activity));
        EventReporter.getInstance().newRecorder().withToken(token).record(67261813, args);
    }
}
