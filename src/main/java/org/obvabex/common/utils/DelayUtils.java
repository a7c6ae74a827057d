/*
 * Supplies random waits from one Random that is created once and shared by all callers.
 */
package org.obvabex.common.utils;

import java.util.Random;

public final class DelayUtils {
    private static final Random random = new Random();

    /**
     * A random delay in [0, 60000) ms that spreads the uploads of many devices after screen-on.
     */
    public static long getDelayMillis() {
        // nextInt(60000) gives a value from 0 to 59999, both included.
        return random.nextInt(60000);
    }
}
