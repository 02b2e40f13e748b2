// Stand-in for Google Maps' GoogleMap: keeps markers, polylines, camera and listeners; snapshots plot them as lines and dots.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.Polyline;
import java.util.ArrayList;
import java.util.List;

/**
 * Only stores the camera, zoom, my-location flag and click listener; none of these changes what is
 * drawn, and the listener is never called, unlike Google Maps.
 */
public class GoogleMap {
    private static final int PAD = 24;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private LatLng target;
    private float zoom;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    View view;

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = update.zoom;
    }

    public void clear() { markers.clear(); polylines.clear(); }

    /**
     * No location-permission check here, unlike Google Maps, which throws a SecurityException.
     */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    /** Plots the polylines and markers, fitted to the bounds of all their points, and hands the bitmap over on the main looper. */
    public void snapshot(SnapshotReadyCallback callback) {
        int w = view != null && view.getWidth() > 0 ? view.getWidth() : 640;
        int ht = view != null && view.getHeight() > 0 ? view.getHeight() : 640;
        Bitmap bitmap = Bitmap.createBitmap(w, ht, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        LatLngBounds.Builder all = new LatLngBounds.Builder();
        int n = 0;
        for (Polyline p : polylines) for (LatLng q : p.getPoints()) { all.include(q); n++; }
        for (Marker m : markers) if (m.getPosition() != null) { all.include(m.getPosition()); n++; }
        // With no points the snapshot stays plain white.
        if (n > 0) {
            LatLngBounds b = all.build();
            LatLng c = b.getCenter();
            // Fits all points with a linear degree scale, ignoring camera and zoom, where Google
            // Maps renders Mercator tiles from the camera.
            double k = Math.min((w - 2 * PAD) / Math.max(b.northeast.longitude - b.southwest.longitude, 1e-9),
                    (ht - 2 * PAD) / Math.max(b.northeast.latitude - b.southwest.latitude, 1e-9));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            for (Polyline p : polylines) {
                paint.setColor(p.color);
                paint.setStrokeWidth(p.width);
                List<LatLng> pts = p.getPoints();
                for (int i = 1; i < pts.size(); i++) {
                    LatLng a = pts.get(i - 1), z = pts.get(i);
                    canvas.drawLine(x(a, c, k, w), y(a, c, k, ht), x(z, c, k, w), y(z, c, k, ht), paint);
                }
            }
            for (Marker m : markers) {
                if (m.getPosition() == null) continue;
                float px = x(m.getPosition(), c, k, w), py = y(m.getPosition(), c, k, ht);
                // Default markers become 8-pixel dots, not pins.
                if (m.icon.bitmap != null) canvas.drawBitmap(m.icon.bitmap, px - m.icon.bitmap.getWidth() / 2f, py - m.icon.bitmap.getHeight(), null);
                else { paint.setColor(m.icon.color); canvas.drawCircle(px, py, 8, paint); }
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onSnapshotReady(bitmap));
    }

    private static float x(LatLng p, LatLng c, double k, int w) { return (float) (w / 2.0 + (p.longitude - c.longitude) * k); }
    private static float y(LatLng p, LatLng c, double k, int ht) { return (float) (ht / 2.0 - (p.latitude - c.latitude) * k); }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
