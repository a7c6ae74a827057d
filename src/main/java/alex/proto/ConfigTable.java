/*
 * A FlatBuffers accessor: __assign positions it at an offset in a buffer, and each getter looks up
 * its vtable slot, returning the default when the slot is absent.
 */
package alex.proto;

import java.nio.ByteBuffer;

/**
 * Server settings inside the response {@link Payload}; absent fields read false or 0.
 */
public final class ConfigTable extends com.google.flatbuffers.Table {

    public ConfigTable __assign(int i, ByteBuffer bb) {
        __reset(i, bb);
        return this;
    }

    public boolean changed() {
        int o = __offset(4);
        return o != 0 && bb.get(o + bb_pos) != 0;
    }

    public int maxEventCount() {
        int o = __offset(6);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public int nextDayPercent() {
        int o = __offset(8);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }
}
