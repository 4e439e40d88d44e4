/* Stand-in for the Google map camera factory (see SupportMapFragment); a = newLatLng / newLatLngZoom. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate a(LatLng target) {
        return new CameraUpdate(target, -1);
    }

    public static CameraUpdate a(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
