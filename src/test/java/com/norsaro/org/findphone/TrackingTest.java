/*
 * Tests for the track recorder: MapsActivity with its static track state, LocationService, which
 * receives GPS readings, and the polyline kept by MapInitializer. The helpers run in order: open
 * builds the screen, start presses play and runs the service it starts, fix moves the clock 4 s
 * and delivers a GPS location. bookmark names a pin through its dialog, and stop presses the
 * button again, picks save or cancel, and checks every effect of stopping. Results are read from
 * the static lists and markers, the on-screen texts, notifications, dialogs and files under
 * "FLP-Tracks".
 */
package com.norsaro.org.findphone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.norsaro.org.findphone.model.utilities.LocationService;
import com.norsaro.org.findphone.model.utilities.MapInitializer;
import com.norsaro.org.findphone.view.activities.MapsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    Application app;
    LocationManager lm;
    ActivityController<MapsActivity> controller;
    MapsActivity activity;
    /**
     * Built from the intent the activity started, so it runs with the same extras.
     */
    ServiceController<LocationService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        lm = app.getSystemService(LocationManager.class);
        // GPS is on unless a test turns it off before opening the screen.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The track state is static and outlives each test's activity.
        MapsActivity.isTracking = MapsActivity.wasReset = false;
        MapsActivity.canStart = true;
        MapsActivity.trackPoints.clear(); MapsActivity.bookmarkPoints.clear(); MapsActivity.bookmarkNames.clear();
        MapsActivity.markers.clear();
        MapsActivity.currentMarker = MapsActivity.startMarker = null;
        // A new builder, so bounds from an earlier test are not kept.
        MapsActivity.boundsBuilder = new LatLngBounds.Builder();
        // Null means no track line was ever drawn, which the no-permission test checks.
        MapInitializer.polyline = null;
    }

    void open(boolean permitted) {
        // Granted before the build, so the screen sees the permission when it is created.
        if (permitted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller = Robolectric.buildActivity(MapsActivity.class).setup();
        activity = controller.get();
        idle();
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    TextView text(int id) { return (TextView) activity.findViewById(id); }

    void start() {
        activity.findViewById(R.id.playpause).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        // The started service is not run by itself, so it is built from that intent and put
        // through onCreate and onStartCommand by hand.
        service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        idle();
    }

    /** A GPS fix 4 s after the last one (the service asks for one every 3.3 s). */
    void fix(double lat, double lng) {
        // Moving the clock 4 s lets the service's interval pass and the on-screen timer tick
        // before the location arrives.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat); l.setLongitude(lng); l.setTime(System.currentTimeMillis());
        // The location's times are taken from the clocks as just advanced, so each one is newer
        // than the last.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        idle();
    }

    void bookmark(String name) {
        activity.findViewById(R.id.markerLO).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.markET)).setText(name);
        d.findViewById(R.id.save).performClick();
        // Saving a bookmark closes its dialog.
        assertFalse(d.isShowing());
    }

    void stop(int button) {
        activity.findViewById(R.id.playpause).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
        // Stopping asks the system to stop LocationService; destroying it must then remove its
        // foreground notification 290319.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(290319));
        assertFalse(MapsActivity.isTracking);
        assertFalse(activity.findViewById(R.id.reset_btn).isEnabled());
        assertEquals(activity.getString(R.string.playString), text(R.id.playpause).getText().toString());
    }

    @Test
    public void startAndFixesDrawTheTrackWithDistanceAndTimer() {
        open(true);
        start();
        assertEquals(activity.getString(R.string.stopString), text(R.id.playpause).getText().toString());
        // The service runs in the foreground with notification id 290319, whose channel must
        // exist.
        assertEquals(290319, shadowOf(service.get()).getLastForegroundNotificationId());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(290319);
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        assertTrue(MapInitializer.polyline.getPoints().isEmpty());
        fix(30.0, 70.0);
        fix(30.001, 70.0);
        assertEquals(new LatLng(30.0, 70.0), MapsActivity.startMarker.getPosition());
        assertEquals(new LatLng(30.001, 70.0), MapsActivity.currentMarker.getPosition());
        // The first reading adds its point twice (see the save test), so two readings give three
        // polyline points.
        assertEquals(3, MapInitializer.polyline.getPoints().size());
        assertEquals("110.0 m", text(R.id.distance_TV).getText().toString());
        // The timer counts from the first reading; the second came 4 s later.
        assertEquals("00:00:04", text(R.id.tvTimer).getText().toString());
        fix(30.0022, 70.0);
        // Distance is the running total, not the last step.
        assertEquals("245.0 m", text(R.id.distance_TV).getText().toString());
        // Steps of about 2 m still add up.
        fix(30.00222, 70.0);
        fix(30.00224, 70.0);
        assertEquals("250.0 m", text(R.id.distance_TV).getText().toString());
    }

    @Test
    public void startedBeforeTheMapIsSetTheServiceStillAsksForFixes() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // No map is set, as when the service starts before the screen is ready; it must still
        // register for locations.
        MapsActivity.map = null;
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        idle();
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutLocationPermissionNoFixIsTracked() {
        open(false);
        start();
        fix(30.0, 70.0);
        // Without the permission, no line is created and no point is stored.
        assertNull(MapInitializer.polyline);
        assertTrue(MapsActivity.trackPoints.isEmpty());
    }

    @Test
    public void bookmarkPinsTheNewestPointAndStaysThere() {
        open(true);
        start();
        fix(30.0, 70.0);
        bookmark("Home");
        // A bookmark is placed on the newest track point.
        assertEquals(Arrays.asList(new LatLng(30.0, 70.0)), MapsActivity.bookmarkPoints);
        Marker label = MapsActivity.markers.get(MapsActivity.markers.size() - 1);
        // A named bookmark gets a bitmap icon.
        assertNotNull(label.icon.bitmap);
        fix(30.001, 70.0);
        // The label stays where it was set while the current marker moves on.
        assertEquals(new LatLng(30.0, 70.0), label.getPosition());
        assertEquals(new LatLng(30.001, 70.0), MapsActivity.currentMarker.getPosition());
        activity.onMarkerClick(label);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // Bookmark times are kept by latitude; the dialog shows the bookmark name as title and the
        // date plus the elapsed time as message.
        long at = MapsActivity.timestamps.get(30.0);
        assertEquals("Home", shadowOf(shown).getTitle().toString());
        assertEquals(MapsActivity.formatDate(at) + "-" + MapsActivity.formatElapsedGmt5(at), shadowOf(shown).getMessage().toString());
    }

    @Test
    public void bookmarkWhileStoppedBeforeAPointOrWithoutName() {
        open(true);
        activity.findViewById(R.id.markerLO).performClick();
        // Before tracking, the bookmark button opens a different dialog, one that has an ok
        // button.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ok_Custom));
        start();
        bookmark("X");
        // Tracking but with no point yet: a toast, and nothing is stored.
        assertEquals(activity.getString(R.string.trackingnotstartingyetString), ShadowToast.getTextOfLatestToast());
        assertTrue(MapsActivity.bookmarkPoints.isEmpty());
        fix(30.0, 70.0);
        bookmark("");
        Marker label = MapsActivity.markers.get(0);
        assertNull(label.icon.bitmap);
        // An empty name gives a plain marker of hue 30 instead of a bitmap label.
        assertEquals(Color.HSVToColor(new float[]{30f, 1f, 1f}), label.icon.color);
    }

    @Test
    public void saveWritesTheTrackImageAndAllowsANewStart() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open(true);
        start();
        fix(30.0, 70.0);
        fix(30.001, 70.001);
        stop(R.id.save);
        // The save click returns at once; the snapshot follows when the map has had its time.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "FLP-Tracks").exists());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        File[] files = new File(Environment.getExternalStorageDirectory(), "FLP-Tracks").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith("_Track.png"));
        assertNotNull(BitmapFactory.decodeFile(files[0].getPath()));
        String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The alert names the saved file's path.
        assertTrue(msg, msg.endsWith("FLP-Tracks/" + files[0].getName()));
        start();
        fix(31.0, 71.0);
        // A new start after saving begins with an empty track; its first reading is stored twice.
        assertEquals(Arrays.asList(new LatLng(31.0, 71.0), new LatLng(31.0, 71.0)), MapsActivity.trackPoints);
    }

    @Test
    public void saveWithoutUsableStorageClaimsNoSavedTrack() throws Exception {
        open(true);
        start();
        fix(30.0, 70.0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        stop(R.id.save);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Unmounted storage: no file can be saved, so no "saved" alert appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Mounted, but a file holds the folder's name, so the image cannot be created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        // A plain file named FLP-Tracks takes the folder's place, so the image cannot be created.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "FLP-Tracks").createNewFile());
        start();
        fix(30.0, 70.0);
        stop(R.id.save);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cancelOnlyStopsAndSaveWithoutTrackAsksToRecordFirst() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open(true);
        start();
        fix(30.0, 70.0);
        stop(R.id.cancel);
        // Cancel stops the track without writing any image.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "FLP-Tracks").exists());
        start();
        stop(R.id.save);
        // Saving a track that has no point only asks the user to record first.
        assertEquals(activity.getString(R.string.recordyourtrackfirstString), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetClearsTheMapAndTheNextFixStartsAgain() {
        open(true);
        start();
        fix(30.0, 70.0);
        fix(30.001, 70.0);
        bookmark("A");
        activity.findViewById(R.id.reset_btn).performClick();
        // Reset empties the track and bookmark lists and the line, and shows the waiting text.
        assertTrue(MapsActivity.trackPoints.isEmpty());
        assertTrue(MapsActivity.bookmarkPoints.isEmpty());
        assertTrue(MapInitializer.polyline.getPoints().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wait_tv).getVisibility());
        String timer = text(R.id.tvTimer).getText().toString();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // After a reset the timer stays frozen until tracking starts again.
        assertEquals(timer, text(R.id.tvTimer).getText().toString());
        fix(30.002, 70.0);
        // The first reading after a reset is not stored, and the distance shows 0.0 m.
        assertEquals("0.0 m", text(R.id.distance_TV).getText().toString());
        assertTrue(MapsActivity.trackPoints.isEmpty());
        fix(30.003, 70.0);
        // The next reading starts a new track, stored twice as at a first start.
        assertEquals(2, MapsActivity.trackPoints.size());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The timer restarts from that reading, so 2 s later it shows 00:00:02.
        assertEquals("00:00:02", text(R.id.tvTimer).getText().toString());
    }

    @Test
    public void reopeningWhileTrackingRedrawsTheRunningTrack() {
        open(true);
        start();
        fix(30.0, 70.0);
        fix(30.001, 70.0);
        activity.onBackPressed();
        controller.pause().stop().destroy();
        // Leaving the screen removes its timer callback but leaves the service running.
        assertFalse(MapsActivity.timerHandler.hasCallbacks(activity.updateRunnable));
        assertNull(shadowOf(app).getNextStoppedService());
        // The new screen redraws the running track from the static state: the stop label, the
        // 110.0 m distance and the 3-point line.
        open(true);
        assertEquals(activity.getString(R.string.stopString), text(R.id.playpause).getText().toString());
        assertEquals("110.0 m", text(R.id.distance_TV).getText().toString());
        assertEquals(3, MapInitializer.polyline.getPoints().size());
        fix(30.002, 70.0);
        // Tracking goes on: the next reading adds one point to the redrawn line.
        assertEquals(4, MapInitializer.polyline.getPoints().size());
        assertEquals(new LatLng(30.002, 70.0), MapsActivity.currentMarker.getPosition());
    }

    @Test
    public void gpsOffShowsTheStatusAndChecksTheSettings() {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        open(true);
        // With GPS off, the status text shows gps_off.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView1).getVisibility());
        assertEquals(activity.getString(R.string.gps_off), text(R.id.textView1).getText().toString());
        activity.findViewById(R.id.playpause).performClick();
        idle();
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, r.intent.getAction());
        // Play opens the location settings for result, with request code 1414.
        assertEquals(1414, r.requestCode);
        shadowOf(activity).receiveResult(r.intent, Activity.RESULT_OK, null);
        idle();
        // GPS is still off after coming back, so the screen asks again with the same code.
        assertEquals(1414, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void removedTaskRestartsTheServiceThroughTrackerReceiver() {
        open(true);
        start();
        // When the app's task is removed, LocationService is started again after the looper runs.
        service.get().onTaskRemoved(null);
        idle();
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
