/*
 * Writes one extras pair; key and value are offsets that must already exist in the builder before
 * create is called.
 */
package alex.proto;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * One key and value of a request's extras: 0 key, 1 value.
 */
public final class ExtraEntry extends com.google.flatbuffers.Table {

    public static int create(FlatBufferBuilder builder, int key, int value) {
        builder.startTable(2);
        builder.addOffset(1, value, 0);
        builder.addOffset(0, key, 0);
        return builder.endTable();
    }
}
