// Stand-in for Google Mobile Ads' AppOpenAd (a: load, b: show, c: set the full-screen callback); every load fails, since no ad is served here.
package com.google.android.gms.ads.v;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class a_2 {
    public static void a(Context context, String adUnitId, AdRequest request, int orientation, a_3 callback) {
        LoadAdError.post(callback::a);
    }

    public abstract void b(Activity activity);

    public abstract void c(FullScreenContentCallback callback);

    /** AppOpenAdLoadCallback: a is onAdFailedToLoad, b onAdLoaded. */
    public abstract static class a_3 {
        public void a(LoadAdError error) {}
        public void b(a_2 ad) {}
    }
}
