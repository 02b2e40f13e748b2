package com.norsaro.org.findphone.model.service;

import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.norsaro.org.findphone.model.utilities.PreferenceUtils;

/**
 * Short-lived service. onStartCommand stops it straight away, so its work is the wake and keyguard
 * handling in onCreate and the settings reset in onDestroy.
 */
public class OverlayService extends Service {

    private static final String TAG = OverlayService.class.getSimpleName();
    PowerManager.WakeLock wakeLock;
    KeyguardManager.KeyguardLock keyguardLock;
    BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "[ACTION_SCREEN_ON]");
        }
    };
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // On API 26 and up it is started with startForegroundService, so it must call
        // startForeground with a notification on a created channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("your_channel_id", "Notification Channel Title", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(OverlayService.this, "your_channel_id");
            builder.setContentTitle("");
            builder.setContentText("");
            startForeground(1, builder.build());
        }
        // Uses the deprecated keyguard lock API. disableKeyguard removes the non-secure lock
        // screen while this lock is held; onDestroy enables it again.
        keyguardLock = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).newKeyguardLock("MyKeyguardLock");
        keyguardLock.disableKeyguard();

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, ":MyWakeLock");
        wakeLock.acquire();

        // acquire wakelock with a timeout
        try {
            // The timeout is 10 * 60 * 1000 = 600000 ms.
            wakeLock.acquire(10*60*1000L /*10 minutes*/);
        }
        catch (Exception ex){
            Toast.makeText(this,ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
        finally {
            wakeLock.release();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Turns the "enable_checkbox" and "enable_preference" settings off whenever the service
        // ends.
        PreferenceUtils.putBoolean(this,
                "enable_checkbox", false);
        PreferenceUtils.putStringLogged(this,
                "enable_preference", String.valueOf(false));
        wakeLock.release();
        keyguardLock.reenableKeyguard();
        super.onDestroy();
    }
}
