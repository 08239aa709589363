package com.evnonex.global.stickers.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The sticker catalogue ("master JSON"): its version, the categories in server order and the ad settings.
 * Serializable because it travels to StoreIconBannerService as an Intent extra.
 */
public class MasterJson implements Serializable {

    private String version;
    private int category_count;
    private String type;
    private HashMap<String, String> ads;
    private MasterCategory[] categories;

    public String getVersion() {
        return version;
    }

    public int getCategory_count() {
        return category_count;
    }

    public String getType() {
        return type;
    }

    public HashMap<String, String> getAds() {
        return ads;
    }

    public MasterCategory[] getCategories() {
        return categories;
    }
}
