// Stand-in for Google Mobile Ads' AdLoader: every load ends in the listener's failure, since no ad is served here.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final AdListener listener;

    private AdLoader(AdListener listener) { this.listener = listener; }

    public void loadAd(AdRequest request) {
        LoadAdError.post(e -> { if (listener != null) listener.onAdFailedToLoad(e); });
    }

    public static class Builder {
        private AdListener listener;

        public Builder(Context context, String adUnitId) {}
        /**
         * This stub drops the listener, so it never fires; the SDK calls it with each loaded
         * native ad.
         */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) { return this; }
        public Builder withNativeAdOptions(NativeAdOptions options) { return this; }
        public Builder withAdListener(AdListener listener) { this.listener = listener; return this; }
        public AdLoader build() { return new AdLoader(listener); }
    }
}
