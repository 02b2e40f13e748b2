// Stand-in for Google Maps' Polyline.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * getPoints gives the live list, not a copy as in Google Maps.
 */
public final class Polyline {
    public final int color;
    public final float width;
    private List<LatLng> points = new ArrayList<>();

    public Polyline(PolylineOptions options) { color = options.color; width = options.width; }

    public void setPoints(List<LatLng> points) { this.points = new ArrayList<>(points); }
    public List<LatLng> getPoints() { return points; }
}
