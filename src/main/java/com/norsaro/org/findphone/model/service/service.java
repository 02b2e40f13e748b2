/*
 * Plays an alarm sound and keeps it looping until the service is destroyed. On each start it opens
 * the Music_db database and reads the last row of music_table to pick the sound; if the table is
 * empty it falls back to the bundled sound1 resource. The "data" extra chooses the mode: "start"
 * plays the sound and also opens ClapToFindPhone_ACT, while "nostart" only plays it. Any exception
 * shows a toast and stops the service, and onDestroy stops and releases the player.
 */
package com.norsaro.org.findphone.model.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.norsaro.org.findphone.R;
import com.norsaro.org.findphone.view.activities.ClapToFindPhone_ACT;

public class service extends Service{

    /**
     * Created in onStart and released in onDestroy, or by the next start.
     */
    MediaPlayer player;
    SQLiteDatabase database;
    String sourcePath;
    Uri sourceUri;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // If no player was ever created, the resulting NullPointerException is swallowed here.
        try{
            player.stop();
            player.release();
            player = null;
        }catch(Exception ignored){}
    }

    @Override
    public void onStart(Intent intent, int startId) {
       try {
           // Creating the file and table first means the count query below works on a fresh
           // install, where it returns 0 and selects the default sound.
           database = openOrCreateDatabase("Music_db", Context.MODE_PRIVATE, null);
           database.execSQL("CREATE TABLE IF NOT EXISTS music_table(id TEXT,music TEXT);");

           // Reads the Music_db file created above through a second handle opened by its
           // path.
           SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(getDatabasePath("Music_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
           Cursor cursor = sqLiteDatabase.rawQuery("Select count(*) from music_table", null);

           if (cursor != null) {
                // count(*) always yields a single row, so moving to the last row lands on it.
                cursor.moveToLast();
                int n = cursor.getInt(0);
                if (n != 0) {
                    Cursor musicCursor = sqLiteDatabase.rawQuery("Select * from music_table", null);
                    // Of all stored rows, only the last one the query returns is used, and column
                    // 1 is the music path.
                    musicCursor.moveToLast();
                    sourcePath = musicCursor.getString(1);
                    sourceUri = Uri.parse(sourcePath);
                    musicCursor.close();

                } else {
                    sourcePath = "default";
                }
                cursor.close();
           } else {
                sourcePath = "default";
           }
           sqLiteDatabase.close();
           database.close();

           // Any value other than "start" or "nostart" leaves player null, so the listener call
           // below throws and the catch block stops the service.
           String STATUS = intent.getStringExtra("data");
           // A second start replaces the sound, so the one playing is released first.
           if (player != null) {
               player.release();
               player = null;
           }
           if (TextUtils.equals(STATUS, "start")) {
               if (sourcePath.equals("default")) {
                   player = MediaPlayer.create(this, R.raw.sound1);
               } else {
                   player = MediaPlayer.create(this, sourceUri);
               }
               AudioManager audiomanger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
               // Sets the music stream to index 20; flags 0 means no volume UI is shown.
               audiomanger.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
               player.start();
               Intent i = new Intent(this, ClapToFindPhone_ACT.class);
               // A Service has no task of its own, so NEW_TASK is needed to launch an activity
               // from it.
               i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               startActivity(i);

           } else if (TextUtils.equals(STATUS, "nostart")) {
               if (sourcePath.equals("default")) {
                   player = MediaPlayer.create(this, R.raw.sound1);
               } else {
                   player = MediaPlayer.create(this, sourceUri);
               }
               AudioManager audiomanger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
               audiomanger.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
               player.start();
           }

           // Restarting the same player when it finishes makes the sound loop until onDestroy
           // stops it.
           player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
               @Override
               public void onCompletion(MediaPlayer mp) {
                   Log.d("* music eneded*", "nothing");
                   mp.start();
               }
           });
       }catch (Exception e){
           Toast.makeText(this, "Exception..!", Toast.LENGTH_SHORT).show();
           stopService(new Intent(service.this,service.class));
       }


    }
    }
