/*
 * Implements IAlexService in the process that provides the "xAlex" binder, acting on the shared
 * SessionManager singleton. Event and callback calls become messages or tasks for the session's
 * EventDispatcher, so their work runs later. sendCommand decodes a bundle's flag bits into
 * dispatcher messages, process-start and app-use callbacks, and per-process counts and durations
 * in UsageStats. Thresholds are read and written in AlexThreshold by ordinal, usage time is kept
 * in SharedPreferences, and updateActivityCount sums per-pid activity counts to detect a new
 * session. Most remote calls do nothing while ENABLE_ALEX is off.
 */
package alex.service;

import alex.core.EventDispatcher;
import alex.core.SessionAttachTask;
import alex.core.SessionDetachTask;
import alex.core.SessionManager;
import alex.core.SessionInitializer;
import alex.core.UsageStats;
import alex.core.ProcessStartCallback;
import alex.core.AppUseCallback;
import alex.model.AlexEventParcel;
import alex.util.PrefsHelper;
import alex.util.TaskUtils;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;

import java.util.concurrent.atomic.AtomicInteger;

import org.alex.analytics.Alex;
import org.alex.analytics.AlexThreshold;
import org.alex.analytics.IAlexCallback;
import org.alex.analytics.IAlexService;

final class AlexServiceStub extends IAlexService.Stub {
    /**
     * Static, and set by the first construction; AlexCore.getService reads it to decide whether to
     * cast the binder directly.
     */
    static boolean initialized = false;
    private SessionManager core;

    AlexServiceStub() {
        initialized = true;
        this.core = SessionManager.Holder.getInstance();
    }

    @Override
    public final void init(String sourceName) throws RemoteException {
        if (AlexThreshold.ENABLE_ALEX.isEnable()) {
            SessionManager manager = this.core;
            int pid = getCallingPid();
            // only a call from the hosting process starts the session
            if (!manager.started && pid == Process.myPid()) {
                // The starting flag, checked and set under the lock, makes the session start at
                // most once even with concurrent calls. If building the config proxy throws, the
                // flag stays set.
                synchronized (manager) {
                    if (manager.starting) {
                        return;
                    }
                    manager.starting = true;
                }
                try {
                    manager.deviceInfo = new AppInfo(sourceName);
                } catch (Exception cause) {
                    throw new RuntimeException(cause);
                }
                // The dispatcher's session is set before the initializer is posted, so it is in
                // place when the initializer runs on the dispatcher.
                manager.dispatcher.session = SessionManager.Holder.getInstance();
                manager.dispatcher.post(new SessionInitializer(manager));
            }
        }
    }

    @Override
    public final void logEvent(String name, int eventId, Bundle params, int kind, int flushBehavior, int locationMode, long timestamp) throws RemoteException {
        if (AlexThreshold.ENABLE_ALEX.isEnable()) {
            SessionManager session = this.core;
            // The only difference from logEventImmediately is the false passed to enqueue.
            session.dispatcher.enqueue(session.createEvent(eventId, name, params, kind, flushBehavior, locationMode, timestamp), false);
        }
    }

    @Override
    public final void logEventImmediately(String name, int eventId, Bundle params, int kind, int flushBehavior, int locationMode, long timestamp) throws RemoteException {
        if (AlexThreshold.ENABLE_ALEX.isEnable()) {
            SessionManager session = this.core;
            session.dispatcher.enqueue(session.createEvent(eventId, name, params, kind, flushBehavior, locationMode, timestamp), true);
        }
    }

    @Override
    public final void scheduleEvent(String tag) throws RemoteException {
        if (AlexThreshold.ENABLE_ALEX.isEnable()) {
            SessionManager session = this.core;
            EventDispatcher dispatcher = session.dispatcher;
            // replaces any pending message of the same kind
            dispatcher.handler.removeMessages(5);
            Message msg = dispatcher.handler.obtainMessage();
            // Repeated calls within 500 ms collapse into one message 5 that carries the latest
            // tag, with no event.
            AlexEventParcel parcel = AlexEventParcel.create(null, tag, EventDispatcher.selectFlushStrategy(null, false));
            Bundle data = new Bundle();
            data.putParcelable("b_k_e_d", parcel);
            msg.what = 5;
            msg.setData(data);
            dispatcher.handler.sendMessageDelayed(msg, 500);
        }
    }

    @Override
    public final int getFlushBehavior() throws RemoteException {
        // Returns AUTO until init has created deviceInfo.
        return this.core.deviceInfo == null ? Alex.FlushBehavior.AUTO.ordinal() : this.core.deviceInfo.getFlushBehavior();
    }

    @Override
    public final void addCallback(IAlexCallback callback) throws RemoteException {
        if (AlexThreshold.ENABLE_ALEX.isEnable()) {
            SessionManager session = this.core;
            // A null callback is ignored here, while removeCallback posts its task even for null.
            if (callback != null) {
                session.dispatcher.post(new SessionAttachTask(session, callback));
            }
        }
    }

    @Override
    public final void removeCallback(IAlexCallback callback) throws RemoteException {
        if (AlexThreshold.ENABLE_ALEX.isEnable()) {
            SessionManager session = this.core;
            session.dispatcher.post(new SessionDetachTask(session, callback));
        }
    }

