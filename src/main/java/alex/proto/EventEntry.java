package alex.proto;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * One event of a request; the slots follow the argument order, 0 to 11.
 */
public final class EventEntry extends com.google.flatbuffers.Table {

    public static int create(FlatBufferBuilder builder, int id, int tag, long time, int sensor,
            byte network, int seq, int label, int value, int name, int extra, int content, int code) {
        builder.startTable(12);
        builder.addLong(2, time, 0L);
        builder.addOffset(11, code, 0);
        builder.addOffset(10, content, 0);
        builder.addOffset(9, extra, 0);
        builder.addOffset(8, name, 0);
        builder.addInt(7, value, 0);
        builder.addOffset(6, label, 0);
        builder.addInt(5, seq, 0);
        builder.addOffset(3, sensor, 0);
        builder.addOffset(1, tag, 0);
        builder.addOffset(0, id, 0);
        builder.addByte(4, network, 0);
        return builder.endTable();
    }
}
