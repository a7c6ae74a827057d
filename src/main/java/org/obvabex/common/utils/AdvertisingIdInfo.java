/*
 * Holds the Google Play services advertising ID and its limit-ad-tracking flag. Both are filled in
 * by calling that library through reflection, which needs no compile-time dependency and fails
 * softly when the classes are absent.
 */
package org.obvabex.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

public final class AdvertisingIdInfo {
    public String advertisingId = null;
    public boolean limitAdTracking = false;

    /**
     * Queries only while advertisingId is empty, so a success is cached and later calls return
     * true at once. Any failure, including missing classes or a null flag, resets the ID to "" and
     * returns false, so the next call tries again.
     */
    public final boolean fetchAdvertisingInfo(Context context) {
        if (TextUtils.isEmpty(this.advertisingId)) {
            try {
                Class<?> advertisingIdClientCls = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                Method getAdvertisingIdInfoFunc = advertisingIdClientCls.getMethod("getAdvertisingIdInfo", new Class[]{Context.class});
                // getAdvertisingIdInfo is static, hence the null receiver. It is a blocking call,
                // so on the main thread it throws and this method returns false.
                Object adInfo = getAdvertisingIdInfoFunc.invoke(null, new Object[]{context});
                Class<?> adInfoCls = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
                Method getIdFunc = adInfoCls.getMethod("getId", new Class[0]);
                Method isLimitAdTrackingEnabledFunc = adInfoCls.getMethod("isLimitAdTrackingEnabled", new Class[0]);
                this.advertisingId = (String) getIdFunc.invoke(adInfo, new Object[0]);
                this.limitAdTracking = ((Boolean) isLimitAdTrackingEnabledFunc.invoke(adInfo, new Object[0])).booleanValue();
            } catch (Exception e) {
                this.advertisingId = "";
                return false;
            }
        }
        return true;
    }
}
