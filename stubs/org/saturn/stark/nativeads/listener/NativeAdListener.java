// Stand-in for the ad SDK's load callback (org.saturn.stark).
package org.saturn.stark.nativeads.listener;

import org.saturn.stark.nativeads.NativeErrorCode;
import org.saturn.stark.nativeads.StarkNativeAd;

public interface NativeAdListener {
    void onNativeLoad(StarkNativeAd ad);

    void onNativeFail(NativeErrorCode errorCode);
}
