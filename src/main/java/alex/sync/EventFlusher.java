/*
 * Performs one event upload. upload records the dispatcher and the prior failure count, loads up
 * to the threshold from storage when no list is given, and hands the batch to the dispatcher's
 * uploader. onResult then deletes that batch or counts the failure, and resets the uploader. The
 * batch is kept in a field, so one instance serves one upload at a time.
 */
package alex.sync;

import alex.core.EventDispatcher;
import alex.event.EventExtra;
import alex.model.AlexEvent;
import alex.model.AlexEventParcel;
import alex.upload.Uploader;
import alex.util.PrefsHelper;

import java.util.List;

import org.alex.analytics.AlexThreshold;

/**
 * Uploads saved events (all, or those named by the parcel's tag) and deletes them once the
 * collector answered; failures count up "u_e_f_c".
 */
public final class EventFlusher implements Uploader.ResultCallback {
    private EventDispatcher dispatcher;
    private int failCount;
    private List<AlexEvent> events;

    public void upload(AlexEventParcel parcel, Uploader.ResultCallback callback, List<AlexEvent> events, EventDispatcher dispatcher, int failCount) {
        this.dispatcher = dispatcher;
        this.failCount = failCount;
        if (events == null) {
            events = dispatcher.store.load(parcel != null ? parcel.tag : null, (int) AlexThreshold.MAX_EVENT_COUNT_FOR_UPLOAD.getValue());
        }
        // With nothing stored, no upload starts and the callback never fires.
        if (events.isEmpty()) {
            return;
        }
        this.events = events;
        dispatcher.uploader.upload(events, dispatcher.session.deviceInfo, new EventExtra(dispatcher.session.sessionId, 1), callback);
    }

    /** -11 means another upload is running: its flag and rows are left alone. */
    @Override
    public void onResult(int code) {
        if (code == -11) {
            return;
        }
        if (code >= 0) {
            dispatcher.store.delete(events);
            PrefsHelper.saveInt("u_e_f_c", 0);
        } else {
            PrefsHelper.saveInt("u_e_f_c", failCount + 1);
        }
        dispatcher.uploader.reset();
    }
}
