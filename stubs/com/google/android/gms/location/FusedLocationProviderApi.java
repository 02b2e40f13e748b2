// Stand-in for Google Play services' FusedLocationProviderApi: hands on to the platform's GPS provider and forwards each fix.
package com.google.android.gms.location;

import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks only the platform GPS provider at the request's interval, ignoring priority and fastest
 * interval, unlike Play services' fused sources.
 */
public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        android.location.LocationListener forwarder = listener::onLocationChanged;
        LocationManager manager = client.getContext().getSystemService(LocationManager.class);
        android.location.LocationListener old = forwarders.put(listener, forwarder);
        if (old != null) manager.removeUpdates(old);
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0f, forwarder, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder = forwarders.remove(listener);
        if (forwarder != null) client.getContext().getSystemService(LocationManager.class).removeUpdates(forwarder);
    }
}
