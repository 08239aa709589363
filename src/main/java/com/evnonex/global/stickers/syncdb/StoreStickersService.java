/*
 * Stores the sticker images of the category passed as the StickerMain in "sticker_main" under
 * TYPE_STICKER, using StoreIconBannerService.store. It runs on the IntentService worker thread,
 * one intent at a time.
 */
package com.evnonex.global.stickers.syncdb;

import android.app.IntentService;
import android.content.Intent;

import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.StickerItem;
import com.evnonex.global.stickers.model.StickerMain;

/** Downloads the stickers of the category in "sticker_main" into the database. */
public class StoreStickersService extends IntentService {

    public StoreStickersService() {
        super("StoreStickersService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        StickerMain stickerMain = intent == null ? null : (StickerMain) intent.getSerializableExtra("sticker_main");
        if (stickerMain == null || stickerMain.getItems() == null) {
            return;
        }
        DbDataSource dataSource = new DbDataSource(this);
        dataSource.openDatabase();
        try {
            for (StickerItem item : stickerMain.getItems()) {
                // Each item gets the StickerMain's cat_id. A URL already stored keeps the category
                // and type it was first stored with, because store skips it.
                StoreIconBannerService.store(dataSource, item.getActualitem_url(), stickerMain.getCat_id(), DbDataSource.TYPE_STICKER);
            }
        } finally {
            dataSource.closeDatabase();
        }
    }
}
