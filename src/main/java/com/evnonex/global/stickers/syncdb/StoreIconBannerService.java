/*
 * Downloads the icon and banner of each category in the MasterJson passed as "listCategory" into
 * the images table. IntentService runs onHandleIntent on its worker thread and queues later
 * intents, so downloads stay off the main thread and two catalogues are handled one after the
 * other. store is shared with StoreStickersService.
 */
package com.evnonex.global.stickers.syncdb;

import android.app.IntentService;
import android.content.Intent;

import com.evnonex.global.stickers.api.GetBitmapAsyncTask;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.global.stickers.model.MasterJson;

/** Downloads the icon and the banner of every category of the catalogue in "listCategory" into the database. */
public class StoreIconBannerService extends IntentService {

    public StoreIconBannerService() {
        super("StoreIconBannerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MasterJson master = intent == null ? null : (MasterJson) intent.getSerializableExtra("listCategory");
        // A missing intent, extra or category list ends the work before the database is opened.
        if (master == null || master.getCategories() == null) {
            return;
        }
        DbDataSource dataSource = new DbDataSource(this);
        dataSource.openDatabase();
        try {
            for (MasterCategory category : master.getCategories()) {
                store(dataSource, category.getIcon_Image(), category.getCat_Id(), DbDataSource.TYPE_ICON);
                store(dataSource, category.getBanner_Image(), category.getCat_Id(), DbDataSource.TYPE_BANNER);
            }
        } finally {
            dataSource.closeDatabase();
        }
    }

    static void store(DbDataSource dataSource, String url, int catId, int type) {
        // Stored URLs are skipped, so a rerun downloads only what is missing. A failed download
        // stores nothing and is tried again on the next run.
        if (url != null && dataSource.getImageByUrl(url) == null) {
            byte[] bytes = GetBitmapAsyncTask.download(url);
            if (bytes != null) {
                dataSource.insertImage(url, catId, type, bytes);
            }
        }
    }
}
