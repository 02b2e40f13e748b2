// Stand-in for Google Mobile Ads' NativeAd (a destroy, b advertiser, c body, d call to action, e headline, f icon, g media, h price, i stars, j store); none is ever loaded here.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.MediaContent;

public abstract class NativeAd {
    public abstract void a();
    public abstract String b();
    public abstract String c();
    public abstract String d();
    public abstract String e();
    public abstract Image f();
    public abstract MediaContent g();
    public abstract String h();
    public abstract Double i();
    public abstract String j();

    /** a is getDrawable. */
    public abstract static class Image {
        public abstract Drawable a();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
