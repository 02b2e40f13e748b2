// Stand-in for Google Maps' PolylineOptions (h: color, u: width).
package com.google.android.gms.maps.model;

import android.graphics.Color;

public final class PolylineOptions {
    int color = Color.BLACK;
    float width = 10f;

    public PolylineOptions h(int color) { this.color = color; return this; }
    public PolylineOptions u(float width) { this.width = width; return this; }
}
