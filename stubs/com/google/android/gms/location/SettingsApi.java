/*
 * Stand-in for the location settings API: it asks the device's LocationManager whether the
 * provider each request needs is on. SUCCESS when all are, RESOLUTION_REQUIRED when one is off
 * (the user can switch it on), SETTINGS_CHANGE_UNAVAILABLE when the device lacks it.
 * a(GoogleApiClient, LocationSettingsRequest) = checkLocationSettings.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> a(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        int code = LocationSettingsStatusCodes.SUCCESS;
        for (LocationRequest locationRequest : request.requests) {
            String provider = locationRequest.provider();
            if (!manager.getAllProviders().contains(provider)) {
                code = LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE;
                break;
            }
            if (!manager.isProviderEnabled(provider)) {
                code = LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
            }
        }
        return new PendingResult<>(new LocationSettingsResult(new Status(code)));
    }
}
