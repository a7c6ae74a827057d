/*
 * A value object for one request body; an event upload fills events and a state upload fills
 * extras, and encodeInts turns int arrays into FlatBuffers string offsets.
 */
package alex.upload;

import alex.model.AlexEvent;

import android.os.Bundle;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.List;

/**
 * What one request carries: events (event upload) or extras (state upload), with the header's
 * session key and type.
 */
public final class UploadPayload {
    public final List<AlexEvent> events;
    public final Bundle extras;
    public final String sessionKey;
    public final int type;

    public UploadPayload(List<AlexEvent> events, Bundle extras, String sessionKey, int type) {
        this.events = events;
        this.extras = extras;
        this.sessionKey = sessionKey;
        this.type = type;
    }

    /** The values as string offsets in the builder; null when there are none. */
    public static int[] encodeInts(FlatBufferBuilder builder, int[] values) {
        if (values == null || values.length == 0) {
            return null;
        }
        // Each int becomes its decimal string, created in array order; for example, {7, -1} gives
        // the offsets of "7" and "-1", which are valid only in this builder.
        int[] offsets = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            offsets[i] = builder.createString(String.valueOf(values[i]));
        }
        return offsets;
    }
}
