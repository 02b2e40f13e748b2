// Stand-in for Google Maps' BitmapDescriptor: a marker's look, a bitmap or a default marker's colour.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    public final Bitmap bitmap;
    public final int color;

    BitmapDescriptor(Bitmap bitmap, int color) { this.bitmap = bitmap; this.color = color; }
}
