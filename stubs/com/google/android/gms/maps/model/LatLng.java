// Stand-in for Google Maps' LatLng: a point, equal by value.
package com.google.android.gms.maps.model;

/**
 * Keeps values unchanged, unlike Google Maps, which clamps latitude and wraps longitude.
 */
public final class LatLng {
    public final double latitude, longitude;

    public LatLng(double latitude, double longitude) { this.latitude = latitude; this.longitude = longitude; }

    @Override public boolean equals(Object o) {
        return o instanceof LatLng && Double.compare(latitude, ((LatLng) o).latitude) == 0 && Double.compare(longitude, ((LatLng) o).longitude) == 0;
    }
    @Override public int hashCode() { return 31 * Double.hashCode(latitude) + Double.hashCode(longitude); }
    @Override public String toString() { return "lat/lng: (" + latitude + "," + longitude + ")"; }
}
