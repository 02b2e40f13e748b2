/*
 * Checks incoming broadcasts for remote commands sent by text message, but only when this app's
 * device admin component is active. It makes sure the Lost_phone_db settings table exists and
 * reads the security code from its last row. It then compares the message body with three commands
 * built from that code: one locks the screen with the code as password, one starts the service
 * class, and one texts the device location back to the sender and posts a notification with the
 * same text.
 */
package com.norsaro.org.findphone;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.Telephony;
import androidx.annotation.RequiresApi;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.norsaro.org.findphone.model.receiver.MyAdminReceiver;
import com.norsaro.org.findphone.model.service.service;
import com.norsaro.org.findphone.model.utilities.GPSTracker;

public class IncomingSms extends BroadcastReceiver {
	boolean enabled=true;
	// Get the object of SmsManager
	final SmsManager sms = SmsManager.getDefault();
	double latitude,longitude;
	GPSTracker gps;
	Notification notification,notification1;
	private static final String TAG = "IncomingSms";
	public String phone_num;
	SQLiteDatabase Lost_phone_db;
	/**
	 * Reset at the start of each Locate command so that text from an earlier message on the same
	 * instance is not carried over.
	 */
	String mymessage = "";
	NotificationManager mNotificationManager,mNotificationManager1;
	String data;
	private DevicePolicyManager mDevicePolicyManager;
	private ComponentName mComponentName;

