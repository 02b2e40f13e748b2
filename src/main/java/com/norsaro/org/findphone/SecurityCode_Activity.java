/*
 * Lets the user set the phone's lock code, turn a background service on and off, choose the alarm
 * sound and email the code. onCreate either creates or loads the settings row in Lost_phone_table
 * of Lost_phone_db, shows the stored code and wires up the buttons. A TextWatcher keeps
 * securityCodeValue in step with the code field and limits it to six characters. saveData(View)
 * checks the length, and then saveData() writes the row back with the current code and app-lock
 * checkbox while it offers an email dialog. The sound choice goes to music_table in Music_db:
 * either a picked ringtone URI or the word default.
 */
package com.norsaro.org.findphone;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.norsaro.org.findphone.model.service.service;

import java.util.regex.Pattern;

public class SecurityCode_Activity extends AppCompatActivity {
    /**
     * SIM serial from TelephonyManager, or Nothing when the read is refused; saveData replaces it
     * with the stored value whenever a row exists.
     */
    private String Sim_id;
    TextWatcher mTextEditorWatcher;

    Runnable runnable_for_ad;
    /**
     * Last code text the watcher accepted, at most six characters; it is the email body and the
     * value the field reverts to when input grows too long.
     */
    String securityCodeValue;
    TelephonyManager myTelephonyMgr;
    Button mp_select, Default;
    /**
     * Request code that ties the ringtone picker started in doPickAlarmRingtone to its result in
     * onActivityResult.
     */
    private static final int ALARM_RINGTONE_PICKED = 3;
    SQLiteDatabase Lost_phone_db,Music_db;
    AntiTheftActivity antiTheftActivity;
    EditText emailid;
    ImageButton stop;
    ImageView imageView;
    /**
     * Copies of the columns of the latest settings row; saveData writes them back as read,
     * changing only the code and the app-lock flag.
     */
    String phone_lock,phone_num_check1,phone_num_check2,IMEI_check,location_check,message1,message;
    Button sendmail;
    EditText textSubject;
    /**
     * Code shown on first start and seeded into an empty table; replaced by the stored code when a
     * row exists.
     */
    private String Security_code_1="12345";
    int check_phoneNo=0;
    /**
     * 1 while the service is running and 0 otherwise, set at start and by the toggle.
     */
    int check=0;
    /**
     * App-lock flag from column 10 of the row: 1 ticks the checkbox, and any other value leaves it
     * clear.
     */
    int app_lock;
    Handler handler=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_code);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Any exception in this block is caught by the empty catch below, and the screen then
        // opens with whatever field values were set so far, such as the default code 12345.
        try {
            Lost_phone_db = openOrCreateDatabase("Lost_phone_db", Context.MODE_PRIVATE, null);
            // Column order matters because the reads below fetch by index: sms is 1, security_code
            // is 7, check_phoneNo is 8, Sim_id is 9 and enable_applock is 10.
            Lost_phone_db.execSQL("CREATE TABLE IF NOT EXISTS Lost_phone_table(id TEXT,sms TEXT,phone_num1 TEXT,phone_num2 TEXT,IMEI_check TEXT,location_check TEXT,phone_lock_check TEXT,security_code TEXT,check_phoneNo int,Sim_id TEXT,enable_applock int);");

            // Kept in a field because saveData reads the SIM serial again.
            myTelephonyMgr=(TelephonyManager)
                    getSystemService(TELEPHONY_SERVICE);
            // This is a second handle on the same database file, opened by its path. It is
            // used only for the reads below and closed once they finish.
            SQLiteDatabase readDb= SQLiteDatabase.openDatabase(getDatabasePath("Lost_phone_db").getPath(), null,
                    SQLiteDatabase.OPEN_READWRITE);
            Cursor c12;
            // COUNT(*) returns one row, so moveToLast lands on it and getInt(0) gives the number
            // of stored settings rows.
            c12 = readDb.rawQuery("SELECT COUNT(*) FROM Lost_phone_table", null);
            if (c12 != null ) {
                c12.moveToLast();
                int countItem = c12.getInt(0);
                // Empty table: write a first row with id 1, the default code 12345, location
                // checked, IMEI and phone lock unchecked, blank phone numbers and app lock off.
                if ( countItem == 0) {
                    // Reading the SIM serial needs phone permission; when it is refused, the
                    // SecurityException is caught and the text Nothing is stored instead.
                    try { Sim_id= myTelephonyMgr.getSimSerialNumber(); } catch (SecurityException e) { Sim_id="Nothing"; }
                    IMEI_check="unchecked";
                    location_check="checked";
                    phone_lock="unchecked";
                    ContentValues initialValues1 = new ContentValues();
                    initialValues1.put("id","1" );
                    // The message text is read from AntiTheftActivity.sms_message; if that read
                    // throws, the catch below ends the block and the table stays empty.
                    initialValues1.put("sms", AntiTheftActivity.sms_message.getText().toString());
                    initialValues1.put("security_code", Security_code_1);
                    initialValues1.put("IMEI_check", IMEI_check);
                    initialValues1.put("location_check", location_check);
                    initialValues1.put("phone_lock_check", phone_lock);
                    initialValues1.put("Sim_id",Sim_id);
                    initialValues1.put("phone_num1","");
                    initialValues1.put("phone_num2","");
                    initialValues1.put("check_phoneNo",check_phoneNo);
                    initialValues1.put("enable_applock","0");

                    // An insert with CONFLICT_IGNORE returns -1 when no row is added; in that case
                    // the row whose id is 1 gets the same values by update.
                    long replaceResult = Lost_phone_db.insertWithOnConflict("Lost_phone_table", null, initialValues1, SQLiteDatabase.CONFLICT_IGNORE);
                    if(replaceResult == -1) {
                        Lost_phone_db.update("Lost_phone_table", initialValues1, "id =1", null);
                    }
                } else {
                    Cursor c13 = readDb.rawQuery("Select * from Lost_phone_table", null);
                    if (c13 != null) {
                        if  (c13.moveToFirst()) {
                            // moveToFirst confirms the cursor is not empty, then moveToLast picks
                            // the newest row, so when several rows exist the last one inserted is
                            // loaded.
                            c13.moveToLast();
                            message = c13.getString(1);
                            phone_num_check1=c13.getString(2);
                            phone_num_check2=c13.getString(3);
                            IMEI_check=c13.getString(4);
                            location_check=c13.getString(5);
                            phone_lock=c13.getString(6);
                            Security_code_1=c13.getString(7);
                            check_phoneNo=c13.getInt(8);
                            app_lock=c13.getInt(10);
                        }
                        c13.close();
                    }
                }
                c12.close();
                readDb.close();
            }
        } catch (Exception e) {

        }
        // The sound setting lives in a separate database whose music_table keeps one value under
        // id 1: a ringtone URI string or the word default.
        Music_db = openOrCreateDatabase("Music_db", Context.MODE_PRIVATE, null);
        Music_db.execSQL("CREATE TABLE IF NOT EXISTS music_table(id TEXT,music TEXT);");
        final ImageView myAnimation =(ImageView)findViewById(R.id.animation);
        // The animation runs only while the service is up: it is started here and by the toggle,
        // and stopped when the toggle stops the service.
        final AnimationDrawable myAnimationDrawable = (AnimationDrawable)myAnimation.getDrawable();
        mp_select=(Button)findViewById(R.id.phone_sound);
        Default=(Button)findViewById(R.id.app_sound);
       mp_select.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doPickAlarmRingtone();
            }
        });
       Default.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ContentValues initalValues=new ContentValues();
                initalValues.put("id","1");
                initalValues.put("music","default");
                // Same insert-then-update-id-1 step as the settings row, with the word default
                // stored as the sound.
                long replaceResult = Music_db.insertWithOnConflict("music_table", null, initalValues, SQLiteDatabase.CONFLICT_IGNORE);
                if(replaceResult == -1) {
                    Music_db.update("music_table", initalValues, "id =1", null);
                }
                Toast.makeText(getApplicationContext(),getString(R.string.application), Toast.LENGTH_SHORT).show();
            }
        });
        stop=(ImageButton)findViewById(R.id.stop);
        // The first icon and animation follow the real service state: the off icon and a running
        // animation when the service is up, the on icon otherwise.
        Boolean isserviceRunning = isMyServiceRunning(service.class);
        if (isserviceRunning) {
            check=1;
            stop.setImageResource(R.drawable.off);
            myAnimationDrawable.start();
        }else {
            check=0;
            stop.setImageResource(R.drawable.on);
        }
        stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The running state is read again from the system on each tap, so the toggle
                // follows the service even if it stopped or started while this screen was open.
                Boolean isserviceRunning = isMyServiceRunning(service.class);
                if (isserviceRunning) {
                    myAnimationDrawable.stop();
                    myAnimation.setVisibility(View.INVISIBLE);
                    stopService(new Intent(getApplicationContext(), service.class));
                    stop.setImageResource(R.drawable.on);
                    check=0;
                    // Removes any pending posts of runnable_for_ad from the shared handler.
                    handler.removeCallbacks(runnable_for_ad);
                } else {
                    myAnimation.setVisibility(View.VISIBLE);
                    myAnimationDrawable.start();
                    Intent a=new Intent(getApplicationContext(),service.class);
                    a.putExtra("data","nostart");
                    startService(a);
                    stop.setImageResource(R.drawable.off);
                    check=1;
                }
            }
        });
        if (app_lock==1)
        {
            CheckBox enable_applock=(CheckBox)findViewById(R.id.enable_applock);
            enable_applock.setChecked(true);

        }else{
            CheckBox enable_applock=(CheckBox)findViewById(R.id.enable_applock);
            enable_applock.setChecked(false);
        }

        ((TextView) findViewById(R.id.security_code)).setText(Security_code_1);
        // Starts as the shown code so the watcher has a value to restore if the first edit makes
        // the text too long.
        securityCodeValue=Security_code_1;
        // The watcher is attached after setText, so loading the stored code does not pass through
        // it.
        TextWathcer();
        imageView = (ImageView) findViewById(R.id.back_btn);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                backToParent(v);
            }
        });

    }
    /**
     * Opens the system ringtone picker for ringtones, with Default and Silent entries and the
     * default ringtone preselected; the choice comes back to onActivityResult under
     * ALARM_RINGTONE_PICKED.
     */
    private void doPickAlarmRingtone() {

        final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));

        startActivityForResult(intent, ALARM_RINGTONE_PICKED);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor editor = prefs.edit();
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == ALARM_RINGTONE_PICKED) {
            final Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (ringtone != null) {
                String ringttoneValue = ringtone.toString();
                MediaPlayer mp=new MediaPlayer();
                ContentValues initalValues=new ContentValues();
                initalValues.put("id","1");
                initalValues.put("music",ringttoneValue);
                long replaceResult = Music_db.insertWithOnConflict("music_table", null, initalValues, SQLiteDatabase.CONFLICT_IGNORE);
                if(replaceResult == -1) {
                    Music_db.update("music_table", initalValues, "id =1", null);
                }
                Toast.makeText(getApplicationContext(), "Application Alarm Selected", Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * Walks the services the system reports as running and compares class names, so it is true
     * only when a service with exactly this class name is listed.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager)  getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Shows the email dialog and, without waiting for it, saves the settings at once. The latest
     * row supplies the stored columns, the code comes from the code field and the app-lock flag
     * from the checkbox. OK with a valid choice hands the code to an email app and closes the
     * screen; Cancel closes it too.
     */
    public void saveData()
    {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.mail_alert);
        dialog.setCancelable(true);
        final RadioButton rd1= (RadioButton) dialog.findViewById(R.id.rd_1) ;
        final RadioButton rd2= (RadioButton) dialog.findViewById(R.id.rd_2) ;
        final TextView accEmail=(TextView)dialog.findViewById(R.id.tv1);
        final EditText specificMail=(EditText)dialog.findViewById(R.id.et1);
        Button ok=(Button)dialog.findViewById(R.id.ok);
        Button cancel=(Button)dialog.findViewById(R.id.cancel);
        final String subject=getString(R.string.lock_code);
        // The email body is the code as it stands when the dialog opens; later edits do not change
        // it.
        message1=securityCodeValue;
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager accountManager = AccountManager.get(getApplicationContext());
        Account[] accounts = accountManager.getAccounts();
        // Takes the last account whose name matches EMAIL_ADDRESS; if none matches, email keeps
        // its earlier value, which is empty at first.
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                email = account.name;
            }
        }
        accEmail.setText(email);
        rd2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // With rd1 checked, the code goes to the account address found above; with rd2
                // checked, the typed address must match EMAIL_ADDRESS first.
                if(rd1.isChecked()){
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setData(Uri.parse("mailto:"));
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    i.putExtra(Intent.EXTRA_SUBJECT, subject);
                    i.putExtra(Intent.EXTRA_TEXT, message1);
                    i.setType("message/rfc822");
                    startActivity(Intent.createChooser(i, "Launch Email"));
                    dialog.dismiss();
                    finish();
                }else if (rd2.isChecked()){
                    String specificmail1=specificMail.getText().toString();
                    if (Patterns.EMAIL_ADDRESS.matcher(specificmail1).matches()) {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setData(Uri.parse("mailto:"));
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{specificmail1});
                        i.putExtra(Intent.EXTRA_SUBJECT, subject);
                        i.putExtra(Intent.EXTRA_TEXT, message1);
                        i.setType("message/rfc822");
                        startActivity(Intent.createChooser(i, "Launch Email"));
                        dialog.dismiss();
                        finish();
                    }else{
                        // A bad address is cleared so the red hint becomes visible, and the dialog
                        // stays open.
                        specificMail.setText("");
                        specificMail.setHint("Enter valid E-mail");
                        specificMail.setHintTextColor(Color.RED);
                    }
                }else if(!rd1.isChecked() && !rd2.isChecked()){
                    AlertDialog.Builder alert =new AlertDialog.Builder(SecurityCode_Activity.this);
                    alert.setTitle(getString(R.string.alert));
                    alert.setIcon(R.drawable.soswarning);
                    alert.setMessage(Html.fromHtml(getString(R.string.select_atleast)));
                    alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    alert.show();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();

        // A fresh SIM serial is read here, but the stored Sim_id overwrites it below whenever a
        // row exists, so the fresh value is written only when the table is empty.
        try { Sim_id= myTelephonyMgr.getSimSerialNumber(); } catch (SecurityException e) { Sim_id="Nothing"; }

        SQLiteDatabase readDb= SQLiteDatabase.openDatabase(getDatabasePath("Lost_phone_db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        Cursor c11;
        c11 = readDb.rawQuery("SELECT COUNT(*) FROM Lost_phone_table", null);
        if (c11 != null ) {
            c11.moveToLast();
            int countItem = c11.getInt(0);
            // When rows exist, the latest one supplies every column except the code and app-lock
            // flag. Unlike onCreate, moveToFirst is not checked here; the non-zero count stands in
            // for it.
            if ( countItem != 0) {
                Cursor c13 = readDb.rawQuery("Select * from Lost_phone_table", null);
                c13.moveToLast();
                message = c13.getString(1);
                phone_num_check1=c13.getString(2);
                phone_num_check2=c13.getString(3);
                IMEI_check=c13.getString(4);
                location_check=c13.getString(5);
                phone_lock=c13.getString(6);
                check_phoneNo=c13.getInt(8);
                Sim_id=c13.getString(9);
                app_lock=c13.getInt(10);
                c13.close();
            }
            c11.close();
            readDb.close();
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("id","1" );
        initialValues.put("sms", message);
        initialValues.put("phone_num1", phone_num_check1);
        initialValues.put("phone_num2", phone_num_check2);
        initialValues.put("IMEI_check", IMEI_check);
        initialValues.put("location_check", location_check);
        initialValues.put("phone_lock_check", phone_lock);
        TextView security_code=(TextView)findViewById(R.id.security_code);
        // The code comes from the field as shown, not from securityCodeValue; the watcher keeps it
        // to six characters or fewer, and saveData(View) has already required at least four.
        String securityCode=security_code.getText().toString();
        initialValues.put("security_code", securityCode);
        initialValues.put("check_phoneNo", check_phoneNo);
        initialValues.put("Sim_id", Sim_id);
        CheckBox enable_applock=(CheckBox)findViewById(R.id.enable_applock);
        if(enable_applock.isChecked()){
            app_lock=1;
        }else{
            app_lock=0;
        }
        initialValues.put("enable_applock", app_lock);
        // Written with the same insert-or-update-id-1 step as in onCreate.
        long replaceResult = Lost_phone_db.insertWithOnConflict("Lost_phone_table", null, initialValues, SQLiteDatabase.CONFLICT_IGNORE);
        if(replaceResult == -1) {
            Lost_phone_db.update("Lost_phone_table", initialValues, "id =1", null);
        }

        Toast.makeText(getApplicationContext(),getString(R.string.saved), Toast.LENGTH_SHORT).show();

    }
    /**
     * Account address shared by both dialogs; each dialog rescans the accounts and overwrites it.
     */
    String email = "";
    /**
     * Same dialog as saveData, but it only sends mail: it saves nothing, stays open after starting
     * the chooser and uses a fixed subject instead of the lock_code string. With neither option
     * checked, OK does nothing.
     */
    public void sendMail()
    {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.mail_alert);
        dialog.setCancelable(true);
        final RadioButton rd1= (RadioButton) dialog.findViewById(R.id.rd_1) ;
        final RadioButton rd2= (RadioButton) dialog.findViewById(R.id.rd_2) ;
        final TextView accEmail=(TextView)dialog.findViewById(R.id.tv1);
        final EditText specificMail=(EditText)dialog.findViewById(R.id.et1);
        Button ok=(Button)dialog.findViewById(R.id.ok);
        Button cancel=(Button)dialog.findViewById(R.id.cancel);
        final String message=securityCodeValue;
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager accountManager = AccountManager.get(getApplicationContext());
        Account[] accounts = accountManager.getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                email = account.name;
            }
        }
        accEmail.setText(email);
        rd2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(rd1.isChecked()){
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setData(Uri.parse("mailto:"));
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    i.putExtra(Intent.EXTRA_SUBJECT, "Lock Code for \"Find Lost Phone\" App ):");
                    i.putExtra(Intent.EXTRA_TEXT, message);
                    i.setType("message/rfc822");
                    startActivity(Intent.createChooser(i, "Launch Email"));

                }else if (rd2.isChecked()){
                    String specificmail1=specificMail.getText().toString();
                    if (Patterns.EMAIL_ADDRESS.matcher(specificmail1).matches()) {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setData(Uri.parse("mailto:"));
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{specificmail1});
                        i.putExtra(Intent.EXTRA_SUBJECT, "Lock Code for \"Find Lost Phone\" App ):");
                        i.putExtra(Intent.EXTRA_TEXT, message);
                        i.setType("message/rfc822");
                        startActivity(Intent.createChooser(i, "Launch Email"));
                    }else{
                        // The bad text stays in the field, so the red hint shows only once the
                        // field is emptied.
                        specificMail.setHint("Wrong E-mail");
                        specificMail.setHintTextColor(Color.RED);
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    public void backToParent(View view) {
        finish();
    }
    /**
     * Saves only when the code field passes isValidPasswrd; otherwise the field shows its error
     * and nothing is written. The View argument is not used.
     */
    public void saveData(View view){
        EditText securityCode=(EditText)findViewById(R.id.security_code);
        if(isValidPasswrd(securityCode))
        {
            saveData();
        }
    }
    /**
     * Caps the code at six characters. Lengths up to six are recorded in securityCodeValue, and a
     * seventh character makes the field revert to that value with an error. Example: typing 7
     * after 123456 gives length 7, so the text is set back to 123456, which fires the watcher
     * again at length 6 and records 123456. The minimum of four is checked only by isValidPasswrd
     * at save time.
     */
    public void TextWathcer(){
        mTextEditorWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int i=s.length();
                if(i<7){
                    securityCodeValue=s.toString();
                }else{
                    if (i>5){
                        ((TextView) findViewById(R.id.security_code)).setText(securityCodeValue);
                        ((TextView) findViewById(R.id.security_code)).setError("Min 4 Max 6 digits");
                    }
                }
            }
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) findViewById(R.id.security_code)).addTextChangedListener(mTextEditorWatcher);
    }
    /**
     * Clears any earlier error, then tests only the trimmed length: 4 to 6 characters pass. So "
     * 1234 " passes, while 123 fails and puts an error on the field.
     */
    public static boolean isValidPasswrd(EditText password)
    {
        boolean b = false;
        String pass = password.getText().toString().trim();
        password.setError(null);
        if(pass.length()>=4 && pass.length()<=6)
        {
            b=true;
        }else{
            password.setError("Min 4 max 6 digits");
        }

        return b;
    }
}
