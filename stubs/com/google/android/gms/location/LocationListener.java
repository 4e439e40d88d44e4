/* Stand-in for the fused location listener (see FusedLocationProviderApi); a = onLocationChanged. */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void a(Location location);
}
