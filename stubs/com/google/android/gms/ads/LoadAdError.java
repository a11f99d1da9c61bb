// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK, not served by Maven Central).
// The error handed to load callbacks; the stand-in always reports "no fill".
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    /** The code the stand-in reports: no ad was available for the request. */
    static final int NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    static LoadAdError noFill() {
        return new LoadAdError(NO_FILL, "No fill (ad stand-in: ads never load).");
    }

    /** Runs a failure report later on the main looper, as a real load would answer asynchronously. */
    static void postToMain(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
