/*
 * Decides whether a state upload is due from the time since the last one and the number of
 * consecutive failures.
 */
package alex.state;

public final class StateSource {

    /**
     * Due once a day, or once an hour after failures; a negative gap (clock moved back) is due
     * too.
     */
    public boolean shouldUpload(long elapsed, int failCount) {
        return elapsed < 0 || elapsed > (failCount == 0 ? 86400000L : 3600000L);
    }
}
