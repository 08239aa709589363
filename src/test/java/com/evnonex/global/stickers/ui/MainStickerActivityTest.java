/*
 * Drives MainStickerActivity against a StubServer that serves a sticker catalogue under
 * "stickers/", alongside a DbDataSource opened on the app's database, to check categories, locks,
 * version updates and failure paths. setUp points ApiClient at the stub through a system property,
 * and tearDown closes the database and stops the server. Tests open the screen through open(),
 * which by default waits until the grid has an adapter and the stored version name is v_1_1.
 * waitFor polls a condition by idling the main looper and sleeping the test thread, so answers
 * from network threads can arrive.
 */
package com.evnonex.global.stickers.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolor.stubserver.StubServer;
import com.evnonex.global.stickers.R;
import com.evnonex.global.stickers.api.ApiClient;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.global.stickers.model.StickerItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainStickerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private DbDataSource db;

    @Before
    public void setUp() throws Exception {
        ShadowView.setUseRealViewAnimations(true);
        server = StubServer.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url() + "stickers/");
        db = new DbDataSource(app);
        db.openDatabase();
    }

    @After
    public void tearDown() {
        db.closeDatabase();
        server.stop();
    }

    @Test
    public void returnsAStickerOfATappedCategory() throws Exception {
        MainStickerActivity activity = open();
        RecyclerView icons = activity.findViewById(R.id.recyclerViewIcons);
        waitFor(() -> icons.getChildCount() == 4);              // 8 served, the first 4 dropped

        icons.getChildAt(3).performClick();                     // category 8, free
        GridView grid = activity.findViewById(R.id.gridView);
        // The tapped category lists two stickers; choosing the second finishes the screen.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The sticker comes back as PNG bytes under stickerImage; decoding them shows a 64 px wide
        // image with the expected colour at (10, 10).
        byte[] png = shadowOf(activity).getResultIntent().getByteArrayExtra("stickerImage");
        Bitmap sticker = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(64, sticker.getWidth());
        assertEquals(Color.rgb(139, 195, 74), sticker.getPixel(10, 10));
    }

    @Test
    public void lockedCategoryAsksForAnAdAndOpensForPremium() throws Exception {
        MainStickerActivity activity = open();
        GridView grid = showCategory6(activity);

        // A sticker in locked category 6 first offers an ad; accepting when no ad fills keeps the
        // screen open and leaves the category locked in the database.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Watch this ad to unlock this sticker category.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // no ad ever fills
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.isFinishing());
        assertFalse(db.isCategoryLockStatusUnlocked(6));

        // With dialog_flag true, the same tap returns the sticker straight away.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("dialog_flag", true).commit();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void newVersionReStoresTheCatalogueAndAnUnlockLastsUntilThen() throws Exception {
        // Seeds an older catalogue: category 99 with one image, stored under version v_0_0, which
        // differs from the served v_1_1.
        db.insertCategories(new MasterCategory[]{new MasterCategory(99, "b", "i", 1, 1)});
        db.insertImage("old", 99, DbDataSource.TYPE_STICKER, new byte[]{1});
        db.updateInfoTable(1, "sticker", "v_0_0");
        open().finish();
        // Opening replaces the whole catalogue: eight categories, no lock type for 99 (-1), and
        // the old image gone, while category 6 is stored with lock type 1 and still locked.
        assertEquals(8, db.getAllCategories().length);
        assertEquals(-1, db.getCategoryLockType(99));
        assertNull(db.getImageByUrl("old"));
        assertEquals(1, db.getCategoryLockType(6));
        assertFalse(db.isCategoryLockStatusUnlocked(6));

        db.unLockCategory(6, "");                               // what "Proceed" does once an ad shows
        MainStickerActivity activity = open();                  // same version: nothing re-stored
        GridView grid = showCategory6(activity);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void serverDownClosesTheScreenWithAMessage() throws Exception {
        // With the server stopped, the version never reaches v_1_1, so the screen is opened
        // without waiting.
        server.stop();
        MainStickerActivity activity = open(false);
        waitFor(activity::isFinishing);
        assertEquals("No internet Connection", ShadowToast.getTextOfLatestToast());
        // The screen finishes cancelled after toasting the connection message.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void perStickerLockTypeTakesTheCategoryLockFromTheCatalogue() throws Exception {
        db.insertCategories(new MasterCategory[]{new MasterCategory(5, "b", "i", 11, 4)});
        db.updateInfoTable(8, "sticker", "v_1_1");              // stored with lock 11; served with lock 0
        MainStickerActivity activity = open();
        GridView grid = activity.findViewById(R.id.gridView);
        // The stored category 5 shows four stickers, and tapping the second returns it with no
        // unlock step, so the served lock applied rather than the stored 11.
        waitFor(() -> grid.getChildCount() == 4);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void errorStatusShowsTheCachedCategoriesAndTheHint() throws Exception {
        // Five categories are cached before opening, so an error answer can only be shown from
        // this cache.
        db.insertCategories(new MasterCategory[]{new MasterCategory(1, "b", "i", 0, 0), new MasterCategory(2, "b", "i", 0, 0),
                new MasterCategory(3, "b", "i", 0, 0), new MasterCategory(4, "b", "i", 0, 0), new MasterCategory(5, "b", "i", 0, 4)});
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url() + "none/");   // every request answers 404
        MainStickerActivity activity = open(false);
        RecyclerView icons = activity.findViewById(R.id.recyclerViewIcons);      // the cached category 5
        // The hint appears and a single icon is listed.
        waitFor(() -> activity.findViewById(R.id.tvStickerHint).getVisibility() == View.VISIBLE && icons.getChildCount() == 1);
        // The loading dialog is gone and the screen stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    private MainStickerActivity open() throws Exception {
        return open(true);
    }

    private MainStickerActivity open(boolean wait) throws Exception {
        // Both ad unit extras are supplied; wait is false for tests in which the version never
        // reaches v_1_1.
        Intent intent = new Intent(app, MainStickerActivity.class)
                .putExtra("stickerInterstitialadid", "unit").putExtra("rewardStickeradid", "unit");
        MainStickerActivity activity = Robolectric.buildActivity(MainStickerActivity.class, intent).setup().get();
        if (wait) {
            GridView grid = activity.findViewById(R.id.gridView);
            waitFor(() -> grid.getAdapter() != null && "v_1_1".equals(db.getVersionNameFromInfo()));
        }
        return activity;
    }

    private GridView showCategory6(MainStickerActivity activity) throws Exception {
        ((RecyclerView) activity.findViewById(R.id.recyclerViewIcons)).getChildAt(1).performClick();
        GridView grid = activity.findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter().getCount() == 3
                && ((StickerItem) grid.getAdapter().getItem(0)).getActualitem_url().endsWith("6_1.png"));
        return grid;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds, each advancing looper time by 50 ms and sleeping 20 ms (about 6 s of
        // real time at most); the final assertion fails if the condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
