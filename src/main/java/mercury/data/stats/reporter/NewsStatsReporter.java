/*
 * Logs one count for the given event id through StatsLogger; the context argument is not used.
 */
package mercury.data.stats.reporter;

import android.content.Context;

import com.apusapps.launcher.stats.StatsLogger;

/**
 * Counts news events in the app's stats.
 */
public class NewsStatsReporter {

    public static void report(Context context, int eventId) {
        StatsLogger.log(eventId, 1);
    }
}
