package com.norsaro.org.findphone;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.e;
import androidx.lifecycle.h;
import androidx.lifecycle.q;
import androidx.lifecycle.r;

import com.google.android.gms.ads.f;
import com.google.android.gms.ads.k;
import com.google.android.gms.ads.l;
import com.google.android.gms.ads.v.a_2;

import java.util.Date;

/**
 * Shows an app open ad on each ON_START, tracking the latest started or resumed activity to show
 * it on.
 */
public class AppOpenManager extends k implements h, Application.ActivityLifecycleCallbacks {


    private a_2 appOpenAd = null;
    private a_2.a_3 loadCallback;

    private Activity currentActivity;

    /**
     * Static, so it is shared by every instance; k() sets it and h() clears it.
     */
    private static boolean isShowingAd = false;

    private long loadTime = 0;

    private final App myApplication;

    public AppOpenManager(App myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        r.k().a().a(this);
    }

    public void loadAd() {

        if (isAdAvailable()) {
            return;
        }


        loadCallback = new a_2.a_3() {

            @Override
            public void a(l loadAdError) {
                super.a(loadAdError);
            }

            @Override
            public void b(a_2 appOpenAd) {
                AppOpenManager.this.appOpenAd = appOpenAd;
                // Starts the 4-hour freshness window checked by isAdAvailable().
                AppOpenManager.this.loadTime = (new Date()).getTime();

                super.b(appOpenAd);
            }
        };


        f request = createAdRequest();
        a_2.a(
                myApplication,
                "ca-app-pub-0000000000000000/0000000000",
                request,
                1,
                loadCallback);
    }

    private f createAdRequest() {
        return new f.a_2().c();
    }
    public boolean isAdAvailable() {
        // An ad held 4 hours or longer counts as unavailable: 4 × 3,600,000 = 14,400,000 ms.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }


    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }
    @Override
    public void h() {
        // Set the reference to null so isAdAvailable() returns false.
        AppOpenManager.this.appOpenAd = null;
        // Cleared before loadAd() so the next ON_START is allowed to show the freshly loaded ad.
        isShowingAd = false;
        loadAd();
        super.h();
    }

    @Override
    public void i(com.google.android.gms.ads.a_2 adError) {
        super.i(adError);
    }

    @Override
    public void k() {
        // Blocks showAdIfAvailable() from showing a second ad while this one is on screen.
        AppOpenManager.isShowingAd = true;
        super.k();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;

    }

    @q(e.a_2.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }

    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");
            appOpenAd.b(currentActivity);
        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            // Also reached while an ad is showing; loadAd() returns early if a fresh ad is still
            // held.
            loadAd();
        }
    }
}
