/*
 * Stand-in for a Google map (see SupportMapFragment): it keeps the markers, circles and camera
 * target it is given. The one-letter names are the ones the app's code calls: a() = clear,
 * a(boolean) = setMyLocationEnabled, b() = getUiSettings, a/b(CameraUpdate) = animate/moveCamera,
 * a(MarkerOptions) = addMarker, a(CircleOptions) = addCircle. A touch on the map's view reaches the
 * OnMapClickListener with the point under it.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    final List<MarkerOptions> markers = new ArrayList<>();
    final List<CircleOptions> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    LatLng cameraTarget;
    float cameraZoom;
    boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    GoogleMap() {
    }

    public void a() {
        markers.clear();
        circles.clear();
    }

    public void a(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings b() {
        return uiSettings;
    }

    public void a(CameraUpdate update) {
        move(update);
    }

    public void b(CameraUpdate update) {
        move(update);
    }

    private void move(CameraUpdate update) {
        cameraTarget = update.target;
        if (update.zoom >= 0) {
            cameraZoom = update.zoom;
        }
    }

    public void a(MarkerOptions options) {
        markers.add(options);
    }

    public void a(CircleOptions options) {
        circles.add(options);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /**
     * The user touches the map's view at (x, y). The view shows the world in Web Mercator, 256 dp
     * wide at zoom 0 and twice as wide for each zoom level, with the camera target (else the point
     * 0, 0 at zoom 0) at its centre.
     */
    void touch(View view, float x, float y) {
        LatLng target = cameraTarget != null ? cameraTarget : new LatLng(0, 0);
        double worldWidth = 256 * Math.pow(2, cameraZoom) * view.getResources().getDisplayMetrics().density;
        double worldX = (target.longitude + 180) / 360 + (x - view.getWidth() / 2.0) / worldWidth;
        double worldY = 0.5 - Math.log(Math.tan(Math.PI / 4 + Math.toRadians(target.latitude) / 2)) / (2 * Math.PI)
                + (y - view.getHeight() / 2.0) / worldWidth;
        if (mapClickListener != null) {
            mapClickListener.onMapClick(new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY)))), worldX * 360 - 180));
        }
    }
}
