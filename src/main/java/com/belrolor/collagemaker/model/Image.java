package com.belrolor.collagemaker.model;

/**
 * A gallery image, known by its MediaStore id.
 */
public class Image {
    private final long id;

    public Image(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
