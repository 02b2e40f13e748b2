/*
 * Shows and saves the anti-theft settings: two friend numbers, an alert SMS text, a security code,
 * and on/off flags for sending the IMEI, sending the location and locking the phone. onCreate lays
 * out the option buttons and opens the local SQLite database. It then fills the form from the
 * newest row of Lost_phone_table, or seeds a default row through setInitialValues when the table
 * is empty. The toggle methods and checkbox clicks change only fields; nothing reaches the
 * database until Save passes the first-number check and the user agrees in the msgshow dialog,
 * which writes every field as one row.
 */
package com.norsaro.org.findphone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AntiTheftActivity extends AppCompatActivity implements View.OnClickListener {

    private String Sim_id;
    SQLiteDatabase Lost_phone_db;
    TelephonyManager myTelephonyMgr;
    /**
     * IMEI_check, location_check and phone_lock hold the strings "checked" or "unchecked", or null
     * before anything is loaded; sms_val and the two phone values are copies of the form taken at
     * Save time for msgshow to write.
     */
    String sms_val, phone_num_val1, phone_num_val2, IMEI_check, location_check, phone_lock;
    EditText security_code, phone1, phone2;
    Button imei_btn, location_btn, securityCode_btn;
    CheckBox check_1, check_2, check_app_lock;
    /**
     * check_phoneNo packs both friend checkboxes into one number: 0 for neither, 2 for the first,
     * 6 for the second and 8 for both; onCreate decodes it and onClick keeps it in step with
     * clicks.
     */
    int check_phoneNo = 0, app_lock;
    public static EditText sms_message;
    Button save;
    private static final int RESULT_PICK_CONTACT = 85500;
    ImageButton pickContact;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 8;
    final Context context = this;
    private String sim_country_code, sim_country_code2;
    private String Security_code_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_theft_settings);


        // Must run before any toggle handler fires, because it assigns imei_btn, location_btn and
        // securityCode_btn, which imei_state and the other toggles repaint.
        setLayout();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        myTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // This handle stays open for the life of the activity and is closed in onDestroy;
        // setInitialValues and msgshow write through it.
        Lost_phone_db = openOrCreateDatabase("Lost_phone_db", MODE_PRIVATE, null);

        // onCreate reads rows by column position: 1 sms, 2 and 3 the numbers, 4 to 6 the three
        // flags, 7 the code, 8 check_phoneNo, 9 Sim_id and 10 enable_applock.
        Lost_phone_db.execSQL("CREATE TABLE IF NOT EXISTS Lost_phone_table(id TEXT,sms TEXT,phone_num1 TEXT,phone_num2 TEXT,IMEI_check TEXT,location_check TEXT,phone_lock_check TEXT,security_code TEXT,check_phoneNo int,Sim_id TEXT,enable_applock int);");

        phone1 = (EditText) findViewById(R.id.phone_num1);
        phone2 = (EditText) findViewById(R.id.phone_num2);
        sms_message = (EditText) findViewById(R.id.sms_message);
        security_code = (EditText) findViewById(R.id.security_code);
        save = (Button) findViewById(R.id.Save_settings);

        check_1 = (CheckBox) findViewById(R.id.check_phone1);
        check_2 = (CheckBox) findViewById(R.id.check_phone2);
        check_app_lock = (CheckBox) findViewById(R.id.enable_applock);

        save.setOnClickListener(this);

        check_1.setOnClickListener(this);
        check_2.setOnClickListener(this);

        // A second handle to the same file is opened only for the startup read and closed once
        // both cursors are done.
        SQLiteDatabase sampleDB = SQLiteDatabase.openDatabase(getDatabasePath("Lost_phone_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        Cursor c = sampleDB.rawQuery("SELECT COUNT(*) FROM Lost_phone_table", null);
        if (c != null) {
            // A COUNT(*) query yields exactly one row, so moving to the last row lands on it; zero
            // means nothing has been saved yet and leads to the default row.
            c.moveToLast();
            int count = c.getInt(0);
            if (count != 0) {
                Cursor c1 = sampleDB.rawQuery("Select * from Lost_phone_table", null);
                if (c1 != null) {
                    if (c1.moveToFirst()) {
                        // The last row holds the newest save; Sim_id at index 9 is not read here
                        // and is taken again from the phone when Save is pressed.
                        c1.moveToLast();
                        String sms = c1.getString(1);
                        String phone_num1value = c1.getString(2);
                        String phone_num2value = c1.getString(3);
                        IMEI_check = c1.getString(4);
                        location_check = c1.getString(5);
                        phone_lock = c1.getString(6);
                        Security_code_1 = c1.getString(7);
                        check_phoneNo = c1.getInt(8);
                        app_lock = c1.getInt(10);
                        sms_message.setText(sms);
                        phone1.setText(phone_num1value);
                        phone2.setText(phone_num2value);
                    }
                    c1.close();
                }
            } else {
                // With an empty table the defaults are written now and also left in the fields, so
                // the buttons and security code set below show them.
                setInitialValues(true);
            }
            c.close();
            sampleDB.close();
        }
        // Security_code_1 comes from column 7 on the load path or is "12345" after
        // setInitialValues.
        security_code.setText(Security_code_1);

        // Decodes check_phoneNo: 2 or 8 means the first number is active, 6 or 8 the second.
        if (check_phoneNo == 2 || check_phoneNo == 8) {
            check_1.setChecked(true);
        }

        if (check_phoneNo == 6 || check_phoneNo == 8) {
            check_2.setChecked(true);
        }


        // Only an exact "checked" paints a button as on; null or "unchecked" leaves the layout's
        // own background.
        String checked_param = new String("checked");
        if (TextUtils.equals(IMEI_check, checked_param)) {
            Button btn = (Button) findViewById(R.id.imei_btn);
            btn.setBackgroundResource(R.drawable.click);
        }

        if (TextUtils.equals(location_check, checked_param)) {
            Button btn = (Button) findViewById(R.id.location_btn);
            btn.setBackgroundResource(R.drawable.click);
        }

        if (TextUtils.equals(phone_lock, checked_param)) {
            Button btn = (Button) findViewById(R.id.securityCode_btn);
            btn.setBackgroundResource(R.drawable.click);
        }

        ImageView backToParent = (ImageView) findViewById(R.id.back_to_parent);
        backToParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToParent(v);
            }
        });

        ImageView help = (ImageView) findViewById(R.id.help_me);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpme(v);
            }
        });

        Button btn_imei = (Button) findViewById(R.id.imei_btn);
        btn_imei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imei_state(v);
            }
        });

        Button btn_location = (Button) findViewById(R.id.location_btn);
        btn_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                location_state(v);
            }
        });

        Button btn_security_code = (Button) findViewById(R.id.securityCode_btn);
        btn_security_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                securityCode_state(v);
            }
        });
    }

    public void imei_state(View v) {

        // Null counts as off and stays off on this click; only the string "unchecked" turns the
        // flag on, and any other value turns it off. The new value lives in the field until Save
        // writes it.
        if (IMEI_check != null) {
            if (IMEI_check.equals("unchecked")) {
                imei_btn.setBackgroundResource(R.drawable.click);
                IMEI_check = "checked";
            } else {
                imei_btn.setBackgroundResource(R.drawable.unclick);
                IMEI_check = "unchecked";

            }
        } else {
            imei_btn.setBackgroundResource(R.drawable.unclick);
            IMEI_check = "unchecked";
        }
    }

    public void location_state(View v) {
        // Same three cases as imei_state: null, and anything other than "unchecked", end as off.
        if (location_check != null) {
            if (location_check.equals("unchecked")) {
                location_btn.setBackgroundResource(R.drawable.click);
                location_check = "checked";
            } else {
                location_btn.setBackgroundResource(R.drawable.unclick);
                location_check = "unchecked";
            }
        } else {
            location_btn.setBackgroundResource(R.drawable.unclick);
            location_check = "unchecked";
        }
    }

    public void securityCode_state(View v) {
        if (phone_lock != null) {
            if (phone_lock.equals("unchecked")) {
                securityCode_btn.setBackgroundResource(R.drawable.click);
                phone_lock = "checked";
            } else {
                securityCode_btn.setBackgroundResource(R.drawable.unclick);
                // The tag is set only when turning off; turning on leaves an earlier "unclicked"
                // tag in place.
                securityCode_btn.setTag("unclicked");
                phone_lock = "unchecked";
            }
        } else {
            securityCode_btn.setBackgroundResource(R.drawable.unclick);
            securityCode_btn.setTag("unclicked");
            phone_lock = "unchecked";
        }
    }


    public void backToParent(View v) {
        this.finish();
    }

    public void helpme(View v) {
        // Builds a new dialog on every tap, showing the help layout.
        Dialog dialog = new Dialog(AntiTheftActivity.this);
        dialog.setContentView(R.layout.antitheft_settings_help);
        dialog.setTitle("Anti Theft Guide");
        dialog.show();
    }

    public void setLayout() {

        imei_btn = (Button) findViewById(R.id.imei_btn);
        location_btn = (Button) findViewById(R.id.location_btn);
        securityCode_btn = (Button) findViewById(R.id.securityCode_btn);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width is the value from getScreenResolution and height a third of it, for example 765 by
        // 255 px on a 1080 px wide screen at density 3.
        params.width = getScreenResolution();
        params.height = getScreenResolution() / 3;
        params.gravity = Gravity.CENTER_HORIZONTAL;

        (findViewById(R.id.options_layout)).setLayoutParams(params);
    }

    // Three quarters of the screen width left after a 10dp margin on each side
    private int getScreenResolution() {
        // For a 1080 px wide screen at density 3, 10dp is 30 px, so padding is 60, usable is 1020
        // and the result is 1020 - 255 = 765. The dp value is cast to int before doubling, so at
        // density 2.625 it becomes 26, not 26.25, and padding is 52.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);

        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()) * 2;

        int usable = width - padding;
        return usable - usable / 4;


    }

    @Override
    public void onClick(View view) throws SecurityException {

        try {
            // Handles Save and the two friend checkboxes; other ids fall through. Any exception in
            // the switch is caught and dropped, leaving fields as they stood at the failing step.
            switch (view.getId()) {

                case R.id.Save_settings:
                    // Reading the SIM serial needs phone-state permission. Where it is refused,
                    // "Nothing" is stored as the SIM id, as in setInitialValues(false).
                    try { Sim_id = myTelephonyMgr.getSimSerialNumber(); } catch (SecurityException e) { Sim_id = "Nothing"; }
                    // The form is copied into fields here because msgshow writes them later, when
                    // its agree button is clicked.
                    Security_code_1 = security_code.getText().toString();
                    sms_val = sms_message.getText().toString();
                    phone_num_val1 = phone1.getText().toString();
                    phone_num_val2 = phone2.getText().toString();

                    // An empty first number stops the save: only the red hint is shown and msgshow
                    // is not opened.
                    if (TextUtils.equals(phone_num_val1, "")) {
                        phone1.setHintTextColor(Color.RED);
                        phone1.setHint(getString(R.string.enter_friend_number));
                    } else {
                        msgshow();
                    }
                    // This check runs after msgshow has already been opened, so it only sets the
                    // second field's hint and does not hold back the save.
                    if (TextUtils.equals(phone_num_val2, "") && check_2.isChecked()) {
                        phone2.setHintTextColor(Color.RED);
                        phone2.setHint(getString(R.string.enter_friend_number));

                    } else {
                        phone2.setHint("");
                    }

                    break;

                case R.id.check_phone1:

                    // The CheckBox has already changed state when onClick runs. A check takes 0 to
                    // 2 and 6 to 8; unchecking takes 8 to 6 and 2 to 0.
                    if (check_1.isChecked()) {
                        if (check_phoneNo == 6) {
                            check_phoneNo = 8;
                        } else {
                            check_phoneNo = check_phoneNo + 2;
                        }

                    } else {
                        if (check_phoneNo == 8) {
                            check_phoneNo = 6;
                        } else {
                            check_phoneNo = check_phoneNo - 2;
                        }
                    }
                    break;

                case R.id.check_phone2:
                    // The second box adds or removes 6: a check takes 0 to 6 and 2 to 8, and
                    // unchecking takes 8 to 2 and 6 to 0.
                    if (check_2.isChecked()) {
                        if (check_phoneNo == 2) {
                            check_phoneNo = 8;
                        } else {
                            check_phoneNo = check_phoneNo + 6;
                        }
                    } else {
                        if (check_phoneNo == 8) {
                            check_phoneNo = 2;
                        } else {
                            check_phoneNo = check_phoneNo - 6;
                        }
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {

        }

    }

    /**
     * Seeds the settings row with defaults: location on, IMEI and lock off, security code "12345"
     * and no friend numbers. When readSimSerial is false, "Nothing" is stored as the SIM id instead of the
     * serial.
     */
    private void setInitialValues(Boolean readSimSerial) {
        try {
            if (readSimSerial) {
                // Where the serial cannot be read, "Nothing" is stored as with readSimSerial false.
                try { Sim_id = myTelephonyMgr.getSimSerialNumber(); } catch (SecurityException e) { Sim_id = "Nothing"; }
            } else {
                Sim_id = "Nothing";

            }
            IMEI_check = "unchecked";
            location_check = "checked";
            phone_lock = "unchecked";
            // The fields are set as well as the row, so onCreate paints the buttons and fills the
            // code from these same values.
            Security_code_1 = "12345";
            ContentValues initialValues = new ContentValues();
            initialValues.put("id", "1");
            // The SMS text is whatever the form already holds, and check_phoneNo is its current
            // value, 0 on a first run.
            initialValues.put("sms", sms_message.getText().toString());
            initialValues.put("security_code", "12345");
            initialValues.put("IMEI_check", IMEI_check);
            initialValues.put("location_check", location_check);
            initialValues.put("phone_lock_check", phone_lock);
            initialValues.put("Sim_id", Sim_id);
            initialValues.put("phone_num1", "");
            initialValues.put("phone_num2", "");
            initialValues.put("check_phoneNo", check_phoneNo);
            initialValues.put("enable_applock", "0");
            // The table definition has no unique key, so CONFLICT_REPLACE finds nothing to replace
            // and inserts a new row; the update of rows with id 1 runs only if the insert returns
            // -1.
            long result = Lost_phone_db.insertWithOnConflict("Lost_phone_table", null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
            if (result == -1) {
                Lost_phone_db.update("Lost_phone_table", initialValues, "id =" + "1", null);
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onDestroy() {
        // Closes the handle opened in onCreate; the startup read used its own handle, which was
        // already closed.
        Lost_phone_db.close();
        super.onDestroy();
    }

    public void msgshow() {
        // Shows the alert text with the entered first number and security code in bold. Because
        // the dialog cannot be cancelled, the user must choose: agree writes the row, disagree
        // closes it without saving.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AntiTheftActivity.this);
        alertDialogBuilder.setTitle(getString(R.string.note));
        alertDialogBuilder.setMessage(Html.fromHtml(getString(R.string.by_acti) + "<b>" + phone_num_val1 + "</b>" + getString(R.string.save)
                + "<br /><br /><b>" + getString(R.string.phone_location)
                + "</b>https://www.google.com/maps/place/xx.xxxxxxx,xx.xxxxxxx<br /><b>" + getString(R.string.mobile_locked)
                + "</b>" + Security_code_1
                + "<br /><b>"
                + getString(R.string.mobile_imei) + "</b>xxxxxxxxxxxxxxx"))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.agree), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        ContentValues initialValues = new ContentValues();
                        // Every column comes from fields copied at Save time or changed by the
                        // toggles; enable_applock keeps the value loaded in onCreate, or 0 when
                        // the table was empty.
                        initialValues.put("id", "1");
                        initialValues.put("sms", sms_val);
                        initialValues.put("phone_num1", phone_num_val1);
                        initialValues.put("phone_num2", phone_num_val2);
                        initialValues.put("IMEI_check", IMEI_check);
                        initialValues.put("location_check", location_check);
                        initialValues.put("phone_lock_check", phone_lock);
                        initialValues.put("security_code", Security_code_1);
                        initialValues.put("check_phoneNo", check_phoneNo);
                        // The SIM serial read at Save time, or "Nothing" when the phone-state
                        // permission was refused.
                        initialValues.put("Sim_id", Sim_id);
                        initialValues.put("enable_applock", app_lock);

                        // As in setInitialValues, a successful call adds a row, and onCreate and
                        // App_lock read the last row, so the newest save is the one used; -1 falls
                        // back to updating rows whose id is 1.
                        long result = Lost_phone_db.insertWithOnConflict("Lost_phone_table", null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
                        if (result == -1) {
                            Lost_phone_db.update("Lost_phone_table", initialValues, "id =" + "1", null);

                        }

                        Toast.makeText(getApplicationContext(), getString(R.string.saved), Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(getString(R.string.disagree), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
