package com.belrolor.collagemaker.model;

/**
 * Menu entry pairing a text with a drawable resource id. The text is stored as privacypolicy and
 * has no setter.
 */
public class Menuitems {
    private int imageRes;

    public String getPrivacypolicy() {
        return privacypolicy;
    }

    private String privacypolicy;

    public Menuitems(String privacypolicy, int imageRes) {
        this.privacypolicy = privacypolicy;
        this.imageRes = imageRes;

    }
    public int getImageRes() {
        return imageRes;
    }
    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }
}