    @Override
    public final void sendCommand(Bundle command) throws RemoteException {
        if (AlexThreshold.ENABLE_ALEX.isEnable()) {
            UsageStats usageStats = this.core.usageStats;
            EventDispatcher dispatcher = usageStats.session.dispatcher;
            // bit flags: 1, 2, 4 dispatcher work; 16 resumed, 8 stopped, 32 usage time
            int state = command.getInt("a_bg_cad_key", 0);
            Message msg;
            // Example: the value 3 from ActivityTracker sends message 3 and also calls
            // scheduleStateUpload(2).
            if ((state & 1) == 1) {
                msg = dispatcher.handler.obtainMessage();
                msg.what = 3;
                dispatcher.handler.sendMessage(msg);
            }
            if ((state & 2) == 2) {
                dispatcher.scheduleStateUpload(2);
            }
            if ((state & 4) == 4) {
                TaskUtils.runAfterDelay(new ProcessStartCallback(usageStats, command));
            }
            // Bits 16, 8 and 32 are handled only while usage tracking is enabled, a check made
            // through AlexCore's service lookup.
            if (AlexCore.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_APP_USE_TIME) && (state & 16) == 16) {
                String processName = command.getString("process_name");
                // Each resume adds one to the process's counter, and an unknown process starts at
                // 1.
                if (usageStats.counts.containsKey(processName)) {
                    usageStats.counts.get(processName).incrementAndGet();
                } else {
                    usageStats.counts.put(processName, new AtomicInteger(1));
                }
            }
            if (AlexCore.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_APP_USE_TIME) && (state & 8) == 8) {
                String processName = command.getString("process_name");
                // A stop lowers the counter only for a known process. Once UsageStats.isAllZero
                // reports every counter at zero, AppUseCallback runs after a delay.
                if (usageStats.counts.containsKey(processName)) {
                    usageStats.counts.get(processName).decrementAndGet();
                }
                if (UsageStats.isAllZero(usageStats.counts)) {
                    TaskUtils.runAfterDelay(new AppUseCallback(usageStats));
                }
            }
            if (AlexCore.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_APP_USE_TIME) && (state & 32) == 32) {
                String processName = command.getString("process_name");
                long usageTime = command.getLong("usage_time");
                // Durations add up: a stored 15_000 plus an incoming 5_000 becomes 20_000.
                if (usageStats.durations.containsKey(processName)) {
                    long time = usageStats.durations.get(processName).longValue();
                    usageStats.durations.put(processName, usageTime + time);
                } else {
                    usageStats.durations.put(processName, usageTime);
                }
            }
        }
    }

    @Override
    public final void setThreshold(int key, int value) throws RemoteException {
        AlexThreshold.updateValue(key, value);
    }

    @Override
    public final long getThresholdValue(int ordinal) throws RemoteException {
        return AlexThreshold.getLongValue(ordinal);
    }

    @Override
    public final boolean isThresholdEnabled(int ordinal) throws RemoteException {
        return AlexThreshold.getBooleanValue(ordinal);
    }

    @Override
    public final void saveUsageTime(String processName, long usageTime) {
        // Overwrites the key "<process>_time_count" with the given total; commit writes it
        // synchronously. Nothing is saved while usage tracking is disabled in this process.
        if (AlexThreshold.ENABLE_TRACK_APP_USE_TIME.isEnable()) {
            SharedPreferences prefs = PrefsHelper.getPrefs();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(processName + "_time_count", usageTime);
            editor.commit();
        }
    }

    @Override
    public final long getUsageTime(String processName) {
        // Returns 0 when the key is missing or tracking is disabled.
        if (AlexThreshold.ENABLE_TRACK_APP_USE_TIME.isEnable()) {
            SharedPreferences prefs = PrefsHelper.getPrefs();
            return prefs.getLong(processName + "_time_count", 0);
        }
        return 0;
    }

    @Override
    public final int updateActivityCount(int count, int pid) throws RemoteException {
        int i = 0;
        int n;
        if (AlexThreshold.ENABLE_ALEX.isEnable()) {
            SessionManager session = this.core;
            // Keeps the latest count from each pid, so the total covers every process. Example:
            // pid A reports 1 and pid B reports 2, giving a total of 3.
            if (session.sparseCounts != null) {
                session.sparseCounts.put(pid, count);
            }
            int total = 0;
            if (session.sparseCounts != null) {
                while (i < session.sparseCounts.size()) {
                    total += session.sparseCounts.valueAt(i);
                    i++;
                }
            }
            long interval = System.currentTimeMillis() - session.lastUpdate;
            // a new session starts when activities come back after more than a minute
            if (session.activityTotal == 0 && total > 0 && (interval > 60000 || interval < 0)) {
                session.sessionId = "" + System.currentTimeMillis();
                EventDispatcher.setSessionStartTime(System.currentTimeMillis());
            }
            // lastUpdate is set only when the total falls to zero, and it marks the start of the
            // gap that the check above measures.
            if (session.activityTotal != 0 && total == 0) {
                session.lastUpdate = System.currentTimeMillis();
            }
            // The stored total is used for the next transition; 0 is returned when ENABLE_ALEX is
            // off.
            session.activityTotal = total;
            n = total;
        } else {
            n = 0;
        }
        return n;
    }
}
