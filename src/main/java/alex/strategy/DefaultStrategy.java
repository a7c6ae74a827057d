package alex.strategy;

import alex.flush.FlushStrategy;

/**
 * Saved in batches; uploaded only by messages 5, 8 and 9.
 */
public final class DefaultStrategy extends FlushStrategy {

    @Override
    public boolean isImmediate() {
        return false;
    }

    @Override
    public long delay(int pending) {
        return pending >= 100 ? 0 : 10000;
    }

    @Override
    public boolean shouldDelay() {
        return false;
    }

    @Override
    public boolean shouldUpload(long stored) {
        return false;
    }
}
