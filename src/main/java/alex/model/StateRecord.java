/*
 * Holds the StateSource whose shouldUpload rule governs a scheduled state upload; capture stores
 * the given reference, so the record shares that object.
 */
package alex.model;

import alex.state.StateSource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The upload policy captured when a state upload is scheduled; in-process only.
 */
public final class StateRecord implements Parcelable {
    public StateSource policy;

    public static StateRecord capture(StateSource source) {
        StateRecord record = new StateRecord();
        record.policy = source;
        return record;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
