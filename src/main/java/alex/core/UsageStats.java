/*
 * Per-session usage tallies: durations per key, which AppUseCallback sums, reports and clears, and
 * atomic counters per key.
 */
package alex.core;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class UsageStats {
    public HashMap<String, Long> durations = new HashMap();
    public HashMap<String, AtomicInteger> counts = new HashMap();
    public SessionManager session;

    UsageStats(SessionManager sessionManager) {
        this.session = sessionManager;
    }

    /**
     * Returns true for an empty map or when every counter is zero, and stops at the first non-zero
     * one.
     */
    public static boolean isAllZero(HashMap<String, AtomicInteger> hashMap) {
        if (!hashMap.isEmpty()) {
            for (String key : hashMap.keySet()) {
                if (hashMap.get(key).get() != 0) {
                    return false;
                }
            }
        }
        return true;
    }
}
