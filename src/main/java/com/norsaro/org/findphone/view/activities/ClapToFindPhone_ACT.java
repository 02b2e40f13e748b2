/*
 * Screen for clap detection. onCreate loads a banner ad, logs an analytics event, and restores the
 * saved tone title and the enable_checkbox flag into the checkbox and text colours. It also starts
 * a VoiceDetector built with this activity and places ContentFragment in contentPanel. Toggling
 * the checkbox saves the flag under two keys, starts or stops VoiceDetectService, zeroes clapCount
 * and cancels SoundPlayService's playback timer. The stop button starts or stops the service class
 * according to whether it is running at that moment, with a frame animation. Touching the ringtone
 * row while detection is on turns detection off and opens RingToneActivity.
 */
package com.norsaro.org.findphone.view.activities;

import android.app.ActivityManager;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norsaro.org.findphone.FindLostPhoneActivity;
import com.norsaro.org.findphone.R;
import com.norsaro.org.findphone.RingToneActivity;
import com.norsaro.org.findphone.detect.VoiceDetector;
import com.norsaro.org.findphone.model.service.SoundPlayService;
import com.norsaro.org.findphone.model.service.VoiceDetectService;
import com.norsaro.org.findphone.model.service.service;
import com.norsaro.org.findphone.model.utilities.PreferenceUtils;
import com.norsaro.org.findphone.preference.ContentFragment;

import pl.droidsonroids.gif.GifImageView;

public class ClapToFindPhone_ACT extends AppCompatActivity implements View.OnTouchListener, VoiceDetector.VoiceDetectorListener, AdapterView.OnItemSelectedListener {

    private VoiceDetector voiceDetector;
    public static TextView toneNameView;
    public static TextView clapRingtoneView;
    public static int clapCount = 0;
    public static CheckBox clapCheckBox;
    boolean enabled;
    SQLiteDatabase musicDatabase;
    LinearLayout clapRingToneLayout;
    GifImageView gifImage;
    int serviceState;
    Handler handler = new Handler();
    Runnable stopRunnable;
    ImageButton stopButton;

