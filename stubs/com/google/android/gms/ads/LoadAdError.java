// Stand-in for Google Mobile Ads' LoadAdError: the error every load ends in, since no ad is served here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import java.util.function.Consumer;

public class LoadAdError extends AdError {
    public LoadAdError() { super("No ad is served here"); }

    /** Tells the callback on the main looper that the load failed, as the SDK does. */
    public static void post(Consumer<LoadAdError> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.accept(new LoadAdError()));
    }
}
