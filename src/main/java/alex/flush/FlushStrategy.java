package alex.flush;

/**
 * When buffered events are saved and when saved events are uploaded.
 */
public abstract class FlushStrategy {

    /** Saved with message 2 (true) or message 3 (false). */
    public abstract boolean isImmediate();

    /** Delay of the save message, given the number of buffered events. */
    public abstract long delay(int pending);

    /** After saving: hand over to PendingFlusher later (true) or at once (false). */
    public abstract boolean shouldDelay();

    /** Whether PendingFlusher uploads, given the number of stored events. */
    public abstract boolean shouldUpload(long stored);
}
