/*
 * Counts process starts in preferences, both in total under c_s_a and per process name taken from
 * the bundle's pro_s_n. It reports both counts and the name when the process-start threshold is
 * on. The counters are incremented and committed even when reporting is off.
 */
package alex.core;

import alex.service.AlexCore;
import alex.service.EventReporter;
import alex.util.PrefsHelper;

import android.content.SharedPreferences;
import android.os.Bundle;

import bolts.Continuation;
import bolts.Task;

import org.alex.analytics.AlexThreshold;

public final class ProcessStartCallback implements Continuation {
    final UsageStats stats;
    final Bundle bundle;

    public ProcessStartCallback(UsageStats usageStats, Bundle bundle) {
        this.stats = usageStats;
        this.bundle = bundle;
    }

    public final Object then(Task task) throws Exception {
        SharedPreferences prefs = PrefsHelper.getPrefs();
        SharedPreferences.Editor edit = prefs.edit();
        // E.g. a stored c_s_a of 4 becomes 5, and 5 is what gets reported.
        int totalCount = prefs.getInt("c_s_a", 0) + 1;
        edit.putInt("c_s_a", totalCount);
        String processName = this.bundle.getString("pro_s_n", "");
        // The process name itself is the preference key, so it shares the file's key space with
        // every other setting.
        int processCount = prefs.getInt(processName, 0) + 1;
        edit.putInt(processName, processCount);
        edit.commit();
        if (AlexCore.isThresholdEnabled(AlexThreshold.ENABLE_PROCESS_START_INNER_DOT)) {
            Bundle bundle = new Bundle();
            bundle.putInt("AA_aProcStartCount", totalCount);
            bundle.putInt("AA_cProcStartCount", processCount);
            bundle.putString("AA_name", processName);
            EventReporter.getInstance().report(67252085, bundle);
        }
        return null;
    }
}
