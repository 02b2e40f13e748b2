/*
 * Runs the anti-theft settings screen: a switch that turns device-admin activation on and off, a
 * security code field and an app-lock checkbox, all kept in Lost_phone_table of the private
 * database Lost_phone_db. onCreate seeds or loads the table through initDatabase, fills the views
 * from the loaded fields, and then builds and attaches the switch listener. Turning the switch on
 * writes the settings and shows AntiTheftDialog with this activity as the listener;
 * onAntiTheftAction opens showPermissionDialog, which registers receivers and requests admin
 * activation under request code 1994. saveData validates the code and mails it, either through the
 * account picker under code 333 or through showEmailDialog. The fields securityCode,
 * phoneLockCheck, checkPhoneNo, simId and enableAppLock are shared: each path refills them from
 * the last table row before it writes a row.
 */
package com.norsaro.org.findphone.view.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.AccountPicker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norsaro.org.findphone.FindLostPhoneActivity;
import com.norsaro.org.findphone.R;
import com.norsaro.org.findphone.map.AntiTheftListener;
import com.norsaro.org.findphone.model.receiver.AutoLockReciever;
import com.norsaro.org.findphone.model.receiver.MyAdminReceiver;
import com.norsaro.org.findphone.model.utilities.AntiTheftDialog;
import com.norsaro.org.findphone.model.utilities.PreferenceUtils;

import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements AntiTheftListener so that onCreate can store the activity in permissionCallback and
 * the switch listener can hand it to AntiTheftDialog.
 */
public class AntiTheftActivity extends AppCompatActivity implements AntiTheftListener {
    /**
     * Mail body for showEmailDialog. That method sets it to lockCode before building any mail, so
     * the value saveData stores here is replaced.
     */
    String mailText;
    /**
     * Static, so it outlives this instance, and each onCreate rebinds it to the new layout's
     * switch. Code that sets it programmatically detaches lockSwitchListener first when the change
     * must not open a dialog.
     */
    public static Switch lockSwitch;
    EditText securityCodeField;
    /**
     * Handle used for the table's writes. Reads go through separate handles that are opened by
     * path and closed after use.
     */
    SQLiteDatabase database;
    AntiTheftListener permissionCallback;
    /**
     * Static and rebuilt by every onCreate. Until that assignment runs, it holds whatever an
     * earlier instance left there, or null.
     */
    public static CompoundButton.OnCheckedChangeListener lockSwitchListener;
    TelephonyManager telephonyManager;
    private InterstitialAd interstitialAd;
    /**
     * Bundle read from savedBundle under "MapVBundleKey" when the user continues in
     * showPermissionDialog, and broadcast under "mybundle1".
     */
    public Bundle mapState;
    /**
     * The savedInstanceState given to onCreate. It is null on a fresh start, which leaves mapState
     * null.
     */
    public Bundle savedBundle;
    private String simOperatorName;
    private String networkOperatorName = "";
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;
    SharedPreferences.Editor prefsEditor;
    MyAdminReceiver adminReceiver;
    AutoLockReciever autoLockReceiver;
    /**
     * Last text of the code field that had fewer than 7 characters. The watcher restores it when
     * input grows too long, and showEmailDialog mails it.
     */
    String lockCode;
    /**
     * 0 or 1, mirroring the enable_applock column. It is filled from the last row or from the
     * checkbox state before each write.
     */
    int enableAppLock;
    /**
     * The code text captured by saveData before it opens the account picker. onActivityResult uses
     * it as the mail body under request code 333.
     */
    String securityCodeText = null;
    /**
     * Loads an interstitial ad asynchronously. interstitialAd is set only by the load callback and
     * cleared again on either failure callback.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getResources().getString(R.string.FLP_I_Gif), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error.
                interstitialAd = null;
            }

            // Stores the loaded ad and attaches callbacks. When the ad is dismissed, the app moves
            // on to CustomActivity.
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The parameter shadows the field, so the field is reached through the qualified
                // this.
                AntiTheftActivity.this.interstitialAd = interstitialAd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Intent myintent = new Intent(AntiTheftActivity.this, CustomActivity.class);
                        // CLEAR_TOP removes activities above an existing CustomActivity instead of
                        // stacking a new copy. NEW_TASK lets the start run from a callback.
                        myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(myintent);
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    // A failed show clears the field, so no ad object is left behind after this
                    // point.
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError
                                          adError) {
                        // Called when fullscreen content failed to show.
                        AntiTheftActivity.this.interstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }
        });

    }
    /**
     * Static check of the trimmed length only; the characters themselves are not examined. " 1234
     * " trims to length 4 and passes, while "123" sets the error and returns false.
     */
    public static boolean isValidPin(EditText pinField) {
        String pinNumber = pinField.getText().toString().trim();
        // Clears any earlier error so that a code which now passes shows no stale message.
        pinField.setError(null);

        if (pinNumber.length() >= 4 && pinNumber.length() <= 6) {

            return true;
        } else {
            pinField.setError("Min 4 max 6 digits");

            return false;
        }
    }

