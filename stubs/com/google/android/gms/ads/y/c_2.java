// Stand-in for Google Mobile Ads' OnInitializationCompleteListener (a: onInitializationComplete).
package com.google.android.gms.ads.y;

public interface c_2 {
    void a(b_2 status);
}
