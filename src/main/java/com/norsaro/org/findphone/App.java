package com.norsaro.org.findphone;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.n;
import com.google.android.gms.ads.y.b_2;
import com.google.android.gms.ads.y.c_2;

public class App extends Application {
    private void createNotificationChannel2() {

        // NotificationChannel exists only from API 26; older versions skip channel creation
        // entirely.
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
        n.a(this, new c_2() {
            @Override
            public void a(b_2 status) {

            }
        });
        // The manager registers its own callbacks in the constructor, so no reference needs
        // keeping.
        new AppOpenManager(this);
        createNotificationChannel2();
    }
}
