/*
 * Stand-in for the location settings request (see SettingsApi). Builder a(LocationRequest) =
 * addLocationRequest, a(boolean) = setAlwaysShow, a() = build.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Freezes a copy of the builder's requests; alwaysShow is stored, but the settings check here
 * never reads it.
 */
public final class LocationSettingsRequest {

    final List<LocationRequest> requests;
    final boolean alwaysShow;

    LocationSettingsRequest(List<LocationRequest> requests, boolean alwaysShow) {
        this.requests = Collections.unmodifiableList(new ArrayList<>(requests));
        this.alwaysShow = alwaysShow;
    }

    public static final class Builder {

        private final List<LocationRequest> requests = new ArrayList<>();
        private boolean alwaysShow;

        public Builder a(LocationRequest request) {
            requests.add(request);
            return this;
        }

        public Builder a(boolean alwaysShow) {
            this.alwaysShow = alwaysShow;
            return this;
        }

        public LocationSettingsRequest a() {
            return new LocationSettingsRequest(requests, alwaysShow);
        }
    }
}
