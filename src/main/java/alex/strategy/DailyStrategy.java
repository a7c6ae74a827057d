package alex.strategy;

import alex.flush.FlushStrategy;

/**
 * Near midnight: saved in batches, uploaded after a random delay.
 */
public final class DailyStrategy extends FlushStrategy {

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
        return true;
    }

    @Override
    public boolean shouldUpload(long stored) {
        return true;
    }
}
