/* Stand-in for Google Mobile Ads' banner size (see AdView); j is the size the app's code asks for. */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize j = new AdSize();

    private AdSize() {
    }
}
