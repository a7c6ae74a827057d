package alex.strategy;

import alex.flush.FlushStrategy;

/**
 * Events logged immediately: saved and uploaded at once.
 */
public final class InstantStrategy extends FlushStrategy {

    @Override
    public boolean isImmediate() {
        return true;
    }

    @Override
    public long delay(int pending) {
        return 0;
    }

    @Override
    public boolean shouldDelay() {
        return false;
    }

    @Override
    public boolean shouldUpload(long stored) {
        return true;
    }
}
