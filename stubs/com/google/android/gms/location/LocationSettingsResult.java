/* Stand-in for the location settings result (see SettingsApi); d() = getStatus. */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

public final class LocationSettingsResult {

    private final Status status;

    LocationSettingsResult(Status status) {
        this.status = status;
    }

    public Status d() {
        return status;
    }
}
