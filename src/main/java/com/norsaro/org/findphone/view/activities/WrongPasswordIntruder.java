/*
 * Runs the intruder settings screen, keeping its state in the "prefrences" SharedPreferences under
 * intruder, sendSelfy, alarmring and attempt. The checkboxes and the attempt spinner write their
 * keys at once, and onCreate turns both checkboxes on when neither is stored. The switch acts only
 * while sendSelfy or alarmring is true: on, it registers a WrongPasswardReceiver, broadcasts
 * my_action and requests device admin rights; off, it removes the admin and the receiver. onResume
 * then matches the switch to the stored flag and the admin state. A native ad replaces a loading
 * label when it arrives.
 */
package com.norsaro.org.findphone.view.activities;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norsaro.org.findphone.FindLostPhoneActivity;
import com.norsaro.org.findphone.R;
import com.norsaro.org.findphone.model.receiver.WrongPasswardReceiver;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements the spinner listener itself so attempt changes are saved through onItemSelected.
 */
public class WrongPasswordIntruder extends AppCompatActivity
        implements AdapterView.OnItemSelectedListener {

    AudioManager audioManager;
    CheckBox alarmCheckBox, selfieCheckBox;
    DevicePolicyManager devicePolicyManager;
    ImageView backButton;
    Button intruderImageButton;
    ComponentName adminComponent;
    Switch intruderSwitch;
    /**
     * Cached results of isIntruderEnabled and isSelfieOrAlarmEnabled; selfieOrAlarmEnabled decides
     * which branch the switch listener takes, so it is refreshed after each checkbox change and in
     * onResume.
     */
    boolean intruderEnabled, selfieOrAlarmEnabled;
    Spinner countSpinner;
    List<Integer> attemptValues;
    public Bundle mapViewBundle;
    int selectedAttempts = 0;
    /**
     * Set when the switch registers a receiver and cleared when the switch unregisters it;
     * onDestroy unregisters it if still set.
     */
    WrongPasswardReceiver intruderReceiver;

    SharedPreferences preferences;

    private TextView adTextView;

    /**
     * One editor shared by onCreate and every listener; each put is followed by commit, which
     * writes synchronously.
     */
    SharedPreferences.Editor preferencesEditor;

    /**
     * The ad currently shown, kept so it can be destroyed when replaced or when the screen is
     * destroyed.
     */
    NativeAd nativeAd;

    @Override
    public void onBackPressed() {
        // Opens FindLostPhoneActivity before closing this screen; the on-screen back arrow comes
        // through here as well.
        Intent intent = new Intent(this, FindLostPhoneActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either network type may be missing on the device
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // True when the mobile or the Wi-Fi network is connected; other transports are not
        // checked.
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    private void saveMaxVolume() {
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            int currentVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // Writes the maximum music volume to the "prefrence" file, a different file from the
            // "prefrences" one used elsewhere in this class; any exception is printed and leaves
            // that value unchanged.
            SharedPreferences sharedPreferences = getSharedPreferences("prefrence", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("volume", maxVolume);
            // apply saves asynchronously, unlike the commit calls elsewhere in this class.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNativeAd(Context context) {
        // The ad unit id comes from the passed context's resources while the loader is built on
        // this activity; onCreate passes the activity for both.
        AdLoader.Builder builder = new AdLoader.Builder(this, context.getResources().getString(R.string.FLP_nativeAdvance_main2));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        boolean isDestroyed = false;
                        // isDestroyed exists only from API 17; on older versions the check relies
                        // on isFinishing and isChangingConfigurations alone.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            isDestroyed = isDestroyed();
                        }
                        // An ad arriving after the screen is gone or being rebuilt can't be shown,
                        // so it is destroyed at once.
                        if (isDestroyed || isFinishing() || isChangingConfigurations()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Destroys the ad being replaced before keeping the new one.
                        if (WrongPasswordIntruder.this.nativeAd != null) {
                            WrongPasswordIntruder.this.nativeAd.destroy();
                        }
                        WrongPasswordIntruder.this.nativeAd = nativeAd;
                        // Hides the loading label, which onCreate showed only when a network was
                        // connected.
                        adTextView.setVisibility(View.GONE);
                        FrameLayout frameLayout =
                                findViewById(R.id.nativewpIntruuderAct);

                        NativeAdView adView = (NativeAdView) getLayoutInflater()
                                .inflate(R.layout.native_advance, null);
                        populateNativeAdView(nativeAd, adView);
                        // Clears any earlier ad view so the frame holds only the newest one.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        VideoOptions videoOptions =
                new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions =
                new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader =
                builder
                        .withAdListener(new AdListener() {
                            // On failure nothing changes, so the loading label keeps the
                            // visibility onCreate gave it.
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {

                            }
                        })
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Each asset view is registered on the NativeAdView before setNativeAd at the end, which
        // ties the ad to these views.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // Optional assets are hidden when the ad lacks them: INVISIBLE keeps their space in the
        // layout, while the icon below uses GONE and gives its space up.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // The callback only calls super, so the end of a video triggers nothing extra.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Reads the stored intruder flag, false when never saved; onResume also requires active admin
     * rights before showing it as on.
     */
    public boolean isIntruderEnabled() {

        SharedPreferences sharedPreferences = getSharedPreferences("prefrences", MODE_PRIVATE);
        boolean enable = sharedPreferences.getBoolean("intruder", false);

        if (enable) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when either sendSelfy or alarmring is stored as true; both default to false.
     */
    public boolean isSelfieOrAlarmEnabled() {

        SharedPreferences sharedPreferences = getSharedPreferences(
                "prefrences", MODE_PRIVATE);
        boolean s = sharedPreferences.getBoolean("sendSelfy", false);
        boolean al = sharedPreferences.getBoolean("alarmring", false);

        if (s || al) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_password_intruder);

        FindLostPhoneActivity.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle param = new Bundle();
        param.putString("WrongPasswordIntruder", "wrongpasswordintruder");
        FindLostPhoneActivity.firebaseAnalytics.logEvent("WrongPasswordIntruder", param);

        preferences = getSharedPreferences("prefrences", MODE_PRIVATE);
        // getSharedPreferences returns the same file for the same name, so this editor writes
        // where preferences reads.
        preferencesEditor = getSharedPreferences("prefrences", MODE_PRIVATE).edit();

        backButton = findViewById(R.id.backButton);
        intruderSwitch = findViewById(R.id.intruder_switch);

        LinearLayout ad_LO_WPIA = findViewById(R.id.nativeAdvanceWPI_LLO2);

        selfieCheckBox = findViewById(R.id.check_send_selfy_to_email);
        alarmCheckBox = findViewById(R.id.check_Intruder_alarm);

        intruderImageButton = findViewById(R.id.button_intruder_Img);

        LinearLayout gifLoIntruderAlert = findViewById(R.id.gif_LO_IntruderAlert);
        GifImageView gifImageView = findViewById(R.id.gif_admob_I_ads_intruder);

        adTextView = findViewById(R.id.tv_Ad_loadIntruuderAct1);

        // The loading label is shown only when online; loadNativeAd runs either way.
        if (isNetworkConnected()) {
            adTextView.setVisibility(View.VISIBLE);
        } else {
            adTextView.setVisibility(View.GONE);
        }

        loadNativeAd(this);

        countSpinner = findViewById(R.id.spinnerCountValue);
        attemptValues = new ArrayList<>();

        attemptValues.add(1);
        attemptValues.add(2);
        attemptValues.add(3);

        // Stored attempt count, 1 when never saved; getPosition turns the value into its index,
        // e.g. 3 into position 2.
        int x = preferences.getInt("attempt", 1);

        countSpinner.setOnItemSelectedListener(this);

        ArrayAdapter<Integer> dataAdapter = new ArrayAdapter<>(this, R
                .layout.spinner_item, attemptValues);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        countSpinner.setAdapter(dataAdapter);
        int spinnerPostition = dataAdapter.getPosition(x);
        countSpinner.setSelection(spinnerPostition);

        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Names WrongPasswardReceiver as the admin component for the add-admin request,
        // removeActiveAdmin and isAdminActive.
        adminComponent = new ComponentName(this, WrongPasswardReceiver.class);

        intruderImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Intent i = new Intent(WrongPasswordIntruder.this,
                        IntruderImagesActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        intruderEnabled = isIntruderEnabled();
        // Computed before the defaults below may turn both options on; onResume recomputes it
        // before the switch can be touched.
        selfieOrAlarmEnabled = isSelfieOrAlarmEnabled();

        // Set before the switch listener is attached, so this does not trigger it.
        intruderSwitch.setChecked(intruderEnabled);

        boolean s = preferences.getBoolean("sendSelfy", false);
        boolean al = preferences.getBoolean("alarmring", false);

        // With neither option stored, both are turned on and saved, which lets the switch act. The
        // checkboxes get their listeners only afterwards, so none of these setChecked calls reach
        // them.
        if (!s && !al) {
            selfieCheckBox.setChecked(true);
            preferencesEditor.putBoolean("sendSelfy", true);
            preferencesEditor.commit();

            alarmCheckBox.setChecked(true);
            preferencesEditor.putBoolean("alarmring", true);
            preferencesEditor.commit();
        } else {
            if (s) {
                selfieCheckBox.setChecked(true);
            } else {
                selfieCheckBox.setChecked(false);
            }

            if (al) {
                alarmCheckBox.setChecked(true);
            } else {
                alarmCheckBox.setChecked(false);
            }
        }

        // Runs on every creation, overwriting the stored volume with the stream maximum.
        saveMaxVolume();

        alarmCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView,
                                                 final boolean isChecked) {
                        if (isChecked) {
                            preferencesEditor.putBoolean("alarmring",
                                    true);
                            preferencesEditor.commit();
                        } else {
                            preferencesEditor.putBoolean("alarmring",
                                    false);
                            preferencesEditor.commit();
                        }
                        // Refreshes the gate the switch listener uses, so unticking both options
                        // blocks turning the switch on.
                        selfieOrAlarmEnabled = isSelfieOrAlarmEnabled();
                        // Same value as reported, so the state doesn't change and the listener
                        // isn't called again; the selfie listener below does the same.
                        alarmCheckBox.setChecked(isChecked);
                    }
                });

        selfieCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView,
                                                 final boolean isChecked) {
                        if (isChecked) {
                            preferencesEditor.putBoolean("sendSelfy",
                                    true);
                            preferencesEditor.commit();
                        } else {
                            preferencesEditor.putBoolean("sendSelfy",
                                    false);
                            preferencesEditor.commit();
                        }
                        selfieOrAlarmEnabled = isSelfieOrAlarmEnabled();
                        selfieCheckBox.setChecked(isChecked);
                    }
                });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });

        intruderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView,
                                         final boolean isChecked) {

                // With neither option stored, the else branch puts the switch back to the stored
                // flag and shows a toast. That setChecked re-enters this listener, which takes the
                // same branch, finds the switch already matching and stops. Example: turning the
                // switch on with both options off and intruder stored false sets it back to off.
                if ((selfieOrAlarmEnabled)) {
                    if (isChecked) {
                        preferencesEditor.putBoolean("intruder", true);
                        // savedInstanceState is the bundle onCreate received, non-null only when
                        // the screen was recreated; onSaveInstanceState puts an empty bundle under
                        // MapViewBundleKey.
                        mapViewBundle = null;
                        if (savedInstanceState != null) {
                            mapViewBundle = savedInstanceState.getBundle("MapViewBundleKey");
                        }
                        intruderReceiver = new WrongPasswardReceiver();
                        IntentFilter theFilter = new IntentFilter();
                        theFilter.addAction("my_action");
                        // Registered for my_action before the broadcast is sent, so this receiver
                        // gets it along with any other receiver registered for that action.
                        registerReceiver(intruderReceiver, theFilter);
                        Intent intent = new Intent();
                        intent.setAction("my_action");
                        intent.putExtra("mybundle", mapViewBundle);
                        // The extra carries mapViewBundle, which may be null.
                        sendBroadcast(intent);

                        // "intruder" is staged as true before the user answers the device admin
                        // request. A declined request turns it off again in onResume.
                        Intent i = new Intent(
                                DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                        i.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                                adminComponent);
                        // EXTRA_ADD_EXPLANATION supplies the text shown in the system admin
                        // prompt.
                        i.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                                "Additional text explaining why this needs to be added.");
                        startActivity(i);
                    } else {
                        // Switching off drops the admin rights as well as the stored flag, and
                        // unregisters the receiver only if this screen registered one.
                        devicePolicyManager.removeActiveAdmin(adminComponent);
                        preferencesEditor.putBoolean("intruder", false);
                        if (intruderReceiver != null) {
                            unregisterReceiver(intruderReceiver);
                            intruderReceiver = null;
                        }
                    }
                    // Commits the intruder value written by either branch in one write.
                    preferencesEditor.commit();
                } else {
                    intruderEnabled = isIntruderEnabled();
                    intruderSwitch.setChecked(intruderEnabled);
                    Toast.makeText(
                            WrongPasswordIntruder.this,
                            "selfie or alarm check is not selected",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (intruderReceiver != null) {
            // Unregisters a receiver still held, then the kept ad is released.
            unregisterReceiver(intruderReceiver);
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

        // Reads the selected value, not the position: choosing the third entry stores 3 under
        // attempt.
        selectedAttempts = (Integer) countSpinner.getSelectedItem();
        preferencesEditor.putInt("attempt", selectedAttempts);
        preferencesEditor.commit();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preferences may have changed while this screen was hidden, and the device admin request
        // may have been declined. If the stored flag with an active admin differs from the switch,
        // setChecked fires the switch listener, which then acts as if the user had toggled it.
        intruderEnabled = isIntruderEnabled() && devicePolicyManager.isAdminActive(adminComponent);
        // Refreshed before setChecked so a listener call triggered by it takes the current branch.
        selfieOrAlarmEnabled = isSelfieOrAlarmEnabled();
        intruderSwitch.setChecked(intruderEnabled);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Ensures the saved state holds a MapViewBundleKey bundle, which the switch listener reads
        // after the screen is recreated.
        Bundle mapViewBundle = outState.getBundle("MapViewBundleKey");
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle("MapViewBundleKey", mapViewBundle);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
