/*
 * On a broadcast with the SIM ready, decides whether the SIM has changed and, if so, locks the
 * device with a stored code and starts AlarmRingService. The code and a saved SIM id come from the
 * last row of Lost_phone_table in the app's Lost_phone_db database, whose table is created first
 * if missing. On Android 10 and up, a change means the stored sim_name preference differs from the
 * current operator name. On API 23 to 28, it means the stored SIM id differs from the SIM serial
 * number. Nothing happens unless MyAdminReceiver is an active device admin, and any exception ends
 * the handling without a trace.
 */
package com.norsaro.org.findphone.model.receiver;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.norsaro.org.findphone.R;
import com.norsaro.org.findphone.model.service.AlarmRingService;
import com.norsaro.org.findphone.model.utilities.PreferenceUtils;

public class AutoLockReciever
        extends BroadcastReceiver {
    private DevicePolicyManager policyManager;
    private ComponentName adminComponent;
    SQLiteDatabase database;
    /**
     * securityCode and savedSimId stay null unless the last table row has a nonzero first column.
     */
    String securityCode=null;
    String savedSimId=null;
    String currentSimSerial=null;

    @Override
    @SuppressLint("MissingPermission")
    public void onReceive(Context context, Intent intent){

        TelephonyManager telephoneManager=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY is handled; any other state, such as absent or PIN-locked, leads to
        // no action.
        int simState = telephoneManager.getSimState();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (simState) {
            case (TelephonyManager.SIM_STATE_READY):
                // When the SIM differs from the stored one, lock the device with the saved code and ring the alarm.
                try
                {
                    // From Android 10 the SIM is identified by its operator name rather than its
                    // serial number.
                    if( Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q) {
                        policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                        adminComponent = new ComponentName(context, MyAdminReceiver.class);
                        boolean isAdmin=policyManager.isAdminActive(adminComponent);
                        // Creating the table when missing lets the SELECT below run on a new
                        // install; this handle is closed and the file is then reopened read-write
                        // by its path.
                        database = context.openOrCreateDatabase("Lost_phone_db", Context.MODE_PRIVATE, null);
                        database.execSQL("CREATE TABLE IF NOT EXISTS Lost_phone_table(" +
                                "id TEXT," +
                                "security_code TEXT," +
                                "phone_lock_check TEXT," +
                                "check_phoneNo int," +
                                "Sim_id TEXT," +
                                "    enable_applock int" +
                                ");");
                        database.close();
                        final String DB_PATH = context.getDatabasePath("Lost_phone_db").getPath();
                        SQLiteDatabase myDataBase;
                        myDataBase = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
                        Cursor c = myDataBase.rawQuery(
                                "Select * from Lost_phone_table", null);
                        if (c != null)
                        {
                            // With an empty table moveToLast returns false and the getInt below
                            // throws, which the outer catch absorbs, so no lock happens.
                            c.moveToLast();
                            // Column indexes follow the CREATE TABLE order, so index 1 is
                            // security_code and index 4 is Sim_id.
                            if (c.getInt(0) != 0)
                            {
                                securityCode=c.getString(1);
                                String app_lock_check = c.getString(2);
                                int no_check = c.getInt(3);
                                savedSimId = c.getString(4);
                                int enable_applock=c.getInt(5);
                            }
                            c.close();
                            myDataBase.close();
                        }

                        // If no sim_name was stored and this returns null, the equals call below
                        // throws and the catch ends the handling.
                        String Sim_name=PreferenceUtils.getStringQuiet(context,"sim_name");
                        String Sim_name_new=telephoneManager.getSimOperatorName();

                        Log.d("AutoLockReciever"," Sim_name : "+Sim_name);
                        Log.d("AutoLockReciever"," Sim_name_new : "+Sim_name_new);
                        Log.d("AutoLockReciever"," Sim_name_new : "+telephoneManager.getNetworkOperatorName());
                        Log.d("AutoLockReciever"," isAdmin : "+isAdmin);




                        // Every locking step below depends on the admin check.
                        if( isAdmin) {
                            if( !Sim_name.equals(Sim_name_new)){
                                Toast.makeText(context, "Not supported for this device", Toast.LENGTH_SHORT).show();
                                // Unspecified quality with a minimum length of 4 lets
                                // resetPassword set the stored code, for example a four-digit PIN;
                                // REQUIRE_ENTRY keeps other admins from changing it until it has
                                // been typed.
                                policyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
                                policyManager.setPasswordMinimumLength(adminComponent, 4);
                                policyManager.resetPassword(securityCode, DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
                                policyManager.lockNow();
                                // This branch runs only on Android 10 and up, so the foreground
                                // start that Oreo and later require is used directly.
                                context.startForegroundService(new Intent(context, AlarmRingService.class));
                                Log.d("AutoLockR"," Sim_name : "+Sim_name);
                                Log.d("AutoLockR"," Sim_name_new : "+Sim_name_new);
                            }
                        }

                    }
                    else{
                        policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                        adminComponent = new ComponentName(context, MyAdminReceiver.class);
                        boolean isAdmin=policyManager.isAdminActive(adminComponent);
                        // The inner check limits this branch to API 23 through 28; older versions
                        // stop after the admin lookup.
                        if( (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) && (Build.VERSION.SDK_INT<Build.VERSION_CODES.Q )) {
                            database = context.openOrCreateDatabase("Lost_phone_db", Context.MODE_PRIVATE, null);
                            database.execSQL("CREATE TABLE IF NOT EXISTS Lost_phone_table(" +
                                    "id TEXT," +
                                    "security_code TEXT," +
                                    "phone_lock_check TEXT," +
                                    "check_phoneNo int," +
                                    "Sim_id TEXT," +
                                    "    enable_applock int" +
                                    ");");
                            database.close();
                            final String DB_PATH = context.getDatabasePath("Lost_phone_db").getPath();
                            SQLiteDatabase myDataBase;
                            myDataBase = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
                            Cursor c = myDataBase.rawQuery(
                                    "Select * from Lost_phone_table", null);
                            if (c != null) {
                                c.moveToLast();
                                if (c.getInt(0) != 0) {
                                    securityCode = c.getString(1);
                                    String app_lock_check = c.getString(2);
                                    int no_check = c.getInt(3);
                                    savedSimId = c.getString(4);
                                    int enable_applock = c.getInt(5);
                                }
                                c.close();
                                myDataBase.close();
                            }

                            // This call requires READ_PHONE_STATE; the MissingPermission
                            // suppression on onReceive covers the lint check only.
                            currentSimSerial = telephoneManager.getSimSerialNumber();

                            // When no row set savedSimId, equals throws and the catch ends the
                            // handling; otherwise a serial that differs from the saved one locks
                            // the device.
                            if (isAdmin && !(savedSimId.equals(currentSimSerial))) {
                                Toast.makeText(context, R.string.simchangedString, Toast.LENGTH_SHORT).show();
                                policyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
                                policyManager.setPasswordMinimumLength(adminComponent, 4);
                                policyManager.resetPassword(securityCode, DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
                                policyManager.lockNow();


                                // From Oreo a service started from the background has to be
                                // started as a foreground service; older versions use
                                // startService.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    context.startForegroundService(new Intent(context, AlarmRingService.class));
                                } else {
                                    context.startService(new Intent(context, AlarmRingService.class));
                                }
                            }
                        }
                    }


                }catch (Exception e){

                }
                break;
        }

    }
}
