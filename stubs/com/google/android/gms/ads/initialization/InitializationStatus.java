// Stand-in for Google Mobile Ads' InitializationStatus (passed to the listener; no adapters here).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
