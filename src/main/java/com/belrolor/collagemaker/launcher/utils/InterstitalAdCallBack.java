/*
 * Callback through which an interstitial ad's outcome is reported as a string.
 */
package com.belrolor.collagemaker.launcher.utils;

public interface InterstitalAdCallBack {
    void setResultInterAd(String response);
}
