package com.norsaro.org.findphone.model.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.norsaro.org.findphone.R;
import com.norsaro.org.findphone.model.receiver.ScreenStateReceiver;
import com.norsaro.org.findphone.view.activities.AntiTheftActivity;

/**
 * Foreground service that loops the bundled alarm sound until it is stopped. WrongPasswardReceiver
 * stops it on a successful unlock when "pinLock" is set.
 */
public class AlarmRingService extends Service {

    int soundResId;
    private ScreenStateReceiver screenReceiver;
    private MediaPlayer mp;

    /**
     * Channel "SimChangeID" must exist before the foreground notification is posted on API 26 and
     * up. Creating an existing channel again does not fail.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    "SimChangeID",
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }


    private void registerScreenReceiver() {
        screenReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        try {
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);
            }
        } catch (IllegalArgumentException e) {
            // Ignore if receiver was not registered
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        createNotificationChannel();

        Intent notificationIntent = new Intent(getApplicationContext(), AntiTheftActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "SimChangeID");
        notificationBuilder.setContentTitle("Sim change");
        notificationBuilder.setContentText("Sim Change Alarm is Running");
        notificationBuilder.setSmallIcon(R.drawable.icon);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        Notification notification = notificationBuilder.build();

        // Must be called soon after the service is started as a foreground service, or the system
        // stops the app.
        startForeground(1, notification);
        // Registered on every start command; the one from an earlier start is unregistered first,
        // and the last one in onDestroy.
        unregisterScreenReceiver();
        registerScreenReceiver();

        soundResId = R.raw.sound1;
        // A second start replaces the alarm, so the one playing is released first.
        if (mp != null) {
            mp.release();
        }
        mp = MediaPlayer.create(this, soundResId);
        mp.setVolume(6.0F, 6.0F);
        mp.setLooping(true);
        mp.start();
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again and restarts the sound.
        return START_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mp != null){
            mp.stop();
            mp.reset();
            // AntiTheftActivity opens when the alarm ends, but only if a player was created.
            Intent intent = new Intent(getApplicationContext(),AntiTheftActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        unregisterScreenReceiver();
    }
}
