// Stand-in for Facebook Audience Network's NativeAdViewAttributes: template look, unused since no ad is served here.
package com.facebook.ads;

public class NativeAdViewAttributes {
}
