// Stand-in for Google Mobile Ads' MobileAds: initialize (a) tells its listener once that it is done.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.y.b_2;
import com.google.android.gms.ads.y.c_2;

public class n {
    public static void a(Context context, c_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new b_2()));
    }
}
