// Stand-in for Google Mobile Ads' InitializationStatus: the status handed to init listeners.
package com.google.android.gms.ads.y;

public class b_2 {
}
