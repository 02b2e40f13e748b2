/*
 * Callbacks for the map: redraw with points and a history flag, stop tracking, save the track.
 */
package com.norsaro.org.findphone.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface MapActionHandler {
    void onMapUpdated(GoogleMap map, List<LatLng> latLngs, Boolean addHistory);

    void stopTracking();

    void saveTrack();

}
