/*
 * Stand-in for Google Mobile Ads' full-screen ad (see AdView): it loads nothing, so it is never
 * loaded and never shows. a(AdListener) = setAdListener, a(AdRequest) = loadAd, b() = isLoaded,
 * c() = show are the names the app's code calls, beside the real ones.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void a(AdListener listener) {
        setAdListener(listener);
    }

    public void loadAd(AdRequest request) {
    }

    public void a(AdRequest request) {
        loadAd(request);
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean b() {
        return isLoaded();
    }

    public void show() {
    }

    public void c() {
        show();
    }
}
