/*
 * Covers the app from process start to the main screen: the notification channel and the app-open
 * ad manager, the splash timer, the four feature buttons and the app lock. The lock tests write
 * rows straight into Lost_phone_table with storeAppLock and then build FindLostPhoneActivity,
 * which reads enable_applock from the newest row. started drains the activities opened so far, so
 * each later check sees only new ones.
 */
package com.norsaro.org.findphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.norsaro.org.findphone.view.activities.AntiTheftActivity;
import com.norsaro.org.findphone.view.activities.App_lock;
import com.norsaro.org.findphone.view.activities.ClapToFindPhone_ACT;
import com.norsaro.org.findphone.view.activities.MapsActivity;
import com.norsaro.org.findphone.view.activities.SplashActivity;
import com.norsaro.org.findphone.view.activities.WrongPasswordIntruder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app's start, the main screen and its app lock. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Classes of the activities started since the last call, newest first. */
    private List<String> started() {
        List<String> names = new ArrayList<>();
        ShadowApplication shadow = shadowOf(app);
        for (Intent i = shadow.getNextStartedActivity(); i != null; i = shadow.getNextStartedActivity()) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    /**
     * Creates the table if absent and appends one row holding only the code and the flag, leaving
     * the other columns null; two calls leave two rows, the second being the newest.
     */
    private void storeAppLock(String code, int enabled) {
        SQLiteDatabase db = app.openOrCreateDatabase("Lost_phone_db", 0, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS Lost_phone_table(id TEXT,security_code TEXT,phone_lock_check TEXT,check_phoneNo int,Sim_id TEXT,    enable_applock int);");
        ContentValues values = new ContentValues();
        values.put("security_code", code);
        values.put("enable_applock", enabled);
        db.insert("Lost_phone_table", null, values);
        db.close();
    }

    @Test
    public void appMakesItsChannelAndAppOpenManagerLoadsOnProcessStart() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The channel exists right after the application is created, before any activity starts.
        assertNotNull(nm.getNotificationChannel("chan1"));
        // A phone creates the manifest's providers before the application; Robolectric on first use.
        app.getContentResolver().acquireContentProviderClient("com.norsaro.org.findphone.lifecycle-process").close();
        // A plain Activity going through start lets the process lifecycle reach AppOpenManager,
        // which must log both onStart and Can not show ad. once the looper has run.
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        // The whole message list is the assertion message, so a failure shows what was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppOpenManager")) messages.add(item.msg);
        assertTrue(messages.toString(), messages.contains("onStart"));
        assertTrue(messages.toString(), messages.contains("Can not show ad."));
    }

    @Test
    public void splashOpensTheMainScreenAfterFiveSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 4.9 s nothing is started; the next 200 ms cross the five-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(started().isEmpty());
        // Read newest first, the expected list means the splash restart came before the main
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The default locale is English, so the language is applied and the splash restarted too.
        assertEquals(List.of(FindLostPhoneActivity.class.getName(), SplashActivity.class.getName()), started());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheSplashWaitOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back during the wait, then destroying the splash, must leave nothing to open even well
        // past five seconds.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertTrue(started().isEmpty());
    }

    @Test
    public void mainScreenButtonsOpenTheFourFeatures() throws Exception {
        FindLostPhoneActivity main = Robolectric.buildActivity(FindLostPhoneActivity.class).setup().get();
        int[] buttons = {R.id.antiTheftBtn, R.id.clapBtn, R.id.trackBtn, R.id.intruderBtn};
        Class<?>[] screens = {AntiTheftActivity.class, ClapToFindPhone_ACT.class, MapsActivity.class, WrongPasswordIntruder.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each button must start its screen, which is then built from that same intent to
            // check it starts from the main screen's launch.
            main.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup();
        }
    }

    @Test
    public void appLockGuardsTheMainScreen() {
        // The row turns the lock on with code 1234; the main screen, started without a message
        // extra, opens App_lock at once.
        storeAppLock("1234", 1);
        FindLostPhoneActivity main = Robolectric.buildActivity(FindLostPhoneActivity.class).setup().get();
        Intent lock = shadowOf(main).getNextStartedActivity();
        assertEquals(App_lock.class.getName(), lock.getComponent().getClassName());

        App_lock appLock = Robolectric.buildActivity(App_lock.class, lock).setup().get();
        ((EditText) appLock.findViewById(R.id.Password)).setText("9999");
        // A wrong code toasts wrongString and starts nothing.
        appLock.findViewById(R.id.enter).performClick();
        assertEquals(app.getString(R.string.wrongString), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(appLock).getNextStartedActivity());

        ((EditText) appLock.findViewById(R.id.Password)).setText("1234");
        appLock.findViewById(R.id.enter).performClick();
        // The right code reopens the main screen with message set to entered, the extra
        // FindLostPhoneActivity checks before opening the lock.
        Intent back = shadowOf(appLock).getNextStartedActivity();
        assertEquals(FindLostPhoneActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("entered", back.getStringExtra("message"));
        // Coming back through the lock opens no second lock.
        FindLostPhoneActivity unlocked = Robolectric.buildActivity(FindLostPhoneActivity.class, back).setup().get();
        assertNull(shadowOf(unlocked).getNextStartedActivity());
    }

    @Test
    public void mainScreenOpensNoLockWhenTheNewestRowTurnedItOff() {
        storeAppLock("1234", 1);
        // The older row turns the lock on and the newer one off; only the newest row counts, so no
        // lock opens.
        storeAppLock("1234", 0);
        FindLostPhoneActivity main = Robolectric.buildActivity(FindLostPhoneActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
