/*
 * Holds the process-wide session: its id, device info, dispatcher, usage stats, allowed parameter
 * names and the remote callbacks that supply state. Callers build events with createEvent, and the
 * dispatcher calls attachLocation during flushes and collectBundles when uploading state.
 * ScreenReceiver, registered by SessionInitializer, answers each screen-on by reporting an event
 * or re-arming the dispatcher's upload check, and always requests a state upload.
 */
package alex.core;

import alex.model.AlexEvent;
import alex.service.AlexCore;
import alex.service.AppInfo;
import alex.service.EventReporter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteCallbackList;
import android.util.Base64;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.alex.analytics.AlexThreshold;
import org.alex.analytics.IAlexCallback;
import org.obvabex.common.net.NetworkUtils;
import org.obvabex.common.utils.DelayUtils;
import org.obvabex.common.utils.LocationHelper;

public final class SessionManager {
    /**
     * Remote callbacks that collectBundles asks to fill state bundles.
     */
    final RemoteCallbackList<IAlexCallback> listeners = new RemoteCallbackList();
    public int activityTotal = 0;
    public String sessionId = "";
    public SparseIntArray sparseCounts = new SparseIntArray();
    public volatile boolean starting = false;
    Set<String> allowedParams = Collections.synchronizedSet(new HashSet());
    /**
     * Creating the session also creates its dispatcher and starts that dispatcher's handler
     * thread.
     */
    public EventDispatcher dispatcher = EventDispatcher.create();
    public AppInfo deviceInfo;
    public long lastUpdate;
    public UsageStats usageStats = new UsageStats(this);
    /**
     * Written by SessionInitializer and read on the dispatcher thread, hence volatile.
     */
    public volatile boolean started;

    final class ScreenReceiver extends BroadcastReceiver {
        private ScreenReceiver() {
        }

        ScreenReceiver(byte marker) {
            this();
        }

        /**
         * With ENABLE_SCREEN_ON_INNER_DOT on it only reports; otherwise it replaces any pending
         * message 9 with one sent after a DelayUtils delay.
         */
        public final void onReceive(Context context, Intent intent) {
            if (AlexCore.isThresholdEnabled(AlexThreshold.ENABLE_SCREEN_ON_INNER_DOT)) {
                EventReporter.getInstance().report(67260789, null, 0, 2);
            } else {
                EventDispatcher eventDispatcher = SessionManager.this.dispatcher;
                eventDispatcher.handler.removeMessages(9);
                long delay = DelayUtils.getDelayMillis();
                eventDispatcher.handler.sendMessageDelayed(eventDispatcher.handler.obtainMessage(9), delay);
            }
            // Source 1 makes scheduleStateUpload add the extra DelayUtils delay.
            SessionManager.this.dispatcher.scheduleStateUpload(1);
        }
    }

    public static final class Holder {
        /**
         * Built when Holder is first touched; the JVM's class initialisation makes this happen
         * once, even across threads.
         */
        private static final SessionManager INSTANCE = new SessionManager((byte) 0);

        public static SessionManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * The event takes the current sessionId at creation time. networkType is -1 when offline, 9 on
     * Wi-Fi, or otherwise NetworkUtils' type cast to int.
     */
    public final AlexEvent createEvent(int eventId, String name, Bundle params, int kind, int flushBehavior, int locationMode, long timestamp) {
        int networkType = -1;
        AlexEvent alexEvent = new AlexEvent();
        alexEvent.eventId = eventId;
        alexEvent.name = name;
        alexEvent.flushBehavior = flushBehavior;
        alexEvent.kind = kind;
        alexEvent.timestamp = timestamp;
        alexEvent.sessionId = this.sessionId;
        Context appContext = AlexCore.getAppContext();
        if (NetworkUtils.isConnected(appContext)) {
            if (NetworkUtils.isWifi(appContext)) {
                networkType = 9;
            } else {
                networkType = (int) NetworkUtils.getNetworkType(appContext);
            }
        }
        alexEvent.networkType = networkType;
        alexEvent.state = 0;
        alexEvent.params = params;
        alexEvent.locationMode = locationMode;
        return alexEvent;
    }

    static void attachLocation(AlexEvent alexEvent) {
        byte[] locationData = LocationHelper.getInstance(AlexCore.getAppContext()).getLocationData();
        if (locationData != null) {
            try {
                // NO_PADDING | NO_WRAP gives one unpadded line. If encoding
                // fails, location is left unset.
                alexEvent.location = new String(Base64.encode(locationData, Base64.NO_PADDING | Base64.NO_WRAP), "US-ASCII");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each registered IAlexCallback fills its own bundle, and the bundles are merged in broadcast
     * order, so later providers overwrite keys set by earlier ones.
     */
    public final Bundle collectBundles() {
        int i;
        int beginBroadcast = this.listeners.beginBroadcast();
        List<Bundle> arrayList = new ArrayList(beginBroadcast);
        // Each bundle is listed before fillState runs, so a listener that throws a checked
        // exception is skipped but still contributes whatever it wrote.
        for (i = 0; i < beginBroadcast; i++) {
            try {
                Bundle bundle = new Bundle(20);
                arrayList.add(bundle);
                this.listeners.getBroadcastItem(i).fillState(bundle);
            } catch (Exception e) {
                // finishBroadcast must follow beginBroadcast, so the broadcast is closed before
                // the runtime exception propagates.
                if (e instanceof RuntimeException) {
                    this.listeners.finishBroadcast();
                    throw ((RuntimeException) e);
                }
            }
        }
        this.listeners.finishBroadcast();
        Bundle bundle2 = new Bundle();
        int size = arrayList.size();
        for (i = 0; i < size; i++) {
            bundle2.putAll(arrayList.get(i));
        }
        return bundle2;
    }

    private SessionManager() {
    }

    SessionManager(byte marker) {
        this();
    }
}