	@Override
	@TargetApi(Build.VERSION_CODES.O)
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	public void onReceive(final Context context, Intent intent)  {




		// Each broadcast wipes every key in this preference file first, whether or not a command
		// follows.
		SharedPreferences sharedPreferences = context.getSharedPreferences("MY_PREFERENCE_NAME1", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.clear();
		prefsEditor.apply();

		Lost_phone_db = context.openOrCreateDatabase("Lost_phone_db", Context.MODE_PRIVATE, null);
		// Creates the settings table on first run so the query below finds it. Column index 7 is
		// security_code.
		Lost_phone_db.execSQL("CREATE TABLE IF NOT EXISTS Lost_phone_table(id TEXT,sms TEXT,phone_num1 TEXT,phone_num2 TEXT,IMEI_check TEXT,location_check TEXT," +
				"phone_lock_check TEXT,security_code TEXT,check_phoneNo int,Sim_id TEXT,enable_applock int);");
		Lost_phone_db.close();
		// Reopens the same file by path in read-write mode after the earlier handle was closed.
		// This handle is closed at the end of onReceive.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("Lost_phone_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		mDevicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		mComponentName = new ComponentName(context, MyAdminReceiver.class);
		// Locking and password reset go through DevicePolicyManager. Without admin rights the
		// table is not even queried.
		boolean active = mDevicePolicyManager.isAdminActive(mComponentName);

		if (active) {
			final Intent serviceIntent = new Intent(context, service.class);
			Cursor c = db.rawQuery("Select * from Lost_phone_table", null);
			if (c != null && c.moveToFirst()) {

				// The last row counts as the current settings, so if settings are saved as a new
				// row, that row's code is the one used.
				c.moveToLast();
				c.getString(1);
				c.getString(2);
				c.getString(3);
				// Index 7 is security_code in the table definition above. The other values read
				// here are discarded.
				String code = c.getString(7);
				c.getString(5);

				// Any exception inside this block is caught and ignored, so a failure partway
				// through, for example in sending the SMS, silently skips the remaining steps for
				// this message.
				try {
					if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {

						String body = "";
						String senderNum = "";

						// A long text arrives in several parts, so the bodies are joined in order.
						// The sender is taken from the last part.
						for (SmsMessage currentMessage : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
							body += currentMessage.getMessageBody();
							senderNum = currentMessage.getDisplayOriginatingAddress();
						}
						// Matching is exact and case-sensitive. With code 1234, only the body
						// "Lock#1234" locks the device; "lock#1234" or "Lock#1234 " does nothing.
						if (body.equals("Lock#" + code)) {
							mDevicePolicyManager.setPasswordQuality(
									mComponentName, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
							// The stored code becomes the new screen password. The flag keeps
							// other admins from changing it until it has been entered once, and
							// lockNow then shows the lock screen.
							mDevicePolicyManager.setPasswordMinimumLength(mComponentName, 4);
							mDevicePolicyManager.resetPassword(code,DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
							mDevicePolicyManager.lockNow();
						}
						if(body.equals("Buzz#" + code)) {
							// Checked first so that a repeated Buzz message does not start the
							// service again while it is still running.
							if (!isMyServiceRunning(service.class,context)) {
								data = "start";
								serviceIntent.putExtra("data", data);
								context.startService(serviceIntent);
							}
						}
						if (body.equals("Locate#" + code)) {
							mymessage = "";
							gps = new GPSTracker(context);
							if (gps.isLocationAvailable()) {
								latitude = gps.getLatitude();
								longitude = gps.getLongitude();
								// An exact zero in either coordinate is treated as no fix, so the
								// reply carries the mobile_location text instead of a map link.
								if (longitude==0.0 || latitude==0.0){
									mymessage+= context.getString(R.string.mobile_location);
								}else{
									mymessage+= context.getString(R.string.mobile);
									// For example, with latitude 12.5 and longitude 77.25 the
									// reply ends with the maps place link followed by 12.5,77.25.
									mymessage+= "\nhttps://www.google.com/maps/place/";
									mymessage+=String.valueOf(latitude);
									mymessage+=",";
									mymessage+=String.valueOf(longitude);
								}
							}
							else{
								mymessage+= context.getString(R.string.mobile_gps);
							}

							Intent targetIntent = null;
							PendingIntent resultPendingIntent = null;

							// Before Android O, notifications need no channel. Below Jelly Bean no
							// back stack is built, so the content intent stays null.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
							{
								if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
									targetIntent = new Intent(context, HomeActivity.class);

									TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
									stackBuilder.addParentStack(HomeActivity.class);
									stackBuilder.addNextIntent(targetIntent);
									resultPendingIntent = stackBuilder.getPendingIntent(0,
											PendingIntent.FLAG_UPDATE_CURRENT
									);
								}

								notification = new Notification.Builder(context)
										.setSmallIcon(R.mipmap.ic_launcher)
										.setContentTitle(context.getString(R.string.app_name1))
										.setContentText(mymessage)
										.setContentIntent(resultPendingIntent)
										.setAutoCancel(true)
										.setStyle(new Notification.BigTextStyle().bigText(mymessage))
										.build();

								mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
							}
							else
							{
								TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

								stackBuilder.addParentStack(HomeActivity.class);

								stackBuilder.addNextIntent(new Intent(context, HomeActivity.class));

								resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
								String channelId="my_channel_01";
								CharSequence name = context.getString(R.string.channel_name);
								int importance = NotificationManager.IMPORTANCE_HIGH;
								// From Android O a notification shows only if its channel exists,
								// so the channel is registered before notify. Registering the same
								// id again does not create a duplicate.
								NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);

								notification1 = new Notification.Builder(context)
										.setSmallIcon(R.mipmap.ic_launcher)
										.setContentTitle(context.getString(R.string.app_name1))
										.setContentText(mymessage)
										.setContentIntent(resultPendingIntent)
										.setAutoCancel(true)
										.setStyle(new Notification.BigTextStyle().bigText(mymessage))
										.setChannelId(channelId)
										.build();


								mNotificationManager1 = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
								mNotificationManager1.createNotificationChannel(mChannel);
							}



							// The reply goes to the number that sent the message, so whoever knows
							// the correct code receives the location text.
							SmsManager.getDefault().sendTextMessage(senderNum, null, mymessage, null, null);
							// The fixed notification id 1 means a newer Locate result replaces the
							// previous notification instead of stacking.
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
								mNotificationManager1.notify(1,notification1);
							}
							else {
								mNotificationManager.notify(1, notification);
							}
						}
					}
				} catch (Exception e) {
				}
			}
			// The cursor is closed only in the admin-active branch where it was opened; db is
			// closed on every path.
			c.close();
		}
		db.close();

	}

	/**
	 * Compares fully qualified class names with the services ActivityManager reports and returns
	 * true on the first match. Integer.MAX_VALUE requests the whole list.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass,Context mContext) {
		ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
