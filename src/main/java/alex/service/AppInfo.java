/*
 * Reflectively instantiates the app's AlexConfig from a class name and answers app and device
 * queries. Endpoint, token and flush behavior come from that config; the other values are read
 * from shared utilities and AlexCore's application context on each call.
 */
package alex.service;

import alex.util.IdUtil;

import java.util.List;

import org.alex.analytics.AlexConfig;
import org.obvabex.common.utils.BuildInfo;
import org.obvabex.common.utils.ChannelUtils;
import org.obvabex.common.utils.CountryUtils;
import org.report.device.DeviceUtil;

/**
 * The app's AlexConfig, created by class name, plus the device values every report carries.
 */
public final class AppInfo {
    private final AlexConfig config;

    public AppInfo(String configClass) throws Exception {
        // The named class needs a public no-argument constructor and must implement AlexConfig;
        // otherwise the reflection or the cast throws, and the constructor passes that on.
        this.config = (AlexConfig) Class.forName(configClass).newInstance();
    }

    public String getEndpoint() {
        return config.getEndpoint();
    }

    public String getToken() {
        return config.getToken();
    }

    public int getFlushBehavior() {
        return config.getFlushBehavior().ordinal();
    }

    public String getDeviceId() {
        return IdUtil.getUserId(AlexCore.getAppContext());
    }

    public String getUuid() {
        return IdUtil.getUserId(AlexCore.getAppContext());
    }

    public String getImei() {
        return DeviceUtil.getDeviceId(AlexCore.getAppContext());
    }

    public String getAppVersion() {
        return BuildInfo.appVersion;
    }

    public String getChannel() {
        return ChannelUtils.getChannelId(AlexCore.getAppContext());
    }

    public String getRegion() {
        return CountryUtils.getCountryCode(AlexCore.getAppContext());
    }

    /** No app list is sent. */
    public List<String> getAppList() {
        return null;
    }
}
