/*
 * Reads the parcel saved under "b_k_e_d" and stops when it is missing or an upload is running;
 * otherwise the parcel's strategy decides from the stored count.
 */
package alex.sync;

import alex.core.EventDispatcher;
import alex.model.AlexEventParcel;
import alex.util.PrefsHelper;

import android.os.Bundle;

/**
 * After a save: uploads the stored events when the event's strategy asks for it.
 */
public final class PendingFlusher {

    public void flush(Bundle bundle, EventDispatcher dispatcher) {
        AlexEventParcel parcel = bundle.getParcelable("b_k_e_d");
        if (parcel != null && !dispatcher.uploader.inProgress.get() && parcel.strategy.shouldUpload(dispatcher.store.count())) {
            EventFlusher flusher = new EventFlusher();
            // A null parcel loads stored events of every name, not only the tag's.
            flusher.upload(null, flusher, null, dispatcher, PrefsHelper.loadInt("u_e_f_c"));
        }
    }
}
