/*
 * Builds the detection settings screen from R.xml.preference and connects two of its preferences
 * to VoiceDetectService. Tapping the enable checkbox stores its state as text under
 * enable_preference, starts or stops detection to match, resets ClapToFindPhone_ACT.clapCount and
 * cancels any running SoundPlayService.playbackTimer. Picking an accuracy value stores it, shows
 * it as the summary and restarts detection. onCreate must load the XML before initPreferences,
 * which finds both preferences by key.
 */
package com.norsaro.org.findphone.preference;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.norsaro.org.findphone.R;
import com.norsaro.org.findphone.model.service.SoundPlayService;
import com.norsaro.org.findphone.model.service.VoiceDetectService;
import com.norsaro.org.findphone.model.utilities.PreferenceUtils;
import com.norsaro.org.findphone.view.activities.ClapToFindPhone_ACT;

public class ContentFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * Static, so it points to the checkbox of whichever fragment ran initPreferences last.
     */
    public static CheckBoxPreference enablePreference;

    private void initPreferences() {


        enablePreference = (CheckBoxPreference) findPreference("enable_preference");
        // The check state is read from the PreferenceUtils text rather than the checkbox's own
        // saved value, so the false that BootCompleteReceiver writes shows as unchecked.
        boolean isEnabled = Boolean.parseBoolean(PreferenceUtils.getStringQuiet(getActivity(), "enable_preference"));

        enablePreference.setChecked(isEnabled);

        enablePreference.setOnPreferenceClickListener(this);

        ListPreference accuracyPreference = (ListPreference) findPreference("accuracy_preference");
        // The summary starts as the list's current value and is replaced on each change.
        accuracyPreference.setSummary(accuracyPreference.getValue());
        accuracyPreference.setOnPreferenceChangeListener(this);
    }

    private void applyAccuracy(Preference accuracyPref, String value) {
        ListPreference p = (ListPreference) accuracyPref;
        // Setting the value before the restart means it is already stored when detection starts
        // again.
        p.setValue(value);
        accuracyPref.setSummary(value);
        // Stop and then start restarts a running detection; this runs whether or not the enable
        // checkbox is checked.
        VoiceDetectService.stopDetection(getActivity());
        VoiceDetectService.startDetection(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Fragment.getContext exists only from API 23, hence the guard; the theme is set
            // before the XML is inflated so that the preference views use it.
            this.getContext().setTheme(R.style.preferencescreen);
        }
        addPreferencesFromResource(R.xml.preference);
        initPreferences();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only the accuracy list registers this listener, and its values are strings, so the cast
        // holds for the handled key.
        String value = (String) newValue;
        switch (preference.getKey()) {
            case "accuracy_preference":
                applyAccuracy(preference, value);
                break;

            default:
                Toast.makeText(getActivity(), "Other", Toast.LENGTH_SHORT).show();
                break;
        }
        // Returning true lets the framework keep the new value.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        switch (preference.getKey()) {


            case "enable_preference":
                CheckBoxPreference cp = (CheckBoxPreference) preference;
                // The checkbox has already toggled when this listener runs, so isChecked gives the
                // new state.
                PreferenceUtils.putStringLogged(getActivity(), "enable_preference", String.valueOf(cp.isChecked()));
                if (cp.isChecked()) {
                    VoiceDetectService.startDetection(getActivity());
                } else {
                    VoiceDetectService.stopDetection(getActivity());
                }
                // The clap count reset and timer cancel run on every toggle, on or off; nulling
                // the shared timer field lets later checks see that none is running.
                ClapToFindPhone_ACT.clapCount = 0;
                CountDownTimer playbackTimer = SoundPlayService.playbackTimer;
                if (playbackTimer != null) {
                    playbackTimer.cancel();
                    SoundPlayService.playbackTimer = null;
                }
                break;
            default:
                Toast.makeText(getActivity(), "Other", Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }
}
