package com.norsaro.org.findphone.model.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.norsaro.org.findphone.R;
import com.norsaro.org.findphone.view.activities.ClapToFindPhone_ACT;
import com.norsaro.org.findphone.view.activities.StopBuzz;

/**
 * Plays the find-phone sound and counts each start in ClapToFindPhone_ACT.clapCount. On the second
 * counted start it launches OverlayService and StopBuzz and resets the count.
 */
public class SoundPlayService extends Service implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {


    private static final String TAG = SoundPlayService.class.getSimpleName();
    public static CountDownTimer playbackTimer;
    String soundName;
    Uri ringtoneUri;
    SQLiteDatabase database;
    private MediaPlayer mediaPlayer;
    private boolean started;

    public SoundPlayService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopSelf();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // initialize the media player
        started = false;
        this.mediaPlayer = MediaPlayer.create(this, R.raw.sound1);

        // register event handlers
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnPreparedListener(SoundPlayService.this);

        try{

            // Runs for 180000 ms (3 minutes) with a one-second tick. Each finish zeroes the clap
            // count and restarts the timer, so this repeats while playbackTimer is non-null.
            playbackTimer = new CountDownTimer(180000, 1000) {

                public void onTick(long millisUntilFinished) {

                }
                public void onFinish() {

                    ClapToFindPhone_ACT.clapCount = 0;
                    if(playbackTimer!=null){

                        playbackTimer.start();
                    }
                }
            }.start();



        }catch (Exception ex){
            // If the timer cannot be created, onCreate returns before the database step and
            // soundName stays null.
            return;
        }



        // deal with database
        try{

            /*-----------"Music_db"----------------------*/
            database=openOrCreateDatabase("Music_db", Context.MODE_PRIVATE,null);
            // Column index 1, "music", holds the chosen sound as a URI string.
            database.execSQL("CREATE TABLE IF NOT EXISTS music_table(id TEXT,music TEXT);");

            SQLiteDatabase myDB = null;
            String path=getDatabasePath("Music_db").getPath();
            myDB = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);


            Cursor cursor = null;
            // count(*) returns a single row. A count of 0 means the bundled sound is used.
            cursor = myDB.rawQuery("Select count(*) from music_table",null);

            if (cursor != null) {
                cursor.moveToLast();
                int limit=cursor.getInt(0);
                cursor.close();
                if (limit != 0) {
                    cursor = myDB.rawQuery("Select * from music_table",null);
                    // The last row returned is read as the current choice.
                    cursor.moveToLast();
                    soundName =cursor.getString(1);
                    ringtoneUri = Uri.parse(soundName);
                    cursor.close();
                    myDB.close();
                    database.close();
                    return;
                }
            }
            // "default" makes onStartCommand use R.raw.sound1.
            soundName ="default";
            myDB.close();
            database.close();

        }catch(Exception e){
            Toast.makeText(this, "Exception..!", Toast.LENGTH_SHORT).show();
            stopService(new Intent(this, service.class));

        }
    }

    @Override
    public void onDestroy() {
        // stop the media player and release it; none is held when the stored sound could not be opened
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(getApplicationContext(), "onError", Toast.LENGTH_SHORT)
                .show();
        stopSelf();
        // Returning false makes MediaPlayer also call onCompletion, which calls stopSelf again.
        return false;
    }

    @Override
    public void onLowMemory() {
        stopSelf();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }






    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d(TAG, "Service is starting onStartCommand");

        // started limits each service instance to one pass. stopSelf at the end, or in onCompletion
        // once the sound has played, ends the instance, so the next start runs onCreate again.
        if (!started) {
            started = true;

            AudioManager am;
            am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            am.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);



            try {


                // Incremented on every first start, before the "data" extra is checked.
                ClapToFindPhone_ACT.clapCount++;
                String str = intent.getStringExtra("data");
                // "start" only creates a player. Only "ONLY_CHECK_BAWA_G" also starts playback.
                if(TextUtils.equals(str, "start")){
                    this.mediaPlayer.release();
                    if (soundName.equals("default")) {
                        this.mediaPlayer = MediaPlayer.create(SoundPlayService.this, R.raw.sound1);

                    }
                    else {
                        this.mediaPlayer = MediaPlayer.create(SoundPlayService.this, ringtoneUri);

                    }

                }
                else if(TextUtils.equals(str, "ONLY_CHECK_BAWA_G")){
                    this.mediaPlayer.release();
                    if (soundName.equals("default")) {
                        this.mediaPlayer = MediaPlayer.create(SoundPlayService.this, R.raw.sound1);

                    }
                    else {
                        this.mediaPlayer = MediaPlayer.create(SoundPlayService.this, ringtoneUri);

                    }
                    // onCompletion stops the service once the sound has played.
                    this.mediaPlayer.setOnCompletionListener(this);
                    this.mediaPlayer.start();
                }
            }catch (Exception ex){
                stopService(new Intent(this, service.class));
            }


            //====================AFTER TWO CLAP******FOR LOCK
            if(ClapToFindPhone_ACT.clapCount == 2){


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(this, OverlayService.class));

                }else {
                    startService(new Intent(this, OverlayService.class));
                }
                Intent in = new Intent(SoundPlayService.this, StopBuzz.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);


                ClapToFindPhone_ACT.clapCount = 0;
            }

// stopSelf leads to onDestroy, which stops and releases whichever player mediaPlayer holds at that
// point. A playing sound is left to end first; onCompletion then stops the service.
if (this.mediaPlayer == null || !this.mediaPlayer.isPlaying()) {
    stopSelf();
}

        }
        return super.onStartCommand(intent, flags, startId);
    }
}
