/*
 * Stand-in for Google Play services' connection result (see api.GoogleApiClient). The location
 * stand-in always connects, so none is ever handed out.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
