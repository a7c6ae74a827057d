package alex.proto;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Root table of the server's response buffer.
 */
public final class Payload extends com.google.flatbuffers.Table {

    /**
     * Switches the buffer to little-endian in place, then adds the int stored at the current
     * position to that position.
     */
    public static Payload fromBuffer(java.nio.ByteBuffer buffer) {
        Payload payload = new Payload();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        payload.__reset(buffer.getInt(buffer.position()) + buffer.position(), buffer);
        return payload;
    }

    /** 0 is OK, 12 an app id error; absent reads 0. */
    public int errorCode() {
        int o = __offset(6);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    /** The config table is read only when this flag byte is exactly 1. */
    public boolean hasConfig() {
        int o = __offset(10);
        return o != 0 && bb.get(o + bb_pos) == 1;
    }

    public ConfigTable config(ConfigTable obj) {
        int o = __offset(12);
        return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null;
    }
}
