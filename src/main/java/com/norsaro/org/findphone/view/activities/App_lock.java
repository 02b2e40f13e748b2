/*
 * Lock screen that asks for a password before opening FindLostPhoneActivity. onCreate logs an
 * analytics event, creates Lost_phone_table if absent and, when the table has rows, takes the
 * second column (sms) of the last row as the expected password. Enter compares the typed text to
 * it exactly. A match opens FindLostPhoneActivity with the message extra "entered" and finishes;
 * anything else shows a toast.
 */
package com.norsaro.org.findphone.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norsaro.org.findphone.FindLostPhoneActivity;
import com.norsaro.org.findphone.R;

public class App_lock extends Activity implements View.OnClickListener {

    SQLiteDatabase database;
    EditText passwordField;
    Button enterButton;
    String password;

    @Override
    public void onBackPressed() {

        // The home intent is started before super.onBackPressed finishes this activity, so back
        // leads to the home screen instead of the previous screen.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.enter) {
            // If the table had no rows, password stays null and equals returns false, so every
            // entry, even an empty one, is rejected.
            if (passwordField.getText().toString().equals(password)) {
                Intent intent = new Intent(App_lock.this, FindLostPhoneActivity.class);
                intent.putExtra("message", "entered");
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.wrongString), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.app_lock);

        FindLostPhoneActivity.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle param = new Bundle();
        param.putString("App_lock","applock");
        FindLostPhoneActivity.firebaseAnalytics.logEvent("App_lock", param);

        database = openOrCreateDatabase("Lost_phone_db", MODE_PRIVATE, null);
        // CREATE TABLE IF NOT EXISTS does nothing when the table already exists. Its column order
        // matters because getString(1) below reads sms.
        database.execSQL("CREATE TABLE IF NOT EXISTS Lost_phone_table(id TEXT,sms TEXT,phone_num1 TEXT,phone_num2 TEXT,IMEI_check TEXT,location_check TEXT,phone_lock_check TEXT,security_code TEXT,check_phoneNo int,Sim_id TEXT);");
        database.close();

        // The same database file is reopened through its path.
        SQLiteDatabase database2 = SQLiteDatabase.openDatabase(getDatabasePath("Lost_phone_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor = database2.rawQuery("SELECT COUNT(*) FROM Lost_phone_table", null);
        if (cursor != null) {
            cursor.moveToLast();
            if (cursor.getInt(0) != 0) {
                Cursor resultSet = database2.rawQuery("Select * from Lost_phone_table", null);
                // No ORDER BY is given, so "last" means the last row in the order SQLite returns
                // them.
                resultSet.moveToLast();
                password = resultSet.getString(1);
                resultSet.close();
            }
            cursor.close();
            database2.close();
        }

        this.passwordField = (EditText) findViewById(R.id.Password);
        this.enterButton = (Button) findViewById(R.id.enter);
        this.enterButton.setOnClickListener(this);



    }

}
