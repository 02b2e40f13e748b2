// Stand-in for Facebook Audience Network's NativeAdView: only its template types are used.
package com.facebook.ads;

public class NativeAdView {
    public enum Type { HEIGHT_300 }
}
