/*
 * Refuses every upload after a save whatever the stored count; the delay keeps the batching
 * default.
 */
package alex.strategy;

import alex.flush.FlushStrategy;

/**
 * Saved in batches; uploaded only by messages 5, 8 and 9.
 */
public final class DefaultStrategy extends FlushStrategy {

    @Override
    public boolean shouldUpload(long stored) {
        return false;
    }
}
