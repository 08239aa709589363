/*
 * Exposes a version number and a list of AppsList entries through getters; no code in the class
 * assigns either field.
 */
package com.belrolor.collagemaker.crosspromotion;

import java.util.List;

/**
 * The photo-apps cross-promotion list and its version.
 */
public class CrossPromotionList {
    private int photoVersion;
    private List<AppsList> itemArray;

    public int getPhotoVersion() {
        return photoVersion;
    }

    public List<AppsList> getItemArray() {
        return itemArray;
    }
}
