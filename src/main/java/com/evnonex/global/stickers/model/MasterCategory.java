package com.evnonex.global.stickers.model;

import java.io.Serializable;

/** One sticker category of the catalogue. lock: 0 free, 1 unlocked by watching an ad, 3 free, 11 takes the catalogue's lock of the category. */
public class MasterCategory implements Serializable {

    private int Cat_Id;
    private String Banner_Image;
    private String Icon_Image;
    private int lock;
    private int count;

    public MasterCategory(int Cat_Id, String Banner_Image, String Icon_Image, int lock, int count) {
        this.Cat_Id = Cat_Id;
        this.Banner_Image = Banner_Image;
        this.Icon_Image = Icon_Image;
        this.lock = lock;
        this.count = count;
    }

    public int getCat_Id() {
        return Cat_Id;
    }

    public String getBanner_Image() {
        return Banner_Image;
    }

    public String getIcon_Image() {
        return Icon_Image;
    }

    public int getLock() {
        return lock;
    }

    public int getCount() {
        return count;
    }
}
