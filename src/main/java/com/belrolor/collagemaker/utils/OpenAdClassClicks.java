package com.belrolor.collagemaker.utils;

/**
 * Callback of AppOpenAdLaunch: the load outcome ("onOpenAdLoaded" or "onOpenAdFailed") and the
 * moment the open ad leaves the screen.
 */
public interface OpenAdClassClicks {
    void setResult(String result);

    void dismissDialog();
}
