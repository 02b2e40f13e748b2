package com.norsaro.org.findphone.map;

import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface MapActionHandler {
    /**
     * addHistory is a boxed Boolean, so callers may pass null.
     */
    void updateMap(c_2 map, List<LatLng> latLngs, Boolean addHistory);

    void showLoading();

    void hideLoading();

}
