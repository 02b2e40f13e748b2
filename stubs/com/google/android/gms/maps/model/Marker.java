// Stand-in for Google Maps' Marker: a marker kept in its map's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private LatLng position;
    public final BitmapDescriptor icon;

    public Marker(List<Marker> owner, MarkerOptions options) { this.owner = owner; position = options.position; icon = options.icon; }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public void remove() { owner.remove(this); }
}
