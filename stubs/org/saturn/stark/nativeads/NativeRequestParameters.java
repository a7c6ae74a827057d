// Stand-in for the ad SDK's request options (org.saturn.stark): a value holder the request keeps.
package org.saturn.stark.nativeads;

public class NativeRequestParameters {
    public final boolean prefetchMainImage;
    public final boolean prefetchIcon;
    public final boolean parallelRequest;
    public final boolean checkFacebookApp;
    public final long bestWaitingTime;
    public final String frequencyPlacementId;
    public final long frequencyIntervalMs;
    public final int frequencyCount;
    public final int frequencyFirstCount;
    public final long frequencyProtectMs;
    public final boolean frequencyLimitEnabled;

    NativeRequestParameters(Builder b) {
        prefetchMainImage = b.prefetchMainImage;
        prefetchIcon = b.prefetchIcon;
        parallelRequest = b.parallelRequest;
        checkFacebookApp = b.checkFacebookApp;
        bestWaitingTime = b.bestWaitingTime;
        frequencyPlacementId = b.frequencyPlacementId;
        frequencyIntervalMs = b.frequencyIntervalMs;
        frequencyCount = b.frequencyCount;
        frequencyFirstCount = b.frequencyFirstCount;
        frequencyProtectMs = b.frequencyProtectMs;
        frequencyLimitEnabled = b.frequencyLimitEnabled;
    }

    public static class Builder {
        public boolean prefetchMainImage;
        public boolean prefetchIcon;
        public boolean parallelRequest;
        public boolean checkFacebookApp;
        public long bestWaitingTime;
        String frequencyPlacementId;
        long frequencyIntervalMs;
        int frequencyCount;
        int frequencyFirstCount;
        long frequencyProtectMs;
        boolean frequencyLimitEnabled;

        public void setFrequencyLimit(String placementId, long intervalMs, int count, int firstCount,
                                      long protectMs, boolean enabled) {
            frequencyPlacementId = placementId;
            frequencyIntervalMs = intervalMs;
            frequencyCount = count;
            frequencyFirstCount = firstCount;
            frequencyProtectMs = protectMs;
            frequencyLimitEnabled = enabled;
        }

        public NativeRequestParameters build() {
            return new NativeRequestParameters(this);
        }
    }
}
