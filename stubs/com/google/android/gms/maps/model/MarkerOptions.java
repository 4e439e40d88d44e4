/* Stand-in for Google Maps marker options (see SupportMapFragment); a = position, b = title. */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    String title;

    public MarkerOptions a(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions b(String title) {
        this.title = title;
        return this;
    }
}
