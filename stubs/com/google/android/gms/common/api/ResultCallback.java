/* Stand-in for Google Play services' result callback (see PendingResult); a = onResult. */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void a(R result);
}
