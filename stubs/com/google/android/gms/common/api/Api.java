/* Stand-in for a Google Play services API a client is built with (see GoogleApiClient). */
package com.google.android.gms.common.api;

public final class Api {

    final String name;

    public Api(String name) {
        this.name = name;
    }
}
