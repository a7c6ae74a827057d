/*
 * Starts event uploads one at a time. upload rejects a call while inProgress is set, marks
 * inProgress, checks the endpoint, and then sends an EventRequest on the shared executor. The
 * result code goes to the callback, and within this class only reset clears inProgress, so a
 * caller must reset before the next upload can start.
 */
package alex.upload;

import alex.core.TaskExecutor;
import alex.model.AlexEvent;
import alex.event.EventExtra;
import alex.service.AlexCore;
import alex.service.AppInfo;
import alex.service.ServiceStats;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.alex.analytics.AlexThreshold;
import org.obvabex.common.utils.LocationInfo;
import org.pelredex.HttpReporter;

public final class Uploader {

    /**
     * busy is not read here; UploadRunnable clears it when its upload ends.
     */
    public AtomicBoolean inProgress = new AtomicBoolean(false);
    public AtomicBoolean busy = new AtomicBoolean(false);

    public interface ResultCallback {
        void onResult(int code);
    }

    public final void upload(final List<AlexEvent> events, AppInfo appInfo,
            final EventExtra extra, final ResultCallback callback) {
        // A second call before reset gets -11 at once and never queues work.
        if (inProgress.get()) {
            callback.onResult(-11);
            ServiceStats.report(6);
            return;
        }
        // Set before the endpoint check, so an empty endpoint also leaves inProgress set until
        // reset.
        inProgress.set(true);
        if (isEndpointEmpty(appInfo)) {
            callback.onResult(-10);
            ServiceStats.report(7);
            return;
        }
        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public final void run() {
                EventRequest req = new EventRequest(AlexCore.getAppContext(),
                        appInfo, new UploadPayload(events, null, extra.sessionKey, extra.type));
                HttpReporter reporter = new HttpReporter(AlexCore.getAppContext(), req);
                if (appInfo.getToken() != null) {
                    req.setSessionId(appInfo.getToken());
                }
                int ret = reporter.sendReport();
                //update location info after upload event
                if (AlexThreshold.ENABLE_AUTO_UPDATE_LOCATION_INFO.isEnable()) {
                    LocationInfo.refresh(AlexCore.getAppContext(), null);
                }
                callback.onResult(ret);
            }
        });
    }

    public final void reset() {
        inProgress.set(false);
    }

    public static boolean isEndpointEmpty(AppInfo appInfo) {
        return TextUtils.isEmpty(appInfo.getEndpoint());
    }

}
