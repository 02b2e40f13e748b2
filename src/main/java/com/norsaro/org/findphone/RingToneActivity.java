/*
 * Lets the user choose the alert tone: one of six bundled sounds, previewed when its radio is
 * clicked, or any system ringtone picked through the platform picker. The choice lives in
 * selectedToneId, ringTitle and pickedCustomTone until Save writes tone_id (1 to 6, or 5555 for a
 * picked ringtone whose URI is already stored under toneurl) and ringTitleKey. The first save also
 * turns detection on, and every save brings ClapToFindPhone_ACT forward. restoreSelectedTone
 * rebuilds the screen from the same keys.
 */
package com.norsaro.org.findphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsaro.org.findphone.model.service.VoiceDetectService;
import com.norsaro.org.findphone.model.utilities.PreferenceUtils;
import com.norsaro.org.findphone.view.activities.ClapToFindPhone_ACT;

public class RingToneActivity extends AppCompatActivity {

    /**
     * Index of the chosen preset, 1 to 6; it is set from preferences on open and by each preset
     * click, and Save ignores it when pickedCustomTone is true.
     */
    int selectedToneId;

    RadioButton toneOneRadio, toneTwoRadio, toneThreeRadio, toneFourRadio, toneFiveRadio, toneSixRadio,defaultToneRadio;
    private TextView titleTextView;
    /**
     * Title saved under ringTitleKey; a picker result overwrites it with the ringtone's own title.
     */
    String ringTitle;
    /**
     * Preview player, replaced by each preset click and released in onDestroy.
     */
    MediaPlayer mediaPlayer;
    /**
     * True only after the picker returns a tone and before any preset is clicked; it makes Save
     * write 5555.
     */
    boolean pickedCustomTone =false;



    /**
     * Request code 1987 must match the case in onActivityResult. The picker offers the default and
     * silent entries and opens with the default ringtone marked.
     */
    private void launchRingtonePicker() {
        @SuppressLint("InlinedApi") Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        startActivityForResult(intent, 1987);
    }

    /**
     * Stops and releases any previous preview before starting a new one, so two tones never
     * overlap. Only the preset radios call it, so it also drops a custom tone picked before.
     */
    public void playTone(int toneId) {
        //stop mediaplayer if it's already playing n release it
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        pickedCustomTone = false;
        // MediaPlayer.create prepares the raw resource, so start() can follow directly.
        mediaPlayer = MediaPlayer.create(getApplicationContext() , toneId);
        mediaPlayer.start();
    }

