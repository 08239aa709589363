package com.belrolor.collagemaker.model;

/**
 * Menu entry pairing a text with a drawable resource id. The text has no setter.
 */
public class Menuitems {
    private int imageRes;

    public String getText() {
        return text;
    }

    private String text;

    public Menuitems(String text, int imageRes) {
        this.text = text;
        this.imageRes = imageRes;

    }
    public int getImageRes() {
        return imageRes;
    }
    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }
}
