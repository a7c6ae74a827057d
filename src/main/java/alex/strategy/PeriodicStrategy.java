/*
 * Uploads after a save only once the stored count reaches the shared threshold; a threshold of
 * 200, for example, uploads at 200 rows but not at 199.
 */
package alex.strategy;

import alex.flush.FlushStrategy;

import org.alex.analytics.AlexThreshold;

/**
 * Saved in batches, uploaded once enough events are stored.
 */
public final class PeriodicStrategy extends FlushStrategy {

    @Override
    public boolean shouldUpload(long stored) {
        return stored >= AlexThreshold.MAX_EVENT_COUNT_FOR_UPLOAD.getValue();
    }
}
