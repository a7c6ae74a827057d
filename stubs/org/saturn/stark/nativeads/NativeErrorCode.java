// Stand-in for the ad SDK's load error codes (org.saturn.stark): no network behind it.
package org.saturn.stark.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL, UNSPECIFIED
}