    /**
     * Must run after the view lookups in onCreate, since it checks radios and sets the title view.
     */
    public void restoreSelectedTone() {
        // ringTitle is empty on a fresh open, so the saved title is shown first; the custom branch
        // below replaces it with the ringtone's title.
        if (TextUtils.isEmpty(ringTitle)) {
            ringTitle = PreferenceUtils.getString(RingToneActivity.this, "ringTitleKey");
            titleTextView.setText(ringTitle);
        }
        // Stored ids 1 to 6 check the matching preset radio, 5555 restores the custom tone's
        // title, and any other value falls back to tone one and saves its title. The stored id
        // stays the selection until a radio is clicked.
        selectedToneId = PreferenceUtils.getInt(RingToneActivity.this, "tone_id");
        if (PreferenceUtils.getInt(RingToneActivity.this, "tone_id") == 1) {
            toneOneRadio.setChecked(true);
        } else if (PreferenceUtils.getInt(RingToneActivity.this, "tone_id") == 2) {
            toneTwoRadio.setChecked(true);
        } else if (PreferenceUtils.getInt(RingToneActivity.this, "tone_id") == 3) {
            toneThreeRadio.setChecked(true);
        } else if (PreferenceUtils.getInt(RingToneActivity.this, "tone_id") == 4) {
            toneFourRadio.setChecked(true);
        }
        else if (PreferenceUtils.getInt(RingToneActivity.this, "tone_id") == 5) {
            toneFiveRadio.setChecked(true);
        }
        else if (PreferenceUtils.getInt(RingToneActivity.this, "tone_id") == 6) {
            toneSixRadio.setChecked(true);
        }
        else if (PreferenceUtils.getInt(RingToneActivity.this, "tone_id") == 5555){
            toneOneRadio.setChecked(false);
            toneTwoRadio.setChecked(false);
            toneThreeRadio.setChecked(false);
            toneFourRadio.setChecked(false);
            toneFiveRadio.setChecked(false);
            toneSixRadio.setChecked(false);
            defaultToneRadio.setChecked(true);

            // toneurl holds the URI string that onActivityResult stored when the ringtone was
            // picked.
            Uri customToneUri = Uri.parse(PreferenceUtils.getStringQuiet(RingToneActivity.this, "toneurl"));
            Ringtone customTone = RingtoneManager.getRingtone(RingToneActivity.this, customToneUri);
            titleTextView.setText("(" + customTone.getTitle(RingToneActivity.this)+ ")");
        }
        else {
            // Only the title is written here; tone_id is written by Save.
            toneOneRadio.setChecked(true);
            selectedToneId = 1;
            ringTitle = getString(R.string.tone_oneStr);
            PreferenceUtils.putString(getApplicationContext(),"ringTitleKey",ringTitle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled picker leaves the previous choice and radios as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1987:
                Uri customTone = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                // The picked URI is null when the silent entry is chosen, which also changes
                // nothing.
                if (customTone != null) {
                    PreferenceUtils.putStringLogged(RingToneActivity.this, "toneurl", customTone.toString());

                    // The title is read back through the stored string, so it matches what
                    // restoreSelectedTone will show later.
                    ringTitle = RingtoneManager.getRingtone(RingToneActivity.this, Uri.parse(PreferenceUtils.getStringQuiet(RingToneActivity.this, "toneurl"))).getTitle(RingToneActivity.this);
                    titleTextView.setText("(" + ringTitle + ")");

                    toneOneRadio.setChecked(false);
                    toneTwoRadio.setChecked(false);
                    toneThreeRadio.setChecked(false);
                    toneFourRadio.setChecked(false);
                    toneFiveRadio.setChecked(false);
                    toneSixRadio.setChecked(false);
                    // The seventh radio stands for the picked ringtone, and pickedCustomTone makes
                    // the next Save write 5555.
                    defaultToneRadio.setChecked(true);
                    pickedCustomTone=true;
                }
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_tone);

        titleTextView = findViewById(R.id.toneTextView);
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        toneOneRadio = findViewById(R.id.radio1);
        toneTwoRadio = findViewById(R.id.radio2);
        toneThreeRadio = findViewById(R.id.radio3);
        toneFourRadio = findViewById(R.id.radio4);
        toneFiveRadio = findViewById(R.id.radio5);
        toneSixRadio = findViewById(R.id.radio6);
        defaultToneRadio = findViewById(R.id.radio7);

        restoreSelectedTone();


        // Each preset click records its index and title, unchecks the custom radio and previews
        // the sound. playTone also clears pickedCustomTone, so clicking tone one after picking a
        // ringtone makes Save write 1.
        toneOneRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedToneId=1;
                ringTitle = getString(R.string.tone_oneStr);
                defaultToneRadio.setChecked(false);
                playTone(R.raw.alarm_2_cr);
            }
        });

        toneTwoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedToneId=2;
                defaultToneRadio.setChecked(false);
                ringTitle = getString(R.string.tone_twoStr);
                playTone(R.raw.alarm_3_cr);
            }
        });

        toneThreeRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedToneId=3;
                defaultToneRadio.setChecked(false);
                ringTitle = getString(R.string.tone_threeStr);
                playTone(R.raw.alarm_4_cr);
            }
        });

        toneFourRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedToneId=4;
                defaultToneRadio.setChecked(false);
                ringTitle = getString(R.string.tone_fourStr);
                playTone(R.raw.alarm_sound1);
            }
        });

        toneFiveRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedToneId=5;
                defaultToneRadio.setChecked(false);
                ringTitle = getString(R.string.tone_fiveStr);
                playTone(R.raw.alarm_sound2);
            }
        });
        toneSixRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedToneId=6;
                defaultToneRadio.setChecked(false);
                ringTitle = getString(R.string.tone_sixStr);
                playTone(R.raw.alarm_sound3);
            }
        });
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without saving; the stopped player is released later in onDestroy.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                finish();
            }
        });

        defaultToneRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                // The radio stays unchecked unless the picker returns a tone, in which case
                // onActivityResult checks it again.
                defaultToneRadio.setChecked(false);
                launchRingtonePicker();
            }
        });


        findViewById(R.id.save_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                // Example: picking a ringtone after clicking tone three saves 5555, and clicking
                // tone three again afterwards saves 3.
                PreferenceUtils.putInt(getApplicationContext(),"tone_id",pickedCustomTone ? 5555 : selectedToneId); //5555 for custom selected tone
                PreferenceUtils.putString(getApplicationContext(),"ringTitleKey", ringTitle);


                // Only the first save turns detection on: it sets enable_checkbox and
                // enable_preference and starts VoiceDetectService, and later saves skip this.
                if (!PreferenceUtils.getBoolean(RingToneActivity.this, "enable_checkbox")) {
                    PreferenceUtils.putBoolean(RingToneActivity.this, "enable_checkbox", true);
                    PreferenceUtils.putStringLogged(RingToneActivity.this, "enable_preference", "true");
                    VoiceDetectService.start(RingToneActivity.this);
                }
                Intent intent = new Intent(RingToneActivity.this, ClapToFindPhone_ACT.class);
                // CLEAR_TOP brings an existing ClapToFindPhone_ACT forward and closes the
                // activities above it, this one included.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            // Frees the preview player whether or not it was stopped.
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}
