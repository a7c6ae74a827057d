package alex.proto;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Root table of the server's response buffer.
 */
public final class Payload extends com.google.a.b_2 {

    /**
     * Switches the buffer to little-endian in place, then adds the int stored at the current
     * position to that position.
     */
    public static Payload fromBuffer(java.nio.ByteBuffer buffer) {
        Payload payload = new Payload();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        payload.a = buffer.getInt(buffer.position()) + buffer.position();
        payload.b = buffer;
        return payload;
    }
}
