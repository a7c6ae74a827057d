/*
 * Builds the request root from three offsets; the event and extra vectors must come from
 * createEvents and createExtras before create runs, because FlatBuffers cannot build another
 * object while a table is open.
 */
package alex.proto;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * Root table of a request: 0 the head table, 1 the events, 2 the extras.
 */
public final class EventVector extends com.google.flatbuffers.Table {

    public static int create(FlatBufferBuilder builder, int head, int events, int extras) {
        builder.startTable(3);
        builder.addOffset(2, extras, 0);
        builder.addOffset(1, events, 0);
        builder.addOffset(0, head, 0);
        return builder.endTable();
    }

    public static int createEvents(FlatBufferBuilder builder, int[] offsets) {
        return builder.createVectorOfTables(offsets);
    }

    public static int createExtras(FlatBufferBuilder builder, int[] offsets) {
        return builder.createVectorOfTables(offsets);
    }
}
