/*
 * Bundles an event with its tag and strategy so they travel together in a Message; PendingFlusher
 * reads it under "b_k_e_d" to ask the strategy, and EventFlusher uses the tag to pick which stored
 * events to upload.
 */
package alex.model;

import alex.flush.FlushStrategy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event with its tag and flush strategy, carried in a Message's data within this process only;
 * nothing is written to a Parcel.
 */
public final class AlexEventParcel implements Parcelable {
    public AlexEvent event;
    public String tag;
    public FlushStrategy strategy;

    public static AlexEventParcel create(AlexEvent event, String tag, FlushStrategy strategy) {
        AlexEventParcel parcel = new AlexEventParcel();
        parcel.event = event;
        parcel.tag = tag;
        parcel.strategy = strategy;
        return parcel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
