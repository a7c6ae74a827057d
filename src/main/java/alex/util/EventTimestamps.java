/*
 * Keeps the last mark time of each id in a static map guarded by the class lock. elapsedSeconds
 * returns whole seconds since the mark, or -1 when there is no mark, the mark is in the future, or
 * it is older than 21600 seconds. A background sweep removes such entries at most once every two
 * hours.
 */
package alex.util;

import alex.core.TaskExecutor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Remembers the last time each id was marked.
 *
 * Records older than 6 hrs are treated as expired and are
 * dropped by a periodic cleanup.
 */
public class EventTimestamps {

    private static final long EXPIRE_SEC = 21600;

    private static final HashMap<String, Long> timestamps = new HashMap<>(20);

    private static long lastCleanup = System.currentTimeMillis();

    public static synchronized void markTime(String id) {
        timestamps.put(id, System.currentTimeMillis());
        cleanupExpired();
    }

    /**
     * A mark 90500 ms ago returns 90, and one exactly 21600 s old is still returned.
     */
    public static synchronized long elapsedSeconds(String id) {
        if (timestamps.containsKey(id)) {
            long ts = timestamps.get(id);
            long curr = System.currentTimeMillis();
            if (curr >= ts) {
                long dur = (curr - ts) / 1000;
                if (dur <= EXPIRE_SEC) {
                    return dur;
                }
                // timestamp has expired
                timestamps.remove(id);
            }
        }
        cleanupExpired();
        return -1;
    }

    private static synchronized void cleanupExpired() {
        // The sweep runs on the executor and takes the class lock itself, because it runs after
        // this method has returned.
        if (System.currentTimeMillis() - lastCleanup >
                TimeUnit.HOURS.toMillis(2)) {
            TaskExecutor.executor.execute(
                    new Runnable() {
                        @Override
                        public final void run() {
                            long currTime = System.currentTimeMillis();
                            synchronized (EventTimestamps.class) {
                                Iterator<Map.Entry<String, Long>> iter = timestamps.entrySet()
                                        .iterator();
                                while (iter.hasNext()) {
                                    long ts = iter.next().getValue();
                                    // Timestamps ahead of the clock are dropped along with those
                                    // older than 21600 s.
                                    if (ts > currTime) {
                                        iter.remove();
                                    } else if ((currTime - ts) / 1000 > EXPIRE_SEC) {
                                        iter.remove();
                                    }
                                }
                            }
                        }
                    });
            // Taken at scheduling time, so the next sweep is at least two hours after this call.
            lastCleanup = System.currentTimeMillis();
        }
    }
}
