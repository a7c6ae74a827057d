// Stand-in for the ad SDK's ad request (org.saturn.stark). No ad network sits behind it: every
// load ends, on the main looper, in a no-fill failure.
package org.saturn.stark.nativeads.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.saturn.stark.nativeads.NativeErrorCode;
import org.saturn.stark.nativeads.NativeRequestParameters;
import org.saturn.stark.nativeads.listener.NativeAdListener;

public class NativeAdRequest {
    public final Context context;
    public final String unitId;
    public String sources;
    public long timeoutMs;
    public NativeRequestParameters options;
    private NativeAdListener listener;
    private boolean loading;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable noFill = new Runnable() {
        @Override
        public void run() {
            loading = false;
            if (listener != null) {
                listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
            }
        }
    };

    public NativeAdRequest(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public NativeAdRequest setSources(String sources, long timeoutMs) {
        this.sources = sources;
        this.timeoutMs = timeoutMs;
        return this;
    }

    public NativeAdRequest setOptions(NativeRequestParameters options) {
        this.options = options;
        return this;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        loading = true;
        handler.post(noFill);
    }

    public boolean isLoading() {
        return loading;
    }

    public void cancel() {
        handler.removeCallbacks(noFill);
        loading = false;
    }
}
