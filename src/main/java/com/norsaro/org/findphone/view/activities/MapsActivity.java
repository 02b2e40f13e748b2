/*
 * Records a walked route on a Google map and saves it as a PNG image. The start/stop button starts
 * LocationService and clears the track lists, and onMapUpdated draws the polyline with start and
 * current markers, or draws bookmark pins with text labels. The track state is kept in public
 * static fields so that other classes such as LocationService and MapInitializer, and a recreated
 * screen, can reach it. Saving fits the camera to boundsBuilder, waits, snapshots the map, writes
 * the image under external storage and shows a dialog. A Google API client checks the location
 * settings and can ask the user to turn location on, while a one-second loop shows a status text
 * whenever the GPS provider is off.
 */
package com.norsaro.org.findphone.view.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norsaro.org.findphone.FindLostPhoneActivity;
import com.norsaro.org.findphone.R;
import com.norsaro.org.findphone.map.MapActionHandler;
import com.norsaro.org.findphone.model.utilities.CustomDialog;
import com.norsaro.org.findphone.model.utilities.LocationService;
import com.norsaro.org.findphone.model.utilities.MapInitializer;
import com.norsaro.org.findphone.model.utilities.MapOptionsDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Most of the track state is static, so it outlives the activity instance, and a new instance
 * built while tracking redraws from it in onCreate. The view fields that are static point at the
 * most recently created screen.
 */
