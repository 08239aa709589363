/*
 * Wraps a SQLite database of four tables behind plain methods. info holds the catalogue's version,
 * ads its name/value settings, category its categories with lock and unlocked flags, and images
 * the downloaded blobs keyed by URL and tagged with a category and a TYPE_ constant. Every method
 * works through db, so openDatabase must come before them and closeDatabase after the last one.
 * Each instance owns its own helper. Each multi-row write runs in one transaction, so a failure
 * leaves the table as it was.
 */
package com.evnonex.global.stickers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.global.stickers.model.StickerItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The sticker catalogue kept on the device: the catalogue's version (info), its ad settings (ads), the categories
 * in server order with their lock state (category), and the downloaded icons, banners and stickers as blobs keyed
 * by URL (images). Screens and services each open their own; the database runs in write-ahead mode so they can
 * work at once.
 */
public class DbDataSource {

    /**
     * Values stored in images.type; getImagesByCatId filters on them.
     */
    public static final int TYPE_ICON = 1;
    public static final int TYPE_BANNER = 2;
    public static final int TYPE_STICKER = 3;

    private final Helper helper;
    private SQLiteDatabase db;

    public DbDataSource(Context context) {
        // The application context keeps the helper from holding on to a short-lived Activity or
        // Service.
        helper = new Helper(context.getApplicationContext());
    }

    public void openDatabase() {
        db = helper.getWritableDatabase();
    }

    public void closeDatabase() {
        // Closing the helper also closes db; openDatabase can open it again.
        helper.close();
    }

    /** The stored catalogue version, or null when no catalogue has been stored yet. */
    public String getVersionNameFromInfo() {
        // info holds at most one row, because updateInfoTable is its only writer and deletes
        // before inserting.
        try (Cursor c = db.query("info", new String[]{"version"}, null, null, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void updateInfoTable(int categoryCount, String type, String version) {
        ContentValues values = new ContentValues();
        values.put("category_count", categoryCount);
        values.put("type", type);
        values.put("version", version);
        // The delete and the insert commit together, so a failed update leaves the old row in
        // place.
        db.beginTransaction();
        try {
            db.delete("info", null, null);
            db.insert("info", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateAdsTable(HashMap<String, String> ads) {
        db.beginTransaction();
        try {
            db.delete("ads", null, null);
            // A null map leaves the ads table empty.
            if (ads != null) {
                for (Map.Entry<String, String> ad : ads.entrySet()) {
                    ContentValues values = new ContentValues();
                    values.put("name", ad.getKey());
                    values.put("value", ad.getValue());
                    db.insert("ads", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores the categories in the given order, all locked. */
    public void insertCategories(MasterCategory[] categories) {
        // Only adds rows and never removes earlier ones; deleteImagesAndCategoryTable clears them.
        db.beginTransaction();
        try {
            for (int i = 0; i < categories.length; i++) {
                MasterCategory category = categories[i];
                ContentValues values = new ContentValues();
                // The array index is stored as position so getAllCategories can return server
                // order; the third category gets position 2.
                values.put("position", i);
                values.put("cat_id", category.getCat_Id());
                values.put("banner", category.getBanner_Image());
                values.put("icon", category.getIcon_Image());
                values.put("lock", category.getLock());
                values.put("count", category.getCount());
                // Each new category starts locked; unLockCategory sets this to 1.
                values.put("unlocked", 0);
                db.insert("category", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public boolean deleteImagesAndCategoryTable() {
        db.beginTransaction();
        try {
            db.delete("images", null, null);
            db.delete("category", null, null);
            // Marked successful only after both deletes, so a failure in either rolls both back
            // and the method returns false.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /** Every stored category in server order. */
    public MasterCategory[] getAllCategories() {
        try (Cursor c = db.query("category", new String[]{"cat_id", "banner", "icon", "lock", "count"},
                null, null, null, null, "position")) {
            // Sized from the cursor's row count, then filled in position order.
            MasterCategory[] categories = new MasterCategory[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                categories[i] = new MasterCategory(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getInt(4));
            }
            return categories;
        }
    }

    /** The category's lock type, or -1 for a category that is not stored. */
    public int getCategoryLockType(int catId) {
        // If several rows share the cat_id, the first row the query returns is used.
        try (Cursor c = db.query("category", new String[]{"lock"}, "cat_id=?",
                new String[]{String.valueOf(catId)}, null, null, null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    public boolean isCategoryLockStatusUnlocked(int catId) {
        try (Cursor c = db.query("category", new String[]{"unlocked"}, "cat_id=?",
                new String[]{String.valueOf(catId)}, null, null, null)) {
            // A category that is not stored counts as locked.
            return c.moveToFirst() && c.getInt(0) == 1;
        }
    }

    public void unLockCategory(int catId, String unlockValue) {
        ContentValues values = new ContentValues();
        values.put("unlocked", 1);
        values.put("unlock_value", unlockValue);
        // Changes nothing when no row has this cat_id.
        db.update("category", values, "cat_id=?", new String[]{String.valueOf(catId)});
    }

    public void insertImage(String url, int catId, int type, byte[] image) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("cat_id", catId);
        values.put("type", type);
        values.put("image", image);
        // url is the primary key, so storing again under the same URL replaces the row. The new
        // row gets a new rowid and moves to the end of getImagesByCatId's order.
        db.insertWithOnConflict("images", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The image stored under the URL, or null. */
    public byte[] getImageByUrl(String url) {
        try (Cursor c = db.query("images", new String[]{"image"}, "url=?", new String[]{url}, null, null, null)) {
            return c.moveToFirst() ? c.getBlob(0) : null;
        }
    }

    /** The stored images of a category of one type, in the order they were stored. */
    public StickerItem[] getImagesByCatId(int catId, int type) {
        try (Cursor c = db.query("images", new String[]{"url"}, "cat_id=? AND type=?",
                new String[]{String.valueOf(catId), String.valueOf(type)}, null, null, "rowid")) {
            StickerItem[] items = new StickerItem[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                items[i] = new StickerItem(c.getString(0));
            }
            return items;
        }
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, "global_stickers.db", null, 1);
            // Set before the first open so write-ahead logging applies from the start, letting one
            // connection write while others read.
            setWriteAheadLoggingEnabled(true);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only once, when the database file is first created.
            db.execSQL("CREATE TABLE info (category_count INTEGER, type TEXT, version TEXT)");
            db.execSQL("CREATE TABLE ads (name TEXT, value TEXT)");
            db.execSQL("CREATE TABLE category (position INTEGER, cat_id INTEGER, banner TEXT, icon TEXT,"
                    + " lock INTEGER, count INTEGER, unlocked INTEGER, unlock_value TEXT)");
            db.execSQL("CREATE TABLE images (url TEXT PRIMARY KEY, cat_id INTEGER, type INTEGER, image BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