    /**
     * Asks the user to continue before device-admin activation. Continue registers the receivers
     * and starts the system admin screen, and cancel turns the switch back off.
     */
    public void showPermissionDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.devicePermissionString))
                .setMessage(getString(R.string.permissionMsgString))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.continuString), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Reset on each press so that a bundle from an earlier press is not
                        // broadcast again. After recreation, onSaveInstanceState guarantees that
                        // this key holds at least an empty bundle.
                        mapState = null;
                        if (savedBundle != null) {
                            mapState = savedBundle.getBundle("MapVBundleKey");
                        }

                        // Registered at runtime, so this receiver lives only while the app process
                        // and these registrations do. The deactivate branch of the switch listener
                        // unregisters it.
                        autoLockReceiver = new AutoLockReciever();
                        IntentFilter autoLockFilter = new IntentFilter();
                        autoLockFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
                        autoLockFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
                        autoLockFilter.addAction("android.app.action.ACTION_PASSWORD_SUCCEEDED");
                        autoLockFilter.addAction("android.app.action.ACTION_PASSWORD_FAILED");
                        registerReceiver(autoLockReceiver, autoLockFilter);

                        // The receiver is registered before the broadcast below is sent, so it is
                        // listening when "action1" goes out.
                        adminReceiver = new MyAdminReceiver();
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("action1");
                        registerReceiver(adminReceiver, intentFilter);

                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("action1");
                        broadcastIntent.putExtra("mybundle1", mapState);
                        sendBroadcast(broadcastIntent);

                        // The result comes back to onActivityResult under request code 1994. That
                        // handler stores pinLock=true only when the user accepts.
                        Intent adminIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                        adminIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                        startActivityForResult(adminIntent, 1994);
                    }
                })
                .setNegativeButton(getString(R.string.cancelString), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The listener is detached while the switch is unchecked, otherwise its
                        // off branch would open the deactivate dialog. It is reattached
                        // afterwards.
                        AntiTheftActivity.lockSwitch.setOnCheckedChangeListener(null);
                        AntiTheftActivity.lockSwitch.setChecked(false);
                        AntiTheftActivity.lockSwitch.setOnCheckedChangeListener(lockSwitchListener);

                        return;
                    }
                })
        ;
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Creates the table if it is absent. An empty table is seeded with a row built from the field
     * defaults (code "12345", phone_lock_check "unchecked"); otherwise the fields are loaded from
     * the last row. onCreate calls it inside try/catch, so a failure leaves the field defaults in
     * place.
     */
    public void initDatabase(){

        database = openOrCreateDatabase("Lost_phone_db", Context.MODE_PRIVATE, null);
        // Column order fixes the cursor indexes used by every reader: 0 id, 1 security_code, 2
        // phone_lock_check, 3 check_phoneNo, 4 Sim_id, 5 enable_applock. No unique key is
        // declared.
        database.execSQL("CREATE TABLE IF NOT EXISTS Lost_phone_table(id TEXT,security_code TEXT,phone_lock_check TEXT,check_phoneNo int,Sim_id TEXT,    enable_applock int);");
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A second handle on the same file, opened by its path, used only for reading. It is
        // closed at the end of the non-null cursor branch.
        SQLiteDatabase database2 = SQLiteDatabase.openDatabase(getDatabasePath("Lost_phone_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // COUNT(*) always yields exactly one row, so moving to the last row lands on the count.
        Cursor cursor = database2.rawQuery("SELECT COUNT(*) FROM Lost_phone_table", null);

        if (cursor != null) {

            cursor.moveToLast();
            if (cursor.getInt(0)== 0){
                // From Android Q on, only the operator names are read: the SIM name is stored as
                // "sim_name" and both names are logged. From M up to Q, the SIM serial goes into
                // simId. Without READ_PHONE_STATE, a request under code 200 is sent and this pass
                // continues with the values it already had. Below M, nothing is read.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (ContextCompat.checkSelfPermission(AntiTheftActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        simOperatorName = telephonyManager.getSimOperatorName();
                        networkOperatorName = telephonyManager.getNetworkOperatorName();
                        PreferenceUtils.putStringLogged(AntiTheftActivity.this, "sim_name", simOperatorName);

                        Log.d("AntiTheftAct", " Sim_OperatorName : " + simOperatorName);
                        Log.d("AntiTheftAct", " Sim_NetworkOperatorName : " + networkOperatorName);
                    } else {
                        ActivityCompat.requestPermissions(AntiTheftActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 200);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (ContextCompat.checkSelfPermission(AntiTheftActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        simId = telephonyManager.getSimSerialNumber();
                    } else {
                        ActivityCompat.requestPermissions(AntiTheftActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 200);
                    }
                }

                // The seed row always starts with the lock check set to "unchecked".
                phoneLockCheck = "unchecked";

                // securityCode and checkPhoneNo hold their initializers here ("12345" and 0),
                // because instance initializers run before onCreate wherever they are declared.
                ContentValues values = new ContentValues();
                values.put("id", "1");
                values.put("security_code", securityCode);
                values.put("phone_lock_check", phoneLockCheck);
                values.put("check_phoneNo", checkPhoneNo);
                values.put("Sim_id", simId);
                values.put("enable_applock", "0");
                // An ignored insert is followed by an update of the single row
                int row = (int) database.insertWithOnConflict("Lost_phone_table", null, values,
                        SQLiteDatabase.CONFLICT_IGNORE);
                // insertWithOnConflict returns -1 when no row was inserted, and only then is the
                // row with id 1 updated.
                if (row == -1)
                {
                    database.update("Lost_phone_table", values, "id ="+1, null);
                }
            }
            else {
                // Non-empty table: load the newest row. Every reader moves to the last row, so the
                // most recently inserted row counts as the current settings.
                Cursor resultSet = database2.rawQuery("Select * from Lost_phone_table", null);

                if (resultSet != null && resultSet.moveToFirst()) {
                    resultSet.moveToLast();
                    securityCode = resultSet.getString(1);
                    phoneLockCheck = resultSet.getString(2);
                    checkPhoneNo =  resultSet.getInt(3);
                    simId = resultSet.getString(4);
                    enableAppLock  =  resultSet.getInt(5);

                }
                // Runs outside the null check above, so it assumes rawQuery returned a cursor.
                resultSet.close();
            }

            // Closes only the read handle; the write handle stays open for the later inserts.
            cursor.close();
            database2.close();
        }
    }

    /**
     * Refills the shared fields from the last row without seeding anything. An empty table leaves
     * the fields unchanged. The writers call it just before building their values, so columns they
     * do not set are carried over from the stored row.
     */
    public void loadLockData() {
        SQLiteDatabase database2 = SQLiteDatabase.openDatabase(getDatabasePath("Lost_phone_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor = database2.rawQuery("SELECT COUNT(*) FROM Lost_phone_table", null);

        if (cursor != null) {

            cursor.moveToLast();
            if (cursor.getInt(0)!= 0) {
                Cursor resultSet = database2.rawQuery("Select * from Lost_phone_table", null);
                // Safe to position here because the count was non-zero, so at least one row
                // exists.
                resultSet.moveToLast();
                securityCode = resultSet.getString(1);
                phoneLockCheck = resultSet.getString(2);
                checkPhoneNo =  resultSet.getInt(3);
                simId = resultSet.getString(4);
                enableAppLock  =  resultSet.getInt(5);
                resultSet.close();
            }

            cursor.close();
            database2.close();
        }
    }
    /**
     * Opens the system account chooser with every filter left null and the chooser forced to show.
     * The chosen account arrives in onActivityResult under request code 333.
     */
    public void pickAccount(){
        Intent intent = AccountPicker.newChooseAccountIntent(
                null,
                null,
                null,
                true,
                null,
                null,
                null,
                null
        );

        startActivityForResult(intent, 333);
    }

    /**
     * Handles the two request codes: 1994 is the device-admin result and 333 is the account
     * choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        switch (requestCode) {
            case 1994:
                // On acceptance the switch is confirmed on and pinLock=true is written to the
                // "lock" preferences. A refusal only shows a toast and returns.
                if (resultCode == Activity.RESULT_OK) {
                    lockSwitch.setChecked(true);
                    lockSwitch.setOnCheckedChangeListener(lockSwitchListener);

                    SharedPreferences sharedPreferences = getSharedPreferences("lock", Context.MODE_PRIVATE);
                    prefsEditor = sharedPreferences.edit();
                    prefsEditor.putBoolean("pinLock", true);
                    // commit writes synchronously, so the flag is stored before this method
                    // returns.
                    prefsEditor.commit();
                } else {
                    Toast.makeText(AntiTheftActivity.this, getString(R.string.activationFailedString), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
        }

        // Mails securityCodeText, captured in saveData before the picker opened, to the chosen
        // account name. The chosen name is also kept in accountEmail, so a later saveData on O and
        // later goes through showEmailDialog instead of the picker.
        if (requestCode == 333 && resultCode == RESULT_OK) {

            String subject = getString(R.string.lockCodeString);

            System.out.println(intentData.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
            System.out.println(intentData.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
            accountEmail = intentData.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{accountEmail});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, securityCodeText);

            emailIntent.setType("message/rfc822");

            startActivity(Intent.createChooser(emailIntent, "Launch Email"));

        }
    }
    /**
     * Shared with the table: filled from the seed or from the last row, and written back unchanged
     * by the switch and save paths.
     */
    String phoneLockCheck = null;
    int checkPhoneNo = 0;
    private String simId = null;

    /**
     * Default code written into the seed row and used when no row has been read.
     */
    private String securityCode = "12345";

    /**
     * Empty until the account scan in showEmailDialog or the picker result sets it. saveData
     * compares it with "" to decide whether to open the picker.
     */
    String accountEmail = "";

    /**
     * Back always returns to FindLostPhoneActivity and closes this screen. The on-screen back view
     * calls this same method.
     */
    @Override
    public void onBackPressed() {
        Intent refresh = new Intent(AntiTheftActivity.this, FindLostPhoneActivity.class);
        startActivity(refresh);
        finish();
        super.onBackPressed();
    }

    /**
     * The order matters: views first, then initDatabase fills the fields the views are set from,
     * then the switch state and finally the listener. Both lockSwitch and lockSwitchListener are
     * static and are reassigned here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_theft);
        permissionCallback = this;
        savedBundle = savedInstanceState;



        // Stores the analytics instance in FindLostPhoneActivity's static field and logs one event
        // named after this screen.
        FindLostPhoneActivity.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("AntiTheftActivity", "antitheft");
        FindLostPhoneActivity.firebaseAnalytics.logEvent("AntiTheftActivity",bundle);

        securityCodeField = (EditText) findViewById(R.id.security_code);
        LinearLayout gifLOSimAlert = (LinearLayout) findViewById(R.id.gif_LO_SimAlert);

        GifImageView gifAdmobIAdsAnti = (GifImageView) findViewById(R.id.gif_admob_I_ads_anti);
        loadAd();
        // Limits the field to 6 characters by restoring the last accepted text. It does not
        // enforce the 4-character minimum; isValidPin does that on save.
        securityCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                int len = s.length();

                // Lengths 0 to 6 are accepted into lockCode, and the other branch is reached only
                // at length 7 or more. With "123456" shown, typing a 7th digit restores "123456"
                // and sets the error; the setText call re-enters this method at length 6 and
                // stores the same text again.
                if (len < 7) {
                    lockCode = s.toString();
                } else if (len > 5) {
                    securityCodeField.setText(lockCode);
                     securityCodeField.setError("Min 4 Max 6 digits");
                }
            }

        });

        // Any exception from the database setup is only printed, so the screen still opens with
        // the field defaults.
        try {
            initDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        CheckBox checkBox = (CheckBox) findViewById(R.id.enable_applock);

        // Each click saves all settings, including the code currently in the field, without the
        // length check that saveData applies.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (ContextCompat.checkSelfPermission(AntiTheftActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        simOperatorName = telephonyManager.getSimOperatorName();
                        networkOperatorName = telephonyManager.getNetworkOperatorName();
                        PreferenceUtils.putStringLogged(AntiTheftActivity.this, "sim_name", simOperatorName);

                        Log.d("AntiTheftAct", " Sim_OperatorName : " + simOperatorName);
                        Log.d("AntiTheftAct", " Sim_NetworkOperatorName : " + networkOperatorName);
                    } else {
                        ActivityCompat.requestPermissions(AntiTheftActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 200);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (ContextCompat.checkSelfPermission(AntiTheftActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        simId = telephonyManager.getSimSerialNumber();
                    } else {
                        ActivityCompat.requestPermissions(AntiTheftActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 200);
                    }
                }

                // Loads the stored row first so that phone_lock_check, check_phoneNo and Sim_id
                // are written back unchanged.
                loadLockData();
                // Takes the code straight from the field, so any text the watcher allows (0 to 6
                // characters) is stored.
                securityCode = securityCodeField.getText().toString() == null ? "12345" : securityCodeField.getText().toString();


                ContentValues values = new ContentValues();
                values.put("id", "1");
                values.put("security_code", securityCode);
                values.put("phone_lock_check", phoneLockCheck);
                values.put("check_phoneNo", checkPhoneNo);
                values.put("Sim_id", simId);
                // Stores 1 for checked and 0 for unchecked, read after the click has already
                // toggled the box.
                enableAppLock = ((CheckBox) findViewById(R.id.enable_applock)).isChecked() ? 1 : 0;
                values.put("enable_applock", enableAppLock);
                int row = (int) database.insertWithOnConflict("Lost_phone_table", null, values,
                        SQLiteDatabase.CONFLICT_IGNORE);
                if (row == -1) {
                    database.update("Lost_phone_table", values, "id =" + 1, null);
                }
            }
        });

        // enableAppLock holds the value initDatabase loaded. It stays 0 after seeding or after a
        // failure, so the box starts unchecked in those cases.
        int appLockState = enableAppLock;
        CheckBox c1=(CheckBox)findViewById(R.id.enable_applock);
        if (appLockState==1) {
            c1.setChecked(true);
        } else {
            c1.setChecked(false);
        }

        // Same view as securityCodeField. Setting its text fires the watcher, which copies the
        // code into lockCode.
        final TextView eText = (TextView) findViewById(R.id.security_code);

        eText.setText(securityCode);

        // Set directly as well, so lockCode matches the shown code even if the watcher rejected
        // it.
        lockCode = securityCode;

        // Reloads the last row into the fields after the views are filled. The views are not
        // refreshed from this second read.
        SQLiteDatabase database2 = SQLiteDatabase.openDatabase(getDatabasePath("Lost_phone_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor = database2.rawQuery("SELECT COUNT(*) FROM Lost_phone_table", null);

        if (cursor != null) {

            cursor.moveToLast();
            if (cursor.getInt(0) != 0) {
                Cursor resultSet = database2.rawQuery("Select * from Lost_phone_table", null);

                if (resultSet != null && resultSet.moveToFirst()) {
                    resultSet.moveToLast();
                    securityCode = resultSet.getString(1);
                    phoneLockCheck = resultSet.getString(2);
                    checkPhoneNo =  resultSet.getInt(3);
                    simId = resultSet.getString(4);
                    enableAppLock  =  resultSet.getInt(5);

                }
                resultSet.close();
            }

            cursor.close();
            database2.close();
        }

        // Rebinds the static switch to this layout before any of the state checks below touch it.
        lockSwitch = (Switch) findViewById(R.id.switch_Controller);

        findViewById(R.id.back_ATLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntiTheftActivity.this.onBackPressed();
            }
        });

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(AntiTheftActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                simOperatorName = telephonyManager.getSimOperatorName();
                networkOperatorName = telephonyManager.getNetworkOperatorName();
                PreferenceUtils.putStringLogged(AntiTheftActivity.this, "sim_name", simOperatorName);

                Log.d("AntiTheftAct", " Sim_OperatorName : " + simOperatorName);
                Log.d("AntiTheftAct", " Sim_NetworkOperatorName : " + networkOperatorName);
            } else {
                ActivityCompat.requestPermissions(AntiTheftActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 200);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(AntiTheftActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                simId = telephonyManager.getSimSerialNumber();
            } else {
                ActivityCompat.requestPermissions(AntiTheftActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 200);
            }
        }

        // Reopens the write handle, so writes work even if initDatabase failed before assigning
        // it.
        database = openOrCreateDatabase("Lost_phone_db", Context.MODE_PRIVATE, null);



        // adminComponent identifies MyAdminReceiver; it is used both for the activation request
        // and for isAdminActive.
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(AntiTheftActivity.this, MyAdminReceiver.class);

        // The switch mirrors whether admin is active. The listener attached in the active branch
        // is the static value from before this onCreate, and the assignment below replaces it.
        if (!devicePolicyManager.isAdminActive(adminComponent)) {
            lockSwitch.setOnCheckedChangeListener(null);
            lockSwitch.setChecked(false);
        } else {
            lockSwitch.setChecked(true);
            lockSwitch.setOnCheckedChangeListener(lockSwitchListener);
        }

        // Off asks for confirmation before removing admin. On refreshes and stores the settings,
        // then shows AntiTheftDialog with the stored code.
        lockSwitchListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (!isChecked) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(AntiTheftActivity.this);
                    builder.setTitle("")
                            .setMessage(getString(R.string.deactivateApplicationString))
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.yesString), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Yes removes admin, clears pinLock and unregisters whichever
                                    // receivers this instance registered. The switch is set off
                                    // with the listener detached so that this dialog does not
                                    // reopen.
                                    devicePolicyManager.removeActiveAdmin(adminComponent);
                                    lockSwitch.setOnCheckedChangeListener(null);
                                    lockSwitch.setChecked(false);
                                    final SharedPreferences sharedPreferences = getSharedPreferences("lock", Context.MODE_PRIVATE);
                                    prefsEditor = sharedPreferences.edit();
                                    prefsEditor.putBoolean("pinLock", false);
                                    prefsEditor.commit();
                                    if (adminReceiver != null) {
                                        unregisterReceiver(adminReceiver);
                                    }

                                    if (autoLockReceiver != null) {
                                        unregisterReceiver(autoLockReceiver);
                                    }
                                    lockSwitch.setOnCheckedChangeListener(lockSwitchListener);
                                    return;
                                }
                            })
                            .setNegativeButton(getString(R.string.noString), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // No puts the switch back on with the listener detached, so
                                    // the on branch does not run.
                                    lockSwitch.setOnCheckedChangeListener(null);
                                    lockSwitch.setChecked(true);
                                    lockSwitch.setOnCheckedChangeListener(lockSwitchListener);
                                    return;
                                }
                            });
                    android.app.AlertDialog alert = builder.create();
                    alert.show();

                } else if (isChecked) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (ContextCompat.checkSelfPermission(AntiTheftActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            simOperatorName = telephonyManager.getSimOperatorName();
                            networkOperatorName = telephonyManager.getNetworkOperatorName();
                            PreferenceUtils.putStringLogged(AntiTheftActivity.this, "sim_name", simOperatorName);

                            Log.d("AntiTheftAct", " Sim_OperatorName : " + simOperatorName);
                            Log.d("AntiTheftAct", " Sim_NetworkOperatorName : " + networkOperatorName);
                        } else {
                            ActivityCompat.requestPermissions(AntiTheftActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 200);
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        if (ContextCompat.checkSelfPermission(AntiTheftActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            simId = telephonyManager.getSimSerialNumber();
                        } else {
                            ActivityCompat.requestPermissions(AntiTheftActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 200);
                        }
                    }

                    // Loads the stored row so that the values written below match it, apart from
                    // the defaults applied here.
                    loadLockData();
                    // Falls back to "12345" when no code has been loaded or set.
                    securityCode = securityCode == null ? "12345" : securityCode;

                    ContentValues values = new ContentValues();
                    values.put("id", "1");
                    values.put("security_code", securityCode);
                    values.put("phone_lock_check", phoneLockCheck);
                    values.put("check_phoneNo", checkPhoneNo);
                    values.put("Sim_id", simId);
                    values.put("enable_applock", enableAppLock);
                    int row = (int) database.insertWithOnConflict("Lost_phone_table", null, values,
                            SQLiteDatabase.CONFLICT_IGNORE);
                    if (row == -1) {
                        database.update("Lost_phone_table", values, "id =" + 1, null);
                    }

                    // The message text is the resource string followed directly by the code, for
                    // example the code "4821" is appended with no separator.
                    String message = getApplicationContext().getResources().getString(R.string.phonewillbelockedString) + securityCode;
                    // Passes this activity as the listener; its onAntiTheftAction opens
                    // showPermissionDialog.
                    AntiTheftDialog.show(message, AntiTheftActivity.this, permissionCallback);
                }

            }
        };

        // Attaches the listener built above, so from here on the switch uses this instance's
        // listener.
        lockSwitch.setOnCheckedChangeListener(lockSwitchListener);

    }




    /**
     * Code 200 is the READ_PHONE_STATE request. The first result is read and the method returns
     * without re-reading the SIM values.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 200:
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
                return;
        }
    }


    /**
     * Resyncs the switch with the admin state after the user comes back. In the active branch,
     * setChecked(true) runs while a listener may still be attached, so an off switch turned on
     * here fires the on branch.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (!devicePolicyManager.isAdminActive(adminComponent)) {
            lockSwitch.setOnCheckedChangeListener(null);
            lockSwitch.setChecked(false);
        } else {
            lockSwitch.setChecked(true);
        }
        lockSwitch.setOnCheckedChangeListener(lockSwitchListener);
    }

    /**
     * Same resync as onRestart, run on every resume. Any NullPointerException inside is swallowed,
     * leaving the switch as it was.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
        if (!devicePolicyManager.isAdminActive(adminComponent)) {
            lockSwitch.setOnCheckedChangeListener(null);
            lockSwitch.setChecked(false);
        } else {
            lockSwitch.setChecked(true);
        }
        lockSwitch.setOnCheckedChangeListener(lockSwitchListener);
        }catch (NullPointerException e){
        }
    }

    /**
     * Makes sure "MapVBundleKey" holds a Bundle, empty if none was present. After recreation,
     * showPermissionDialog therefore broadcasts an empty bundle rather than null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Bundle mapViewSaveState = outState.getBundle("MapVBundleKey");
        if (mapViewSaveState == null) {
            mapViewSaveState = new Bundle();
            outState.putBundle("MapVBundleKey", mapViewSaveState);
        }
    }

    /**
     * Callback passed to AntiTheftDialog; when it runs, it opens the permission dialog that leads
     * to admin activation.
     */
    @Override
    public void onAntiTheftAction() {
        showPermissionDialog();
    }




    /**
     * Shows the mail dialog and then, without waiting for the user, refreshes the SIM values and
     * stores the settings. Sending happens later from the dialog's buttons.
     */
    public void showEmailDialog() {

        final Dialog dialog = new Dialog(AntiTheftActivity.this);
        dialog.setContentView(R.layout.email_alert);
        dialog.setCancelable(true);
        final RadioButton emailRB = (RadioButton) dialog.findViewById(R.id.rd_1);
        final RadioButton otherRB = (RadioButton) dialog.findViewById(R.id.rd_2);

        final TextView tvEmailId = (TextView) dialog.findViewById(R.id.email_tv1);
        final EditText otherMailET = (EditText) dialog.findViewById(R.id.email_et1);
        final Button btnSave = (Button) dialog.findViewById(R.id.save_btn);
        Button notNow = (Button) dialog.findViewById(R.id.notNow_btn);

        final String subject = getString(R.string.lockCodeString);
        // The mail body is lockCode, the last text the watcher accepted, not the value saveData
        // stored.
        mailText = lockCode;

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // Before O, the device accounts are scanned here. From O on, saveData uses the account
        // picker while accountEmail is still empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){

            AccountManager accountmanager = AccountManager.get(getApplicationContext());
            Account[] accounts = accountmanager.getAccounts();
            // The last account whose name matches the email pattern wins. If the 2nd and 5th
            // accounts match, the 5th is kept; with no match, accountEmail keeps its earlier
            // value.
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches())
                    accountEmail = account.name;
            }
        }

        tvEmailId.setText(accountEmail);
        otherRB
                .setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {


                    }
                });

        // Sends to the listed account or to a typed address. An invalid address or no selection
        // keeps the dialog open; a send closes both the dialog and the activity.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (emailRB.isChecked()) {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{accountEmail});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, mailText);

                    emailIntent.setType("message/rfc822");

                    startActivity(Intent.createChooser(emailIntent, "Launch Email"));

                } else if (otherRB.isChecked()) {

                    final String emailPatternStr = otherMailET.getText()
                            .toString();

                    // A rejected address is cleared and the hint turns red, and the return keeps
                    // the dialog open for another try.
                    if (!Patterns.EMAIL_ADDRESS.matcher(emailPatternStr).matches()) {
                        otherMailET.setText("");
                        otherMailET.setHint(getApplicationContext().getResources().getString(R.string.entervaldemailString));
                        otherMailET.setHintTextColor(Color.RED);
                        return;
                    }

                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailPatternStr});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, mailText);

                    emailIntent.setType("message/rfc822");

                    startActivity(Intent.createChooser(emailIntent, "Launch Email"));



                } else if (!emailRB.isChecked() && !otherRB.isChecked()) {

                    // Neither option is checked: show an alert and return, leaving the dialog
                    // open.
                    androidx.appcompat.app.AlertDialog.Builder aBuilder = new androidx.appcompat.app.AlertDialog.Builder(
                            AntiTheftActivity.this);
                    aBuilder.setTitle(getString(R.string.alertString));
                    aBuilder.setIcon(R.drawable.soswarning);
                    aBuilder.setMessage(Html.fromHtml(getString(R.string.selectAtleastString)));
                    aBuilder.setPositiveButton(getString(R.string.okString),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                    aBuilder.show();

                    return;


                }
                // Reached only after a mail chooser was started; dismissing the dialog and
                // finishing the activity end the flow.
                dialog.dismiss();
                AntiTheftActivity.this.finish();
            }
        });
        // Closes the dialog without sending. The settings were already stored when it opened.
        notNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // show does not block, so the storage steps below run at once, while the dialog is still
        // on screen.
        dialog.show();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(AntiTheftActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                simOperatorName = telephonyManager.getSimOperatorName();
                networkOperatorName = telephonyManager.getNetworkOperatorName();
                PreferenceUtils.putStringLogged(AntiTheftActivity.this, "sim_name", simOperatorName);

                Log.d("AntiTheftAct", " Sim_OperatorName : " + simOperatorName);
                Log.d("AntiTheftAct", " Sim_NetworkOperatorName : " + networkOperatorName);
            } else {
                ActivityCompat.requestPermissions(AntiTheftActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 200);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(AntiTheftActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                simId = telephonyManager.getSimSerialNumber();
            } else {
                ActivityCompat.requestPermissions(AntiTheftActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 200);
            }
        }

        // Loads the stored row so that the columns this save does not set keep their stored
        // values.
        loadLockData();
        securityCode = securityCodeField.getText().toString() == null ? "12345":securityCodeField.getText().toString();

        ContentValues values = new ContentValues();
        values.put("id", "1");
        values.put("security_code", securityCode);
        values.put("phone_lock_check", phoneLockCheck);
        values.put("check_phoneNo", checkPhoneNo);
        values.put("Sim_id", simId);
        enableAppLock = ((CheckBox) findViewById(R.id.enable_applock)).isChecked() ? 1 : 0;
        values.put("enable_applock", enableAppLock);
        int row = (int) database.insertWithOnConflict("Lost_phone_table", null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
        if (row == -1) {
            database.update("Lost_phone_table", values, "id =" + 1, null);
        }

        // displaying a simple message
        Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.savedString), Toast.LENGTH_SHORT);
        toast.show();


    }
    /**
     * Click handler for saving. On O and later, while accountEmail equals "", it opens the account
     * picker and saves immediately, and the mail is sent from onActivityResult under code 333. In
     * every other case it goes through showEmailDialog, which also saves. A code that isValidPin
     * rejects stops it before either.
     */
    public void saveData(View v) {
        // The same view as securityCodeField. An invalid length sets its error and ends the save.
        EditText pinView = findViewById(R.id.security_code);
        if (isValidPin(pinView)) {
            // Holds the view object's string form rather than its text; showEmailDialog later
            // replaces mailText with lockCode.
            mailText = String.valueOf(((EditText) findViewById(R.id.security_code)));
        } else {
            // An invalid code keeps its error on the field and is neither saved nor mailed.
            return;
        }


        // Must be set before pickAccount, because onActivityResult mails this value when the
        // picker returns.
        securityCodeText = ((TextView) findViewById(R.id.security_code)).getText().toString();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O&&accountEmail=="") {
            pickAccount();

            // The picker runs asynchronously, so the row is read and written here at once, before
            // any account is chosen.
            SQLiteDatabase database1 = SQLiteDatabase.openDatabase(getDatabasePath("Lost_phone_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = database1.rawQuery("SELECT COUNT(*) FROM Lost_phone_table", null);

            if (cursor != null) {

                cursor.moveToLast();
                if (cursor.getInt(0) != 0) {
                    Cursor resultSet = database1.rawQuery("Select * from Lost_phone_table", null);
                    resultSet.moveToLast();
                    securityCode = resultSet.getString(1);
                    phoneLockCheck = resultSet.getString(2);
                    checkPhoneNo =  resultSet.getInt(3);
                    simId = resultSet.getString(4);
                    enableAppLock  =  resultSet.getInt(5);
                    resultSet.close();
                }

                cursor.close();
                database1.close();
            }
            // The code comes from the field, which isValidPin has just accepted at 4 to 6
            // characters.
            securityCode = securityCodeField.getText().toString() == null ? "12345":securityCodeField.getText().toString();

            ContentValues values = new ContentValues();
            values.put("id", "1");
            values.put("security_code", securityCode);
            values.put("phone_lock_check", phoneLockCheck);
            values.put("check_phoneNo", checkPhoneNo);
            values.put("Sim_id", simId);
            enableAppLock = ((CheckBox) findViewById(R.id.enable_applock)).isChecked() ? 1 : 0;
            values.put("enable_applock", enableAppLock);
            int row = (int) database.insertWithOnConflict("Lost_phone_table", null, values,
                    SQLiteDatabase.CONFLICT_IGNORE);
            if (row == -1) {
                database.update("Lost_phone_table", values, "id =" + 1, null);
            }

            // Confirms the save right away; the mail follows only if the user picks an account.
            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.savedString), Toast.LENGTH_SHORT);
            toast.show();
            return;

        } else {
            // Before O, or once accountEmail is set, the dialog handles both the save and the mail
            // choice.
            showEmailDialog();

        }
    }
}
