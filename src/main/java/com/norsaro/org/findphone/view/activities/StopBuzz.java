/*
 * Runs the alarm screen: on creation it logs an analytics event, loads a banner ad, sets the music
 * volume, resets the clap count and the stored enable flag, stops VoiceDetectService and starts a
 * MediaPlayer on the tone picked by the stored tone id. The player lives in one field that
 * onCreate must assign before the completion callback, the touch handler and onDestroy use it.
 * Pressing the stop area halts the animation and the tone, and releasing it finishes the screen
 * and opens ClapToFindPhone_ACT.
 */
package com.norsaro.org.findphone.view.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.CheckBoxPreference;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norsaro.org.findphone.FindLostPhoneActivity;
import com.norsaro.org.findphone.R;
import com.norsaro.org.findphone.model.service.SoundPlayService;
import com.norsaro.org.findphone.model.service.VoiceDetectService;
import com.norsaro.org.findphone.model.utilities.PreferenceUtils;
import com.norsaro.org.findphone.preference.ContentFragment;

/**
 * Alarm screen. It loops the chosen tone until the stop area is touched, then returns to
 * ClapToFindPhone_ACT. Leaving it otherwise, e.g. with back, ends the tone as well.
 */
public class StopBuzz extends AppCompatActivity implements View.OnTouchListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    /**
     * Frame animation taken from the animation ImageView; started in onCreate and stopped on the
     * first press of the stop area.
     */
    AnimationDrawable Anim;
    RelativeLayout StopLayout;
    /**
     * Assigned in onCreate and then shared by the completion callback, the touch handler and
     * onDestroy, which releases it.
     */
    private MediaPlayer mp;

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Restarting on completion makes the tone loop. The stop() in onTouch ends it, and
        // onDestroy releases the player however the screen is left.
        mp.start();
    }

    @Override
    protected void onDestroy() {
        mp.release();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_buzz);
        // Show over the lock screen, wake the screen and keep it on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FindLostPhoneActivity.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle param = new Bundle();
        param.putString("StopBuzz", "stopbuzz");
        FindLostPhoneActivity.firebaseAnalytics.logEvent("StopBuzz", param);

        LinearLayout ad_LO_BUZZ = findViewById(R.id.ad_LO_BUZZ);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Sets the music stream to index 20 with no flags, so no volume panel is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);

        Boolean startServOnB = Boolean.parseBoolean(PreferenceUtils.getString(this, "enable_preference"));

        // The static checkbox may be null, in which case nothing is cleared here.
        CheckBoxPreference startService = ContentFragment.enablePreference;
        if (startService != null) {
            startService.setChecked(false);
        }


        CountDownTimer c = SoundPlayService.playbackTimer;


        ClapToFindPhone_ACT.clapCount = 0;


        try {

            // Saves the checkbox state as the string "true" or "false", which is "false" after the
            // clear above. If enablePreference is null, isChecked throws, the catch prints the
            // trace and nothing is saved.
            PreferenceUtils.putString(this, "enable_preference", String.valueOf(ContentFragment.enablePreference.isChecked()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView animImg = (ImageView) findViewById(R.id.animation);


        // The cast requires the ImageView's drawable to be an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        Anim = (AnimationDrawable) animImg.getDrawable();
        Anim.start();

        StopLayout = (RelativeLayout) findViewById(R.id.cliclk_Stop);
        StopLayout.setOnTouchListener(this);

        Intent intent = new Intent(this, VoiceDetectService.class);

        stopService(intent);

        mp = new MediaPlayer();

        // Maps tone_id to a tone: 1 to 6 pick the bundled raw files in the order listed, 5555
        // plays the URI saved under toneurl, and any other value falls back to alarm_2_cr. For
        // example tone_id 4 plays alarm_sound1.
        if (PreferenceUtils.getInt(this, "tone_id") == 1) {
            mp = MediaPlayer.create(this, R.raw.alarm_2_cr);
        } else if (PreferenceUtils.getInt(this, "tone_id") == 2) {
            mp = MediaPlayer.create(this, R.raw.alarm_3_cr);

        } else if (PreferenceUtils.getInt(this, "tone_id") == 3) {

            mp = MediaPlayer.create(this, R.raw.alarm_4_cr);
        } else if (PreferenceUtils.getInt(this, "tone_id") == 4) {
            mp = MediaPlayer.create(this, R.raw.alarm_sound1);

        } else if (PreferenceUtils.getInt(this, "tone_id") == 5) {
            mp = MediaPlayer.create(this, R.raw.alarm_sound2);
        } else if (PreferenceUtils.getInt(this, "tone_id") == 6) {
            mp = MediaPlayer.create(this, R.raw.alarm_sound3);

        } else if (PreferenceUtils.getInt(this, "tone_id") == 5555) {

            mp = MediaPlayer.create(this, Uri.parse(PreferenceUtils.getString(this, "toneurl")));

        } else {
            mp = MediaPlayer.create(this, R.raw.alarm_2_cr);
        }
        // MediaPlayer.create returns null when it can't build the player, for instance from an
        // unreadable toneurl, so the default tone is used instead.
        if (mp == null) {
            mp = MediaPlayer.create(this, R.raw.alarm_2_cr);
        }

        mp.setOnCompletionListener(this);
        mp.setOnErrorListener(this);
        mp.setOnPreparedListener(this);

        mp.start();

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Toast.makeText(getApplicationContext(), "onError", Toast.LENGTH_SHORT).show();
        // Returning false lets MediaPlayer call onCompletion next, which calls start again.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both paths return true and consume the gesture; returning true on ACTION_DOWN is what
        // makes the view deliver the later UP or CANCEL to this listener.
        switch (v.getId()) {
            case R.id.cliclk_Stop:
                switch (event.getAction()) {
                    // The tone and animation stop on press, not release, so a gesture that is
                    // later cancelled still leaves them stopped while the screen stays open.
                    case MotionEvent.ACTION_DOWN:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            StopLayout.setBackground(getResources().getDrawable(R.drawable.black_selector));
                        }
                        Anim.stop();
                        mp.stop();
                        break;
                    case MotionEvent.ACTION_UP:

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            StopLayout.setBackground(null);
                        }
                        finish();


                        Intent i = new Intent(getApplicationContext(), ClapToFindPhone_ACT.class);

                        // CLEAR_TOP closes any activities above an existing ClapToFindPhone_ACT in
                        // the task and delivers the intent to it.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            StopLayout.setBackground(null);
                        }
                        break;
                }
                return true;
        }

        return true;
    }

}
