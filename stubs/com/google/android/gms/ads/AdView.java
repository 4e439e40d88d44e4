/*
 * Stand-in for Google Mobile Ads' banner view (ads are a service this build has no part in).
 * It takes its size and unit id and loads nothing; a(AdRequest) = loadAd, a() = destroy,
 * b() = pause, c() = resume are the names the app's code calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
    }

    public void a(AdRequest request) {
        loadAd(request);
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
