/*
 * Robolectric tests for the intruder feature. They cover the settings screen, which writes its
 * choices to the "prefrences" shared preferences and asks for device admin, and
 * WrongPasswardReceiver, which reacts to failed and successful unlocks by ringing, taking a selfie
 * and posting a notification. They also cover the two image screens that list, show and delete the
 * saved pictures. Each receiver test seeds preferences with intruder, registers fake cameras with
 * cameras, then drives the receiver with unlock. Results are read from the receiver's static
 * fields, the selfie folder, posted notifications and started activities.
 */
package com.norsaro.org.findphone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.CheckBox;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.norsaro.org.findphone.model.receiver.WrongPasswardReceiver;
import com.norsaro.org.findphone.view.activities.IntruderImagesActivity;
import com.norsaro.org.findphone.view.activities.IntruderSingleImgActivity;
import com.norsaro.org.findphone.view.activities.WrongPasswordIntruder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class IntruderTest {
    Application app;
    SharedPreferences prefs;
    /**
     * Folder where the receiver saves selfies and the images screen looks for them; tests use its
     * absence as proof that no photo was taken.
     */
    File dir;
    /**
     * One receiver instance per test; what it does between calls is seen through its static
     * fields, which setUp resets.
     */
    WrongPasswardReceiver receiver = new WrongPasswardReceiver();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The name must match the app's own spelling, or the test would read a separate, empty
        // preferences file and every assertion would see only defaults.
        prefs = app.getSharedPreferences("prefrences", Context.MODE_PRIVATE);
        // On a phone the public Pictures folder is the one in external storage that the images screen reads.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Built after the public directory is redirected, so it names the same folder the receiver
        // writes to and the images screen lists.
        dir = new File(Environment.getExternalStorageDirectory(), "Pictures/Intruder Selfie");
        // Registers a 1000 ms clip with no preparation delay for the alarm sound resource, so
        // ShadowMediaPlayer can prepare and play it when the receiver rings.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.sound1),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A new process: the receiver's statics start afresh.
        WrongPasswardReceiver.failedAttempts = 0;
        // Lets the tests assert null to prove that no alarm was started.
        WrongPasswardReceiver.alarmPlayer = null;
    }

    /**
     * Camera 0 keeps the default CameraInfo, which faces back; a front-facing camera with id 1 is
     * added only when withFront is true, so a selfie is possible only then.
     */
    private void cameras(boolean withFront) {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        if (withFront) {
            Camera.CameraInfo front = new Camera.CameraInfo();
            front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(1, front);
        }
    }

    /**
     * The limit of failed unlocks goes under "attempt" and the alarm is always enabled; commit
     * writes synchronously, so the receiver reads the new values on its next call.
     */
    private void intruder(int attempts, boolean on, boolean selfie) {
        prefs.edit().putInt("attempt", attempts).putBoolean("intruder", on).putBoolean("alarmring", true)
                .putBoolean("sendSelfy", selfie).commit();
    }

    /**
     * Calls onReceive directly with an intent that carries only the action, so the alarm, files
     * and notifications exist as soon as the call returns.
     */
    private void unlock(String action) {
        receiver.onReceive(app, new Intent(action));
    }

    @Test
    public void settingsStoreTheChoicesAndTheSwitchAsksForDeviceAdmin() {
        WrongPasswordIntruder a = Robolectric.buildActivity(WrongPasswordIntruder.class).setup().get();
        // Runs work the screen posted while it was created, so the default choices are stored
        // before they are read.
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("sendSelfy", false));
        assertTrue(prefs.getBoolean("alarmring", false));
        // On a first launch the defaults are: selfie on, alarm on, a limit of one failure.
        assertEquals(1, prefs.getInt("attempt", 0));
        ((CheckBox) a.findViewById(R.id.check_Intruder_alarm)).performClick();
        assertFalse(prefs.getBoolean("alarmring", true));
        ((Spinner) a.findViewById(R.id.spinnerCountValue)).setSelection(2);
        // Spinner selections are delivered through the main looper; position 2 then stores a limit
        // of 3.
        ShadowLooper.idleMainLooper();
        assertEquals(3, prefs.getInt("attempt", 0));

        Switch sw = a.findViewById(R.id.intruder_switch);
        // Turning the switch on stores the flag and launches the system request to make
        // WrongPasswardReceiver a device admin.
        sw.performClick();
        assertTrue(prefs.getBoolean("intruder", false));
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        ComponentName admin = new ComponentName(app, WrongPasswardReceiver.class);
        assertEquals(admin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        // With the admin active, the next click turns the feature off: the admin is removed and
        // the flag is stored as false.
        shadowOf(dpm).setActiveAdmin(admin);
        sw.performClick();
        assertFalse(dpm.isAdminActive(admin));
        assertFalse(prefs.getBoolean("intruder", true));

        a.findViewById(R.id.button_intruder_Img).performClick();
        assertEquals(IntruderImagesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.backButton).performClick();
        assertEquals(FindLostPhoneActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Reopened, the screen shows the stored choices.
        a = Robolectric.buildActivity(WrongPasswordIntruder.class).setup().get();
        assertTrue(((CheckBox) a.findViewById(R.id.check_send_selfy_to_email)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.check_Intruder_alarm)).isChecked());
    }

    @Test
    public void switchStaysOnOnlyWhenDeviceAdminIsGranted() {
        ActivityController<WrongPasswordIntruder> c = Robolectric.buildActivity(WrongPasswordIntruder.class).setup();
        Switch sw = c.get().findViewById(R.id.intruder_switch);
        sw.performClick();
        // Pausing and resuming stands in for coming back from the admin request screen; on resume
        // the switch and the stored flag follow whether the admin is active.
        c.pause().resume(); // the admin request declined
        assertFalse(sw.isChecked());
        assertFalse(prefs.getBoolean("intruder", true));
        sw.performClick();
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, WrongPasswardReceiver.class));
        // This time the admin was granted before resume, so the switch stays on.
        c.pause().resume();
        assertTrue(sw.isChecked());
        assertTrue(prefs.getBoolean("intruder", false));
    }

    @Test
    public void switchWithSelfieAndAlarmOffRevertsWithToast() {
        WrongPasswordIntruder a = Robolectric.buildActivity(WrongPasswordIntruder.class).setup().get();
        ((CheckBox) a.findViewById(R.id.check_Intruder_alarm)).performClick();
        ((CheckBox) a.findViewById(R.id.check_send_selfy_to_email)).performClick();
        Switch sw = a.findViewById(R.id.intruder_switch);
        // With both the selfie and the alarm unchecked, the switch refuses to turn on, asks for no
        // admin and only shows a toast.
        sw.performClick();
        assertFalse(sw.isChecked());
        assertFalse(prefs.getBoolean("intruder", false));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("selfie or alarm check is not selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFailureAtTheLimitRingsAndTakesAFrontSelfie() {
        // Limit 2: the first failure is below the limit and leaves no player and no folder.
        intruder(2, true, true);
        cameras(true);
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_FAILED);
        assertNull(WrongPasswardReceiver.alarmPlayer);
        assertFalse(dir.exists());
        // The second failure reaches the limit: a looping alarm starts and one non-empty JPEG
        // named Image-<digits>.jpg is written.
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_FAILED);
        MediaPlayer player = WrongPasswardReceiver.alarmPlayer;
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        String[] photos = dir.list();
        assertEquals(1, photos.length);
        assertTrue(photos[0], photos[0].matches("Image-\\d+\\.jpg"));
        assertTrue(new File(dir, photos[0]).length() > 0);
        // A failure past the limit keeps the same player and takes no second photo.
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_FAILED);
        assertSame(player, WrongPasswardReceiver.alarmPlayer);
        assertEquals(1, dir.list().length);
    }

    @Test
    public void theSelfieUsesTheFrontCameraWhateverItsId() {
        intruder(1, true, true);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The only camera is front-facing and has id 0; opening id 0 shows the receiver picks the
        // camera by facing and not by a fixed id.
        ShadowCamera.addCameraInfo(0, front);
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_FAILED);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, dir.list().length);
    }

    @Test
    public void failuresWithIntruderOffDoNothingAndWithoutFrontCameraOnlyRing() {
        intruder(1, false, true);
        cameras(false);
        // With the feature off, even a failure at limit 1 starts nothing.
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_FAILED);
        assertNull(WrongPasswardReceiver.alarmPlayer);
        intruder(2, true, true);
        // Only a back camera exists, so the alarm rings at the limit but the selfie folder is
        // never created.
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_FAILED);
        assertTrue(WrongPasswardReceiver.alarmPlayer.isPlaying());
        assertFalse(dir.exists());
    }

    @Test
    public void rightUnlockStopsTheAlarmAndNotifies() {
        intruder(1, true, true);
        cameras(true);
        // Limit 1, so this single failure starts the alarm.
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_FAILED);
        MediaPlayer player = WrongPasswardReceiver.alarmPlayer;
        // A right unlock stops and drops the player, resets the counter, and posts "Intruder
        // Detected!", whose tap opens the images screen.
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_SUCCEEDED);
        assertFalse(player.isPlaying());
        assertNull(WrongPasswardReceiver.alarmPlayer);
        assertEquals(0, WrongPasswardReceiver.failedAttempts);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Intruder Detected!", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(IntruderImagesActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // Without the selfie option, or with device admin turned off, a right unlock posts nothing.
        nm.cancelAll();
        intruder(1, true, false);
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_SUCCEEDED);
        prefs.edit().putBoolean("sendSelfy", true).commit();
        // Turning device admin off stores the feature as off, so the next right unlock posts
        // nothing even with the selfie option on.
        unlock(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED);
        assertFalse(prefs.getBoolean("intruder", true));
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_SUCCEEDED);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        // Turning device admin on stores the feature as on again.
        unlock(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED);
        assertTrue(prefs.getBoolean("intruder", false));
    }

    @Test
    public void imagesNewestFirstOpenOneAndDeleteIt() throws Exception {
        dir.mkdirs();
        // Two small real JPEGs, so the screens have files they can decode.
        File older = new File(dir, "Image-1.jpg"), newer = new File(dir, "Image-2.jpg");
        for (File f : new File[]{older, newer}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        older.setLastModified(1000000000000L);
        // 1500000000000 ms is later than 1000000000000 ms, so Image-2.jpg counts as the newer file
        // whatever the name order.
        newer.setLastModified(1500000000000L);
        IntruderImagesActivity grid = Robolectric.buildActivity(IntruderImagesActivity.class).setup().get();
        GridView gv = grid.findViewById(R.id.gv_Intruder_pics);
        assertEquals(2, gv.getAdapter().getCount());
        // The grid lists paths newest first by modification time.
        assertEquals(newer.getPath(), IntruderImagesActivity.intruderImagePaths.get(0));
        // Passing an existing child as the recycled view checks that the adapter refills it for
        // position 1, the older file, with that file's time in the grid's date format.
        View recycled = gv.getAdapter().getView(1, gv.getChildAt(0), gv);
        assertEquals(new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss aaa").format(new Date(1000000000000L)),
                ((TextView) recycled.findViewById(R.id.TextView_dateTime)).getText().toString());
        // Tapping the first cell starts the single-image screen; its intent is reused to build
        // that screen.
        gv.performItemClick(gv.getChildAt(0), 0, 0);
        Intent open = shadowOf(grid).getNextStartedActivity();

        IntruderSingleImgActivity single = Robolectric.buildActivity(IntruderSingleImgActivity.class, open).setup().get();
        assertEquals("Image-2.jpg", ((TextView) single.findViewById(R.id.imageNameTv)).getText().toString());
        // The single screen shows the same time in a different, 24-hour pattern.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1500000000000L)),
                ((TextView) single.findViewById(R.id.dateTimeTv)).getText().toString());
        ImageView image = single.findViewById(R.id.ImageViewIntruderImg);
        // Glide decodes on its own threads and hands the picture to the main looper.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(image.getDrawable());

        single.findViewById(R.id.button_del).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Answering No closes the dialog and keeps the file.
        ask.findViewById(R.id.deleteNo).performClick();
        assertFalse(ask.isShowing());
        assertTrue(newer.exists());
        single.findViewById(R.id.button_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteYes).performClick();
        assertFalse(newer.exists());
        // Answering Yes deletes the file and returns to the grid, which, rebuilt from that intent,
        // now lists one picture.
        Intent back = shadowOf(single).getNextStartedActivity();
        assertEquals(IntruderImagesActivity.class.getName(), back.getComponent().getClassName());
        grid = Robolectric.buildActivity(IntruderImagesActivity.class, back).setup().get();
        assertEquals(1, ((GridView) grid.findViewById(R.id.gv_Intruder_pics)).getAdapter().getCount());
    }

    @Test
    public void missingFolderToastsAndEmptyFolderShowsAnEmptyGrid() {
        // With no selfie folder at all, the grid screen only toasts.
        Robolectric.buildActivity(IntruderImagesActivity.class).setup();
        assertEquals("No image available", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        dir.mkdirs();
        // An existing but empty folder gives an empty grid and no toast.
        IntruderImagesActivity grid = Robolectric.buildActivity(IntruderImagesActivity.class).setup().get();
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, ((GridView) grid.findViewById(R.id.gv_Intruder_pics)).getAdapter().getCount());
        // The single-image screen opened with no image only toasts.
        Robolectric.buildActivity(IntruderSingleImgActivity.class, new Intent(app, IntruderSingleImgActivity.class)
                .putStringArrayListExtra("array_pic", new ArrayList<>())).setup();
        assertEquals("No image has taken yet", ShadowToast.getTextOfLatestToast());
    }
}
