/*
 * Overrides only shouldDelay, so saving and the upload check keep the base defaults.
 */
package alex.strategy;

import alex.flush.FlushStrategy;

/**
 * Near midnight: saved in batches, uploaded after a random delay.
 */
public final class DailyStrategy extends FlushStrategy {

    @Override
    public boolean shouldDelay() {
        return true;
    }
}