    /**
     * Returns true when any service reported by ActivityManager has a component class name equal
     * to cls.getName(), the fully qualified class name.
     */
    private boolean isServiceRunning(Class<?> cls) {
        for (ActivityManager.RunningServiceInfo serviceInfo : ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(serviceInfo.service.getClassName())) {
                return true;

            }
        }
        return false;
    }


    /**
     * Back always opens FindLostPhoneActivity and finishes this screen, whatever screen came
     * before.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, FindLostPhoneActivity.class));
        finish();
        super.onBackPressed();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public ClapToFindPhone_ACT getActivity() {
        return this;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.claptofindphone_activity);

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.ad_LO_CLAP);
        LinearLayout gifAdContainer = (LinearLayout) findViewById(R.id.gif_LO_CLAP);
        final AdView ad_view = (AdView) findViewById(R.id.adViewc);

        AdRequest adRequest = new AdRequest.Builder().build();

        ad_view.loadAd(adRequest);

        FindLostPhoneActivity.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("ClapToFindPhone_ACT","claptofind");
        FindLostPhoneActivity.firebaseAnalytics.logEvent("ClapToFindPhone_ACT", bundle);

        clapCheckBox = (CheckBox) findViewById(R.id.check_clap);
        toneNameView = (TextView) findViewById(R.id.toneNameTV);
        clapRingtoneView = (TextView) findViewById(R.id.clapRingtoneTV);
        gifImage = (GifImageView) findViewById(R.id.gif_admob_I_ads_clap);

        gifImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });


        // When no title is stored, the layout's default text is left in place.
        String clapToneTitle = PreferenceUtils.getString(ClapToFindPhone_ACT.this, "ringTitleKey");
        if (clapToneTitle != null)
            toneNameView.setText(clapToneTitle);

        String[] accuracyLevels = getResources().getStringArray(R.array.accuracyListEntries);

        // A missing key reads as false, so detection shows as off until the user turns it on.
        enabled = PreferenceUtils.getBoolean(ClapToFindPhone_ACT.this, "enable_checkbox");
        clapCheckBox.setChecked(enabled);

        // Grey marks disabled and blue marks enabled; the checkbox listener below applies the same
        // colours.
        if (enabled == false) {
            toneNameView.setTextColor(getResources().getColor(R.color.colorLightGrey));
            clapRingtoneView.setTextColor(getResources().getColor(R.color.colorLightGrey));
        } else {
            toneNameView.setTextColor(getResources().getColor(R.color.colorBlueD));
            clapRingtoneView.setTextColor(getResources().getColor(R.color.colorBlueL));
        }

        findViewById(R.id.back_CTFP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        voiceDetector = new VoiceDetector(ClapToFindPhone_ACT.this);
        voiceDetector.start();

        FragmentManager fm = getFragmentManager();
        fm.beginTransaction()
                .replace(R.id.contentPanel, new ContentFragment())
                .commit();

        // The listener is attached after setChecked(enabled) above, so restoring the saved state
        // does not save it again or restart VoiceDetectService. Only later changes reach this
        // code.
        clapCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // A boolean enable_checkbox and a string enable_preference are written with
                    // the same true or false meaning.
                    PreferenceUtils.putBoolean(ClapToFindPhone_ACT.this, "enable_checkbox", true);
                    PreferenceUtils.putStringLogged(ClapToFindPhone_ACT.this, "enable_preference", "true");
                    VoiceDetectService.startDetection(ClapToFindPhone_ACT.this);
                    toneNameView.setTextColor(getResources().getColor(R.color.colorBlueD));
                    clapRingtoneView.setTextColor(getResources().getColor(R.color.colorBlueL));
                } else {
                    PreferenceUtils.putBoolean(ClapToFindPhone_ACT.this, "enable_checkbox", false);
                    PreferenceUtils.putStringLogged(ClapToFindPhone_ACT.this, "enable_preference", "false");
                    VoiceDetectService.stopDetection(ClapToFindPhone_ACT.this);
                    toneNameView.setTextColor(getResources().getColor(R.color.colorLightGrey));
                    clapRingtoneView.setTextColor(getResources().getColor(R.color.colorLightGrey));
                }
                // This runs for both directions: the clap counter restarts from zero, and any
                // playback timer is cancelled and set to null.
                clapCount = 0;
                if (SoundPlayService.playbackTimer != null) {
                    SoundPlayService.playbackTimer.cancel();
                    SoundPlayService.playbackTimer = null;
                }
            }
        });




        // music_table is created only if it is absent.
        musicDatabase = openOrCreateDatabase("Music_db", MODE_PRIVATE, null);
        musicDatabase.execSQL("CREATE TABLE IF NOT EXISTS music_table(id TEXT,music TEXT);");

        final ImageView imgView = (ImageView) findViewById(R.id.animation);
        // The cast requires the ImageView's drawable to be an AnimationDrawable; any other
        // drawable throws a ClassCastException here.
        final AnimationDrawable animation = (AnimationDrawable) imgView.getDrawable();
        clapRingToneLayout = (LinearLayout) findViewById(R.id.clapRingToneLO);
        clapRingToneLayout.setOnTouchListener(this);
        // The animation begins stopped and hidden, and the service check below picks the button
        // icon.
        animation.stop();
        imgView.setVisibility(View.INVISIBLE);
        stopButton = (ImageButton) findViewById(R.id.stop_Btn);

        // alert_off_yellow is shown while the service runs and alert_on_yellow while it does not,
        // so the icon offers the opposite action.
        if (isServiceRunning(service.class)) {
            stopButton.setImageResource(R.drawable.alert_off_yellow);
            animation.start();
        } else {
            stopButton.setImageResource(R.drawable.alert_on_yellow);

        }

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The running state is checked again on each tap, so it reflects a service started
                // or stopped elsewhere.
                Boolean isServiceRunning = isServiceRunning(service.class);
                if (isServiceRunning) {
                    animation.stop();
                    imgView.setVisibility(View.INVISIBLE);
                    stopService(new Intent(ClapToFindPhone_ACT.this, service.class));
                    stopButton.setImageResource(R.drawable.alert_on_yellow);
                    serviceState = 0;
                    handler.removeCallbacks(stopRunnable);
                } else if (isServiceRunning == false) {
                    imgView.setVisibility(View.VISIBLE);
                    animation.start();
                    Intent serviceIntent = new Intent(ClapToFindPhone_ACT.this, service.class);
                    serviceIntent.putExtra("data", "nostart");
                    startService(serviceIntent);
                    stopButton.setImageResource(R.drawable.alert_off_yellow);
                    serviceState = 1;

                }
            }
        });
    }

    /**
     * Consumes every touch it receives, returning true on all paths. Only ACTION_DOWN on
     * clapRingToneLO on API 16 and up does work. If detection is enabled, it is turned off in both
     * keys and in the service before RingToneActivity opens; if detection is disabled, the touch
     * is ignored.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.clapRingToneLO:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                        enabled = PreferenceUtils.getBoolean(ClapToFindPhone_ACT.this, "enable_checkbox");

                        if (enabled == true) {
                            PreferenceUtils.putBoolean(ClapToFindPhone_ACT.this, "enable_checkbox", false);
                            PreferenceUtils.putStringLogged(ClapToFindPhone_ACT.this, "enable_preference", "false");
                            VoiceDetectService.stopDetection(ClapToFindPhone_ACT.this);
                            Intent intent = new Intent(ClapToFindPhone_ACT.this, RingToneActivity.class);
                            // CLEAR_TOP means that if RingToneActivity is already in the task, the
                            // activities above it are closed and it is brought forward.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                    return true;
                }

                break;
            default:
                return true;
        }

        return true;
    }

}
