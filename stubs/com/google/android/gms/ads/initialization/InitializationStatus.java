// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (Google Mobile Ads SDK,
// not served by Maven Central). The value handed to the initialisation listener; it carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
