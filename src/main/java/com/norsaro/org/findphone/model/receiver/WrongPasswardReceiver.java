package com.norsaro.org.findphone.model.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.maps.model.LatLng;
import com.norsaro.org.findphone.R;
import com.norsaro.org.findphone.model.service.AlarmRingService;
import com.norsaro.org.findphone.view.activities.IntruderImagesActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Device-admin receiver that counts failed unlock attempts. When the count reaches the stored
 * limit it can start a looping alarm and take a front-camera photo. A successful unlock resets the
 * count and stops the alarm.
 */
public class WrongPasswardReceiver extends DeviceAdminReceiver {
    static private NotificationManagerCompat notificationManager;
    /**
     * Static so that the player started on a failed attempt can still be reached when the
     * successful unlock arrives at a different receiver instance.
     */
    public static MediaPlayer alarmPlayer;
    static LatLng currentLocation = new LatLng(50.450311,30.523730);
    /**
     * Held only in memory and never saved, so it starts again at zero whenever the process is
     * recreated.
     */
    public static int failedAttempts;
    public Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    Bundle extrasBundle;
    SharedPreferences volumePreferences;
    SharedPreferences selfyPreferences;
    int frontCameraId;
    /**
     * Returns a bitmap rotated by the given degrees. Filtering is on, so the rotated edges are
     * smoothed.
     */
    private static Bitmap rotateBitmap(Bitmap original, int rotation) {

        int w = original.getWidth();
        int h = original.getHeight();

        // setup rotation degree
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);

        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(original, 0, 0, w, h, matrix, true);
    }

    /**
     * Returns true as soon as any camera reports front facing, and keeps its id in frontCameraId.
     * Returns false when the device reports no cameras at all.
     */
    private boolean hasFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numCams = Camera.getNumberOfCameras();
        for(int i = 0; i < numCams; i++) {
            Camera.getCameraInfo(i, info);
            if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = i;
                return true;
            }
        }
        return false;
    }
    /**
     * The file name is "Image-" plus a random number below 10000, e.g. Image-4821.jpg. If the same
     * number comes up again, the earlier photo in the folder is written over.
     */
    private void saveImage(Bitmap finalBitmap,String image_name) {

        final String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(root + "/Intruder Selfie/");
        // The return value is ignored. When the folder already exists this does nothing.
        myDir.mkdirs();
        Random generator = new Random();
        int n = 10000;
        n = generator.nextInt(n);
        String timeStamp = new SimpleDateFormat("yyyymmddhhmmss").format(new Date());
        String fname = "Image-"+ n +".jpg";
        File file = new File(myDir, fname);

        // Save the image
        try {
            // Write errors are only printed, and the media scan below still runs for the path.
            try (FileOutputStream out = new FileOutputStream(file)) {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tell the media scanner about the new file so that it is immediately available to the user.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // Kitkat (4.4) and newer
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            intent.setData(contentUri);
            context.sendBroadcast(intent);
        } else {
            // Pre Kitkat: rescan the whole external storage
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Opens the front camera that hasFrontCamera() finds with the legacy Camera API. Below Lollipop
     * it only logs.
     */
    public void takeFrontPhoto() {

        Camera camera = null;
        int cameraId = 1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(hasFrontCamera()) {
                cameraId = frontCameraId;
                try {
                    camera = Camera.open(cameraId);
                } catch (Exception ex) {
                    Log.e("cam", "Camera not available: " + cameraId);
                }

                try {
                    if (null == camera) {
                        Log.e("cam", "Could't get camera object");
                    } else {
                        Log.e("cam", "Got the camera, creating the simple texture for preview");
                        try {
                            // takePicture needs a running preview. The dummy SurfaceTexture gives
                            // the preview a target without any view on screen.
                            camera.setPreviewTexture(new SurfaceTexture(0));
                            camera.startPreview();
                        } catch (Exception e) {
                            Log.e("cam", "Could't set the surface preview texture");
                            e.printStackTrace();
                        }
                        // The callback runs later. The camera is released there, after the photo
                        // is saved, not when this method returns.
                        camera.takePicture(null, null, new Camera.PictureCallback() {
                            @Override
                            public void onPictureTaken(byte[] data, Camera camera) {
                                // data holds the JPEG bytes, because the callback is passed as the
                                // jpeg argument of takePicture.
                                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                bitmap = rotateBitmap(bitmap,270);
                                saveImage(bitmap, "/sdcard/Intruder Selfie");
                                camera.release();
                            }
                        });
                    }
                } catch (Exception e) {
                    camera.release();
                }
            }else {
                Log.e("cam", "Front Camera not available: ");
            }
        }
        else{
            Log.e("camera", "Not Support: ");
        }
    }

    /**
     * Same content as showIntruderNotification, but built for channel "chan1" and posted with id
     * 1. The two paths use different ids, so neither replaces the other.
     */
    public void showIntruderNotificationWithChannel(Context context){
        String NOTIFICATION_CHANNEL_ID = "chan1";
        notificationManager = NotificationManagerCompat.from(context);
        Intent notificationIntent = new Intent(context, IntruderImagesActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes both notification paths share one
        // PendingIntent to the gallery screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.icon);
        notificationBuilder.setContentTitle("Intruder Detected!");
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentText("Intruder Selfie is saved in gallery");
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        Notification notification = notificationBuilder.build();
        notificationManager.notify( 1, notification);
    }
    public void showIntruderNotification(Context context){
        Intent notificationIntent = new Intent(context, IntruderImagesActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default");
        notificationBuilder.setSmallIcon(R.drawable.icon);
        notificationBuilder.setContentTitle("Intruder Detected!");
        notificationBuilder.setContentText("Intruder Selfie is saved in gallery");
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0,notificationBuilder.build());
    }
    /**
     * Clears the "intruder" flag when device admin is turned off, so the failed-attempt handling
     * below stops acting. onEnabled sets the flag again.
     */
    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        preferences = context.getSharedPreferences("prefrences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean("intruder", false);
        // commit writes synchronously, so the flag is stored before this callback returns.
        preferencesEditor.commit();
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        preferences = context.getSharedPreferences("prefrences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean("intruder", true);
        preferencesEditor.commit();
    }

    /**
     * Acts only on the failure whose count exactly equals the stored "attempt" limit. With a limit
     * of 3, the third failure triggers and the fourth does nothing until a success resets the
     * count. With the default limit of 0 the count starts at 1 and never matches, so nothing
     * triggers.
     */
    @Override
    public void onPasswordFailed(Context context, Intent intent) {
        this.context = context;
        super.onPasswordFailed(context, intent);

        SharedPreferences sharedpreferences = context.getSharedPreferences("prefrences", Context.MODE_PRIVATE);
        int noOfAttempts = sharedpreferences.getInt("attempt", 0);
        failedAttempts++;
        if (failedAttempts == noOfAttempts) {
            int alarmSoundId;
            SharedPreferences soundIdPrefrence = context.getSharedPreferences("tone", Context.MODE_PRIVATE);
            alarmSoundId = soundIdPrefrence.getInt("toneId",0);
            // 0 means no tone has been chosen, so the bundled sound is used.
            if(alarmSoundId == 0){
                alarmSoundId = R.raw.sound1;
            }
            // This reads the "prefrence" file (singular), which is separate from "prefrences". The
            // volume defaults to 5.
            volumePreferences = context.getSharedPreferences("prefrence",Context.MODE_PRIVATE);
            int intVolumeLevel = volumePreferences.getInt("volume",5);
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Sets the music stream to the stored level, with flags 0 so no volume UI is shown.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, intVolumeLevel, 0);
            preferences = context.getSharedPreferences("prefrences", Context.MODE_PRIVATE);
            preferencesEditor = preferences.edit();
            Boolean intruderSwitch = preferences.getBoolean("intruder", false);
            selfyPreferences = context.getSharedPreferences("prefrences",Context.MODE_PRIVATE);
            Boolean selfySwitch = selfyPreferences.getBoolean("sendSelfy",false);
            Boolean alarmRingSwitch = preferences.getBoolean("alarmring", false);
            if (intruderSwitch == true) {
                if (alarmRingSwitch == true) {
                    // The null check stops a second trigger from starting another player over the
                    // first.
                    if (alarmPlayer == null) {
                        alarmPlayer = MediaPlayer.create(context, alarmSoundId);
                        alarmPlayer.setVolume(intVolumeLevel,intVolumeLevel);
                        alarmPlayer.start();
                        alarmPlayer.setLooping(true);
                    }
                }
                if (selfySwitch == true){
                    takeFrontPhoto();
                }
            }
        }
    }

    /**
     * Resets the failure count and stops AlarmRingService when "pinLock" is set. When intruder
     * mode is on, it also stops any running alarm and posts the notification if the selfie option
     * is on.
     */
    @Override
    public void onPasswordSucceeded(Context context, Intent intent) {
        super.onPasswordSucceeded(context, intent);
        if(ACTION_PASSWORD_SUCCEEDED.equals(intent.getAction())) {
            failedAttempts = 0;
            SharedPreferences intruderSoundUseSwitch = context.getSharedPreferences("prefrences", Context.MODE_PRIVATE);
            Log.e("pas =", " ACTION_PASSWORD_SUCCEEDED");

            SharedPreferences lockPreferences = context.getSharedPreferences("lock", Context.MODE_PRIVATE);
            final boolean bPin = lockPreferences.getBoolean("pinLock", false);
            if (bPin) {
                context.stopService(new Intent(context, AlarmRingService.class));
            }

            if (intruderSoundUseSwitch.getBoolean("intruder", false)) {
                // The player is set to null after stopping so that the next limit hit creates a
                // fresh one.
                if (alarmPlayer != null) {
                    alarmPlayer.stop();
                    alarmPlayer.reset();
                    alarmPlayer = null;
                    if (intruderSoundUseSwitch.getBoolean("sendSelfy", false)) {
                        // API 26 and up uses the channel-based variant. Both branches post the
                        // same notification whether or not an alarm was running.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            showIntruderNotificationWithChannel(context);
                        }else {
                            showIntruderNotification(context);
                        }
                    }
                }else {
                    if (intruderSoundUseSwitch.getBoolean("sendSelfy", false)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            showIntruderNotificationWithChannel(context);
                        }else {
                            showIntruderNotification(context);
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the context for saveImage, which broadcasts with it. Only "my_action" broadcasts are
     * read for the nested "mybundle" extras.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        this.context = context;
        if(intent.getAction().equals("my_action")) {
            Bundle bundle = new Bundle();
            bundle = intent.getExtras();
            extrasBundle = bundle.getBundle("mybundle");
        }
        Log.e("onReceive"," wpreceiver");

    }
}
