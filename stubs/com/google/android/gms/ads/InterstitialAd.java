// Stand-in for Google Mobile Ads' old InterstitialAd: every load fails, since no ad is served here, so it is never loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {}
    public void setAdUnitId(String adUnitId) {}
    public void setAdListener(AdListener listener) { this.listener = listener; }
    public boolean isLoaded() { return false; }
    public void show() {}

    public void loadAd(AdRequest request) {
        LoadAdError.post(e -> { if (listener != null) listener.onAdFailedToLoad(e); });
    }
}
