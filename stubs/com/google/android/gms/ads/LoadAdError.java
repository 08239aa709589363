// Stand-in for Google Mobile Ads' LoadAdError: the error every load reports here (no fill).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /**
     * How long a load takes to answer, like a round trip to the ad server. Callers that load again
     * from onAdFailedToLoad thus retry once a second, not in a tight loop on the main looper.
     */
    public static final long ANSWER_DELAY_MS = 1000;

    /** The only answer the stand-in ad server gives: code 3, no fill. */
    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", "com.google.android.gms.ads");
    }
}
