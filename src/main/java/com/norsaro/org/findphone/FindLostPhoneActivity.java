package com.norsaro.org.findphone;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norsaro.org.findphone.view.activities.AntiTheftActivity;
import com.norsaro.org.findphone.view.activities.App_lock;
import com.norsaro.org.findphone.view.activities.ClapToFindPhone_ACT;
import com.norsaro.org.findphone.view.activities.MapsActivity;
import com.norsaro.org.findphone.view.activities.WrongPasswordIntruder;

/**
 * Main screen: one button per feature. When app lock is on, App_lock opens first and comes back
 * here with the "message" extra.
 */
public class FindLostPhoneActivity extends AppCompatActivity implements View.OnClickListener {

    public static FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_lost_phone);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("FindLostPhoneActivity", "findlostphone");
        firebaseAnalytics.logEvent("FindLostPhoneActivity", bundle);

        findViewById(R.id.antiTheftBtn).setOnClickListener(this);
        findViewById(R.id.clapBtn).setOnClickListener(this);
        findViewById(R.id.trackBtn).setOnClickListener(this);
        findViewById(R.id.intruderBtn).setOnClickListener(this);

        // The newest row of Lost_phone_table holds enable_applock, read by name since the two
        // AntiTheftActivity tables place it differently. Until one of them has made the table the
        // read fails, and the exception is dropped as HomeActivity does.
        int appLock = 0;
        try {
            SQLiteDatabase database = SQLiteDatabase.openDatabase(getDatabasePath("Lost_phone_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            Cursor resultSet = database.rawQuery("Select * from Lost_phone_table", null);
            if (resultSet.moveToLast()) {
                appLock = resultSet.getInt(resultSet.getColumnIndexOrThrow("enable_applock"));
            }
            resultSet.close();
            database.close();
        } catch (Exception e) {
        }
        if (getIntent().getStringExtra("message") == null && appLock == 1) {
            startActivity(new Intent(this, App_lock.class));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.antiTheftBtn:
                startActivity(new Intent(this, AntiTheftActivity.class));
                break;
            case R.id.clapBtn:
                startActivity(new Intent(this, ClapToFindPhone_ACT.class));
                break;
            case R.id.trackBtn:
                startActivity(new Intent(this, MapsActivity.class));
                break;
            case R.id.intruderBtn:
                startActivity(new Intent(this, WrongPasswordIntruder.class));
                break;
        }
    }
}
