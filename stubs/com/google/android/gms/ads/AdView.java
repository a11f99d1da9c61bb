// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK, not served by Maven Central).
// A plain empty view: it keeps its unit id and size, and a load never fills it.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** No ad is ever served: the view stays empty (no listener is set by the app's code). */
    public void loadAd(AdRequest request) {
        removeAllViews();
    }
}
