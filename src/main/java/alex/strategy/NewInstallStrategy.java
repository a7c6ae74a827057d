package alex.strategy;

import alex.flush.FlushStrategy;

/**
 * Right after install every event is saved and uploaded at once.
 */
public final class NewInstallStrategy extends FlushStrategy {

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
