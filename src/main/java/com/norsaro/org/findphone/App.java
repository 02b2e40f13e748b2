/*
 * Runs at application startup: initializes both ad SDKs, starts the app-open ad manager and, on
 * Android 8.0 and later, registers a high-importance notification channel.
 */
package com.norsaro.org.findphone;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class App extends Application {
    private void createNotificationChannel() {

        // Notification channels exist only from API 26, so earlier versions register nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("chan1","Channel 1", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("i am Channel 1");

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
  AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {

            }
        });
        // The instance is not stored, because its constructor registers it for activity and
        // process lifecycle callbacks, which keep it reachable.
        new AppOpenManager(this);
        createNotificationChannel();
    }
}
