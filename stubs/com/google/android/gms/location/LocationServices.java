/*
 * Stand-in for Google Play services' location entry point (the real one talks to the Play services
 * app of a device; this one to the device's LocationManager). c = API, d = FusedLocationApi,
 * e = SettingsApi, the names the app's code uses.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api c = new Api("LocationServices.API");
    public static final FusedLocationProviderApi d = new FusedLocationProviderApi();
    public static final SettingsApi e = new SettingsApi();

    private LocationServices() {
    }
}
