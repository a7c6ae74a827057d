/*
 * Reports total app use time at most once an hour, as a Bolts continuation that ignores the
 * incoming task. It stamps the current time under a_l_d_a_t whenever an hour has passed. Then, if
 * the use-time threshold is on, it sums the durations in the shared UsageStats, reports them,
 * zeroes each key's _time_count preference and empties the map.
 */
package alex.core;

import alex.service.AlexCore;
import alex.service.EventReporter;
import alex.util.PrefsHelper;

import android.content.SharedPreferences;
import android.os.Bundle;

import bolts.Continuation;
import bolts.Task;

import java.util.Iterator;
import java.util.Map;

import org.alex.analytics.AlexThreshold;

public final class AppUseCallback implements Continuation {
    final UsageStats stats;

    public AppUseCallback(UsageStats usageStats) {
        this.stats = usageStats;
    }

    public final Object then(Task task) throws Exception {
        boolean due = true;
        SharedPreferences prefs = PrefsHelper.getPrefs();
        SharedPreferences.Editor edit = prefs.edit();
        long lastTime = prefs.getLong("a_l_d_a_t", 0);
        // 3600000 ms is one hour. The stamp is written even when the threshold is off, so the
        // durations are then kept and the next report still waits a full hour.
        if (System.currentTimeMillis() - lastTime >= 3600000) {
            edit.putLong("a_l_d_a_t", System.currentTimeMillis());
        } else {
            due = false;
        }
        edit.commit();
        if (AlexCore.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_APP_USE_TIME) && due) {
            Bundle bundle = new Bundle();
            long total = 0;
            for (Map.Entry<String, Long> entry : stats.durations.entrySet()) {
                total = entry.getValue().longValue() + total;
            }
            // Durations are summed and cut to whole units of 1000, e.g. 1500 + 2700 = 4200 gives
            // 4.
            bundle.putLong("AA_duration", total / 1000);
            EventReporter.getInstance().report(67297909, bundle);
            Iterator<Map.Entry<String, Long>> iterator = stats.durations.entrySet().iterator();
            while (iterator.hasNext()) {
                edit.putLong(iterator.next().getKey() + "_time_count", 0);
            }
            edit.commit();
            stats.durations.clear();
        }
        return null;
    }
}
