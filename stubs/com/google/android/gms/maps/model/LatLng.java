/* Stand-in for a Google Maps point (see SupportMapFragment); d = latitude, e = longitude. */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double d;
    public final double e;

    public LatLng(double latitude, double longitude) {
        this.d = latitude;
        this.e = longitude;
    }
}
