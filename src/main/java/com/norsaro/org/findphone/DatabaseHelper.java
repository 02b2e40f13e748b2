/*
 * Keeps a local SQLite table of tracked locations, each row holding latitude, longitude, phone
 * number and date as text, plus an integer id. SQLiteOpenHelper opens the database lazily. It
 * calls onCreate once to build the table, or onUpgrade to drop and rebuild it when the version
 * number rises. Callers insert rows with add_TrackLocation, read them back singly, by phone number
 * or all at once, and remove them by id or wholesale. Each method gets its own database handle
 * from the helper rather than keeping one in a field.
 */
package com.norsaro.org.findphone;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Logcat tag
    private static final String LOG = "DatabaseHelper";

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "TrackLocations";

    // Table Names
    private static final String TABLE_TrackLOCATION = "trackMyLocation";


    // Common column names
    private static final String KEY_ID = "id";

    // Location table columns
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_PHONE_NUMBER = "PhoneNumber";
    /**
     * These names must match the CREATE statement below, because every read looks columns up by
     * name through getColumnIndex.
     */
    private static final String KEY_DATE = "date";

    // Table Create Statements
    private static final String CREATE_TABLE_TRACKLOCATION = "CREATE TABLE "
            + TABLE_TrackLOCATION + "("
    +KEY_ID + " INTEGER PRIMARY KEY," +
    "" +KEY_LATITUDE + " TEXT," +
    ""+KEY_LONGITUDE + " TEXT," +
            ""+KEY_PHONE_NUMBER + " TEXT," +
            ""+KEY_DATE + " TEXT)";




    /**
     * The null factory gives standard cursors. Raising the version above the one already stored on
     * the device is what triggers onUpgrade.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        System.out.println("Creating Tables");
        // Runs only when the database has no schema yet, so editing the CREATE string alone does
        // not change an existing install unless the version is also raised.
        db.execSQL(CREATE_TABLE_TRACKLOCATION);

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Upgrading drops the table and every stored row before recreating it, so no data survives
        // a version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TrackLOCATION);

        // create new tables
        onCreate(db);
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails. Any id
     * set on the argument is not written.
     */
    public long add_TrackLocation(TrackLocation_Values trackLocation){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_LATITUDE, trackLocation.getLATITUDE());
        values.put(KEY_LONGITUDE, trackLocation.getLONGITUDE());
        values.put(KEY_PHONE_NUMBER, trackLocation.getPHONE_NUMBER());
        values.put(KEY_DATE, trackLocation.getDATE());

        // insert row
        long id = db.insert(TABLE_TrackLOCATION, null, values);

        return id;
    }

    public TrackLocation_Values getTrackLocation(long id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The id is a long, so concatenation puts only digits into the SQL; for example, 42 gives
        // "... WHERE id = 42".
        String selectQuery = "SELECT  * FROM " + TABLE_TrackLOCATION + " WHERE "
                + KEY_ID + " = " + id;

        Log.e(LOG, selectQuery);

        Cursor c = db.rawQuery(selectQuery, null);

        // Reads the row the cursor sits on after moveToFirst. The fields are copied into a fresh
        // object before the cursor is closed.
        if (c != null)
            c.moveToFirst();

        TrackLocation_Values td = new TrackLocation_Values();
        td.setId(c.getInt(c.getColumnIndex(KEY_ID)));
        td.setLATITUDE((c.getString(c.getColumnIndex(KEY_LATITUDE))));
        td.setLONGITUDE(c.getString(c.getColumnIndex(KEY_LONGITUDE)));
        td.setPHONE_NUMBER(c.getString(c.getColumnIndex(KEY_PHONE_NUMBER)));
        td.setDATE(c.getString(c.getColumnIndex(KEY_DATE)));
        c.close();

        return td;
    }

    /**
     * Returns nothing. It looks up rows with the given phone number and, if the first one has a
     * non-zero id, deletes that single row.
     */
    public void checkIfNumber_exists(String phoneNo) {

        String selectQuery = "SELECT  * FROM " + TABLE_TrackLOCATION + " WHERE "
                + KEY_PHONE_NUMBER + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();



        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(phoneNo)});

        if(c != null ){
            if (c.moveToFirst()) {
                // Column 0 is id, the table's first column, so count holds the first matching
                // row's id, not a row count. Ids assigned automatically start at 1.
                int count = c.getInt(0);
               if(count !=0){



                    /* Delete a record */
                   int id= c.getInt(c.getColumnIndex(KEY_ID));
                   // Only the first match is removed per call; other rows with the same number
                   // stay.
                   deleteRowOfId(id);
                }
            }
            c.close();
        }

    }

    public List<String> getPhoneNumbers() {
        List<String> phoneNumbers=new ArrayList<String>();

        // DISTINCT gives one entry per stored number, in the order SQLite returns them. An empty
        // table yields an empty list.
        String selectQuery = "SELECT  DISTINCT " + KEY_PHONE_NUMBER + " FROM " + TABLE_TrackLOCATION;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {

                phoneNumbers.add(c.getString(c.getColumnIndex(KEY_PHONE_NUMBER)));

            } while (c.moveToNext());
        }
        return phoneNumbers;
    }

    /**
     * phoneno is bound as a ? argument, so its characters never become SQL text. Each matching row
     * becomes one TrackLocation_Values, and no match gives an empty list.
     */
    public List<TrackLocation_Values> getSepcificValues(String phoneno) {
        List<TrackLocation_Values> lists = new ArrayList<TrackLocation_Values>();

        String selectQuery = "SELECT  * FROM " + TABLE_TrackLOCATION + " WHERE "
                + KEY_PHONE_NUMBER + " = ?";

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(phoneno)});

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                TrackLocation_Values td = new TrackLocation_Values();
                td.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                td.setLATITUDE(c.getString(c.getColumnIndex(KEY_LATITUDE)));
                td.setLONGITUDE(c.getString(c.getColumnIndex(KEY_LONGITUDE)));
                td.setPHONE_NUMBER(c.getString(c.getColumnIndex(KEY_PHONE_NUMBER)));
                td.setDATE(c.getString(c.getColumnIndex(KEY_DATE)));
                // adding to list
                lists.add(td);
            } while (c.moveToNext());
        }
        return lists;
    }

    /**
     * Uses the same row mapping as getSepcificValues but with no filter, so the whole table is
     * loaded into memory at once.
     */
    public List<TrackLocation_Values> getAllTRackLocations() {

        List<TrackLocation_Values> allValues = new ArrayList<TrackLocation_Values>();
        String selectQuery = "SELECT  * FROM " + TABLE_TrackLOCATION;

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                TrackLocation_Values td = new TrackLocation_Values();
                td.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                td.setLATITUDE(c.getString(c.getColumnIndex(KEY_LATITUDE)));
                td.setLONGITUDE(c.getString(c.getColumnIndex(KEY_LONGITUDE)));
                td.setPHONE_NUMBER(c.getString(c.getColumnIndex(KEY_PHONE_NUMBER)));
                td.setDATE(c.getString(c.getColumnIndex(KEY_DATE)));
                // adding to list
                allValues.add(td);
            } while (c.moveToNext());
        }

        return allValues;
    }


    // Deleting a specificValue
    public void deleteRowOfId(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // id is the primary key, so at most one row is deleted; an unknown id deletes nothing.
        String whereClause = "id = ?";
        String valArr[] = {String.valueOf(id)};
        db.delete(TABLE_TrackLOCATION, whereClause, valArr);
    }



    public void deleteTable(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the table but keeps its schema, unlike onUpgrade, which drops it.
        String deleteQuery = "delete from "+ TABLE_TrackLOCATION;
        db.execSQL(deleteQuery);
    }

    public void closeDB() {
        // getReadableDatabase opens the database if it is not open yet, so this may open it only
        // to close it. Later calls on the helper reopen it on demand.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }
}
