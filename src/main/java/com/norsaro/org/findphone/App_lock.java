/*
 * Lock screen that asks for the security code saved in the anti-theft settings before opening
 * HomeActivity. onCreate reads the code from the last row of Lost_phone_table. The enter button
 * compares the typed text to that code, and back sends the user to the home screen instead of past
 * the lock.
 */
package com.norsaro.org.findphone;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class App_lock extends Activity implements View.OnClickListener{

	SQLiteDatabase Lost_phone_db;
	EditText pass;
	Button enter;
	String password;
	
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_lock);

		Lost_phone_db = openOrCreateDatabase("Lost_phone_db", MODE_PRIVATE,null);
		
		Lost_phone_db
				.execSQL("CREATE TABLE IF NOT EXISTS Lost_phone_table(id TEXT,sms TEXT,phone_num1 TEXT,phone_num2 TEXT,IMEI_check TEXT,location_check TEXT,phone_lock_check TEXT,security_code TEXT,check_phoneNo int,Sim_id TEXT);");
		Lost_phone_db.close();
		
		// Only the newest row's column 7, the security code, is read; with an empty table password
		// stays null.
		SQLiteDatabase sampleDB = SQLiteDatabase.openDatabase(getDatabasePath("Lost_phone_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		Cursor c = sampleDB.rawQuery("SELECT COUNT(*) FROM Lost_phone_table",
				null);
		if (c != null) {

			c.moveToLast();
			int count = c.getInt(0);
			if (count != 0) {
				Cursor c1 = sampleDB.rawQuery("Select * from Lost_phone_table", null);								
				c1.moveToLast();				
				password = c1.getString(7);				
				c1.close();
			} 
			c.close();
			sampleDB.close();
		}
		
		pass = (EditText) findViewById(R.id.Password);
		enter = (Button)findViewById(R.id.enter);
		enter.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
    if(view.getId()== R.id.enter){
    	String pass_string = pass.getText().toString();
    	   // A null password never equals the typed text, so with no saved settings every attempt
    	   // shows the wrong-code toast.
    	   if(pass_string.equals(password)){
    	     
              Intent intent = new Intent(App_lock.this,HomeActivity.class);
              intent.putExtra("message","entered");
              startActivity(intent);	
              // finish removes the lock screen from the back stack once HomeActivity has been
              // started.
              finish();
    	   }
    	   else{
    		   Toast.makeText(getApplicationContext(), getString(R.string.wrong), Toast.LENGTH_SHORT).show();
    	   }
    }
		
	}
	
	@Override
	public void onBackPressed() {
	    Intent startMain = new Intent(Intent.ACTION_MAIN);
	    startMain.addCategory(Intent.CATEGORY_HOME);
	    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(startMain);
	}

}
