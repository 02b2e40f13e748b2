/*
 * Main screen of an anti-theft app. It shows a licence dialog until the user accepts it, sizes two
 * panels from the screen width, and sends button taps to settings screens. When an interstitial is
 * loaded, it shows the ad first and opens the chosen screen when the ad closes, keyed by addvalue.
 * Settings live in a local SQLite table: the last row is loaded into fields, and an empty table
 * gets a default row, after runtime permissions on Android 6.0 and later. A granted device-admin
 * request registers an SMS receiver and runs a handler-driven progress animation that ends in a
 * dialog leading to the security-code screen.
 */
package com.norsaro.org.findphone;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.os.Handler;
import android.os.SystemClock;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.norsaro.org.findphone.model.receiver.MyAdminReceiver;
import com.norsaro.org.findphone.view.activities.CustomActivity;
import com.norsaro.org.findphone.view.activities.StopBuzz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends AppCompatActivity {
    /**
     * Holds the current progress-animation step. startProgressAnim replaces it on every tick, so
     * removeCallbacks and StarTimerStroke act only on the latest instance.
     */
    Runnable runnable_for_anim;
    ImageButton btnexit, gps, brick, ball, animal, candle, activate, help;
    /**
     * SMS receiver registered after a granted device-admin request. It is null until then and is
     * checked for null before each unregister.
     */
    public IncomingSms IncomingSmss;
    /**
     * Scratch values for the settings row. setInitialValues fills IMEI_check1, location_check1,
     * phone_lock and Sim_id before writing them, and onCreate loads security_code from column 7 of
     * the last row.
     */
    String IMEI_check1, location_check1, sms, phone_num1, phone_num2, phone_lock, Sim_id, security_code;
    /**
     * Action string of the system broadcast for an incoming SMS, used as the filter when
     * IncomingSmss is registered.
     */
    public static final String BROADCAST_Sms = "android.provider.Telephony.SMS_RECEIVED";
    private CheckBox IMEI_check, location_check, lock_phone_check;
    /**
     * Defaults used until onCreate overwrites the three flags from columns 4, 5 and 6 of the last
     * stored row; they stay "unchecked" when the table is empty.
     */
    String IMEI_select_check = new String("unchecked");
    String location__select_check = new String("unchecked");
    String phone_lock_select_check = new String("unchecked");
    /**
     * Request code tying checkAndRequestPermissions to the matching case in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 8;
    /**
     * Opened in onCreate and kept open for setInitialValues, which may run later from the
     * permission callback or from a dialog button.
     */
    SQLiteDatabase Lost_phone_db;
    LinearLayout topPanel;
    Animation blink;
    /**
     * Copy of the enable_applock column (index 10). A value of 1 sends the user to App_lock on a
     * launch without a "message" extra.
     */
    int app_lock;
    /**
     * Request code for the device-admin enrollment screen, matched in onActivityResult.
     */
    private static final int ADMIN_INTENT = 15;
    private static final String description = "Sample Administrator description";
    private DevicePolicyManager mDevicePolicyManager;
    private ComponentName mComponentName;
    /**
     * Which screen to open once the interstitial closes: 1 lost-phone features, 2 anti-theft, 3
     * security code, 4 StopBuzz. 0 or any other value opens nothing.
     */
    int addvalue = 0;
    /**
     * Activity reference kept final so the anonymous dialog listeners can build further dialogs on
     * it.
     */
    final Context context = this;
    /**
     * Created during construction, so its ticks run on the main thread, where the views they touch
     * live.
     */
    Handler handler = new Handler();

    InterstitialAd interstitial;
    AdRequest adRequest;
    Dialog dialog;
    /**
     * Progress step from 0 to 100. Each animation tick adds one, and reaching 100 resets it to 0
     * so a later activation starts over.
     */
    int bar_progress = 0;

    AntiTheftActivity antiTheftActivity;
    DevicePolicyManager mDPM;
    ComponentName mAdminName;
    TelephonyManager myTelephonyMgr;
    ImageButton vpn;

    /**
     * Never assigned in this class, so setInitialValues writes its int default 0 into the
     * check_phoneNo column.
     */
    int check_phoneNo;

    /**
     * Builds the screen in a fixed order: licence dialog, layout and click wiring, ads, the
     * database table, admin state, then the settings load. The CREATE TABLE runs before the COUNT
     * query below, which needs the table to exist.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The editor's clear and put below are never applied. The check therefore reads the stored
        // value, which is true or absent (default true) until the user accepts, so the dialog
        // shows on every launch before acceptance.
        SharedPreferences myPrefs = getApplication().getSharedPreferences("MY_PREFERENCE_NAME", MODE_PRIVATE);
        final SharedPreferences.Editor myPrefEditor = myPrefs.edit();
        myPrefEditor.clear();
        myPrefEditor.putBoolean("MY_KEY", true);
        if (myPrefs.getBoolean("MY_KEY", true)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set title

            alertDialogBuilder.setTitle(getString(R.string.ula));

            // set dialog message

            alertDialogBuilder.setMessage(Html.fromHtml("<small><b>" + getString(R.string.ula1) + "</b><br /><br />" + getString(R.string.ula2) + "&ldquo; " + getString(R.string.app_name1) +
                    " &rdquo;" + getString(R.string.ula3) + "<br /><br /><b>" + getString(R.string.ula4) + "</b> " + getString(R.string.ula5) + "<br /><br /><b>" + getString(R.string.ula6) + "</b> " + getString(R.string.ula7) + "<br /><br />" + getString(R.string.ula8) +
                    "<br /><br />" + getString(R.string.ula9) + "<br /><br />" + getString(R.string.ula10) + "<br /><br />" + getString(R.string.ula11) + "<br /><br />" + getString(R.string.ula12) + "<br /><br />" + getString(R.string.ula13) + "<br /><br />" + getString(R.string.ula14) + "<br /><br />" + getString(R.string.ula15) + "<br /><br /><b>" + getString(R.string.note) + "</b>"
                    + getString(R.string.ula16) + "<br /><br />" + getString(R.string.ula17) + "<br /><b>" + getString(R.string.phone_location) + "</b> https://www.google.com/maps/place/xx.xxxxxxx,xx.xxxxxxx<br /><b>" +
                    getString(R.string.mobile_locked) + "</b> xxxx<br /><b>" + getString(R.string.mobile_imei) + "</b> xxxxxxxxxxxxxxx</small>"))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                        // Clears the pending edits made in onCreate, then stores false so later
                        // launches skip the dialog.
                        public void onClick(DialogInterface dialog, int id) {
                            myPrefEditor.clear();
                            myPrefEditor.putBoolean("MY_KEY", false);
                            myPrefEditor.apply();

                        }
                    })
                    .setNegativeButton(getString(R.string.decline), new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int id) {
                            // Declining sends the user to the home screen, finishes this activity
                            // and its task affinity, then ends the process.
                            Intent home = new Intent(Intent.ACTION_MAIN);
                            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            home.addCategory(Intent.CATEGORY_HOME);
                            startActivity(home);
                            finish();

                            finishAffinity();
                            System.exit(0);
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }


        // Loaded here because startProgressAnim applies it to the activate button when activation
        // completes.
        blink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        // Runs after setContentView so that panel1 and panel2 can be found.
        setLayout();

        // The exit image opens CustomActivity rather than closing this screen, as the back key and
        // the exit menu item do.
        ImageView btnexit = (ImageView) findViewById(R.id.btnexit);
        btnexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, CustomActivity.class));
            }
        });
        Button activate_btn = (Button) findViewById(R.id.activate_btn);
        activate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activate(v);
            }
        });
        ImageView iButton2 = (ImageView) findViewById(R.id.iButton2);
        iButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                securityCode(v);
            }
        });
        ImageView imageButton3 = (ImageView) findViewById(R.id.imageButton3);
        imageButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lostSettings(v);
            }
        });
        ImageView imageButton4 = (ImageView) findViewById(R.id.imageButton4);
        imageButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                antitheftSettings(v);
            }
        });
        ImageView imageButton5 = (ImageView) findViewById(R.id.imageButton5);
        imageButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertAlarm(v);
            }
        });
        ImageView imageButton6 = (ImageView) findViewById(R.id.imageButton6);
        imageButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lock(v);
            }
        });

        // Kept for setInitialValues, which reads the SIM serial through it.
        myTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The banner and the interstitial each get their own request. The interstitial starts
        // loading now so that isLoaded can already be true by the first tap.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        adRequest = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(HomeActivity.this);
        interstitial.setAdUnitId(getString(R.string.inter));
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Requests the next interstitial before navigating, so a later tap can show one
                // again.
                adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
                super.onAdClosed();
                // Open the screen that was requested before the ad was shown
                if (addvalue == 1) {
                    Intent i = new Intent(HomeActivity.this, LostphoneFeatures_Activity.class);
                    startActivity(i);
                } else if (addvalue == 2) {
                    Intent i = new Intent(HomeActivity.this, AntiTheftActivity.class);
                    startActivity(i);
                } else if (addvalue == 3) {
                    Intent i = new Intent(HomeActivity.this, SecurityCode_Activity.class);
                    startActivity(i);
                } else if (addvalue == 4) {
                    Intent i = new Intent(HomeActivity.this, StopBuzz.class);
                    startActivity(i);
                }
            }
        });
        // Creates or opens the app's private database. The same file is opened again by path below
        // for the read.
        Lost_phone_db = openOrCreateDatabase("Lost_phone_db", Context.MODE_PRIVATE, null);
        // Column order matters because the reads below use indexes: 4 IMEI_check, 5
        // location_check, 6 phone_lock_check, 7 security_code, 10 enable_applock.
        Lost_phone_db.execSQL("CREATE TABLE IF NOT EXISTS Lost_phone_table(id TEXT,sms TEXT,phone_num1 TEXT,phone_num2 TEXT,IMEI_check TEXT,location_check TEXT,phone_lock_check TEXT,security_code TEXT,check_phoneNo int,Sim_id TEXT,enable_applock int);");
        mDevicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        mComponentName = new ComponentName(this, MyAdminReceiver.class);

        // Reflects an admin grant made on an earlier run, so the status text and button switch to
        // the activated look.
        if (mDevicePolicyManager.isAdminActive(mComponentName)) {
            TextView security_state = (TextView) findViewById(R.id.security_state);
            security_state.setText(getString(R.string.application_activated));
            Button activate_btn1 = (Button) findViewById(R.id.activate_btn);
            activate_btn1.setText("");
            findViewById(R.id.activate_btn).setBackgroundResource(R.drawable.tap_deactiv);
            activate_btn1.setText(getString(R.string.imgetext1));
        }
        // Any exception in the read or default-row path is caught and dropped, so onCreate still
        // finishes and the fields keep whatever was set before the failure.
        try {
            // A second connection to the same file. It is closed after the read, while
            // Lost_phone_db stays open for setInitialValues.
            SQLiteDatabase lostdb = SQLiteDatabase.openDatabase(getDatabasePath("Lost_phone_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            // Counts rows first so the empty case can write defaults instead of reading from an
            // empty cursor.
            Cursor cnt = lostdb.rawQuery("SELECT COUNT(*) FROM Lost_phone_table", null);
            if (cnt != null) {
                cnt.moveToFirst();
                if ((cnt.getInt(0)) != 0) {
                    Cursor cr = lostdb.rawQuery("Select * from Lost_phone_table", null);
                    // Only the last row the query returns is read, so when several rows exist that
                    // one supplies the settings.
                    cr.moveToLast();
                    IMEI_select_check = cr.getString(4);
                    location__select_check = cr.getString(5);
                    phone_lock_select_check = cr.getString(6);
                    security_code = cr.getString(7);
                    app_lock = cr.getInt(10);
                    cr.close();
                } else {
                    // First run with an empty table: on Android 6.0 and later the default row is
                    // written from onRequestPermissionsResult once the user answers, or here when
                    // all are already held; on older versions permissions come with install, so it
                    // is written here with the SIM serial.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkAndRequestPermissions()) setInitialValues(true);
                    } else {
                        setInitialValues(true);
                    }
                }
                cnt.close();
                lostdb.close();
            }
            // A launch carrying a "message" extra skips the lock screen; otherwise app_lock 1
            // opens App_lock over this screen. The empty-table branch leaves app_lock at 0, so a
            // first run does not lock.
            if (getIntent().getStringExtra("message") == null && app_lock == 1) {
                Intent lockIntent = new Intent(HomeActivity.this, App_lock.class);
                startActivity(lockIntent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the interstitial if one is loaded and records 1, so onAdClosed opens
     * LostphoneFeatures_Activity; without a loaded ad the screen opens at once. The close callback
     * runs on the main thread after this method returns, so setting addvalue after show() still
     * takes effect.
     */
    public void lostSettings(View view) {
        if (interstitial.isLoaded()) {
            displayInterstitial();
            addvalue = 1;
        } else {
            Intent i = new Intent(HomeActivity.this, LostphoneFeatures_Activity.class);
            startActivity(i);
        }
    }

    /**
     * Same pattern as lostSettings with code 2, leading to AntiTheftActivity.
     */
    public void antitheftSettings(View view) {
        if (interstitial.isLoaded()) {
            displayInterstitial();
            addvalue = 2;
        } else {
            Intent i = new Intent(HomeActivity.this, AntiTheftActivity.class);
            startActivity(i);
        }
    }

    /**
     * Same pattern as lostSettings with code 3, leading to SecurityCode_Activity.
     */
    public void securityCode(View view) {
        if (interstitial.isLoaded()) {
            displayInterstitial();
            addvalue = 3;
        } else {
            Intent i = new Intent(HomeActivity.this, SecurityCode_Activity.class);
            startActivity(i);
        }
    }

    /**
     * Same pattern as lostSettings with code 4, leading to StopBuzz.
     */
    public void alertAlarm(View view) {
        if (interstitial.isLoaded()) {
            displayInterstitial();
            addvalue = 4;
        } else {
            Intent i = new Intent(HomeActivity.this, StopBuzz.class);
            startActivity(i);
        }
    }

    /**
     * Opens Lock_lost directly, with no interstitial in between.
     */
    public void lock(View view) {
        Intent i = new Intent(getApplicationContext(), Lock_lost.class);
        startActivity(i);
    }

    /**
     * Opens a store listing through ACTION_VIEW; no ad or settings state changes.
     */
    public void removeAds(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.findphonepro"));
        startActivity(browserIntent);
    }

    public void help() {
    }

    /**
     * Toggles device-admin state through a confirmation dialog. When admin is inactive, Continue
     * launches the system enrollment screen. When it is active, Yes revokes it at once and resets
     * the status text and button to the not-activated look.
     */
    public void activate(View view) {
        if (!mDevicePolicyManager.isAdminActive(mComponentName)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set title
            alertDialogBuilder.setTitle(getString(R.string.device_permission))
                    .setMessage(getString(R.string.permission_msg))
                    .setCancelable(true)
                    .setPositiveButton(this.getString(R.string.continu), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The system enrollment screen reports back to onActivityResult under
                            // ADMIN_INTENT.
                            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mComponentName);
                            startActivityForResult(intent, ADMIN_INTENT);
                        }
                    })

                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set title

            alertDialogBuilder.setTitle(getString(R.string.deactivate_application))
                    .setMessage("")
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mDevicePolicyManager.removeActiveAdmin(mComponentName);
                            Button activate_btn = (Button) findViewById(R.id.activate_btn);
                            activate_btn.setText(getString(R.string.imgetext));
                            TextView security_state = (TextView) findViewById(R.id.security_state);
                            security_state.setText(getString(R.string.app_deactivated));
                            findViewById(R.id.activate_btn).setBackgroundResource(R.drawable.tap_activ);
                        }
                    })
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }


    /**
     * Unregisters only when a receiver was registered, since unregistering an unknown receiver
     * throws.
     */
    @Override
    protected void onDestroy() {
        if (IncomingSmss != null) {
            unregisterReceiver(IncomingSmss);
        }
        super.onDestroy();
    }

    /**
     * Only the device-admin request is handled. RESULT_OK starts the SMS receiver and the
     * activation animation; any other result, such as the user backing out, shows a failure toast
     * and leaves the UI unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ADMIN_INTENT: {
                if (resultCode == RESULT_OK) {
                    // Drops any receiver from an earlier grant, so only one instance from this
                    // activity stays registered.
                    if (IncomingSmss != null) {
                        unregisterReceiver(IncomingSmss);
                    }
                    IncomingSmss = new IncomingSms();
                    IntentFilter filter = new IntentFilter(BROADCAST_Sms);
                    registerReceiver(IncomingSmss, filter);
                    Button activate_btn1 = (Button) findViewById(R.id.activate_btn);
                    // The button text is blanked while the progress animation runs; the final tick
                    // sets it again.
                    activate_btn1.setText("");
                    startProgressAnim();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.activation_failed), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Drives the progress bar by chaining. Each run calls startProgressAnim again, which creates a
     * new runnable and posts it 20 ms out, so one tick is pending at a time. From 0 it takes 100
     * ticks, roughly 2 s plus drawing time, to reach 100. The next run shows the activated state,
     * applies blink and, 200 ms later, opens msgshow.
     */
    public void startProgressAnim() {
        runnable_for_anim = new Runnable() {
            public void run() {
                if (bar_progress < 100) {
                    TextView security_state = (TextView) findViewById(R.id.security_state);
                    security_state.setText(getString(R.string.activating) + "...");
                    security_state.setTextColor(Color.parseColor("#FFFF84"));
                    bar_progress++;
                    ProgressBar pd = (ProgressBar) findViewById(R.id.progress_anim);
                    pd.setProgress(bar_progress);
                    startProgressAnim();
                } else {
                    bar_progress = 0;
                    TextView security_state = (TextView) findViewById(R.id.security_state);
                    security_state.setText(getString(R.string.application_activated));
                    security_state.setTextColor(Color.parseColor("#076900"));
                    findViewById(R.id.activate_btn).setBackgroundResource(R.drawable.tap_deactiv);
                    Button activate_btn = (Button) findViewById(R.id.activate_btn);
                    activate_btn.setText(getString(R.string.imgetext1));
                    findViewById(R.id.activate_btn).setAnimation(blink);
                    // Clears any other queued copy of the current runnable on this handler. This
                    // branch posts no new tick, which is what ends the chain.
                    handler.removeCallbacks(runnable_for_anim);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            msgshow();
                        }
                    }, 200);
                }
            }
        };
        handler.postDelayed(runnable_for_anim, 20);
    }

    /**
     * Posts the current runnable_for_anim twice on handler, once at an absolute uptime 10 ms ahead
     * and once with a 10 ms delay. It relies on startProgressAnim having created that runnable
     * first.
     */
    public void StarTimerStroke() {
        handler.postAtTime(runnable_for_anim, SystemClock.uptimeMillis() + 10);
        handler.postDelayed(runnable_for_anim, 10);

    }

    /**
     * Sizes both panels from getScreenResolution: full width minus 3 dp, and a height of a third
     * of that. For example, a 1080 px wide screen at density 3 gives a 9 px margin, a width of
     * 1071 and a height of 357.
     */
    public void setLayout() {
        LinearLayout.LayoutParams topPanelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topPanelParams.width = getScreenResolution();
        topPanelParams.height = getScreenResolution() / 3;
        findViewById(R.id.panel1).setLayoutParams(topPanelParams);

        // Both panels share the same params object
        topPanelParams.topMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics()
        );
        findViewById(R.id.panel2).setLayoutParams(topPanelParams);
    }

    /**
     * Returns a width in pixels, not a resolution: the display's pixel width minus 3 dp converted
     * to pixels. The height is read but plays no part in the result.
     */
    private int getScreenResolution() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int widthPixels = outMetrics.widthPixels;
        int heightPixels = outMetrics.heightPixels;

        int totalMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics()
        );
        return widthPixels - totalMargin;
    }

    /**
     * Back does not close this screen; it opens CustomActivity instead, and super is not called.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(HomeActivity.this, CustomActivity.class));
    }

    /**
     * Guards show() so that a caller which skips its own isLoaded check does nothing when no ad is
     * ready.
     */
    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Last step after activation: a non-cancelable notice whose only button opens
     * SecurityCode_Activity.
     */
    public void msgshow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.important));
        builder.setMessage(getString(R.string.when_you))
                .setCancelable(false)

                        /**
                         *  Message box "Ok" button click Listener
                         */
                .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(HomeActivity.this, SecurityCode_Activity.class);
                        startActivity(i);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Both the proceed and cancel buttons call the same listener, so the listener must tell them
     * apart by its which argument (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new androidx.appcompat.app.AlertDialog.Builder(HomeActivity.this)
                .setTitle(getString(R.string.alert))
                .setMessage(message)
                .setPositiveButton(getString(R.string.proceed), okListener)
                .setNegativeButton(getString(R.string.cancel), okListener)
                .create()
                .show();
    }

    /**
     * Checks the six permissions the app relies on. It returns true only when all are already
     * held; otherwise it requests the missing ones and returns false.
     */
    private boolean checkAndRequestPermissions() {
        int phone_state_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int contact_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int receive_SMS_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
        int send_SMS_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
        int read_SMS_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        int location_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (location_permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (read_SMS_permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_SMS);
        }
        if (receive_SMS_permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }
        if (send_SMS_permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        if (phone_state_permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (contact_permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        // Requests only the missing permissions, in a single call. The answer arrives in
        // onRequestPermissionsResult, so a false return means the default row is written there
        // rather than by the caller.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Decides how the default row is written once the user answers the permission request. All
     * granted writes it with the SIM serial. A denial that may be asked again offers a retry
     * dialog. A final denial writes it without the serial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {

                // Every permission starts as granted, then the results overwrite those that were
                // asked. Permissions held beforehand were not in the request, so they keep the
                // granted default.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECEIVE_SMS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.SEND_SMS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_SMS, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check that every permission was granted
                    if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // All six granted, so the default row is written including the SIM serial.
                        setInitialValues(true);

                    } else {
                        // Rationale is true for a permission that was denied but may still be
                        // asked. If none qualifies, the denial is treated as final.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_SMS) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECEIVE_SMS) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        ) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(getString(R.string.warning));
                            builder.setMessage(getString(R.string.you_must))
                                    .setCancelable(false)
                                            /**
                                             *  Message box "Ok" button click Listener
                                             */
                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Asks again; the answer comes back to this same
                                            // method.
                                            checkAndRequestPermissions();
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Writes the defaults without reading the SIM serial.
                                            setInitialValues(false);
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();

                        } else {
                            // No permission can be asked again, so the defaults are written
                            // without the SIM serial and a toast explains why.
                            setInitialValues(false);
                            Toast.makeText(this, getString(R.string.permission), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the default settings row with id "1". True reads the SIM serial, which needs
     * READ_PHONE_STATE; false, or a serial that cannot be read, stores "Nothing" instead.
     */
    private void setInitialValues(Boolean readSimSerial) {
        // Any failure is caught and dropped, leaving the table as it was.
        try {
            if (readSimSerial) {
                // Only a SecurityException falls back to "Nothing"; any other serial value the
                // platform returns is stored as it is.
                try { Sim_id = myTelephonyMgr.getSimSerialNumber(); } catch (SecurityException e) { Sim_id = "Nothing"; }
            } else {
                Sim_id = "Nothing";
            }
            IMEI_check1 = "unchecked";
            location_check1 = "checked";
            phone_lock = "unchecked";
            // Builds the default row: location reporting checked, IMEI and lock unchecked, a fixed
            // default message and security code, empty phone numbers, and the app lock off.
            ContentValues cvs = new ContentValues();
            cvs.put("id", "1");
            cvs.put("sms", "Phone has been stolen by the number sending this message. Dont reply it and contact me via other source ASAP");
            cvs.put("security_code", "12345");
            cvs.put("IMEI_check", IMEI_check1);
            cvs.put("location_check", location_check1);
            cvs.put("phone_lock_check", phone_lock);
            cvs.put("Sim_id", Sim_id);
            cvs.put("phone_num1", "");
            cvs.put("phone_num2", "");
            cvs.put("check_phoneNo", check_phoneNo);
            // Put as the string "0" into an int column. SQLite's integer affinity stores it as 0,
            // so the getInt(10) read in onCreate yields 0.
            cvs.put("enable_applock", "0");
            // Inserting or updating row
            long rowId = Lost_phone_db.insertWithOnConflict("Lost_phone_table", null, cvs, SQLiteDatabase.CONFLICT_IGNORE);
            // The update, matching the row with id 1, runs only when the insert reports -1.
            if (rowId == -1) {
                Lost_phone_db.update("Lost_phone_table", cvs, "id =1", null);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * help1 is consumed with no action, and exit opens CustomActivity, as the back key does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.help1:
                return true;
            case R.id.ula:
                // The "ula" item opens LanguageActivity.
                Intent settingsActivity = new Intent(HomeActivity.this, LanguageActivity.class);
                startActivity(settingsActivity);
                return true;
            case R.id.exit:
                Intent exit = new Intent(HomeActivity.this, CustomActivity.class);
                startActivity(exit);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
