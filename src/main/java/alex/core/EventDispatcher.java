/*
 * Buffers analytics events, writes them to EventStorage and drives uploads, all on one
 * HandlerThread, so the message cases never run at the same time. enqueue posts message 1, which
 * appends to pendingEvents and, once the session has started, schedules a flush (2 or 3) delayed
 * by the event's FlushStrategy. The flush stamps device fields, saves the batch and hands it to
 * PendingFlusher at once or through a delayed message 4. Messages 5, 8 and 9 start event uploads
 * under different timing rules, 6 uploads collected state, and 7 deletes overdue stored events.
 */
package alex.core;

import alex.callback.StateUploadCallback;
import alex.flush.FlushStrategy;
import alex.model.AlexEvent;
import alex.model.AlexEventParcel;
import alex.model.StateRecord;
import alex.service.AlexCore;
import alex.service.AppInfo;
import alex.service.EventReporter;
import alex.state.StateSource;
import alex.storage.EventStorage;
import alex.strategy.DailyStrategy;
import alex.strategy.DefaultStrategy;
import alex.strategy.InstantStrategy;
import alex.strategy.NewInstallStrategy;
import alex.strategy.PeriodicStrategy;
import alex.sync.EventFlusher;
import alex.sync.PendingFlusher;
import alex.task.ProcessStateTask;
import alex.upload.UploadRunnable;
import alex.upload.Uploader;
import alex.util.PrefsHelper;
import alex.util.SamplingUtil;
import alex.util.TimeUtils;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.alex.analytics.Alex;
import org.alex.analytics.AlexThreshold;
import org.obvabex.common.net.NetworkUtils;
import org.obvabex.common.utils.DelayUtils;
import org.obvabex.common.utils.PackageUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventDispatcher {
    /**
     * Read by message 9 as the base for its wait; static and volatile so a write from any thread
     * is seen by the handler thread.
     */
    private static volatile long sessionStartTime = 0;
    /**
     * Events received but not yet saved; message 1 is the only place that adds, and a successful
     * save in flushPending is the only place that clears.
     */
    private List<AlexEvent> pendingEvents = Collections.synchronizedList(new ArrayList());
    public SessionManager session;

    public Handler handler;
    public EventStorage store;
    public Uploader uploader;

    private EventDispatcher() {
        HandlerThread handlerThread = new HandlerThread("a_h");
        handlerThread.start();
        // Every case below runs on this one thread, so pendingEvents, store and uploader are
        // touched in message order.
        this.handler = new Handler(handlerThread.getLooper()) {
            public final void handleMessage(Message message) {
                // Message 1 is handled even before the session starts, so early events are
                // buffered. Every other message is dropped until started is true, which is why the
                // first flush of those events comes later, e.g. from message 8.
                if (message.what == 1 || (EventDispatcher.this.session != null && EventDispatcher.this.session.started)) {
                    switch (message.what) {
                        case 1:
                            EventDispatcher eventDispatcher = EventDispatcher.this;
                            Bundle data = message.getData();
                            AlexEventParcel alexEventParcel = data.getParcelable("b_k_e_d");
                            // Bounds the buffer by dropping the oldest event: at 1001 entries one
                            // is removed before the new one is added, so the list peaks at 1001.
                            if (!(eventDispatcher.pendingEvents.size() <= 1000 || alexEventParcel == null)) {
                                eventDispatcher.pendingEvents.remove(0);
                            }
                            if (alexEventParcel != null) {
                                eventDispatcher.pendingEvents.add(alexEventParcel.event);
                            }
                            if (eventDispatcher.session != null && eventDispatcher.session.started && alexEventParcel != null) {
                                // Immediate strategies use message 2 and all others use 3; both
                                // end in flushPending, and scheduleMessage takes the delay from
                                // the strategy.
                                if (alexEventParcel.strategy.isImmediate()) {
                                    eventDispatcher.scheduleMessage(data, 2);
                                    break;
                                } else {
                                    eventDispatcher.scheduleMessage(data, 3);
                                    break;
                                }
                            }
                            break;
                        case 2:
                        case 3:
                            EventDispatcher.this.flushPending(message.getData());
                            break;
                        case 4:
                            Bundle data2 = message.getData();
                            // Message 4 is the delayed hand-off that flushPending schedules for
                            // strategies that ask for delay.
                            if (data2 != null) {
                                new PendingFlusher().flush(data2, EventDispatcher.this);
                            }
                            break;
                        case 5:
                            {
                                EventFlusher eventFlusher = new EventFlusher();
                                Bundle eventData = message.getData();
                                EventDispatcher dispatcher = EventDispatcher.this;
                                // Pending events are written out before the flush starts
                                if (dispatcher.handler.hasMessages(2)) {
                                    dispatcher.handler.removeMessages(2);
                                    dispatcher.flushPending(null);
                                }
                                // If an upload is already in progress, this request is dropped,
                                // not queued.
                                if (!dispatcher.uploader.inProgress.get()) {
                                    AlexEventParcel parcel = eventData.getParcelable("b_k_e_d");
                                    if (parcel != null) {
                                        // The stored upload failure count under u_e_f_c travels
                                        // with the parcel.
                                        eventFlusher.upload(parcel, eventFlusher, null, dispatcher, PrefsHelper.loadInt("u_e_f_c"));
                                    }
                                }
                                break;
                            }
                        case 6:
                            {
                                ProcessStateTask stateTask = new ProcessStateTask();
                                Bundle stateData = message.getData();
                                EventDispatcher dispatcher = EventDispatcher.this;
                                // State uploads need a live network; when offline the message is
                                // consumed and no retry is scheduled here.
                                if (NetworkUtils.isConnected(AlexCore.getAppContext())) {
                                    StateRecord record = stateData.getParcelable("b_k_s_d");
                                    SharedPreferences prefs = PrefsHelper.getPrefs();
                                    int failCount = prefs.getInt("u_s_f_c", 0);
                                    int emptyCount = prefs.getInt("AA_bundleEC", 0);
                                    AppInfo appInfo = dispatcher.session.deviceInfo;
                                    if (record != null) {
                                        long elapsed = System.currentTimeMillis() - prefs.getLong("l_s_u_t", 0L);
                                        // The record's policy decides from the milliseconds since
                                        // l_s_u_t (0 if never stored, so a very large gap) and the
                                        // failure count under u_s_f_c.
                                        if (record.policy.shouldUpload(elapsed, failCount)) {
                                            SharedPreferences.Editor editor = prefs.edit();
                                            // The time is stamped before collecting, so an empty
                                            // collection also counts as an attempt and only bumps
                                            // AA_bundleEC.
                                            editor.putLong("l_s_u_t", System.currentTimeMillis());
                                            editor.apply();
                                            Bundle bundle = dispatcher.session.collectBundles();
                                            if (bundle.size() > 0) {
                                                bundle.putInt("AA_state_fail_count", failCount);
                                                bundle.putInt("AA_bundleEC", emptyCount);
                                                bundle.putInt("AA_state_from_source", stateData.getInt("b_k_s_f_s", 0));
                                                bundle.putString("AA_alex_ver", "release1.1.20");
                                                Uploader uploader = dispatcher.uploader;
                                                StateUploadCallback callback = new StateUploadCallback(stateTask, failCount);
                                                // busy is claimed before the endpoint check and
                                                // released again if the endpoint is empty. If busy
                                                // is already set, this state bundle is dropped.
                                                if (!uploader.busy.get()) {
                                                    uploader.busy.set(true);
                                                    if (Uploader.isEndpointEmpty(appInfo)) {
                                                        uploader.busy.set(false);
                                                        break;
                                                    }
                                                    // The upload runs on the shared pool, and the
                                                    // callback receives the failure count read above.
                                                    TaskExecutor.executor.execute(new UploadRunnable(uploader, appInfo, bundle, callback));
                                                }
                                                break;
                                            }
                                            // Count state collections that came back empty
                                            editor.putInt("AA_bundleEC", emptyCount + 1);
                                            editor.apply();
                                        }
                                    }
                                }
                                break;
                            }
                        case 7:
                            EventStorage eventStorage = EventDispatcher.this.store;
                            // Rows of t_e whose e_t is older than now minus
                            // MAX_MILLISECOND_FOR_CLEARING_OVERDUE_EVENT are deleted, and the
                            // count is reported only when rows were removed. Any exception is
                            // swallowed, so a storage error never stops the handler thread.
                            try {
                                long currentTime = TimeUtils.currentTime() - AlexThreshold.MAX_MILLISECOND_FOR_CLEARING_OVERDUE_EVENT.getValue();
                                SQLiteDatabase database = eventStorage.getDatabase();
                                if (database != null) {
                                    int deleted = database.delete("t_e", "e_t<?", new String[]{String.valueOf(currentTime)});
                                    if (deleted > 0) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("count", deleted);
                                        EventReporter.getInstance().report(67251829, bundle);
                                        break;
                                    }
                                }
                                break;
                            } catch (Exception e) {
                                break;
                            }
                        case 8:
                            {
                                EventFlusher eventFlusher = new EventFlusher();
                                EventDispatcher dispatcher = EventDispatcher.this;
                                // The buffer is saved first, so the upload sees every event
                                // received so far.
                                dispatcher.flushPending(null);
                                if (!dispatcher.uploader.inProgress.get()) {
                                    SharedPreferences prefs = PrefsHelper.getPrefs();
                                    long elapsed = System.currentTimeMillis() - prefs.getLong("l_e_u_t", 0L);
                                    // Uploads only when more than an hour (3600000 ms) has passed
                                    // since l_e_u_t. A negative gap, as after the clock is set
                                    // back, also counts as due.
                                    if (elapsed < 0L || elapsed > 3600000L) {
                                        long now = System.currentTimeMillis();
                                        SharedPreferences.Editor editor = PrefsHelper.getEditor();
                                        editor.putLong("l_e_u_t", now);
                                        editor.apply();
                                        eventFlusher.upload(null, eventFlusher, null, dispatcher, PrefsHelper.loadInt("u_e_f_c"));
                                    }
                                }
                                break;
                            }
                        case 9:
                            {
                                EventFlusher eventFlusher = new EventFlusher();
                                EventDispatcher dispatcher = EventDispatcher.this;
                                if (!dispatcher.uploader.inProgress.get()) {
                                    int failCount = PrefsHelper.getPrefs().getInt("u_e_f_c", 0);
                                    long elapsed = System.currentTimeMillis() - EventDispatcher.getSessionStartTime();
                                    // With no failures the wait since session start is 9000000 ms
                                    // (2.5 h); after any failure it drops to 300000 ms (5 min),
                                    // and a negative gap always uploads. E.g. failCount 2 with
                                    // 360000 ms elapsed is over 300000, so it uploads.
                                    if (failCount == 0 ? (elapsed < 0L || elapsed > 9000000L) : (elapsed < 0L || elapsed > 300000L)) {
                                        eventFlusher.upload(null, eventFlusher, null, dispatcher, PrefsHelper.loadInt("u_e_f_c"));
                                    }
                                }
                                break;
                            }
                        default:
                            break;
                    }
                }
            }
        };
        // store and uploader are read only by the handler cases and by flushPending.
        this.store = new EventStorage();
        this.uploader = new Uploader();
    }

    static EventDispatcher create() {
        return new EventDispatcher();
    }

    /**
     * The strategy is chosen on the caller's thread, so strategyId is set on the event before it
     * reaches the handler.
     */
    public final void enqueue(AlexEvent alexEvent, boolean immediate) {
        Message message = this.handler.obtainMessage();
        AlexEventParcel parcel = AlexEventParcel.create(alexEvent, alexEvent.name, selectFlushStrategy(alexEvent, immediate));
        Bundle bundle = new Bundle();
        bundle.putParcelable("b_k_e_d", parcel);
        message.what = 1;
        message.setData(bundle);
        this.handler.sendMessage(message);
    }

    /**
     * Each call cancels any pending message 2 (never 3) before sending, so a run of immediate
     * events collapses into the latest one. With no parcel in the bundle, nothing is sent.
     */
    private void scheduleMessage(Bundle bundle, int what) {
        Message message = this.handler.obtainMessage();
        message.what = what;
        AlexEventParcel alexEventParcel = bundle.getParcelable("b_k_e_d");
        if (alexEventParcel != null) {
            this.handler.removeMessages(2);
            message.setData(bundle);
            this.handler.sendMessageDelayed(message, alexEventParcel.strategy.delay(this.pendingEvents.size()));
        }
    }

    /**
     * Only the latest pending state upload survives. Source 1 adds a DelayUtils delay and any
     * other source adds none; all sources get a fixed 6000 ms more.
     */
    public final void scheduleStateUpload(int source) {
        long delay;
        this.handler.removeMessages(6);
        StateRecord capture = StateRecord.capture(new StateSource());
        Bundle bundle = new Bundle();
        bundle.putParcelable("b_k_s_d", capture);
        bundle.putInt("b_k_s_f_s", source);
        Message message = this.handler.obtainMessage();
        message.what = 6;
        message.setData(bundle);
        if (source == 1) {
            delay = DelayUtils.getDelayMillis();
        } else {
            delay = 0;
        }
        this.handler.sendMessageDelayed(message, delay + 6000);
    }

    /**
     * Needs session and its deviceInfo to be set, which the started gate ensures for handler
     * calls. A null bundle means save only, with no hand-off afterwards.
     */
    public final void flushPending(Bundle bundle) {
        final EventStorage eventStorage = this.store;
        final List<AlexEvent> list = this.pendingEvents;
        SessionManager sessionManager = this.session;
        for (AlexEvent alexEvent : list) {
            alexEvent.deviceId = sessionManager.deviceInfo.getDeviceId();
            alexEvent.appVersion = sessionManager.deviceInfo.getAppVersion();
            alexEvent.channel = sessionManager.deviceInfo.getChannel();
            Bundle params;
            if (alexEvent.params == null) {
                params = new Bundle();
                alexEvent.params = params;
            } else {
                params = alexEvent.params;
            }
            // Params are copied into JSON, with null values stored as the string "NULL". A key
            // whose value JSONObject rejects is left out.
            JSONObject json = new JSONObject();
            for (String key : params.keySet()) {
                try {
                    if (params.get(key) == null) {
                        json.put(key, "NULL");
                    } else {
                        json.put(key, params.get(key));
                    }
                } catch (JSONException e) {
                }
            }
            alexEvent.paramsJson = json.toString();
            // locationMode 2 attaches location only when the upload-location threshold is on, mode
            // 1 always attaches, and any other mode never does.
            if (alexEvent.locationMode == 2 && AlexThreshold.ENABLE_UPLOAD_LOCATION_INFO.isEnable()) {
                SessionManager.attachLocation(alexEvent);
            } else if (alexEvent.locationMode == 1) {
                SessionManager.attachLocation(alexEvent);
            }
        }
        // If the save fails, the buffer is kept, so the next flush retries these events along with
        // newer ones.
        if (eventStorage.save(list)) {
            this.pendingEvents.clear();
            if (bundle != null) {
                AlexEventParcel parcelable = bundle.getParcelable("b_k_e_d");
                if (parcelable != null) {
                    // Delaying strategies replace any pending message 4 with one sent after a
                    // DelayUtils delay; all others hand the batch to PendingFlusher on this thread
                    // at once.
                    if (parcelable.strategy.shouldDelay()) {
                        this.handler.removeMessages(4);
                        Message message = this.handler.obtainMessage();
                        message.what = 4;
                        if (bundle.getParcelable("b_k_e_d") != null) {
                            message.setData(bundle);
                            long delay = DelayUtils.getDelayMillis();
                            this.handler.sendMessageDelayed(message, delay);
                        }
                    } else {
                        new PendingFlusher().flush(bundle, this);
                    }
                }
            }
        }
    }

    /**
     * Runs the runnable on the dispatcher thread, in order with the messages, and returns
     * Handler.post's result.
     */
    public final boolean post(Runnable runnable) {
        return this.handler.post(runnable);
    }

    public static long getSessionStartTime() {
        return sessionStartTime;
    }

    public static void setSessionStartTime(long time) {
        sessionStartTime = time;
    }

    /**
     * Returns a new strategy and records its id on the event: 1 new install, 2 daily, 3 periodic,
     * 4 instant, 5 default. A null event gets Instant or Default with no id set.
     */
    public static FlushStrategy selectFlushStrategy(AlexEvent alexEvent, boolean immediate) {
        if (AlexThreshold.ENABLE_NEW_INSTALL_STRATEGY.isEnable()) {
            PackageInfo packageInfo = PackageUtils.getPackageInfo(AlexCore.getAppContext());
            long firstInstallTime = packageInfo != null ? packageInfo.firstInstallTime : 0L;
            if (System.currentTimeMillis() - firstInstallTime < AlexThreshold.MAX_INTERVAL_MILLISECOND_FOR_JUST_INSTALL.getValue()) {
                if (alexEvent != null) {
                    alexEvent.strategyId = 1;
                }
                return new NewInstallStrategy();
            }
        }
        FlushStrategy strategy;
        if (alexEvent != null) {
            if (alexEvent.flushBehavior == Alex.FlushBehavior.AUTO.ordinal()) {
                if (immediate) {
                    alexEvent.strategyId = 4;
                    strategy = new InstantStrategy();
                } else {
                    // Start of the next day
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    // Calendar is lenient by default, so on the last day of a month this rolls
                    // over to the first of the next month.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                    // Daily is used only when midnight is under two hours (7200000 ms) away and
                    // sampling passes. E.g. at 22:30 the gap is 5400000, so Daily if sampled; at
                    // 21:00 it is 10800000, so Periodic.
                    if (calendar.getTimeInMillis() - System.currentTimeMillis() < 7200000L
                            && SamplingUtil.shouldSample()) {
                        alexEvent.strategyId = 2;
                        strategy = new DailyStrategy();
                    } else {
                        alexEvent.strategyId = 3;
                        strategy = new PeriodicStrategy();
                    }
                }
            } else {
                alexEvent.strategyId = 5;
                strategy = new DefaultStrategy();
            }
        } else {
            strategy = immediate ? new InstantStrategy() : new DefaultStrategy();
        }
        return strategy;
    }
}
