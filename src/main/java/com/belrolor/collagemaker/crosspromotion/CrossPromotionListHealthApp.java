/*
 * Exposes a version number and a list of AppsListHealthApp entries through getters; no code in the
 * class assigns either field.
 */
package com.belrolor.collagemaker.crosspromotion;

import com.bramerel.sharekit.AppsListHealthApp;

import java.util.List;

/**
 * The health-apps cross-promotion list and its version.
 */
public class CrossPromotionListHealthApp {
    private int healthWVersion;
    private List<AppsListHealthApp> appsList;

    public int getHealthWVersion() {
        return healthWVersion;
    }

    public List<AppsListHealthApp> getAppsList() {
        return appsList;
    }
}
