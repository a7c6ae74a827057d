/*
 * Writes one event table with FlatBuffers; every int argument except kind and strategyId is an
 * offset of data already created in the builder, so all strings must be built before create is
 * called.
 */
package alex.proto;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * One event of a request; the slots follow the argument order, 0 to 11.
 */
public final class EventEntry extends com.google.flatbuffers.Table {

    public static int create(FlatBufferBuilder builder, int id, int sessionId, long time, int sensor,
            byte network, int strategyId, int deviceId, int kind, int name, int params, int appVersion, int channel) {
        // Fields are added from widest to narrowest, the long first and the byte last, to limit
        // padding; the slot numbers, not the add order, fix each field's place.
        builder.startTable(12);
        builder.addLong(2, time, 0L);
        builder.addOffset(11, channel, 0);
        builder.addOffset(10, appVersion, 0);
        builder.addOffset(9, params, 0);
        builder.addOffset(8, name, 0);
        builder.addInt(7, kind, 0);
        builder.addOffset(6, deviceId, 0);
        builder.addInt(5, strategyId, 0);
        builder.addOffset(3, sensor, 0);
        builder.addOffset(1, sessionId, 0);
        builder.addOffset(0, id, 0);
        builder.addByte(4, network, 0);
        return builder.endTable();
    }
}
