package com.evnonex.artstudio.collage;

/**
 * One gallery image: its URI string (content:// or file://) and whether it is picked.
 */
public class CustomGallery {

    public String sdcardPath;
    public boolean isSelected = false;
}
