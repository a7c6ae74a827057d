package alex.strategy;

import alex.flush.FlushStrategy;

import org.alex.analytics.AlexThreshold;

/**
 * Saved in batches, uploaded once enough events are stored.
 */
public final class PeriodicStrategy extends FlushStrategy {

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
        return stored >= AlexThreshold.MAX_EVENT_COUNT_FOR_UPLOAD.getValue();
    }
}
