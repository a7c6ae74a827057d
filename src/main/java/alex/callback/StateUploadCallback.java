/*
 * Applies a state upload's result to the prefs, so the next schedule knows how many attempts
 * failed in a row.
 */
package alex.callback;

import alex.task.ProcessStateTask;
import alex.upload.Uploader;
import alex.util.PrefsHelper;

/**
 * Result of a state upload: success clears "u_s_f_c" and "AA_bundleEC", failure counts up
 * "u_s_f_c".
 */
public final class StateUploadCallback implements Uploader.ResultCallback {
    final int failCount;

    public StateUploadCallback(ProcessStateTask task, int failCount) {
        this.failCount = failCount;
    }

    @Override
    public void onResult(int code) {
        // Zero and positive codes count as success; with failCount 2, code -1 stores 3.
        if (code >= 0) {
            PrefsHelper.saveInt("u_s_f_c", 0);
            PrefsHelper.saveInt("AA_bundleEC", 0);
        } else {
            PrefsHelper.saveInt("u_s_f_c", failCount + 1);
        }
    }
}
