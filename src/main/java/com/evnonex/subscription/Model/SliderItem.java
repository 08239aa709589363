/*
 * Holds a slide's caption and image URL, both set at construction and never changed; the slider
 * adapter reads them when it binds a page.
 */
package com.evnonex.subscription.Model;

/**
 * One page of the paywall's image slider.
 */
public class SliderItem {
    private String description;
    private String imageUrl;

    public SliderItem(String description, String imageUrl) {
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
