package com.evnonex.global.stickers.model;

import java.io.Serializable;

/** The stickers of one category. Serializable because it travels to StoreStickersService as an Intent extra. */
public class StickerMain implements Serializable {

    private int cat_id;
    private StickerItem[] items;

    public int getCat_id() {
        return cat_id;
    }

    public StickerItem[] getItems() {
        return items;
    }
}
