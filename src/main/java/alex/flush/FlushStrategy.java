/*
 * Subclasses override one hook at a time, and delay is derived from isImmediate, so overriding
 * isImmediate alone also brings the delay to zero.
 */
package alex.flush;

/**
 * When buffered events are saved and when saved events are uploaded. By default events are saved
 * in batches and uploaded once saved; each strategy overrides what it does otherwise.
 */
public abstract class FlushStrategy {

    /** Saved with message 2 (true) or message 3 (false). */
    public boolean isImmediate() {
        return false;
    }

    /** Delay of the save message, given the number of buffered events. */
    public long delay(int pending) {
        // Immediate strategies, or a buffer of 100 or more, save at once; in a batching strategy
        // 99 pending waits 10000 ms and 100 waits 0.
        return isImmediate() || pending >= 100 ? 0 : 10000;
    }

    /** After saving: hand over to PendingFlusher later (true) or at once (false). */
    public boolean shouldDelay() {
        return false;
    }

    /** Whether PendingFlusher uploads, given the number of stored events. */
    public boolean shouldUpload(long stored) {
        return true;
    }
}
