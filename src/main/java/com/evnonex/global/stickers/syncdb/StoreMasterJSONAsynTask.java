/*
 * Writes a fetched catalogue into DbDataSource on a background thread. Each of the three calls
 * commits on its own, and the version goes in last. If an earlier step throws,
 * getVersionNameFromInfo still reports the previous version.
 */
package com.evnonex.global.stickers.syncdb;

import android.content.Context;
import android.os.AsyncTask;

import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.MasterJson;

/** Stores a catalogue in the background: its categories (locked), its ad settings and, last, its version. */
public class StoreMasterJSONAsynTask extends AsyncTask<MasterJson, Void, Void> {

    private final DbDataSource dataSource;

    public StoreMasterJSONAsynTask(Context context) {
        // Only the object is made on the calling thread; the database is opened in doInBackground.
        dataSource = new DbDataSource(context);
    }

    @Override
    protected Void doInBackground(MasterJson... masterJsons) {
        MasterJson master = masterJsons[0];
        dataSource.openDatabase();
        try {
            dataSource.insertCategories(master.getCategories());
            dataSource.updateAdsTable(master.getAds());
            dataSource.updateInfoTable(master.getCategory_count(), master.getType(), master.getVersion());
        } finally {
            dataSource.closeDatabase();
        }
        return null;
    }
}
