// Stand-in for the ad SDK's ad loader and its builder (org.saturn.stark): builds the request that
// never fills.
package org.saturn.stark.nativeads;

import android.content.Context;

import org.saturn.stark.nativeads.listener.NativeAdListener;
import org.saturn.stark.nativeads.request.NativeAdRequest;

public class NativeAdLoader {
    public final NativeAdRequest adRequest;

    NativeAdLoader(NativeAdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public void setAdListener(NativeAdListener listener) {
        adRequest.setAdListener(listener);
    }

    public static class Builder {
        private final Context context;
        private final String unitId;
        private String strategy;
        private long timeoutMs;
        private NativeRequestParameters parameters;

        public Builder(Context context, String unitId) {
            this.context = context;
            this.unitId = unitId;
        }

        public Builder setAdSourceStrategy(String strategy, long timeoutMs) {
            this.strategy = strategy;
            this.timeoutMs = timeoutMs;
            return this;
        }

        public Builder setRequestParameters(NativeRequestParameters parameters) {
            this.parameters = parameters;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(new NativeAdRequest(context, unitId)
                    .setSources(strategy, timeoutMs).setOptions(parameters));
        }
    }
}
