/*
 * Stand-in for the fused location request (see FusedLocationProviderApi). a(int) = setPriority,
 * b(long) = setInterval, a(long) = setFastestInterval, c(long) = setMaxWaitTime.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int priority = 102;
    long interval = 3600000L;
    long fastestInterval = 600000L;
    long maxWaitTime;

    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest b(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest a(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    public LocationRequest c(long millis) {
        this.maxWaitTime = millis;
        return this;
    }

    /** The device provider that gives the accuracy asked for: GPS for high accuracy, else the network. */
    String provider() {
        return priority == PRIORITY_HIGH_ACCURACY ? android.location.LocationManager.GPS_PROVIDER
                : android.location.LocationManager.NETWORK_PROVIDER;
    }
}
