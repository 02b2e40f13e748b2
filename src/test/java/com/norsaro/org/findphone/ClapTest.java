/*
 * Drives the clap-to-find screens and services under Robolectric, checking what reaches shared
 * preferences, which services and activities get started or stopped, and what each media player
 * plays. Microphone input is simulated by feeding per-read sample magnitudes into
 * ShadowAudioRecord. VoiceDetectService then runs until it has consumed them, and the
 * SoundPlayService starts it made are collected. Every media player created is recorded in order,
 * so sound assertions look at the newest one. Intents are popped one by one from the shadow
 * application's started and stopped queues, so each test must consume them in the order the app
 * sends them.
 */
package com.norsaro.org.findphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norsaro.org.findphone.model.service.OverlayService;
import com.norsaro.org.findphone.model.service.SoundPlayService;
import com.norsaro.org.findphone.model.service.VoiceDetectService;
import com.norsaro.org.findphone.model.service.service;
import com.norsaro.org.findphone.preference.ContentFragment;
import com.norsaro.org.findphone.view.activities.ClapToFindPhone_ACT;
import com.norsaro.org.findphone.view.activities.StopBuzz;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ClapTest {
    /**
     * A media URI for which the info provider in setUp reports no media, so a player cannot use
     * it; the stop screen then falls back to its built-in alarm_2_cr tone, as
     * stopScreenPlaysTheChosenTone checks.
     */
    static final String GONE = "content://media/external/audio/media/404";
    Application app;
    ShadowApplication sa;
    SharedPreferences prefs;
    /**
     * Shadows of every MediaPlayer created, in creation order, filled by the create listener;
     * last() reads the one made by the most recent action.
     */
    List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * The thread that made the first read past the fed samples; feed records it so listen can
     * check that the service's read loop ends after destroy.
     */
    Thread reader;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sa = shadowOf(app);
        sa.grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The same preference file, in mode 0 (private), that the app writes its enable, tone and
        // title keys to, as the assertions on those keys show.
        prefs = app.getSharedPreferences("com.norsaro.org.findphone", 0);
        // Every data source is given a 1000 ms duration and no preparation delay, except GONE,
        // where null means Robolectric knows no media for it.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> ds.equals(DataSource.toDataSource(GONE)) ? null : new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        ClapToFindPhone_ACT.clapCount = 0;
        SoundPlayService.playbackTimer = null;
    }

    private ShadowMediaPlayer last() {
        // Throws if no player has been created yet, so call it only after an action that makes
        // one.
        return players.get(players.size() - 1);
    }

    private boolean playing() {
        // True only while the newest player is in STARTED; a paused, stopped, completed or
        // released player reads as not playing.
        return last().getState() == ShadowMediaPlayer.State.STARTED;
    }

    private Intent next(Class<?> cls) {
        // Pops the oldest start not yet consumed; if nothing was started, the next line fails with
        // a NullPointerException.
        Intent i = sa.getNextStartedService();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private void touch(View v, int action) {
        // A single event at the view's centre with zero down and event times and no meta state;
        // callers send DOWN and UP separately when both matter.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    private int openDatabases() {
        // Calls the framework's hidden static getActiveDatabases by reflection to count open
        // SQLiteDatabase objects, so a leak shows as a higher count.
        List<SQLiteDatabase> dbs = ReflectionHelpers.callStaticMethod(SQLiteDatabase.class, "getActiveDatabases");
        return dbs.size();
    }

    private void idle() {
        // Runs all main-looper tasks due now without advancing the clock, so work posted by a
        // dialog or click gets delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Feeds the microphone reads of the given sample magnitudes, then quiet ones.
    private CountDownLatch feed(int... amps) {
        // Opens once the service has read every fed magnitude and come back for one more, meaning
        // all the input of interest was consumed.
        CountDownLatch done = new CountDownLatch(1);
        // Counts read calls across threads; the i-th call returns the i-th magnitude.
        AtomicInteger n = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
                int i = n.getAndIncrement();
                // Reads past the list give silence, so a steady run of zero samples follows the
                // fed pattern.
                int a = i < amps.length ? amps[i] : 0;
                // Fills the buffer with 16-bit little-endian samples of one value, low byte first;
                // for 4000 (0x0FA0) each pair is 0xA0 then 0x0F. Assumes the requested size is
                // even.
                for (int k = off; k < off + size; k += 2) {
                    b[k] = (byte) a;
                    b[k + 1] = (byte) (a >> 8);
                }
                // Fires only on the read whose index equals amps.length; for feed(0, 4000) that is
                // the third call.
                if (i == amps.length) {
                    reader = Thread.currentThread();
                    done.countDown();
                }
                // Reports the whole request as read.
                return size;
            }
        });
        return done;
    }

    // Runs VoiceDetectService from the intent given over the fed input, returns the SoundPlayService starts.
    private List<Intent> listen(Intent start, int... amps) throws Exception {
        // The source is installed before the service is built, so its very first read already sees
        // the pattern.
        CountDownLatch done = feed(amps);
        // startCommand(0, 1) means no flags and start id 1; the reading happens on another thread,
        // which is why the latch is awaited below.
        ServiceController<VoiceDetectService> c = Robolectric.buildService(VoiceDetectService.class, start).create().startCommand(0, 1);
        // Fails if the service has not got through the input within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Destroying must end the read loop; the join and the isAlive check show the reader thread
        // exits rather than reading forever.
        c.destroy();
        reader.join(10000);
        assertFalse(reader.isAlive());
        List<Intent> out = new ArrayList<>();
        // Drains every queued started service, so callers must pop earlier starts, such as
        // VoiceDetectService's own, before calling.
        for (Intent i; (i = sa.getNextStartedService()) != null; ) out.add(i);
        return out;
    }

    /**
     * Checking the box stores both enable keys, starts detection, turns the tone name blue, and
     * clears clapCount and any running playback timer; unchecking reverses each step.
     */
    @Test
    public void clapBoxTurnsDetectionOnAndOff() {
        ClapToFindPhone_ACT act = Robolectric.buildActivity(ClapToFindPhone_ACT.class).setup().get();
        // A fresh preference file has nothing enabled, so opening the screen starts no service.
        assertNull(sa.peekNextStartedService());
        CheckBox box = act.findViewById(R.id.check_clap);
        TextView tone = act.findViewById(R.id.toneNameTV);
        assertFalse(box.isChecked());
        assertEquals(act.getColor(R.color.colorLightGrey), tone.getCurrentTextColor());
        // Sets a clap count and a live one-second timer that would set the count to 9 on finish;
        // after the click both must be cleared.
        ClapToFindPhone_ACT.clapCount = 1;
        CountDownTimer t = new CountDownTimer(1000, 100) {
            public void onTick(long l) {
            }

            public void onFinish() {
                ClapToFindPhone_ACT.clapCount = 9;
            }
        }.start();
        SoundPlayService.playbackTimer = t;
        box.performClick();
        // The box writes a boolean and a string form of the same state; the activity acts on the
        // string form alone, as twoClapsOpenTheStopScreen shows by setting only that.
        assertTrue(prefs.getBoolean("enable_checkbox", false));
        assertEquals("true", prefs.getString("enable_preference", null));
        next(VoiceDetectService.class);
        assertEquals(act.getColor(R.color.colorBlueD), tone.getCurrentTextColor());
        assertEquals(0, ClapToFindPhone_ACT.clapCount);
        assertNull(SoundPlayService.playbackTimer);
        // Idling two seconds lets the one-second timer run out; the count staying 0 shows the
        // timer was cancelled, not just dropped from the field.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(0, ClapToFindPhone_ACT.clapCount);

        // Reopening restores the box and starts detection again.
        ClapToFindPhone_ACT again = Robolectric.buildActivity(ClapToFindPhone_ACT.class).setup().get();
        // The new instance reads the stored state, so it opens checked and starts detection by
        // itself.
        assertTrue(((CheckBox) again.findViewById(R.id.check_clap)).isChecked());
        next(VoiceDetectService.class);
        ((CheckBox) again.findViewById(R.id.check_clap)).performClick();
        assertFalse(prefs.getBoolean("enable_checkbox", true));
        assertEquals("false", prefs.getString("enable_preference", null));
        // Stops are recorded apart from starts, so this pops the stop queue.
        assertEquals(VoiceDetectService.class.getName(), sa.getNextStoppedService().getComponent().getClassName());
        assertEquals(act.getColor(R.color.colorLightGrey), ((TextView) again.findViewById(R.id.toneNameTV)).getCurrentTextColor());
    }

    /**
     * The enable row in the settings fragment does what the checkbox does: it writes the string
     * key, starts detection and clears clapCount, then stops detection on the second click.
     */
    @Test
    public void preferenceBoxTurnsDetectionOnAndOff() {
        ClapToFindPhone_ACT act = Robolectric.buildActivity(ClapToFindPhone_ACT.class).setup().get();
        ContentFragment f = (ContentFragment) act.getFragmentManager().findFragmentById(R.id.contentPanel);
        CheckBoxPreference p = (CheckBoxPreference) f.findPreference("enable_preference");
        assertEquals(2, f.getListView().getChildCount()); // both rows are laid out on the screen
        ClapToFindPhone_ACT.clapCount = 1;
        // performClick with the screen toggles the checkbox preference as a user tap would.
        p.performClick(f.getPreferenceScreen());
        assertEquals("true", prefs.getString("enable_preference", null));
        next(VoiceDetectService.class);
        assertEquals(0, ClapToFindPhone_ACT.clapCount);
        p.performClick(f.getPreferenceScreen());
        assertEquals("false", prefs.getString("enable_preference", null));
        assertEquals(VoiceDetectService.class.getName(), sa.getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Covers the run from detection to the stop screen: two separate loud bursts give two
     * SoundPlayService starts. The first start plays a sound, and the second opens the overlay and
     * the stop screen.
     */
    @Test
    public void twoClapsOpenTheStopScreen() throws Exception {
        // Only the string key is set, which is enough for the activity to start detection on
        // opening.
        prefs.edit().putString("enable_preference", "true").commit();
        Robolectric.buildActivity(ClapToFindPhone_ACT.class).setup();
        Intent start = next(VoiceDetectService.class);
        // Loud reads are 4000; the adjacent pair at indexes 1 and 2 counts as one clap and the
        // lone one at index 5 as the second, with quiet reads between them.
        List<Intent> claps = listen(start, 0, 4000, 4000, 0, 0, 4000, 0);
        assertEquals(2, claps.size());
        for (Intent clap : claps) {
            assertEquals(SoundPlayService.class.getName(), clap.getComponent().getClassName());
            assertEquals("ONLY_CHECK_BAWA_G", clap.getStringExtra("data"));
        }
        // The first clap plays a sound and raises the count to 1 without starting anything else.
        SoundPlayService first = Robolectric.buildService(SoundPlayService.class, claps.get(0)).create().startCommand(0, 1).get();
        assertTrue(playing());
        assertEquals(1, ClapToFindPhone_ACT.clapCount);
        assertNull(sa.peekNextStartedService());
        // The sound plays to its end, then the service stops.
        assertFalse(shadowOf(first).isStoppedBySelf());
        // Completion of that sound is what makes the service stop itself.
        last().invokeCompletionListener();
        assertTrue(shadowOf(first).isStoppedBySelf());
        // The second clap resets the count to 0 and starts the overlay service instead of playing.
        Robolectric.buildService(SoundPlayService.class, claps.get(1)).create().startCommand(0, 1);
        assertEquals(0, ClapToFindPhone_ACT.clapCount);
        Intent overlay = next(OverlayService.class);
        // The overlay service is run and torn down at once; afterwards the keyguard lock reads as
        // enabled.
        Robolectric.buildService(OverlayService.class, overlay).create().startCommand(0, 1).destroy();
        assertTrue(shadowOf(app.getSystemService(KeyguardManager.class).newKeyguardLock("t")).isEnabled());
        // The stop screen is launched through the application, so it is popped from the shadow
        // application's activity queue.
        Intent buzz = sa.getNextStartedActivity();
        assertEquals(StopBuzz.class.getName(), buzz.getComponent().getClassName());
        StopBuzz stop = Robolectric.buildActivity(StopBuzz.class, buzz).setup().get();
        // With no tone_id saved, the stop screen plays alarm_2_cr, and opening it stops detection.
        assertEquals(R.raw.alarm_2_cr, last().getSourceResId());
        assertTrue(playing());
        assertEquals(VoiceDetectService.class.getName(), sa.getNextStoppedService().getComponent().getClassName());
        View area = stop.getWindow().getDecorView(); // the touch goes where the screen's layout puts it
        // DOWN alone silences the tone; the screen finishes and goes back to the clap screen only
        // on UP.
        touch(area, MotionEvent.ACTION_DOWN);
        assertFalse(playing());
        touch(area, MotionEvent.ACTION_UP);
        assertTrue(stop.isFinishing());
        assertEquals(ClapToFindPhone_ACT.class.getName(), shadowOf(stop).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Magnitudes 100 and 50 give no clap; four loud reads in a row give exactly one clap, not
     * four.
     */
    @Test
    public void quietInputOrSteadyNoiseIsOneClapAtMost() throws Exception {
        Intent start = new Intent(app, VoiceDetectService.class);
        assertEquals(0, listen(start, 0, 100, 0, 50, 0).size());
        assertEquals(1, listen(start, 0, 4000, 4000, 4000, 4000).size());
    }

    /**
     * Choosing level 4 in the accuracy list updates its summary and restarts detection, which then
     * reacts to a sample above the new threshold and not to one below.
     */
    @Test
    public void accuracySetsTheLevel() throws Exception {
        ClapToFindPhone_ACT act = Robolectric.buildActivity(ClapToFindPhone_ACT.class).setup().get();
        ContentFragment f = (ContentFragment) act.getFragmentManager().findFragmentById(R.id.contentPanel);
        ListPreference p = (ListPreference) f.findPreference("accuracy_preference");
        // The summary starts at 1 when nothing is stored.
        assertEquals("1", p.getSummary());
        p.performClick(f.getPreferenceScreen());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Items are zero-based, so index 3 is the fourth entry, shown as 4.
        shadowOf(d).clickOnItem(3);
        // The dismissal the list posts for itself does not come round here; dismissing hands on the choice.
        d.dismiss();
        idle();
        assertEquals("4", p.getSummary());
        // A changed level stops the running detection and then starts it again, in that order.
        assertEquals(VoiceDetectService.class.getName(), sa.getNextStoppedService().getComponent().getClassName());
        Intent start = next(VoiceDetectService.class);
        // 0x1F0 reads at 124 (level 4 needs 120), 0x1D0 at 116.
        assertEquals(1, listen(start, 0, 0x1F0, 0, 0x1D0, 0).size());
    }

    /**
     * Checks tone choice on the stop screen: tone_id 3 plays alarm_4_cr, and 5555 plays the saved
     * toneurl and loops. An unusable url falls back to alarm_2_cr.
     */
    @Test
    public void stopScreenPlaysTheChosenTone() {
        prefs.edit().putInt("tone_id", 3).commit();
        Robolectric.buildActivity(StopBuzz.class).setup();
        assertEquals(R.raw.alarm_4_cr, last().getSourceResId());
        String url = "content://media/internal/audio/media/7";
        // 5555 is the id saved for a picked tone, as pickedToneIsSavedAsCustom shows, so toneurl
        // is used.
        prefs.edit().putInt("tone_id", 5555).putString("toneurl", url).commit();
        Robolectric.buildActivity(StopBuzz.class).setup();
        assertEquals(Uri.parse(url), last().getSourceUri());
        assertTrue(playing());
        // Still STARTED after completion means the tone repeats rather than ending.
        last().invokeCompletionListener();
        assertTrue(playing());
        prefs.edit().putString("toneurl", GONE).commit();
        ActivityController<StopBuzz> buzz = Robolectric.buildActivity(StopBuzz.class).setup();
        assertEquals(R.raw.alarm_2_cr, last().getSourceResId());
        assertTrue(playing());
        // Left with back instead of the stop area, the tone ends as well.
        buzz.get().onBackPressed();
        // After the back press the lifecycle is run through to destroy, and the tone is checked
        // only then.
        buzz.pause().stop().destroy();
        assertFalse(playing());
    }

    /**
     * With detection off, touching the tone row does nothing; with it on, the same touch turns
     * detection off in both keys and opens RingToneActivity.
     */
    @Test
    public void ringtoneRowOpensTheToneScreenOnlyWithDetectionOn() {
        ClapToFindPhone_ACT act = Robolectric.buildActivity(ClapToFindPhone_ACT.class).setup().get();
        View row = act.findViewById(R.id.clapRingToneLO);
        touch(row, MotionEvent.ACTION_DOWN);
        // No enable key is stored yet, so detection is off here.
        assertNull(shadowOf(act).getNextStartedActivity());
        ((CheckBox) act.findViewById(R.id.check_clap)).performClick();
        // Drops the VoiceDetectService start made by enabling, so it does not stay queued.
        sa.clearStartedServices();
        touch(row, MotionEvent.ACTION_DOWN);
        assertFalse(prefs.getBoolean("enable_checkbox", true));
        assertEquals("false", prefs.getString("enable_preference", null));
        assertEquals(RingToneActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Choosing the third preset previews alarm_4_cr. Saving stops the preview, stores id 3 and its
     * title, enables detection and returns to the clap screen, which then shows that title.
     */
    @Test
    public void presetToneIsPreviewedAndSaved() {
        RingToneActivity act = Robolectric.buildActivity(RingToneActivity.class).setup().get();
        act.findViewById(R.id.radio3).performClick();
        assertEquals(R.raw.alarm_4_cr, last().getSourceResId());
        assertTrue(playing());
        act.findViewById(R.id.save_Btn).performClick();
        // Saving ends the preview before leaving.
        assertFalse(playing());
        assertEquals(3, prefs.getInt("tone_id", 0));
        assertEquals(act.getString(R.string.tone_threeStr), prefs.getString("ringTitleKey", null));
        assertTrue(prefs.getBoolean("enable_checkbox", false));
        assertEquals("true", prefs.getString("enable_preference", null));
        next(VoiceDetectService.class);
        assertEquals(ClapToFindPhone_ACT.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        ClapToFindPhone_ACT clap = Robolectric.buildActivity(ClapToFindPhone_ACT.class).setup().get();
        assertEquals(act.getString(R.string.tone_threeStr), ((TextView) clap.findViewById(R.id.toneNameTV)).getText().toString());
    }

    /**
     * radio7 asks the system ringtone picker for a result. Only an OK result carrying a picked URI
     * stores toneurl and updates the label, and saving then writes 5555 as tone_id.
     */
    @Test
    public void pickedToneIsSavedAsCustom() {
        RingToneActivity act = Robolectric.buildActivity(RingToneActivity.class).setup().get();
        act.findViewById(R.id.radio7).performClick();
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pick.getAction());
        // Cancelled, then silent: nothing changes.
        shadowOf(act).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // An OK result with no URI extra leaves toneurl unset and the custom button unchecked, the
        // same as cancelling.
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertNull(prefs.getString("toneurl", null));
        assertFalse(((RadioButton) act.findViewById(R.id.radio7)).isChecked());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), prefs.getString("toneurl", null));
        assertEquals("(7)", ((TextView) act.findViewById(R.id.toneTextView)).getText().toString());
        act.findViewById(R.id.save_Btn).performClick();
        // 5555 marks a custom tone; choosing a preset again and saving overwrites it with that
        // preset's id, 2 here.
        assertEquals(5555, prefs.getInt("tone_id", 0));
        act.findViewById(R.id.radio2).performClick();
        act.findViewById(R.id.save_Btn).performClick();
        assertEquals(2, prefs.getInt("tone_id", 0));
    }

    /**
     * Opening the tone screen shows the saved preset's title, and saving without choosing keeps id
     * 3 and that title.
     */
    @Test
    public void savingWithoutAClickKeepsTheSavedPreset() {
        String title = app.getString(R.string.tone_threeStr);
        prefs.edit().putInt("tone_id", 3).putString("ringTitleKey", title).commit();
        RingToneActivity act = Robolectric.buildActivity(RingToneActivity.class).setup().get();
        assertEquals(title, ((TextView) act.findViewById(R.id.toneTextView)).getText().toString());
        act.findViewById(R.id.save_Btn).performClick();
        assertEquals(3, prefs.getInt("tone_id", 0));
        assertEquals(title, prefs.getString("ringTitleKey", null));
    }

    /**
     * The alarm button starts the class named service, which loops sound1 and replaces its player
     * on each start without leaving databases open. Once the service is listed as running, a
     * second click stops it, and a URI stored in Music_db is played instead of sound1.
     */
    @Test
    public void alarmButtonLoopsTheSoundUntilTappedAgain() {
        ClapToFindPhone_ACT act = Robolectric.buildActivity(ClapToFindPhone_ACT.class).setup().get();
        act.findViewById(R.id.stop_Btn).performClick();
        // The icon switches to alert_off_yellow, built from that resource as a BitmapDrawable.
        Drawable icon = ((ImageButton) act.findViewById(R.id.stop_Btn)).getDrawable();
        assertTrue(icon instanceof BitmapDrawable);
        assertEquals(R.drawable.alert_off_yellow, shadowOf(icon).getCreatedFromResId());
        Intent start = next(service.class);
        ServiceController<service> c = Robolectric.buildService(service.class, start).create().startCommand(0, 1);
        assertEquals(R.raw.sound1, last().getSourceResId());
        assertTrue(playing());
        // Looping keeps the player STARTED after completion.
        last().invokeCompletionListener();
        assertTrue(playing());
        // A second start replaces the sound, and each start leaves no database open.
        ShadowMediaPlayer before = last();
        int open = openDatabases();
        // Start id 2 on the same controller releases the old player (END) before the new one
        // plays, and the open database count stays the same.
        c.startCommand(0, 2);
        assertEquals(ShadowMediaPlayer.State.END, before.getState());
        assertTrue(playing());
        assertEquals(open, openDatabases());
        assertNull(shadowOf(act).getNextStartedActivity());
        // Lists the service as running in ActivityManager, which the second click needs in order
        // to stop it rather than start it.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, service.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        act.findViewById(R.id.stop_Btn).performClick();
        assertEquals(service.class.getName(), sa.getNextStoppedService().getComponent().getClassName());
        // Destroying the service releases its player.
        c.destroy();
        assertFalse(playing());
        // A sound chosen in Music_db is played instead.
        String uri = "content://media/internal/audio/media/9";
        // music_table is written directly here; the next start plays the stored URI rather than
        // sound1.
        app.openOrCreateDatabase("Music_db", 0, null).execSQL("INSERT INTO music_table VALUES (?, ?)", new Object[]{"1", uri});
        Robolectric.buildService(service.class, start).create().startCommand(0, 2);
        assertEquals(Uri.parse(uri), last().getSourceUri());
        assertTrue(playing());
    }
}
