// Stand-in for Google Play services' LocationSettingsRequest; the check only asks the GPS provider.
package com.google.android.gms.location;

public final class LocationSettingsRequest {
    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) { return this; }
        public Builder setAlwaysShow(boolean alwaysShow) { return this; }
        public LocationSettingsRequest build() { return new LocationSettingsRequest(); }
    }
}
