/*
 * Wraps the wall-clock time in milliseconds in one static call.
 */
package alex.util;

public final class TimeUtils {

    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
