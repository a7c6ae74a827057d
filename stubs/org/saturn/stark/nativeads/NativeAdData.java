// Stand-in for the ad SDK's ad content (org.saturn.stark): plain data.
package org.saturn.stark.nativeads;

public class NativeAdData {
    public Object rawAd;
    public NativeImage mainImage;
    public NativeImage iconImage;
    public String title;
    public String text;
    public String callToAction;
}
