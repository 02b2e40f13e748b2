// Stand-in for Google Maps' PolylineOptions.
package com.google.android.gms.maps.model;

import android.graphics.Color;

public final class PolylineOptions {
    int color = Color.BLACK;
    float width = 10f;

    public PolylineOptions color(int color) { this.color = color; return this; }
    public PolylineOptions width(float width) { this.width = width; return this; }
}
