/* Stand-in for the Google map's UI settings (see SupportMapFragment); c = setMyLocationButtonEnabled. */
package com.google.android.gms.maps;

public class UiSettings {

    boolean myLocationButtonEnabled;

    public void c(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
