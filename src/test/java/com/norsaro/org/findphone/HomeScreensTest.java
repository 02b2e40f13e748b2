/*
 * Covers the startup, home and anti-theft screens under Robolectric: it starts activities, clicks
 * their views and dialogs, and checks the activities opened, toasts shown and rows stored.
 * Settings are stored in Lost_phone_table, where saving appends a row. newest() therefore returns
 * the last row plus the row count, so each row check also checks how many rows were written. The
 * SIM serial is fixed at 8901 in setUp, and serialRefused makes reading it fail so that rows store
 * Nothing instead. Helpers pop started activities from the shadow application's queue, press
 * buttons on the latest alert dialog and idle the main looper for timed work.
 */
package com.norsaro.org.findphone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.app.admin.DevicePolicyManager;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.norsaro.org.findphone.model.receiver.MyAdminReceiver;
import com.norsaro.org.findphone.model.service.service;
import com.norsaro.org.findphone.view.activities.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * Granted together when a case needs the settings row written without asking the user.
     */
    static final String[] PERMS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS};
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Names MyAdminReceiver as the device-admin receiver that the activation flow asks for and the
     * shadow marks active.
     */
    ComponentName admin = new ComponentName(app, MyAdminReceiver.class);

    @Before
    public void setUp() {
        // Every row written stores this serial in Sim_id unless serialRefused is in effect.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber("8901");
    }

    /** Reading the SIM serial throws, as for an ordinary app from Android 10 on. */
    void serialRefused() {
        // Rows written after this hold Nothing for Sim_id, as the later checks show.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
    }

    static void idle(long ms) {
        // Advances the main looper clock by ms and runs each task falling due, so timed work such
        // as the splash delay fires in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A settings row in the root classes' schema (they create the table first here). */
    static void seedRow(Context c, String code, int appLock) {
        SQLiteDatabase db = c.openOrCreateDatabase("Lost_phone_db", 0, null);
        // IF NOT EXISTS lets the row go in before any screen has made the table; the column order
        // must match the INSERT below.
        db.execSQL("CREATE TABLE IF NOT EXISTS Lost_phone_table(id TEXT,sms TEXT,phone_num1 TEXT,phone_num2 TEXT,IMEI_check TEXT,location_check TEXT,phone_lock_check TEXT,security_code TEXT,check_phoneNo int,Sim_id TEXT,enable_applock int);");
        // All values are fixed except security_code and enable_applock; the serial 8901 matches
        // setUp.
        db.execSQL("INSERT INTO Lost_phone_table VALUES('1','help','5550001','','unchecked','checked','unchecked',?,6,'8901',?)",
                new Object[]{code, appLock});
        db.close();
    }

    /** The newest row of a table (the one the app reads) joined by "|", then the row count. */
    String newest(String db, String table) {
        // Flag 0 opens the file read-write without creating it, so the database must already
        // exist.
        SQLiteDatabase d = SQLiteDatabase.openDatabase(app.getDatabasePath(db).getPath(), null, 0);
        try (Cursor c = d.rawQuery("SELECT * FROM " + table, null)) {
            StringBuilder b = new StringBuilder();
            // moveToLast is re-tried in the loop test, so an empty table adds no columns and the
            // result is just the count, "0"; a seeded row with code 4321 and lock 1 gives
            // 1|help|5550001||unchecked|checked|unchecked|4321|6|8901|1|1.
            for (int i = 0; c.moveToLast() && i < c.getColumnCount(); i++) b.append(c.getString(i)).append('|');
            return b.append(c.getCount()).toString();
        } finally {
            // The database is closed as well as the cursor, so repeated calls leave no connection
            // open.
            d.close();
        }
    }

    String row() {
        return newest("Lost_phone_db", "Lost_phone_table");
    }

    static <T extends Activity> T start(Class<T> c) {
        // setup runs create, start, post-create, resume and visible, so views are laid out before
        // any click.
        return Robolectric.buildActivity(c).setup().get();
    }

    Intent next() {
        // Returns null when nothing was started; each call removes one entry.
        return shadowOf(app).getNextStartedActivity();
    }

    Intent opens(Class<?> c) {
        Intent i = next();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static void click(int which) {
        // Presses the given button of the most recent alert dialog, then runs tasks posted for now
        // so that work the click posts is done before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle(0);
    }

    DevicePolicyManager dpm() {
        return (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    long smsReceivers() {
        // Counts receivers registered for the app's SMS broadcast action that are IncomingSms, so
        // a registration made by the activity shows as a count one higher.
        return shadowOf(app).getReceiversForIntent(new Intent(HomeActivity.BROADCAST_Sms)).stream().filter(r -> r instanceof IncomingSms).count();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Nothing opens at 4.9 s; the extra 100 ms, reaching 5 s, opens the home screen and finishes
     * the splash.
     */
    @Test
    public void splashOpensHomeAfterFiveSeconds() {
        Splash s = start(Splash.class);
        idle(4900);
        assertNull(next());
        idle(100);
        opens(HomeActivity.class);
        assertTrue(s.isFinishing());
    }

    /**
     * Accepting the licence stores MY_KEY as false; ShadowAlertDialog.reset clears the record so
     * the second start can show that no dialog appears.
     */
    @Test
    public void licenceDialogShowsUntilAccepted() {
        start(HomeActivity.class);
        assertEquals(app.getString(R.string.ula), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(app.getSharedPreferences("MY_PREFERENCE_NAME", 0).getBoolean("MY_KEY", true));
        ShadowAlertDialog.reset();
        start(HomeActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Starting home requests permissions; answering with all of them granted writes the first
     * settings row with defaults.
     */
    @Test
    public void firstRowFromGrantedPermissions() {
        HomeActivity h = start(HomeActivity.class);
        ShadowActivity.PermissionsRequest req = shadowOf(h).getLastRequestedPermission();
        assertEquals(HomeActivity.REQUEST_ID_MULTIPLE_PERMISSIONS, req.requestCode);
        shadowOf(app).grantPermissions(PERMS);
        // A new int array is all zeros and PERMISSION_GRANTED is 0, so every result reads as
        // granted.
        h.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[req.requestedPermissions.length]);
        // The row ends with empty sms and both numbers, the three check states, default code
        // 12345, check_phoneNo 0, serial 8901, app lock 0 and one row; row() is the failure
        // message.
        assertTrue(row(), row().endsWith("|||unchecked|checked|unchecked|12345|0|8901|0|1"));
    }

    /**
     * Holding the permissions already writes the row on start without waiting for a result; after
     * the database is deleted, an unreadable serial still yields a row, with Nothing.
     */
    @Test
    public void firstRowWrittenWhenPermissionsAreHeldOrTheSerialCannotBeRead() {
        shadowOf(app).grantPermissions(PERMS);
        start(HomeActivity.class);
        assertTrue(row(), row().endsWith("|12345|0|8901|0|1"));
        app.deleteDatabase("Lost_phone_db");
        serialRefused();
        start(HomeActivity.class);
        assertTrue(row(), row().endsWith("|12345|0|Nothing|0|1"));
    }

    /**
     * A full denial with the rationale showing writes nothing at first ("0" is an empty table);
     * cancelling the rationale dialog then writes the default row with Nothing as serial.
     */
    @Test
    public void refusedPermissionsWriteNothingAfterRationaleCancel() {
        HomeActivity h = start(HomeActivity.class);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        ShadowActivity.PermissionsRequest req = shadowOf(h).getLastRequestedPermission();
        int[] denied = new int[req.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        h.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, denied);
        assertEquals("0", row());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(row(), row().endsWith("|12345|0|Nothing|0|1"));
    }

    /**
     * Each home button and both menu items open their screen, paired by position in the two
     * arrays, after the status and activate views are confirmed on screen.
     */
    @Test
    public void homeButtonsAndMenuOpenTheirScreens() {
        HomeActivity h = start(HomeActivity.class);
        int[] ids = {R.id.iButton2, R.id.imageButton3, R.id.imageButton4, R.id.imageButton5, R.id.imageButton6, R.id.btnexit};
        Class<?>[] to = {SecurityCode_Activity.class, LostphoneFeatures_Activity.class, AntiTheftActivity.class,
                StopBuzz.class, Lock_lost.class, CustomActivity.class};
        // getGlobalVisibleRect is true only if some part of the view is visible.
        for (int id : new int[]{R.id.security_state, R.id.activate_btn}) assertTrue(h.findViewById(id).getGlobalVisibleRect(new Rect()));
        for (int i = 0; i < ids.length; i++) {
            assertTrue(h.findViewById(ids[i]).getGlobalVisibleRect(new Rect())); // on the screen, not under the ad view
            h.findViewById(ids[i]).performClick();
            opens(to[i]);
        }
        shadowOf(h).clickMenuItem(R.id.ula);
        opens(LanguageActivity.class);
        shadowOf(h).clickMenuItem(R.id.exit);
        opens(CustomActivity.class);
    }

    /**
     * Confirming the activate dialog asks the system to add MyAdminReceiver as device admin. An OK
     * result registers one more IncomingSms receiver and starts a timed status: activating... at 1
     * s, then activated, with new button text and a nine-patch background, at 2.5 s. Declining the
     * follow-up dialog opens the security code screen.
     */
    @Test
    public void activateGrantsAdminRunsProgressThenLeadsToSecurityCode() {
        HomeActivity h = start(HomeActivity.class);
        h.findViewById(R.id.activate_btn).performClick();
        click(AlertDialog.BUTTON_POSITIVE);
        Intent ask = next();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        assertEquals(admin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // The shadow must report the admin as active before the result arrives.
        shadowOf(dpm()).setActiveAdmin(admin);
        long receivers = smsReceivers();
        shadowOf(h).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(receivers + 1, smsReceivers());
        idle(1000);
        assertEquals(app.getString(R.string.activating) + "...", text(h, R.id.security_state));
        // idleFor adds up: 1000 then 1500 makes 2.5 s after the result.
        idle(1500);
        assertEquals(app.getString(R.string.application_activated), text(h, R.id.security_state));
        assertEquals(app.getString(R.string.imgetext1), text(h, R.id.activate_btn));
        assertTrue(h.findViewById(R.id.activate_btn).getBackground() instanceof NinePatchDrawable);
        click(AlertDialog.BUTTON_NEGATIVE);
        opens(SecurityCode_Activity.class);
    }

    /**
     * A cancelled admin request only shows the activation_failed toast and registers no receiver.
     */
    @Test
    public void refusedAdminOnlyToasts() {
        HomeActivity h = start(HomeActivity.class);
        h.findViewById(R.id.activate_btn).performClick();
        click(AlertDialog.BUTTON_POSITIVE);
        long receivers = smsReceivers();
        shadowOf(h).receiveResult(next(), Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.activation_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(receivers, smsReceivers());
    }

    /**
     * With the admin already active the button reads imgetext1; confirming removes the admin and
     * shows app_deactivated.
     */
    @Test
    public void deactivateRemovesTheAdmin() {
        shadowOf(dpm()).setActiveAdmin(admin);
        HomeActivity h = start(HomeActivity.class);
        assertEquals(app.getString(R.string.imgetext1), text(h, R.id.activate_btn));
        h.findViewById(R.id.activate_btn).performClick();
        click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(dpm().isAdminActive(admin));
        assertEquals(app.getString(R.string.app_deactivated), text(h, R.id.security_state));
    }

    /**
     * A row with enable_applock 1 makes home open App_lock. A wrong code shows the wrong toast and
     * opens nothing; the right one reopens home and finishes the lock.
     */
    @Test
    public void appLockOpensOnHomeAndChecksTheCode() {
        seedRow(app, "4321", 1);
        start(HomeActivity.class);
        opens(App_lock.class);
        App_lock lock = start(App_lock.class);
        EditText pass = lock.findViewById(R.id.Password);
        pass.setText("1111");
        lock.findViewById(R.id.enter).performClick();
        assertEquals(app.getString(R.string.wrong), ShadowToast.getTextOfLatestToast());
        assertNull(next());
        pass.setText("4321");
        lock.findViewById(R.id.enter).performClick();
        Intent home = opens(HomeActivity.class);
        assertTrue(lock.isFinishing());
        // Home built from the lock's own intent opens nothing, so it does not send the user back
        // to the lock even though the stored flag is still 1.
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        assertNull(next());
    }

    /**
     * With phone state readable, opening the screen seeds a row. Toggling the five boxes, editing
     * the fields and confirming appends a second row with the new values.
     */
    @Test
    public void antiTheftSettingsSavedOnAgree() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AntiTheftActivity a = start(AntiTheftActivity.class);
        // Just opening the screen writes one row when none exists.
        assertTrue(row().endsWith("|1"));
        for (int id : new int[]{R.id.check_phone1, R.id.check_phone2, R.id.imei_btn, R.id.location_btn, R.id.securityCode_btn})
            a.findViewById(id).performClick();
        assertEquals("12345", text(a, R.id.security_code));
        ((EditText) a.findViewById(R.id.security_code)).setText("2468");
        ((EditText) a.findViewById(R.id.phone_num1)).setText("5551234");
        ((EditText) a.findViewById(R.id.sms_message)).setText("lost");
        a.findViewById(R.id.Save_settings).performClick();
        click(AlertDialog.BUTTON_POSITIVE);
        // The final 2 shows that saving adds a row rather than replacing the seeded one.
        assertEquals("1|lost|5551234||checked|unchecked|checked|2468|8|8901|0|2", row());
        assertEquals(app.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Without phone state the screen still seeds a row, and saving appends one; both carry Nothing
     * as serial.
     */
    @Test
    public void antiTheftWithoutPhoneStateStillSeedsAndSaves() {
        serialRefused();
        AntiTheftActivity a = start(AntiTheftActivity.class);
        assertTrue(row(), row().endsWith("|Nothing|0|1"));
        ((EditText) a.findViewById(R.id.phone_num1)).setText("5551234");
        a.findViewById(R.id.Save_settings).performClick();
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(row(), row().endsWith("|12345|0|Nothing|0|2"));
    }

    /**
     * Fields are filled from the newest stored row. Saving with an empty first number only turns
     * its hint red, with no confirm dialog and no new row.
     */
    @Test
    public void antiTheftLoadsNewestRowAndEmptyNumberOnlyTurnsHintRed() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        seedRow(app, "4321", 0);
        AntiTheftActivity a = start(AntiTheftActivity.class);
        assertFalse(((CheckBox) a.findViewById(R.id.check_phone1)).isChecked());
        assertTrue(((CheckBox) a.findViewById(R.id.check_phone2)).isChecked());
        assertEquals("help|5550001", text(a, R.id.sms_message) + "|" + text(a, R.id.phone_num1));
        EditText phone1 = a.findViewById(R.id.phone_num1);
        phone1.setText("");
        a.findViewById(R.id.Save_settings).performClick();
        assertEquals(Color.RED, phone1.getCurrentHintTextColor());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(row().endsWith("|1"));
    }

    /**
     * Clicks the fourth child of the security code field's parent, which these cases use as the
     * save control; the index depends on the layout's child order.
     */
    static void save(Activity a) {
        ((ViewGroup) a.findViewById(R.id.security_code).getParent()).getChildAt(3).performClick();
    }

    /**
     * Saving code 4321 with app lock appends a row, shows the saved toast and opens a mail dialog.
     * An invalid address only turns the hint red. A valid one sends a chooser whose wrapped intent
     * carries the address and code, and the screen finishes.
     */
    @Test
    public void securityCodeSavedWithMailDialogAndAppLock() {
        seedRow(app, "12345", 0);
        SecurityCode_Activity s = start(SecurityCode_Activity.class);
        EditText code = s.findViewById(R.id.security_code);
        assertEquals("12345", code.getText().toString());
        code.setText("4321");
        ((CheckBox) s.findViewById(R.id.enable_applock)).setChecked(true);
        save(s);
        assertEquals("1|help|5550001||unchecked|checked|unchecked|4321|6|8901|1|2", row());
        assertEquals(app.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        Dialog mail = ShadowDialog.getLatestDialog();
        EditText to = mail.findViewById(R.id.et1);
        assertNull(mail.findViewById(R.id.save_btn)); // only this dialog's own controls
        ((RadioButton) mail.findViewById(R.id.rd_2)).setChecked(true);
        to.setText("nobody");
        mail.findViewById(R.id.ok).performClick();
        assertEquals(Color.RED, to.getCurrentHintTextColor());
        to.setText("me@example.com");
        mail.findViewById(R.id.ok).performClick();
        // The started activity is a chooser; the email intent sits in its EXTRA_INTENT.
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("me@example.com|4321", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0] + "|" + send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(s.isFinishing());
    }

    /**
     * A seven-digit entry is refused outright, leaving 12345; a three-digit code sets an error on
     * save and writes nothing.
     */
    @Test
    public void securityCodeOutside4To6Refused() {
        seedRow(app, "12345", 0);
        SecurityCode_Activity s = start(SecurityCode_Activity.class);
        EditText code = s.findViewById(R.id.security_code);
        code.setText("1234567");
        assertEquals("12345", code.getText().toString());
        code.setText("123");
        save(s);
        assertNotNull(code.getError());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(row().endsWith("|1"));
    }

    /**
     * The app sound button stores default as the first Music_db row; picking a phone sound appends
     * its URI as a second row.
     */
    @Test
    public void alarmSoundStored() {
        SecurityCode_Activity s = start(SecurityCode_Activity.class);
        s.findViewById(R.id.app_sound).performClick();
        assertEquals("1|default|1", newest("Music_db", "music_table"));
        s.findViewById(R.id.phone_sound).performClick();
        Intent pick = next();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pick.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals("1|" + tone + "|2", newest("Music_db", "music_table"));
    }

    /**
     * The first click starts the service with data nostart; once ActivityManager lists it as
     * running, the second click stops it.
     */
    @Test
    public void alarmButtonStartsAndStopsService() {
        SecurityCode_Activity s = start(SecurityCode_Activity.class);
        s.findViewById(R.id.stop).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(service.class.getName() + "|nostart", started.getComponent().getClassName() + "|" + started.getStringExtra("data"));
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, service.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(info));
        s.findViewById(R.id.stop).performClick();
        assertEquals(service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Both feature screens open the security code screen and finish.
     */
    @Test
    public void featureScreensLeadToSecurityCode() {
        LostphoneFeatures_Activity f = start(LostphoneFeatures_Activity.class);
        f.findViewById(R.id.go_to).performClick();
        opens(SecurityCode_Activity.class);
        assertTrue(f.isFinishing());
        Lock_lost l = start(Lock_lost.class);
        l.findViewById(R.id.btn).performClick();
        opens(SecurityCode_Activity.class);
        assertTrue(l.isFinishing());
    }

    /**
     * btn1 opens the developer's store page by URL, and each of the three list items opens its
     * app's store page; btn finishes the screen.
     */
    @Test
    public void customActivityStaysOrOpensStorePages() {
        CustomActivity c = start(CustomActivity.class);
        c.findViewById(R.id.btn1).performClick();
        assertEquals("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID", next().getDataString());
        int[] ids = {R.id.ltorch, R.id.ltextonpic, R.id.lpiceditor};
        String[] apps = {"com.norsaRo.vpn", "com.norsaro.photo.mixer.editor", "com.norsaRo.callrecorder"};
        for (int i = 0; i < 3; i++) {
            c.findViewById(ids[i]).performClick();
            assertEquals("https://play.google.com/store/apps/details?id=" + apps[i], next().getDataString());
        }
        c.findViewById(R.id.btn).performClick();
        assertTrue(c.isFinishing());
    }

    @Test
    public void languagePickedAndOkApplied() {
        // The default locale is saved and restored in finally, so a language change here cannot
        // leak into later cases.
        Locale before = Locale.getDefault();
        try {
            // selectedLanguage is static, so it is cleared first; that way OK with no choice opens
            // nothing.
            LanguageActivity.selectedLanguage = "";
            LanguageActivity l = start(LanguageActivity.class);
            l.findViewById(R.id.langOk).performClick();
            assertNull(next());
            ListView list = l.findViewById(R.id.mylist);
            // The list row is found by German's index in the same string array the list shows.
            list.getChildAt(Arrays.asList(app.getResources().getStringArray(R.array.selectLanguageList)).indexOf("German")).performClick();
            l.findViewById(R.id.langOk).performClick();
            // The SplashActivity intent must carry exactly FLAG_ACTIVITY_CLEAR_TOP and no other
            // flag.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, opens(SplashActivity.class).getFlags());
            assertEquals("de", l.getResources().getConfiguration().locale.getLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }

    /**
     * Three track rows go in and their ids are kept. Reads by id and by number, the distinct
     * numbers and the full list are checked, then one delete by id and a full wipe.
     */
    @Test
    public void trackStoreAddsReadsAndDeletes() {
        DatabaseHelper db = new DatabaseHelper(app);
        long[] ids = new long[3];
        String[][] rows = {{"1.5", "2.5", "555", "d1"}, {"3.5", "4.5", "777", "d2"}, {"5.5", "6.5", "555", "d3"}};
        for (int i = 0; i < 3; i++) {
            TrackLocation_Values v = new TrackLocation_Values();
            v.setLATITUDE(rows[i][0]); v.setLONGITUDE(rows[i][1]); v.setPHONE_NUMBER(rows[i][2]); v.setDATE(rows[i][3]);
            ids[i] = db.add_TrackLocation(v);
        }
        TrackLocation_Values t = db.getTrackLocation(ids[1]);
        assertEquals("3.5|4.5|777|d2", t.getLATITUDE() + "|" + t.getLONGITUDE() + "|" + t.getPHONE_NUMBER() + "|" + t.getDATE());
        // Rows for 555 come back in insertion order, so index 1 is d3.
        assertEquals("d3", db.getSepcificValues("555").get(1).getDATE());
        // Each number appears once, in first-seen order.
        assertEquals(Arrays.asList("555", "777"), db.getPhoneNumbers());
        assertEquals(3, db.getAllTRackLocations().size());
        // The stored id is narrowed to int for this method.
        db.deleteRowOfId((int) ids[0]);
        assertEquals(1, db.getSepcificValues("555").size());
        db.deleteTable();
        // After deleteTable the list comes back empty rather than failing.
        assertTrue(db.getAllTRackLocations().isEmpty());
    }
}
