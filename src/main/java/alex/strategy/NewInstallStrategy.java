/*
 * Overriding isImmediate also zeroes the inherited delay, and the inherited shouldUpload always
 * says yes.
 */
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
}
