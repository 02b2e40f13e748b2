// Stand-in for Google Mobile Ads' InitializationStatus: the status handed to init listeners.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
