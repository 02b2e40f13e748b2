// Stand-in for Google Maps' Polyline (a: setPoints).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class h {
    public final int color;
    public final float width;
    private List<LatLng> points = new ArrayList<>();

    public h(PolylineOptions options) { color = options.color; width = options.width; }

    public void a(List<LatLng> points) { this.points = new ArrayList<>(points); }
    public List<LatLng> getPoints() { return points; }
}
