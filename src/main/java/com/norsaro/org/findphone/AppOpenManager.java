/*
 * Shows an app open ad each time the whole app comes to the foreground. The constructor registers
 * for activity callbacks, which remember the activity to show over, and for process lifecycle
 * events, whose ON_START runs showAdIfAvailable. An ad loads asynchronously into appOpenAd and
 * counts as available for four hours after loadTime. Showing sets the shared isShowingAd flag, and
 * dismissal clears the ad and the flag and starts the next load.
 */
package com.norsaro.org.findphone;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager extends FullScreenContentCallback implements LifecycleObserver, Application.ActivityLifecycleCallbacks {


    /**
     * Null until onAdLoaded stores an ad, and null again after dismissal.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    private Activity currentActivity;

    /**
     * Static, so it is shared by every instance; onAdShowedFullScreenContent() sets it and
     * onAdDismissedFullScreenContent() clears it.
     */
    private static boolean isShowingAd = false;

    /**
     * Wall-clock milliseconds when appOpenAd was stored; it has no meaning while appOpenAd is
     * null.
     */
    private long loadTime = 0;

    private final App myApplication;

    public AppOpenManager(App myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void loadAd() {

        // A fresh ad is kept rather than replaced; otherwise the load runs asynchronously and its
        // result arrives in onAdLoaded.
        if (isAdAvailable()) {
            return;
        }


        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                AppOpenManager.this.appOpenAd = appOpenAd;
                AppOpenManager.this.loadTime = (new Date()).getTime();

                super.onAdLoaded(appOpenAd);
            }
        };


        AdRequest request = createAdRequest();
        AppOpenAd.load(
                myApplication,
                "ca-app-pub-0000000000000000/0000000000",
                request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                loadCallback);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }


    /**
     * Strict comparison against numHours times 3,600,000 ms: with 4, an ad loaded 3 h 59 min ago
     * is still available, and one loaded exactly 4 h ago is not.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }
    @Override
    public void onAdDismissedFullScreenContent() {
        // Set the reference to null so isAdAvailable() returns false.
        AppOpenManager.this.appOpenAd = null;
        isShowingAd = false;
        // The ad and flag are cleared first, so isAdAvailable does not make this reload return
        // early.
        loadAd();
        super.onAdDismissedFullScreenContent();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true;
        super.onAdShowedFullScreenContent();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The most recently started or resumed activity is the one show() uses.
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
        // Cleared when any activity is destroyed, not only the current one.
        currentActivity = null;

    }

    /**
     * Runs on the process lifecycle's ON_START, when the app as a whole comes to the foreground,
     * not on each activity start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }

    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");
            // Registering this object before show() routes the showed and dismissed events that
            // maintain isShowingAd and trigger the reload.
            appOpenAd.setFullScreenContentCallback(this);
            appOpenAd.show(currentActivity);
        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            // If a fresh ad is held but already showing, loadAd returns at once; otherwise this
            // fetches an ad for the next start.
            loadAd();
        }
    }
}
