// Stand-in for the ad SDK's image holder of an ad (org.saturn.stark): plain data.
package org.saturn.stark.nativeads;

import android.graphics.drawable.Drawable;

public class NativeImage {
    public Drawable drawable;
}
