/* Stand-in for the Google Maps ready callback (see SupportMapFragment); a = onMapReady. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void a(GoogleMap googleMap);
}
