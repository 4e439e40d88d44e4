/*
 * Stand-in for a Google map (see SupportMapFragment): it keeps the markers, circles and camera
 * target it is given. The one-letter names are the ones the app's code calls: a() = clear,
 * a(boolean) = setMyLocationEnabled, b() = getUiSettings, a/b(CameraUpdate) = animate/moveCamera,
 * a(MarkerOptions) = addMarker, a(CircleOptions) = addCircle. A tap on the map (tap(LatLng), what
 * the maps engine reports when the user touches a point) reaches the OnMapClickListener.
 */
package com.google.android.gms.maps;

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
        cameraTarget = update.target;
    }

    public void b(CameraUpdate update) {
        cameraTarget = update.target;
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

    /** The user touches the map at point. */
    public void tap(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }
}
