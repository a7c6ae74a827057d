/*
 * Runs one upload that carries only a bundle of extras and no events, reports the result code to
 * the callback, then clears the uploader's busy flag.
 */
package alex.upload;

import alex.service.AlexCore;
import alex.service.AppInfo;
import alex.util.IdUtil;

import android.os.Bundle;

import org.pelredex.HttpReporter;

/**
 * Sends a bundle of extras and clears the uploader's busy flag when done.
 */
public final class UploadRunnable implements Runnable {

    final Uploader uploader;
    final AppInfo appInfo;
    final Bundle bundle;
    final Uploader.ResultCallback callback;

    public UploadRunnable(Uploader uploader,
            AppInfo appInfo, Bundle bundle, Uploader.ResultCallback callback) {
        this.uploader = uploader;
        this.appInfo = appInfo;
        this.bundle = bundle;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The events are null, the bundle becomes the extras, the user id serves as the session
        // key, and the type is 0.
        EventRequest req = new EventRequest(AlexCore.getAppContext(), appInfo,
                new UploadPayload(null, bundle, IdUtil.getUserId(AlexCore.getAppContext()), 0));
        HttpReporter reporter = new HttpReporter(AlexCore.getAppContext(), req);
        // The session id is replaced only when AppInfo holds a token.
        if (appInfo.getToken() != null) {
            req.setSessionId(appInfo.getToken());
        }
        int ret = reporter.sendReport();
        callback.onResult(ret);
        // busy is cleared only after the callback returns.
        uploader.busy.set(false);
    }
}
