/*
 * Requests a Google map asynchronously and hands it to a MapActionHandler once the map is ready.
 * The constructor stores the handler in a static field before calling getMapAsync with one shared
 * static callback. As a result, the handler from the most recently constructed instance receives
 * every ready event.
 */
package com.norsaro.org.findphone.model.utilities;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Polyline;
import com.norsaro.org.findphone.map.MapActionHandler;
import com.norsaro.org.findphone.view.activities.MapsActivity;

public class MapInitializer extends MapsActivity {

    SupportMapFragment mapFragment;
    public static Polyline polyline = null;
    public static MapInitializer.MapReadyCallback readyCallback = new MapInitializer.MapReadyCallback();
    public static MapActionHandler callback;

    public MapInitializer(Context context, MapActionHandler handler, SupportMapFragment mapFragment, GoogleMap map) {
        callback = handler;
        this.mapFragment = mapFragment;

        initMap();
    }


    protected synchronized void initMap() {
        mapFragment.getMapAsync(readyCallback);
    }


    public static class MapReadyCallback implements OnMapReadyCallback {

        @Override
        public void onMapReady(GoogleMap map) {
            // trackPoints is inherited from MapsActivity. When it holds points the handler is
            // called twice, first with false and then with true; otherwise it is called once with
            // false.
            if (trackPoints.size() != 0) {
                callback.onMapUpdated(map, null, false);
                callback.onMapUpdated(map, null, true);
            } else
                callback.onMapUpdated(map, null, false);

        }

    }


}
