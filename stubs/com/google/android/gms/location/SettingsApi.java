// Stand-in for Google Play services' SettingsApi: answers from the GPS provider's state.
package com.google.android.gms.location;

import android.location.LocationManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Checks only whether GPS is on and ignores the request, unlike Play services.
 */
public class SettingsApi {
    public PendingResult<Status> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        boolean gps = client.getContext().getSystemService(LocationManager.class).isProviderEnabled(LocationManager.GPS_PROVIDER);
        return new PendingResult<>(new Status(gps ? 0 : Status.RESOLUTION_REQUIRED));
    }
}
