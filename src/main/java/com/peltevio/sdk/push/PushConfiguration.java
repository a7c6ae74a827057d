/*
 * Read-only values the host supplies for push registration, from version data to country code and
 * device params.
 */
package com.peltevio.sdk.push;

/**
 * Registration data the host hands to the push client.
 */
public interface PushConfiguration {
    int getAppVersionCode();

    String getExtra();

    String getVersionName();

    String getPushId();

    String getCountryCode();

    /**
     * Device params in the form of {@link com.peltevio.sdk.push.device.DeviceInfo#getDeviceParams}
     * (no leading '&'); an empty value lets DeviceInfo build its own.
     */
    String getParams();
}
