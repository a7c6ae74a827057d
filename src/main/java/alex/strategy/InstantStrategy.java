/*
 * Overriding isImmediate alone also makes the inherited delay 0 for any number pending.
 */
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
}
