/*
 * Returns true with the percent chance in APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT: a draw from 1
 * to 100 must not exceed it, so 0 never samples.
 */
package alex.util;

import java.util.Random;

import org.alex.analytics.AlexThreshold;

public final class SamplingUtil {
    private static Random random = new Random();

    public static boolean shouldSample() {
        return random.nextInt(100) + 1 <= AlexThreshold.APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT.getValue();
    }
}
