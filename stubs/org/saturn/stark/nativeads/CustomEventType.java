// Stand-in for the ad SDK's ad network type (org.saturn.stark): no network behind it.
package org.saturn.stark.nativeads;

public enum CustomEventType {
    FACEBOOK_NATIVE, ADMOB_NATIVE, APP_LOVIN_NATIVE, MY_TARGET_NATIVE
}
