/*
 * Runs as a foreground service that receives fused location fixes and draws the user's track on
 * the map held in MapsActivity's static fields. onCreate builds the ongoing notification, starts
 * the foreground state, prepares the location request and builds the Google API client.
 * onStartCommand connects the client, and onConnected then requests updates. Each fix in
 * onLocationChanged adds a point to MapsActivity.trackPoints, moves the markers and polyline,
 * starts the timer, and adds the step distance to a running total. The service and the activity
 * share all map, timer, preference and track state through static fields, so these calls assume
 * the map screen has set them.
 */
package com.norsaro.org.findphone.model.utilities;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norsaro.org.findphone.R;
import com.norsaro.org.findphone.model.receiver.ScreenStateReceiver;
import com.norsaro.org.findphone.model.receiver.TrackerReceiver;
import com.norsaro.org.findphone.view.activities.MapsActivity;
import com.norsaro.org.findphone.view.activities.SplashActivity;

import java.util.List;

/*
    This class will collect the user location and save them as well as show them.
 */
public class LocationService extends Service implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Tag used for the stop message logged in onDestroy.
     */
    private String TAG = LocationService.class.getSimpleName();
    private GoogleApiClient apiClient;
    /**
     * Static so other code can reach the manager that onCreate stores here.
     */
    public static NotificationManager notificationManager;
    /**
     * Built in onCreate; configureNotification only decorates it and must run after that.
     */
    private NotificationCompat.Builder builder;
    private LocationRequest locationRequest;
    ScreenStateReceiver screenReceiver;
    /**
     * True until the first fix after a start or reset. That fix places the start marker and the
     * first track point.
     */
    boolean firstFix = true;
    /**
     * Set by every reset in onLocationChanged and not cleared in this class. Once set, every later
     * first fix restarts the timer and hides the wait indicators.
     */
    boolean restartPending = false;
    // The unrounded total; MapsActivity.distance holds it rounded.
    double travelled = 0.0;

    /**
     * Dismisses the pending notification
     *
     * @param context
     * @param notificationId
     */
    public static void cancelNotification(Context context, int notificationId) {
        // Uses the given context instead of the service, so callers outside the service can
        // dismiss notification 290319.
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    /**
     * Updates the Marker on the map
     *
     * @param markerPoints
     */
    private void updateMarker(List<LatLng> markerPoints) {
        // An empty list leaves the marker untouched; otherwise the last point is the current
        // position.
        if (markerPoints.size() != 0) {
            if (MapsActivity.currentMarker == null) {
                MapsActivity.currentMarker =
                        MapsActivity.map.addMarker(
                                new MarkerOptions()
                                        .position(
                                                new LatLng(
                                                        markerPoints.get(markerPoints.size() - 1).latitude,
                                                        markerPoints.get(markerPoints.size() - 1).longitude))
                                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
            } else {
                // Once isWaiting is set, a fresh marker replaces the held one. The flag is
                // cleared so this happens once per request.
                if (MapsActivity.isWaiting) {
                    MapsActivity.isWaiting = false;
                    MapsActivity.currentMarker =
                            MapsActivity.map.addMarker(
                                    new MarkerOptions()
                                            .position(
                                                    new LatLng(
                                                            markerPoints.get(markerPoints.size() - 1).latitude,
                                                            markerPoints.get(markerPoints.size() - 1).longitude))
                                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                }

                // Runs on every call after the first, so the marker always ends on the newest
                // point.
                MapsActivity.currentMarker.setPosition(
                        new LatLng(
                                markerPoints.get(markerPoints.size()-1).latitude,
                                markerPoints.get(markerPoints.size()-1).longitude));
            }
        }
    }

    /**
     * Adds the distance between two locations in meters
     *
     * @param start
     * @param end
     * @return
     */
    private double addDistance(Location start, Location end) {
        // distanceTo returns meters. The total keeps growing across fixes until it is reset.
        double dis = start.distanceTo(end);
        // Example: with travelled 12.0 and a 1.4 m step, the total becomes 13.4, which rounds to
        // 15.0 for display.
        travelled = dis + travelled;

        // Only the shown total is rounded, so steps of less than 3 m still add up.
        MapsActivity.distance = roundToStep(travelled, 5);

        return MapsActivity.distance;
    }

    private NotificationCompat.Builder configureNotification() {
        // Pre-O styling of sound, colour and lights; on O and later the notification channel sets
        // these instead.
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setColor(Color.RED);
        builder.setLights(Color.YELLOW, 1000, 300);
        return builder;
    }

    /**
     * This will round the distance travelled in meters
     *
     * @param value
     * @param step
     * @return
     */
    private double roundToStep(double value, int step) {
        double mod;
        // The fraction is dropped first, then the remainder picks the direction. For 17.8 with
        // step 5, 17 % 5 = 2 < 3, giving 15. For 18.2, 18 % 5 = 3, giving 18 + 2 = 20.
        double intermediate = (int) value;
        mod = (int) intermediate % step;
        value = mod >= 3 ? intermediate + (step - mod) : intermediate - mod;
        return value;
    }

    /**
     * This will turn on the screen on and off broadcast
     */
    private void registerScreenReceiver() {
        screenReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Registered on the service context, so it must be unregistered in onDestroy or before
        // registering again.
        registerReceiver(screenReceiver, filter);
    }

    /**
     * This will turn off the screen on and off broadcast
     */
    private void unregisterScreenReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is ignored so stopping twice does not crash.
        try {
            if (screenReceiver != null) unregisterReceiver(screenReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * The service is only started, never bound, so binding throws.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //Get the PowerManager and Notification Manager instances
        PowerManager manager = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        TaskStackBuilder stackBuilder = null;
        PendingIntent resultPendingIntent = null;

        //We create an Intent to open the Activity when the user responds to the notification
        Intent resultIntent = new Intent(this, MapsActivity.class);
        // CLEAR_TASK with NEW_TASK means tapping the notification opens MapsActivity in a freshly
        // cleared task.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        //We create a PendingIntent that triggers the new Intent above and gives us a result
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(SplashActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            // Below API 16 this stays null, so the notification then has no tap action. The stack
            // puts SplashActivity's parents beneath MapsActivity for Back navigation.
            resultPendingIntent = stackBuilder.getPendingIntent(10394, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the channel id given here is replaced by setChannelId below, so the
            // notification is posted to the channel created in that block.
            builder = new NotificationCompat.Builder(this, "1250012");
        } else {
            builder = new NotificationCompat.Builder(this);
        }

        builder.setContentTitle(getApplicationContext().getResources().getString(R.string.notificationTitleString));
        builder.setContentText(String.format(getApplicationContext().getResources().getString(R.string.notificationLocationTextString)));
        builder.setOngoing(true); //No dismissing the notification
        builder.setContentIntent(resultPendingIntent); //Add the PendingIntent from the step above
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        builder.setSmallIcon(R.mipmap.app_icon);
        builder.setLargeIcon(icon);

        //For devices running Android O or later, we have to create a notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    "05550000000", "NOTIFICATION_CHANNEL_NAME_TRACKER",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Gets your location for making track.");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            builder.setChannelId("05550000000");
            notificationManager.createNotificationChannel(notificationChannel);
            // On O and later this posts the notification with id 290319, the same id
            // startForeground uses below, so both show as one notification.
            notificationManager.notify(290319, builder.build());
        }else{
            configureNotification();
        }

        //Starts the service on the SDK versions
        NotificationCompat.Builder nb =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? builder : new NotificationCompat.Builder(this);
        nb.setContentTitle(getApplicationContext().getResources().getString(R.string.notificationTitleString));
        nb.setContentText(String.format(getResources().getString(R.string.notificationLocationTextString)));
        nb.setOngoing(true); //No dismissing the notification
        nb.setContentIntent(resultPendingIntent); //Add the PendingIntent from the step above
        nb.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nb.setPriority(NotificationCompat.PRIORITY_HIGH);
            nb.setCategory("service");
        }else{
            nb.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            nb.setColor(Color.RED);
            nb.setLights(Color.YELLOW, 1000, 300);
        }
        nb.setSmallIcon(R.mipmap.app_icon);
        nb.setLargeIcon(icon);
        // Makes this a foreground service with the ongoing notification; cancelNotification and
        // onDestroy use the same id to remove it.
        startForeground(290319, nb.build());

        // The request must exist before the client connects, since onConnected passes it to
        // requestLocationUpdates.
        createLocationRequest();
        buildApiClient();
        // A new service instance starts the shown distance from zero; travelled is already 0.0
        // here.
        MapsActivity.distance = 0.0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //Stops the receiver
        unregisterScreenReceiver();

        // true also removes the foreground notification; the cancel call then clears the copy
        // posted through notify.
        stopForeground(true);
        cancelNotification(this, 290319);

        //Try to turn off the process bar spinning
        try {
            if (MapsActivity.progressBar != null) {
                // Uses the shared activity view, which can already be gone; a NullPointerException
                // here is ignored.
                MapsActivity.progressBar.setVisibility(View.VISIBLE);
                MapsActivity.progressBar.setIndeterminate(false);
            }
        } catch (NullPointerException ignored) {
        }
        //Removes the handler , thus stopping the tracker
        MapsActivity.timerHandler.removeCallbacks(MapsActivity.timerRunnable);
        try {
            if (MapsActivity.map != null) {
                MapsActivity.map.setMyLocationEnabled(false);
            }
        } catch (NullPointerException ignored) {
        }
        // Removes location updates before the client disconnects, so no fix arrives after this
        // point.
        disconnectClient();
        MapsActivity.prefs = getSharedPreferences("Timer", Context.MODE_PRIVATE);
        MapsActivity.prefsEditor = MapsActivity.prefs.edit();
        // Clears the saved timer flag so the next fix does not start the timer again.
        MapsActivity.prefsEditor.putBoolean(MapsActivity.timerKey, false).apply();
        Log.v(TAG, "Service Stopped!");
        try {
            if (MapsActivity.progressBar != null) {
                MapsActivity.progressBar.setVisibility(View.GONE);
                MapsActivity.progressBar.setIndeterminate(true);
            }
        } catch (NullPointerException ignored) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //Starts the receiver, in place of the one an earlier start registered
        unregisterScreenReceiver();
        // Unregistering first keeps only one screen receiver registered when the service is
        // started more than once.
        registerScreenReceiver();
        try{
            // Any exception is ignored. MapsActivity.map is null while the map screen has not
            // set it; the client still connects then.
            if (!apiClient.isConnected()) {
                //Try to shows user location again.
                if (MapsActivity.map != null) MapsActivity.map.setMyLocationEnabled(true);
                // When the connection completes, onConnected requests updates; an already
                // connected client requests them directly.
                apiClient.connect();
            } else {
                requestLocationUpdates();
            }
        }catch(Exception ignored){}
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then reconnects.
        return Service.START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartServiceIntent = new Intent();
        // An explicit broadcast to TrackerReceiver, with this action string, is sent when the user
        // removes the app's task.
        restartServiceIntent.setAction("AliBaba40Chor");
        restartServiceIntent.setClass(this, TrackerReceiver.class);
        sendBroadcast(restartServiceIntent);
        try{
            // Blocks the calling thread for 888 ms before the superclass call.
            Thread.sleep(888);
        }
        catch(InterruptedException e) { e.printStackTrace(); }
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes are recorded only while tracking is on and no reset is pending; every other fix
        // falls to the reset branch below.
        if (MapsActivity.isTracking && !MapsActivity.wasReset) {
            Log.i("Getting Sucessfully:", "Latitude and longitude are " + String.valueOf(location.getLatitude()) + " , " + String.valueOf(location.getLongitude()));
            MapsActivity.moveCameraTo(new LatLng(location.getLatitude(), location.getLongitude()));
            MapsActivity.resetButton.setTextColor(getResources().getColor(R.color.textColor));
            MapsActivity.resetButton.setAlpha(1);
            MapsActivity.resetButton.setEnabled(true);

            if (MapsActivity.prefs != null) {
                // The flag starts the timer once and is then written false, so later fixes do not
                // restart it.
                if (MapsActivity.prefs.getBoolean(MapsActivity.timerKey, false)) {
                    MapsActivity.startTime = SystemClock.uptimeMillis();
                    //Calls the handler which starts the timer
                    MapsActivity.timerHandler.postDelayed(MapsActivity.timerRunnable, 0);
                    //Change state of tracker to false
                    MapsActivity.prefsEditor.putBoolean(MapsActivity.timerKey, false).apply();
                }
            }

            // On the first fix the point is added here and again in the tracking block below. The
            // list then holds 2 points, so no distance is added until the next fix makes it 3.
            if (firstFix == true) {
                //  Adds the current coordinates at the firstFix of the tracking for a moving system
                MapsActivity.trackPoints.add(new LatLng(location.getLatitude(), location.getLongitude()));
                firstFix = false;

                //// Adds the current position marker
                updateMarker(MapsActivity.trackPoints);

                //// Adds the start marker
                setStartMarker(MapsActivity.trackPoints, MapsActivity.map);

                //// Draws a polyline
                MapInitializer.polyline.setPoints(MapsActivity.trackPoints);

                // Bounds grow with each point so the activity can fit the whole track in view.
                MapsActivity.boundsBuilder.include(new LatLng(MapsActivity.trackPoints.get(MapsActivity.trackPoints.size() - 1).latitude, MapsActivity.trackPoints.get(MapsActivity.trackPoints.size() - 1).longitude));

                //If service is restarted
                if (restartPending == true) {

                    MapsActivity.timerHandler.removeCallbacks(MapsActivity.timerRunnable);
                    MapsActivity.startTime = SystemClock.uptimeMillis();

                    //Calls the handler which starts the timer
                    MapsActivity.timerHandler.postDelayed(MapsActivity.timerRunnable, 0);

                    MapsActivity.progressBar.setVisibility(View.GONE);
                    MapsActivity.waitText.setVisibility(View.GONE);
                }
            }

            Location loc1 = new Location("");
            if (MapsActivity.trackPoints.size() >= 1) {
                loc1.setLatitude(MapsActivity.trackPoints.get(MapsActivity.trackPoints.size() - 1).latitude);
                loc1.setLongitude(MapsActivity.trackPoints.get(MapsActivity.trackPoints.size() - 1).longitude);
            }
            loc1.distanceTo(location);

            // Example of this block: on the third recorded point, the distance from point 2 to
            // point 3 is added to the total and shown in metres.
            if (MapsActivity.isTracking == true) {
                MapsActivity.progressBar.setVisibility(View.GONE);
                //// Adds the new coordinates to the track points
                MapsActivity.trackPoints.add(new LatLng(location.getLatitude(), location.getLongitude()));

                MapsActivity.boundsBuilder.include(new LatLng(MapsActivity.trackPoints.get(MapsActivity.trackPoints.size() - 1).latitude, MapsActivity.trackPoints.get(MapsActivity.trackPoints.size() - 1).longitude));

                // Needs more than 2 points, because the first location appears twice and that zero
                // step is skipped.
                if (MapsActivity.trackPoints.size() > 2) {
                    ////// Draws a polyline
                    MapInitializer.polyline.setPoints(MapsActivity.trackPoints);

                    ////// Moves the current position marker to the current location
                    updateMarker(MapsActivity.trackPoints);

                    // Copies the last two track points into Location objects so distanceTo can
                    // measure the step between them.
                    Location last = new Location("");
                    last.setLatitude(MapsActivity.trackPoints.get(MapsActivity.trackPoints.size() - 1).latitude);
                    last.setLongitude(MapsActivity.trackPoints.get(MapsActivity.trackPoints.size() - 1).longitude);

                    Location beforeLast = new Location("");
                    beforeLast.setLatitude(MapsActivity.trackPoints.get(MapsActivity.trackPoints.size() - 2).latitude);
                    beforeLast.setLongitude(MapsActivity.trackPoints.get(MapsActivity.trackPoints.size() - 2).longitude);


                    MapsActivity.distanceText.setText(String.valueOf(addDistance(beforeLast, last)) + " m");
                }
                MapsActivity.map.setMyLocationEnabled(true);
            }
        }else{
            try{
                ////// Refresh the DISTANCE to 0.0 m as initial position
                MapsActivity.distance = 0.0;
                // Both the shown and the unrounded totals go back to zero, so the next track
                // starts fresh.
                travelled = 0.0;
                MapsActivity.distanceText.setText("0.0 m");
                ////// Clearing the track points
                MapsActivity.trackPoints.clear();
                MapsActivity.bookmarkPoints.clear();
                MapsActivity.bookmarkNames.clear();
                MapsActivity.wasReset = false;
                // The next recorded fix is treated as a new start: start marker, first point and
                // timer restart.
                firstFix = true;
                restartPending = true;
            }catch(Exception ignored){}
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Updates are requested only while the client reports a live connection.
        if (apiClient.isConnected()) {
            requestLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * The list must not be empty, since the last point is read unconditionally. Any previous start
     * marker is removed before being replaced.
     */
    public void setStartMarker(List<LatLng> markerPoints, GoogleMap map) {
        if (MapsActivity.startMarker != null) {
            MapsActivity.startMarker.remove();
        }
        MapsActivity.startMarker =
                map.addMarker(
                        new MarkerOptions()
                                .position(
                                        new LatLng(
                                                markerPoints.get(markerPoints.size() - 1).latitude,
                                                markerPoints.get(markerPoints.size() - 1).longitude))
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
    }

    public synchronized void buildApiClient() {
        // Registers this service for connect and failure callbacks, so onConnected runs here once
        // connect succeeds.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        apiClient = builder.build();
    }

    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Both intervals are in milliseconds; high accuracy favours GPS fixes.
        locationRequest.setInterval(3333);
        locationRequest.setFastestInterval(5555);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public void requestLocationUpdates() {
        // Returns silently when neither fine nor coarse location permission is granted, so no
        // fixes arrive until a later start finds permission.
        if (apiClient != null) {
            //~ Check for permissions
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        }
    }

    protected void disconnectClient() {
        // Only a connected client has updates to remove; a client that never connected is left
        // alone.
        if (apiClient != null && apiClient.isConnected()) {
            FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
            if (fusedLocationProviderApi != null) {
                fusedLocationProviderApi.removeLocationUpdates(apiClient, this);
                apiClient.disconnect();
            }
        }
    }
}
