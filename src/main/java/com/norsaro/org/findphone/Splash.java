/*
 * Shows a splash screen for five seconds and then opens HomeActivity, showing an interstitial ad
 * first when one has loaded. The delayed runnable decides what happens: if an ad is ready it shows
 * the ad and sets clickno, and the ad's close callback then opens HomeActivity; if not, it opens
 * HomeActivity at once. Each time an ad closes, a new one is requested.
 */
package com.norsaro.org.findphone;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.norsaro.org.findphone.model.utilities.GPSTracker;

public class Splash extends AppCompatActivity {
    // Splash screen timer
    private static int SPLASH_TIME_OUT = 5000;
    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

    // Declaring a Location Manager
    protected LocationManager locationManager;
    Location location; // location
    double latitude; // latitude
    double longitude; // longitude
    GPSTracker gps;
    InterstitialAd mInterstitialAd;
    AdRequest adRequest;
    /**
     * Set to 1 only when the timer has shown the ad, so that closing that ad goes on to
     * HomeActivity.
     */
    int clickno=0;
    boolean isGPSEnabled = false;

    // flag for network status
    boolean isNetworkEnabled = false;

    boolean canGetLocation = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        gps = new GPSTracker(this);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.inter));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if(clickno==1){
                    Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(i);
                    finish();
                }
                requestNewInterstitial();
            }
        });
       // The first ad load starts at once, so it has the full five seconds to finish before the
       // timer checks isLoaded.
       requestNewInterstitial();
        new Handler().postDelayed(new Runnable() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void run() {
                // Left before the time was up: nothing more is shown or opened.
                if (isFinishing()) return;
                Intent i = new Intent(getApplicationContext(), HomeActivity.class);

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    clickno=1;
                }else{
                    startActivity(i);
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);


    }
    /**
     * Builds a fresh request and starts loading into the same interstitial; isLoaded becomes true
     * once the ad arrives.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()

           .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")

           .build();
             mInterstitialAd.loadAd(adRequest);
    }

}
