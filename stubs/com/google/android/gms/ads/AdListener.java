// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK, not served by Maven Central).
// Callbacks of a banner/native load; with the stand-in only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
