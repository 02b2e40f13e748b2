/*
 * Drives AntiTheftActivity, its dialogs and the receivers and service behind it under Robolectric,
 * checking results through shadows instead of a device. Helpers share state: open builds a fresh
 * activity, switchOn walks the switch through both dialogs and the device admin request and
 * records the shown text in hint, and save and saveAndPickAccount enter a security code and answer
 * the account request. A SIM change is simulated by renaming the operator and sending
 * SIM_STATE_CHANGED, and its outcome is read from started services, the shadow
 * DevicePolicyManager's password and the keyguard.
 */
package com.norsaro.org.findphone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norsaro.org.findphone.model.receiver.MyAdminReceiver;
import com.norsaro.org.findphone.model.receiver.WrongPasswardReceiver;
import com.norsaro.org.findphone.model.service.AlarmRingService;
import com.norsaro.org.findphone.model.utilities.PreferenceUtils;
import com.norsaro.org.findphone.view.activities.AntiTheftActivity;
import com.norsaro.org.findphone.view.activities.App_lock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AntiTheftTest {
    Application app = RuntimeEnvironment.getApplication();
    DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
    /**
     * Names MyAdminReceiver, the component a granted request makes active in the shadow dpm and
     * that tests later check, remove or re-activate.
     */
    ComponentName admin = new ComponentName(app, MyAdminReceiver.class);
    /**
     * Set by switchOn to the text of hintText in the first dialog, so a test can check which code
     * was shown.
     */
    String hint;

    @Before
    public void setUp() {
        // Every test starts on SimA, the name the switch flow stores as sim_name, so a later
        // sim("SimB") counts as a SIM change.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sim("SimA");
        // Gives every data source default media info, so the MediaPlayer in AlarmRingService can
        // be prepared and played under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    void sim(String name) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName(name);
    }

    AntiTheftActivity open() {
        return Robolectric.buildActivity(AntiTheftActivity.class).setup().get();
    }

    Dialog dialog() {
        // Drains the main looper first, so a dialog shown through posted work exists before the
        // newest one is taken.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    void click(Dialog d, int button) {
        ((AlertDialog) d).getButton(button).performClick();
        // Idles again so whatever the button's listener posts, such as the next dialog or an
        // activity result request, has run before the caller looks.
        ShadowLooper.idleMainLooper();
    }

    /** Switch on, activate in AntiTheftDialog, continue in the permission dialog, answer the admin request. */
    AntiTheftActivity switchOn(AntiTheftActivity a, int answer) {
        a.findViewById(R.id.switch_Controller).performClick();
        Dialog d = dialog();
        hint = ((TextView) d.findViewById(R.id.hintText)).getText().toString();
        d.findViewById(R.id.activateAT).performClick();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Continuing must have launched the device admin request for result with code 1994; no
        // system screen answers it, so the test does.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, r.intent.getAction());
        assertEquals(1994, r.requestCode);
        // Only a granted answer marks MyAdminReceiver active, and before the result is delivered,
        // so the activity sees the admin state a real grant would leave; a cancel leaves it
        // inactive.
        if (answer == Activity.RESULT_OK) shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(a).receiveResult(r.intent, answer, null);
        return a;
    }

    boolean pinLock() {
        // A missing key reads as false, so pinLock stays false until the switch flow succeeds.
        return app.getSharedPreferences("lock", 0).getBoolean("pinLock", false);
    }

    boolean simChangeRings() {
        // Clearing first means only a service started by this broadcast is seen; if none was
        // started the result is false.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        // The broadcast reaches the registered receivers only once the main looper runs.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        return started != null && started.getComponent().getClassName().equals(AlarmRingService.class.getName());
    }

    View saveButton(Activity a) {
        // Found by position: the first child of the code field's parent that is a Button but not a
        // CompoundButton, which skips switches, check boxes and radio buttons that also extend
        // Button.
        ViewGroup g = (ViewGroup) a.findViewById(R.id.security_code).getParent();
        for (int i = 0; ; i++)
            if (g.getChildAt(i) instanceof Button && !(g.getChildAt(i) instanceof CompoundButton)) return g.getChildAt(i);
    }

    AntiTheftActivity save(AntiTheftActivity a, String code) {
        ((EditText) a.findViewById(R.id.security_code)).setText(code);
        saveButton(a).performClick();
        // Idled so the toast, account request or mail dialog that saving leads to has been posted
        // and run.
        ShadowLooper.idleMainLooper();
        return a;
    }

    Intent mail(Activity a) {
        // Mail goes out through a chooser; the actual send intent rides in EXTRA_INTENT and is
        // returned for the address and text checks.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Saves a code while no account is known, and picks the account in the chooser (request 333). */
    AntiTheftActivity saveAndPickAccount(String code) {
        AntiTheftActivity a = save(open(), code);
        // With no account known yet, saving asks for one with request code 333; the reply carries
        // the name in KEY_ACCOUNT_NAME, as an account picker returns it.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(333, r.requestCode);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "owner@example.com"));
        return a;
    }

    @Test
    public void switchOnShowsCodeAndActivatesAdmin() {
        AntiTheftActivity a = switchOn(open(), Activity.RESULT_OK);
        // No code was saved in this test, so the hint ends with the default 12345, the same value
        // a fresh screen shows after a rejected save.
        assertTrue(hint.endsWith("12345"));
        assertTrue(AntiTheftActivity.lockSwitch.isChecked());
        assertTrue(pinLock());
        // The operator name at activation is stored; later SIM changes are judged against it.
        assertEquals("SimA", PreferenceUtils.getStringQuiet(app, "sim_name"));
    }

    @Test
    public void cancellingEitherDialogLeavesSwitchOff() {
        AntiTheftActivity a = open();
        a.findViewById(R.id.switch_Controller).performClick();
        // First the cancel control of the code dialog, then on a second try the negative button of
        // the permission dialog; neither path may leave the switch on or reach the admin request.
        dialog().findViewById(R.id.cancel).performClick();
        assertFalse(AntiTheftActivity.lockSwitch.isChecked());
        a.findViewById(R.id.switch_Controller).performClick();
        dialog().findViewById(R.id.activateAT).performClick();
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(AntiTheftActivity.lockSwitch.isChecked());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void refusedAdminShowsActivationFailed() {
        switchOn(open(), Activity.RESULT_CANCELED);
        assertEquals(app.getString(R.string.activationFailedString), ShadowToast.getTextOfLatestToast());
        assertFalse(pinLock());
    }

    @Test
    public void switchOffAsksThenRemovesAdminAndReceivers() {
        AntiTheftActivity a = switchOn(open(), Activity.RESULT_OK);
        a.findViewById(R.id.switch_Controller).performClick();
        // Turning the switch off asks first: the negative answer keeps both switch and admin, the
        // positive one clears switch, admin and pinLock.
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(AntiTheftActivity.lockSwitch.isChecked());
        assertTrue(dpm.isAdminActive(admin));
        a.findViewById(R.id.switch_Controller).performClick();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(AntiTheftActivity.lockSwitch.isChecked());
        assertFalse(dpm.isAdminActive(admin));
        assertFalse(pinLock());
        sim("SimB");
        // The admin is made active again and the SIM changed, so a silent broadcast shows the off
        // state alone stops the alarm, not just the missing admin.
        shadowOf(dpm).setActiveAdmin(admin);
        assertFalse(simChangeRings());
    }

    @Test
    public void simChangeLocksWithCodeAndRings() {
        // The code is saved on one activity and the switch turned on in a fresh one; the alarm
        // later uses the saved 2468 as the device password.
        save(open(), "2468");
        switchOn(open(), Activity.RESULT_OK);
        sim("SimB");
        // SimA was stored at activation, so SimB counts as a change: AlarmRingService starts, the
        // password is set and the keyguard reports the device locked.
        assertTrue(simChangeRings());
        assertEquals("2468", shadowOf(dpm).getLastSetPassword());
        assertTrue(app.getSystemService(KeyguardManager.class).isDeviceLocked());
    }

    @Test
    public void sameSimNoSimOrNoAdminDoesNothing() {
        switchOn(open(), Activity.RESULT_OK);
        // Three cases that must all stay silent: the name still SimA, a changed name with the SIM
        // absent, and a ready changed SIM after the admin is removed.
        assertFalse(simChangeRings());
        sim("SimB");
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(simChangeRings());
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        dpm.removeActiveAdmin(admin);
        assertFalse(simChangeRings());
        assertNull(shadowOf(dpm).getLastSetPassword());
        assertFalse(app.getSystemService(KeyguardManager.class).isDeviceLocked());
    }

    @Test
    public void rightUnlockStopsAlarmWhichOpensAntiTheft() {
        ServiceController<AlarmRingService> c = Robolectric.buildService(AlarmRingService.class).create().startCommand(0, 1);
        // A second start replaces the alarm.
        MediaPlayer first = ReflectionHelpers.getField(c.get(), "mp");
        // The player is read by reflection from the service's mp field; the first instance must
        // end up released in END, not merely paused.
        c.startCommand(0, 2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer mp = ReflectionHelpers.getField(c.get(), "mp");
        assertTrue(mp.isPlaying() && mp.isLooping());
        // The ringing service runs in the foreground, so it must have posted a notification.
        assertNotNull(shadowOf(c.get()).getLastForegroundNotification());
        Intent unlock = new Intent(DeviceAdminReceiver.ACTION_PASSWORD_SUCCEEDED);
        // A correct unlock with pinLock unset stops nothing; only once pinLock is true does the
        // same intent stop AlarmRingService.
        new WrongPasswardReceiver().onReceive(app, unlock);
        assertNull(shadowOf(app).getNextStoppedService());
        app.getSharedPreferences("lock", 0).edit().putBoolean("pinLock", true).commit();
        new WrongPasswardReceiver().onReceive(app, unlock);
        assertEquals(AlarmRingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying the service stops its player; afterwards the application has recorded a start
        // of AntiTheftActivity.
        c.destroy();
        assertFalse(mp.isPlaying());
        assertEquals(AntiTheftActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveStoresCodeAndMailsItToChosenAccount() {
        // First save: no account is known, so one is picked and the code is mailed to it at once.
        AntiTheftActivity a = saveAndPickAccount("4321");
        assertEquals(app.getString(R.string.savedString), ShadowToast.getTextOfLatestToast());
        Intent m = mail(a);
        assertArrayEquals(new String[]{"owner@example.com"}, m.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("4321", m.getStringExtra(Intent.EXTRA_TEXT));
        // A fresh activity shows the saved code, so it was stored and not just held by the open
        // screen.
        assertEquals("4321", ((TextView) open().findViewById(R.id.security_code)).getText().toString());
        // Second save with the account known: the code is stored before any choice is made, and a
        // dialog offers the stored address in email_tv1.
        save(a, "8642");
        Dialog d = dialog();
        assertEquals("8642", ((TextView) open().findViewById(R.id.security_code)).getText().toString());
        assertEquals("owner@example.com", ((TextView) d.findViewById(R.id.email_tv1)).getText().toString());
        ((RadioButton) d.findViewById(R.id.rd_1)).setChecked(true);
        // Choosing the first option and saving mails the new code and finishes the activity.
        d.findViewById(R.id.save_btn).performClick();
        assertEquals("8642", mail(a).getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(a.isFinishing());
    }

    @Test
    public void mailDialogNeedsAChoiceAndAValidAddress() {
        AntiTheftActivity a = saveAndPickAccount("4321");
        // Drops the chooser from the first save, so the later null check sees only what this
        // dialog starts.
        shadowOf(a).clearNextStartedActivities();
        save(a, "4321");
        Dialog d = dialog();
        assertNull(d.findViewById(R.id.ok)); // only this dialog's own controls
        // Saving with neither option chosen opens a separate alert with selectAtleastString while
        // the mail dialog stays up.
        d.findViewById(R.id.save_btn).performClick();
        Dialog alert = dialog();
        assertNotSame(d, alert);
        assertEquals(app.getString(R.string.selectAtleastString),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        ((RadioButton) d.findViewById(R.id.rd_2)).setChecked(true);
        // With the second option the typed address must be valid: an invalid one is cleared, the
        // hint becomes entervaldemailString in red, nothing is mailed and the dialog stays open.
        EditText other = d.findViewById(R.id.email_et1);
        other.setText("not-an-address");
        d.findViewById(R.id.save_btn).performClick();
        assertEquals("", other.getText().toString());
        assertEquals(app.getString(R.string.entervaldemailString), other.getHint().toString());
        assertEquals(Color.RED, other.getCurrentHintTextColor());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(d.isShowing());
    }

    @Test
    public void codeMustBeFourToSixCharacters() {
        // Three characters sets the field error, asks for no account and stores nothing, so a
        // fresh screen still shows 12345.
        AntiTheftActivity a = save(open(), "123");
        EditText field = a.findViewById(R.id.security_code);
        assertEquals("Min 4 max 6 digits", field.getError());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertEquals("12345", ((TextView) open().findViewById(R.id.security_code)).getText().toString());
        // Six characters passes and clears the error; a seventh appended character is dropped, so
        // the field holds at most six.
        save(a, "123456");
        assertNull(field.getError());
        field.append("7");
        assertEquals("123456", field.getText().toString());
    }

    @Test
    public void appLockBoxIsFollowedByMainScreen() {
        AntiTheftActivity a = open();
        // The box's state reaches FindLostPhoneActivity through enable_applock in the newest row
        // of Lost_phone_table: checked, a new main screen opens App_lock; unchecked again, it
        // opens nothing.
        a.findViewById(R.id.enable_applock).performClick();
        Activity main = Robolectric.buildActivity(FindLostPhoneActivity.class).setup().get();
        assertEquals(App_lock.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.enable_applock).performClick();
        main = Robolectric.buildActivity(FindLostPhoneActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void bootTurnsClapDetectionOff() {
        PreferenceUtils.putString(app, "enable_preference", "true");
        // The boot broadcast needs the looper run before the preference is read back; detection is
        // switched off by writing the string false.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals("false", PreferenceUtils.getStringQuiet(app, "enable_preference"));
    }
}
