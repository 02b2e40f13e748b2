/*
 * Takes a one-shot location reading rather than tracking. updateLocation checks whether the GPS
 * and network providers are enabled, briefly registers this object for updates, copies a
 * provider's last known fix into lastLocation, latitude and longitude, and unregisters before
 * returning. The constructor runs it once with the given context, and later calls refresh the
 * snapshot. The getters return the stored coordinates, refreshed from lastLocation when it is
 * non-null, and stay 0.0 until a fix has been read. The class extends Service, yet it is built
 * directly with a Context and onBind returns null.
 */
package com.norsaro.org.findphone.model.utilities;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class GPSTracker extends Service implements LocationListener {

    private final Context context;

    // flag for GPS status
    boolean gpsEnabled = false;

    // flag for network status
    boolean networkEnabled = false;

    // whether any location provider is enabled
    boolean locationAvailable = false;

    // location
    Location lastLocation; // location
    double latitude; // latitude
    double longitude; // longitude


    // Declaring a Location Manager
    protected LocationManager locationManager;

    public GPSTracker(Context context) {
        this.context = context;
        updateLocation();
    }

    /**
     * True once any updateLocation call found GPS or network enabled. No path sets it back to
     * false, and it does not mean a fix was found.
     */
    public boolean isLocationAvailable() {
        return this.locationAvailable;
    }

    /**
     * Updates are requested with this object as listener but ignored here, and removed again
     * before updateLocation returns. Stored values change only when updateLocation runs again.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * With no fix the previous value is returned, which is 0.0 if no fix was ever read.
     */
    public double getLatitude() {

        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
        }

        return latitude;
    }


    public double getLongitude() {
        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
        }
        return longitude;
    }

    /**
     * With both providers enabled and no prior fix, the GPS fix is read first and the network
     * branch then replaces lastLocation. If the network has no last known fix, lastLocation
     * becomes null while latitude and longitude keep the GPS values.
     */
    public Location updateLocation() {
        try {
            locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (gpsEnabled || networkEnabled) {
                this.locationAvailable = true;
                // GPS is consulted only while no fix is held, so once lastLocation is non-null a
                // device with only GPS enabled gets no new reading.
                if (gpsEnabled && lastLocation == null) {
                    // The arguments set a minimum of 60000 ms and 10 m between updates.
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            60000,
                            10, this);
                    Log.d("GPS Enabled", "GPS Enabled");
                    if (locationManager != null) {
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }

                if (networkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            60000,
                            10, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }
                locationManager.removeUpdates(this);
            }

        } catch (Exception e) {
            // A failure, such as the SecurityException thrown when location permission is missing,
            // is printed, and the method returns lastLocation as it stood at that point.
            e.printStackTrace();
        }

        return lastLocation;
    }

}