public class MapsActivity extends FragmentActivity implements View.OnClickListener, MapActionHandler,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback,
        GoogleMap.OnMarkerClickListener {
    LocationManager locationManager;
    protected GoogleApiClient apiClient;
    protected LocationRequest locationRequest;
    Context context;
    SupportMapFragment mapFragment;
    LatLngBounds bounds;
    CameraUpdate cameraUpdate;
    /**
     * saveTrackImage sets trackFileName, and showTrackSavedDialog reads it back to build its
     * message, so the dialog must come after a successful save.
     */
    String bookmarkName = null, trackFileName = null;
    /**
     * Holds the result of the last updateGpsStatus call and is refreshed every second by
     * updateRunnable.
     */
    boolean gpsEnabled;
    TextView statusText;
    MapOptionsDialog optionsDialog;
    /**
     * Posts the first run of updateRunnable and the delayed snapshot in saveTrack.
     */
    Handler handler = new Handler();
    /**
     * Assigned in the non-bookmark path of onMapUpdated, which also enables the my-location layer
     * on it.
     */
    public static GoogleMap map;
    public static TextView timerText, distanceText;
    /**
     * timerRunnable subtracts this from SystemClock.uptimeMillis(), so it must be taken from that
     * same clock.
     */
    public static long startTime;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    public static ProgressBar progressBar;
    public static TextView waitText;
    public static Button resetButton;
    Button playPauseButton;
    File trackFile;
    Bitmap trackBitmap;
    /**
     * Keyed by a bookmark's latitude alone, like placeNames, so a later bookmark at the same
     * latitude replaces the earlier entry in both maps.
     */
    public static Map<Double, Long> timestamps = new HashMap<>();
    public static Map<Double, String> placeNames = new HashMap<>();
    public static Marker startMarker = null, currentMarker = null;
    /**
     * saveTrack builds the camera bounds from this builder, and LatLngBounds.Builder.build() needs
     * at least one included point.
     */
    public static LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
    public static List<Marker> markers = new ArrayList<>();
    /**
     * trackPoints runs from the start of the track at index 0 to the current position at the last
     * index. bookmarkPoints is indexed in parallel with bookmarkNames.
     */
    public static List<LatLng> trackPoints = new ArrayList<>(), bookmarkPoints = new ArrayList<>();
    public static List<String> bookmarkNames = new ArrayList<>();
    /**
     * The playpause button starts a new track only while isTracking is false and canStart is true,
     * and otherwise opens the options dialog.
     */
    public static boolean canStart = true, wasReset = false, isTracking = false, isWaiting = false;
    public static Double distance = 0.0;
    public static long elapsedTime = 0L;
    /**
     * Carries both timerRunnable and updateRunnable, and each of them reposts itself every 1000
     * ms.
     */
    public static Handler timerHandler = new Handler();
    /**
     * Preference key in the "Timer" preferences, set to true when a track starts.
     */
    public static String timerKey = "isTimer";

    /**
     * The whole PNG is encoded in memory before the file is opened. PNG is lossless, so the
     * quality value 100 has no effect. Returns false, with nothing scanned, when the external
     * storage is not mounted or the file cannot be created.
     */
    private boolean saveTrackImage(Bitmap bitmap) {
        this.trackBitmap = bitmap;
        if (Environment.getExternalStorageState().equals("mounted")) {
            File storageDir = Environment.getExternalStorageDirectory();
            // The folder sits at the root of external storage. mkdirs returns false when the
            // folder already exists, and that result is ignored.
            File trackDir = new File(storageDir.getAbsolutePath() + "/FLP-Tracks");
            trackDir.mkdirs();
            Calendar calendar = Calendar.getInstance();
            // The name comes from the local time on a 12-hour clock with an AM/PM marker and
            // seconds. Two saves within the same second give the same name, and the second one
            // overwrites the first.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa");
            this.trackFileName = dateFormat.format(calendar.getTime());
            String fileName = this.trackFileName + "_Track.png";
            this.trackFile = new File(trackDir, fileName);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            this.trackBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
            FileOutputStream outputStream = null;

            try {
                outputStream = new FileOutputStream(this.trackFile);
            } catch (FileNotFoundException e) {
                // A file that cannot be opened ends the method with false before any media scan is
                // sent.
                e.printStackTrace();
                return false;
            }

            // Errors from write, flush and close are only printed, and the method still goes on to
            // the media broadcast and returns true.
            if (outputStream != null) {
                try {
                    outputStream.write(byteStream.toByteArray());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return false;
        }

        Intent intent;
        // From KitKat on, only the new file is scanned so it appears in galleries. Older versions
        // get a media-mounted broadcast for the whole storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(this.trackFile));
        } else {
            intent = new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        }

        this.sendBroadcast(intent);
        return true;
    }

    /**
     * With fewer than three track points, the camera zooms to level 16 on the given point and
     * hides the progress bar. For example, the first fix arrives with one point and gets this
     * zoom. From the third point on, the argument is ignored and the camera pans to the newest
     * track point at the current zoom.
     */
    public static void moveCameraTo(LatLng latLng) {
        if(trackPoints.size()<3) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0F));
            progressBar.setVisibility(View.GONE);
        } else map.moveCamera(CameraUpdateFactory.newLatLng(trackPoints.get(trackPoints.size() - 1)));

    }

    /**
     * Each call builds and connects a new client. It is called when playpause finds GPS off and
     * again after the user accepts the settings resolution.
     */
    private void setupApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addApi(LocationServices.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        this.apiClient = builder.build();
        this.apiClient.connect();
        // onConnected passes this request to the settings check, so it has to be built in this
        // same call. Both the normal and the fastest interval are 3000 ms.
        this.locationRequest = LocationRequest.create();
        this.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        this.locationRequest.setInterval(3000L);
        this.locationRequest.setFastestInterval(3000L);
    }

    /**
     * Formatting in GMT with no offset makes a duration read as hours, minutes and seconds. For
     * example, 3,725,000 ms gives "01:02:05". Durations of 24 hours or more wrap around:
     * 90,000,000 ms, which is 25 hours, gives "01:00:00".
     */
    public static String formatElapsed(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(millis);
    }

    /**
     * Same pattern, but the time is shown in the fixed GMT+5 zone, and onMarkerClick uses it for a
     * bookmark's time of day. An epoch value of 0 gives "05:00:00".
     */
    public static String formatElapsedGmt5(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+5"));
        return format.format(millis);
    }

    /**
     * Uses the device's default time zone and locale for the month name.
     */
    public static String formatDate(long millis) {
        Date date = new Date();
        date.setTime(millis);
        SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");
        return format.format(date);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // setAlwaysShow(true) asks for the settings dialog even when location is only partly off.
        // The check's answer arrives in onResult.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(this.locationRequest);
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(this.apiClient, builder.build()).setResultCallback(this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Reads context, which onCreate assigns, so this must not run before onCreate has set it. Only
     * the "gps" provider is checked, not network location.
     */
    public void updateGpsStatus() {
        this.locationManager = (LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE);
        this.gpsEnabled = this.locationManager.isProviderEnabled("gps");
    }

    /**
     * The bitmap is as wide as the measured text and as tall as the text size plus extraHeight.
     * With size 22 on Android M or later that is 22 + 89 = 111 px, and below M it is 92 px. The
     * canvas is shifted down by the text size so the baseline sits near the top. This leaves the
     * text about extraHeight pixels above the marker's bottom-centre anchor, and the rest of the
     * image is transparent. Any exception gives an orange default marker. For example, an empty
     * label measures 0 px wide, and createBitmap rejects that width.
     */
    public BitmapDescriptor createLabelIcon(String label) {
        int extraHeight=89;
        try {
            Paint paint = new Paint();
            paint.setTextSize(22.0F);
            Typeface typeface = Typeface.createFromAsset(this.getAssets(), "font/lato.ttf");
            paint.setTypeface(typeface);
            paint.setColor(this.getResources().getColor(R.color.Place));
            float textWidth = paint.measureText(label);
            int textSize = (int)paint.getTextSize();
            if(Build.VERSION.SDK_INT< Build.VERSION_CODES.M) extraHeight=70;
            Bitmap bitmap = Bitmap.createBitmap((int)textWidth, textSize+extraHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(0.0F, textSize);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawText(label, 0.0F, 0.0F, paint);
            return BitmapDescriptorFactory.fromBitmap(bitmap);
        } catch (Exception e) {
            return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE);
        }
    }

    /**
     * The dialog cannot be cancelled, so only the OK button dismisses it. The path in the message
     * is built from trackFileName, which is set by saveTrackImage.
     */
    public void showTrackSavedDialog() {
        final AlertDialog dialog = (new AlertDialog.Builder(this)).create();
        dialog.setCancelable(false);
        dialog.setIcon(R.mipmap.app_icon);
        String title=this.getApplicationContext().getResources().getString(R.string.tracksavedString);
        String message=this.getApplicationContext().getResources().getString(R.string.tracksavedinString)+ "\n images/FLP-Tracks/" + this.trackFileName + "_Track.png";
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE,this.getApplicationContext().getResources().getString(R.string.okString), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void takeSnapshot() {
        // The callback hides the progress bar shown by saveTrack. The "saved" dialog appears only
        // when the image was written.
        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
                if (MapsActivity.this.saveTrackImage(bitmap)) {
                    MapsActivity.this.showTrackSavedDialog();
                }
            }
        };
        map.snapshot(callback);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        LatLng position = new LatLng(marker.getPosition().latitude,marker.getPosition().longitude);
        // LatLng equality compares the coordinate values, so only markers at a saved bookmark
        // position open the dialog. Its title and timestamp are looked up by latitude.
        if(bookmarkPoints.contains(position)){
            Long timestamp = timestamps.get(marker.getPosition().latitude);
            (new AlertDialog.Builder(this)).setIcon(R.mipmap.app_icon).setTitle(placeNames.get(marker.getPosition().latitude)).setMessage(formatDate(timestamp) + "-" + formatElapsedGmt5(timestamp)).show();
        }
        // Returning false lets the map run its default marker-click behaviour after the dialog
        // opens.
        return false;
    }

    @Override
    public void onResult(Result result) {
        Status status = result.getStatus();
        // For status code 6, the status's own resolution dialog is started with request code 1414,
        // and the user's answer comes back to onActivityResult. A failed send, and every other
        // code, does nothing.
        switch(status.getStatusCode()) {
            case 6:
                try {
                    status.startResolutionForResult(this, 1414);
                    return;
                } catch (IntentSender.SendIntentException e) {
                    return;
                }
            default:
        }
    }

    @Override
    public void onMapUpdated(GoogleMap googleMap, List<LatLng> points, Boolean addBookmarks) {
        // When addBookmarks is false, the map is stored and, given a location permission, a new
        // empty polyline is added and published through MapInitializer.polyline. Without any
        // location permission the method returns before the polyline is created.
        if (!addBookmarks) {
            map = googleMap;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && this.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            map.setMyLocationEnabled(true);
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.color(this.getApplicationContext().getResources().getColor(R.color.colorPrimaryDark));
            polylineOptions.width(5.0F);
            MapInitializer.polyline= map.addPolyline(polylineOptions);
            // Start and current markers and the polyline are redrawn only while tracking with at
            // least one point. The current marker, which LocationService moves, is green (hue 120)
            // at the last point and start is red (hue 0) at the first.
            if (isTracking && trackPoints.size() != 0) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(trackPoints.get(trackPoints.size() - 1).latitude,trackPoints.get(trackPoints.size() - 1).longitude), 16));
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(trackPoints.get(trackPoints.size() - 1).latitude, trackPoints.get(trackPoints.size() - 1).longitude));
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                currentMarker = googleMap.addMarker(markerOptions);
                markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(trackPoints.get(0).latitude,trackPoints.get(0).longitude));
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                startMarker = googleMap.addMarker(markerOptions);
                MapInitializer.polyline.setPoints(trackPoints);
            }
        } else  {
            // Walks bookmarkPoints and bookmarkNames by the same index, so the two lists must have
            // the same length. Each bookmark gets a yellow pin and, at the same position, a
            // text-label marker that is also appended to markers.
            for (int index = 0; index < bookmarkPoints.size(); ++index) {
                MarkerOptions pinOptions = new MarkerOptions();
                pinOptions.position(new LatLng(bookmarkPoints.get(index).latitude,bookmarkPoints.get(index).longitude));
                pinOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));
                googleMap.addMarker(pinOptions);
                MarkerOptions labelOptions = new MarkerOptions();
                labelOptions.position(new LatLng(bookmarkPoints.get(index).latitude,bookmarkPoints.get(index).longitude));
                labelOptions.icon(this.createLabelIcon(bookmarkNames.get(index)));
                markers.add(googleMap.addMarker(labelOptions));
                googleMap.setOnMarkerClickListener(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1414 is the request code from onResult. Only an accepted resolution builds the client
        // again.
        if (requestCode == 1414 && resultCode == RESULT_OK) {
            this.setupApiClient();
        }
    }

    @Override
    public void onBackPressed() {
        // Opens FindLostPhoneActivity explicitly and finishes this screen before the default back
        // handling runs.
        this.startActivity(new Intent(this, FindLostPhoneActivity.class));
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch(id) {
            case R.id.playpause:
                // When GPS is off, the API client is built so that the settings check can ask the
                // user to turn location on. The button's own action goes ahead either way.
                this.updateGpsStatus();
                if (!this.gpsEnabled) {
                    this.setupApiClient();
                }

                waitText.setVisibility(View.GONE);
                if (!isTracking && canStart) {
                    try {
                        // Starting a track clears the map and all point and name lists, but
                        // timestamps and placeNames are kept. The flags are then set so a second
                        // press opens the options dialog instead of starting again.
                        map.clear();
                        trackPoints.clear();
                        bookmarkPoints.clear();
                        bookmarkNames.clear();
                        canStart = false;
                        isTracking = true;
                        progressBar.setVisibility(View.VISIBLE);
                        this.playPauseButton.setText(this.getResources().getString(R.string.stopString));
                        distanceText.setText("0.0 m");
                        prefsEditor.putBoolean(timerKey, true);
                        prefsEditor.apply();
                        // From Android O on, the service is started as a foreground service so it
                        // can keep running in the background.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            this.startForegroundService(new Intent(this.context, LocationService.class));
                        } else {
                            this.context.startService(new Intent(this.context, LocationService.class));
                        }
                        // Redraws the map with the empty lists, which adds a fresh polyline for
                        // the new track. Any exception in this block is swallowed.
                        this.onMapUpdated(map, null, false);
                    } catch (Exception e) {
                    }
                } else {
                    // The options dialog is given this activity as its MapActionHandler, through
                    // which saveTrack and stopTracking can be reached.
                    optionsDialog.showOptionsDialog(this, this);
                }
                break;
            case R.id.reset_btn:
                try {
                    // Reset clears the map and the lists, then redraws an empty polyline and stops
                    // the on-screen timer. It leaves isTracking unchanged, so the wait text and
                    // spinner stay up until the track resumes.
                    map.clear();
                    currentMarker = null;
                    trackPoints.clear();
                    bookmarkPoints.clear();
                    bookmarkNames.clear();
                    this.onMapUpdated(map, null, false);
                    wasReset = true;
                    timerHandler.removeCallbacks(timerRunnable);
                    progressBar.setVisibility(View.VISIBLE);
                    waitText.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_maps);
        this.mapFragment = (SupportMapFragment)this.getSupportFragmentManager().findFragmentById(R.id.map);
        // The activity is passed as both context and callback, which lets the map setup report
        // back through onMapUpdated.
        new MapInitializer(this,this,mapFragment,map);
        new LocationService();
        FindLostPhoneActivity.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("MapsActivity", "mapactivity");
        FindLostPhoneActivity.firebaseAnalytics.logEvent("MapsActivity", analyticsBundle);
        this.optionsDialog = new MapOptionsDialog(this);
        waitText=(TextView)findViewById(R.id.wait_tv);
        waitText.setVisibility(View.GONE);
        progressBar = (ProgressBar)this.findViewById(R.id.progress_circular1);
        // The editor is kept in a static field and shared, and playpause writes timerKey through
        // it.
        prefs = this.getApplicationContext().getSharedPreferences("Timer", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        resetButton = (Button)this.findViewById(R.id.reset_btn);
        resetButton.setOnClickListener(this);
        playPauseButton=(Button)this.findViewById(R.id.playpause);
        playPauseButton.setOnClickListener(this);
        timerText=(TextView)findViewById(R.id.tvTimer);
        distanceText=(TextView)findViewById(R.id.distance_TV);
        statusText = (TextView)this.findViewById(R.id.textView1);
        // context has to be set before updateRunnable first runs, because updateGpsStatus reads
        // it. The zero-delay post still runs only after onCreate returns.
        context = this.getApplicationContext();
        handler.postDelayed(updateRunnable, 0L);
        // The static track state outlives this activity, so a recreated screen redraws a running
        // track. This relies on startMarker and currentMarker having been created by the
        // first fix.
        if (isTracking) {
            this.playPauseButton.setText(this.getResources().getString(R.string.stopString));
            distanceText.setText(distance+" m");
            if (trackPoints.size() != 0) {
                startMarker.setPosition(new LatLng(trackPoints.get(0).latitude,trackPoints.get(0).longitude));
                currentMarker.setPosition(new LatLng(trackPoints.get(trackPoints.size() - 1).latitude,trackPoints.get(trackPoints.size() - 1).longitude));
                MapInitializer.polyline.setPoints(trackPoints);
            }
        }
        // While tracking, the marker button opens a dialog for naming a bookmark. Otherwise a
        // CustomDialog is shown instead.
        this.findViewById(R.id.markerLO).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isTracking) {
                    final Dialog dialog = new Dialog(MapsActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.bookmark_ocation);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ImageButton saveButton = (ImageButton)dialog.findViewById(R.id.save);
                    final EditText nameInput = (EditText)dialog.findViewById(R.id.markET);
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View saveView) {
                            try {
                                // A bookmark is placed at the newest track point. Without any
                                // point a toast is shown instead, and the dialog still closes.
                                if (trackPoints.size() >= 1) {
                                    Double latitude = trackPoints.get(trackPoints.size() - 1).latitude;
                                    Double longitude = trackPoints.get(trackPoints.size() - 1).longitude;
                                    // The name is stored as typed, even when it is empty. An empty
                                    // name then falls back to an orange marker in createLabelIcon,
                                    // because the label has zero width.
                                    MapsActivity.this.bookmarkName = String.valueOf(nameInput.getText().toString());
                                    if(MapsActivity.this.bookmarkName!=null){
                                        bookmarkNames.add(MapsActivity.this.bookmarkName);
                                        placeNames.put(latitude,MapsActivity.this.bookmarkName);
                                    }else{
                                        bookmarkNames.add("My Place");
                                        placeNames.put(latitude,"No name");
                                    }
                                    bookmarkPoints.add(new LatLng(latitude.doubleValue(),longitude.doubleValue()));
                                    // The time is stored under the same latitude key as the name,
                                    // which is how onMarkerClick finds both again.
                                    timestamps.put(latitude, System.currentTimeMillis());
                                    // Redraws the bookmark layer with the new entry appended.
                                    MapsActivity.this.onMapUpdated(map, null, true);
                                } else {
                                    Toast.makeText(MapsActivity.this, R.string.trackingnotstartingyetString, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                            }
                            dialog.dismiss();
                        }
                    });
                    ImageButton cancelButton = (ImageButton)dialog.findViewById(R.id.cancel);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View cancelView) {
                            dialog.dismiss();
                        }
                    });
                    // Forces the soft keyboard open so the name can be typed straight away.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    dialog.show();
                } else {
                    new CustomDialog(MapsActivity.this).show();
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        // A running track keeps its location service after the screen is destroyed. The service is
        // stopped only when no track is active.
        if(!isTracking) this.stopService(new Intent(this, LocationService.class));
        // updateRunnable reposts itself through timerHandler, so it is removed there.
        timerHandler.removeCallbacks(updateRunnable);
        super.onDestroy();
    }

    @Override
    public void saveTrack() {
        // Saving needs an active track with at least one point; otherwise a long toast asks the
        // user to record a track first.
        if (isTracking && trackPoints.size() != 0) {
            this.bounds = boundsBuilder.build();
            // Fits the accumulated bounds with 111 px padding. The map is then given 2555 ms to
            // draw, without holding the main thread, before the snapshot is requested.
            this.cameraUpdate = CameraUpdateFactory.newLatLngBounds(this.bounds, 111);
            map.moveCamera(this.cameraUpdate);
            progressBar.setVisibility(View.VISIBLE);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    // Without a location permission the map layer is left unchanged and no snapshot is taken.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && MapsActivity.this.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && MapsActivity.this.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Turning off the my-location dot keeps it out of the image. The non-bookmark
                    // path of onMapUpdated turns it on again.
                    map.setMyLocationEnabled(false);
                    MapsActivity.this.takeSnapshot();
                }
            }, 2555);
        } else {
            Toast.makeText(this, R.string.recordyourtrackfirstString, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void stopTracking() {
        try {
            playPauseButton.setText(this.getResources().getString(R.string.playString));
            progressBar.setVisibility(View.GONE);
            this.stopService(new Intent(this, LocationService.class));
            timerHandler.removeCallbacks(timerRunnable);

        } catch (Exception e) {
        }

    }

    /**
     * Shows the time since startTime, once per second. SystemClock.uptimeMillis() does not count
     * deep sleep. For example, with startTime 10,000 and uptime 75,000 the elapsed time is 65,000
     * ms, shown as "00:01:05". Reset and stopTracking remove this runnable.
     */
    public static Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            elapsedTime = SystemClock.uptimeMillis() - startTime;
            timerText.setText(formatElapsed(elapsedTime));
            timerHandler.postDelayed(this, 1000L);
        }
    };
    /**
     * Reposts through timerHandler rather than handler, so removing timerRunnable does not stop
     * this loop; onDestroy removes it.
     */
    public Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // The GPS warning text is visible only while the GPS provider is disabled.
            updateGpsStatus();
            statusText.setVisibility(gpsEnabled ? View.GONE : View.VISIBLE);
            timerHandler.postDelayed(this, 1000L);
        }
    };
}
