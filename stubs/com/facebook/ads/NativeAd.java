// Stand-in for the Facebook Audience Network native ad: only the type the ad data carries.
package com.facebook.ads;

/**
 * Empty, unlike Audience Network's NativeAd, which loads and holds ad content.
 */
public class NativeAd {
}
