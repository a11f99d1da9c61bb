// Stand-in for com.google.android.gms.ads.AdError (Google Mobile Ads SDK, not served by Maven Central).
// Only carries an error code and message; the stand-in creates it when a load reports "no fill".
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError(" + code + ", " + message + ")";
    }
}
