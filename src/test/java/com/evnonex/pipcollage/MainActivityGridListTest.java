/*
 * Robolectric tests that follow a collage design from the tile grid of MainActivityGridList
 * through SelectPIPImagesActivity into an editor, and check how locked tiles, the interstitial and
 * premium state change that path. Helpers find a tile by its adapter item id, read its lock
 * overlay, tap it and pop the next started Intent, and build a gallery result that carries the
 * chosen URIs as ClipData. Photo files, pixel probing, colour tolerance and polling come from
 * EditorActivity_3GridTest. Premium and vipmode are switched through default shared preferences
 * partway through a test, and setUp clears the static billing and purchase state first so no test
 * inherits it.
 */
package com.evnonex.pipcollage;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bramerel.sharekit.Photoshare;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evnonex.subscription.BillingLifecyle.BillingClientLifecycle;
import com.evnonex.subscription.Subscription.Subscription;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static com.evnonex.pipcollage.EditorActivity_3GridTest.GREEN;
import static com.evnonex.pipcollage.EditorActivity_3GridTest.RED;
import static com.evnonex.pipcollage.EditorActivity_3GridTest.near;
import static com.evnonex.pipcollage.EditorActivity_3GridTest.photo;
import static com.evnonex.pipcollage.EditorActivity_3GridTest.pointIn;
import static com.evnonex.pipcollage.EditorActivity_3GridTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityGridListTest {

    /**
     * The test application, used here only to reach the default shared preferences that decide
     * dialog_flag and vipmode for the activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Both values are static, so they are cleared before each test to keep one test's billing
        // object or closed paywall from carrying into the next.
        BillingClientLifecycle.INSTANCE = null;
        Subscription.purchaseClosed = false;
        // Uses real view animations, which step only as views are drawn rather than on their own.
        ShadowView.setUseRealViewAnimations(true);
    }

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper then
     * runs whatever was posted during start-up, so that work is done before the caller inspects
     * the grid.
     */
    private static MainActivityGridList startList() {
        MainActivityGridList list = Robolectric.buildActivity(MainActivityGridList.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return list;
    }

    /**
     * Scans positions from 0 until the item id matches and returns the first such position. The id
     * must be in the adapter, because the scan has no upper bound.
     */
    private static int cellOf(GridView grid, long id) {
        int cell = 0;
        while (grid.getItemIdAtPosition(cell) != id) cell++;
        return cell;
    }

    /**
     * Builds a fresh view for the tile (no convertView) and returns the visibility of its purchase
     * overlay. The first test expects VISIBLE for locked design 16 and GONE for free design 17.
     */
    private static int lockOf(GridView grid, long id) {
        return grid.getAdapter().getView(cellOf(grid, id), null, grid).findViewById(R.id.purchaseenable).getVisibility();
    }

    /** Taps the tile of design id; the activity it started, if any. */
    private static Intent tap(MainActivityGridList list, long id) {
        GridView grid = list.findViewById(R.id.gridView);
        int cell = cellOf(grid, id);
        // Clicks with the tile's own view, position and item id, which are the same arguments a
        // real tap passes to the item click listener.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, grid.getItemIdAtPosition(cell));
        // Pops the queued start, so this returns null when the tap started no activity, as happens
        // with a locked tile.
        return shadowOf(list).getNextStartedActivity();
    }

    private static Intent picked(String... uris) {
        // The first URI creates the ClipData and each later one is added as an item, so pick order
        // is kept. At least one URI is required.
        ClipData clip = ClipData.newRawUri(null, Uri.parse(uris[0]));
        for (int i = 1; i < uris.length; i++) clip.addItem(new ClipData.Item(Uri.parse(uris[i])));
        Intent data = new Intent();
        data.setClipData(clip);
        return data;
    }

    /**
     * Follows free design 17 all the way: picker, editor and its mask, a sticker, save and share,
     * then back on the list.
     */
    @Test
    public void aFreeTwoPhotoDesignLeadsThroughThePickerIntoItsEditorWithThePickedPhotos() throws Exception {
        MainActivityGridList list = startList();
        GridView grid = list.findViewById(R.id.gridView);
        // Design 16 shows the lock overlay and 17 does not, which is why 17 is the tile taken
        // here.
        assertEquals(View.VISIBLE, lockOf(grid, 16));
        assertEquals(View.GONE, lockOf(grid, 17));

        Intent select = tap(list, 17);                                   // the third 2-photo design
        assertEquals(SelectPIPImagesActivity.class.getName(), select.getComponent().getClassName());
        // Setting up the picker launches the gallery request at once, before any user action.
        SelectPIPImagesActivity picker = Robolectric.buildActivity(SelectPIPImagesActivity.class, select).setup().get();
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        String a = photo("a", RED), b = photo("b", GREEN);
        // Delivers two URIs as the gallery's multi-select result. This matches the design's photo
        // count, so the picker forwards straight to the editor.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, picked(a, b));

        Intent start = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditorActivity_2Grid.class.getName(), start.getComponent().getClassName());
        // Paths arrive in pick order. positionOfImageInGrid is the zero-based place of the design
        // among the 2-photo designs, so the third design gives 2.
        assertEquals(Arrays.asList(a, b), start.getStringArrayListExtra("imagePathList"));
        assertEquals(2, start.getIntExtra("positionOfImageInGrid", -1));
        // The picker reports OK to its caller and closes itself once it has handed off.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        EditorActivity_2Grid editor = Robolectric.buildActivity(EditorActivity_2Grid.class, start).setup().get();
        // The background gallery does not fill at once, so the test polls until it holds 16
        // entries before reading the masks.
        waitFor(() -> ((ViewGroup) editor.findViewById(R.id.BackgroundGallery)).getChildCount() == 16);
        MaskFrameLayout[] masks = {editor.findViewById(R.id.two_maskedframelayout1), editor.findViewById(R.id.two_maskedframelayout2)};
        // Draws mask2grid_3_1 scaled to the first mask's size and requires an exact pixel match.
        // This ties position 2 to that design's first mask.
        Bitmap mask = masks[0].getMaskBitmap();
        Bitmap expected = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        BitmapDrawable third = new BitmapDrawable(editor.getResources(), BitmapFactory.decodeResource(editor.getResources(), R.drawable.mask2grid_3_1));
        third.setBounds(0, 0, mask.getWidth(), mask.getHeight());
        third.draw(new Canvas(expected));
        assertTrue(expected.sameAs(mask));

        editor.findViewById(R.id.Sticker_btn).performClick();            // a sticker screen's PNG for request 8
        shadowOf(getMainLooper()).idle();
        editor.findViewById(R.id.pip_sticker_more).performClick();
        // Hands back PNG bytes read from the stub data, under the stickerImage extra, as the
        // sticker screen's OK result.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("stickerImage", Files.readAllBytes(Paths.get("stubs/server-data/stickers/images/8_2.png"))));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));      // past the save button's 10 s guard
        editor.findViewById(R.id.save).performClick();
        // Saving completes later, so the test polls until a start is queued and then checks that
        // it is the share screen.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        // Reads the saved image back through the data URI of the share Intent.
        Bitmap saved = BitmapFactory.decodeStream(editor.getContentResolver().openInputStream(share.getData()));
        // pointIn gives a pixel inside each mask. The saved file must show the red photo in the
        // first mask and the green photo in the second.
        int[] p = pointIn(masks, 0), q = pointIn(masks, 1);
        assertTrue(near(RED, saved.getPixel(p[0], p[1])));
        assertTrue(near(GREEN, saved.getPixel(q[0], q[1])));
        // The centre pixel is compared with a fixed ARGB value, within the near tolerance.
        assertTrue(near(0xFF8BC34A, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)));

        list.onBackPressed();                                            // no interstitial fills: the list closes
        // Idling for a second lets any delayed work from the back press run before finishing is
        // checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(list.isFinishing());
    }

    /** An interstitial that fills; show() keeps its callback so the test can close the ad. */
    @Implements(InterstitialAd.class)
    public static class FilledInterstitialAd {
        /**
         * Set only when show runs. It is static so the test can reach the callback of an ad
         * created inside the activity, and then dismiss that ad itself.
         */
        static FullScreenContentCallback onScreen;

        /**
         * Replaces the static loader so no request goes out. The ad is delivered by posting to the
         * main looper, so load returns first and onAdLoaded runs at the next idle.
         */
        @Implementation
        protected static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
            new Handler(getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd() {
                // Holds whatever the activity registers. It must be set before show, because show
                // calls it directly.
                FullScreenContentCallback contentCallback;

                @Override
                public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                    contentCallback = callback;
                }

                // Paid events are never reported, so the listener is dropped.
                @Override
                public void setOnPaidEventListener(OnPaidEventListener listener) {
                }

                @Override
                public void show(Activity activity) {
                    // Publishes the callback before reporting the ad as shown, so the test can
                    // dismiss the ad after the tap returns.
                    onScreen = contentCallback;
                    contentCallback.onAdShowedFullScreenContent();
                }
            }));
        }
    }

    /**
     * Runs with the filling interstitial shadow in place of the real loader.
     */
    @Test
    @Config(shadows = FilledInterstitialAd.class)
    public void theInterstitialAfterAFreeTileClosesOverThePickerAndTheListStaysForItsResult() {
        MainActivityGridList list = startList();
        Intent select = tap(list, 17);                                   // the ad shows over the picker
        assertEquals(SelectPIPImagesActivity.class.getName(), select.getComponent().getClassName());
        FilledInterstitialAd.onScreen.onAdDismissedFullScreenContent();  // the user closes the ad
        // Once the ad is closed the list stays open, waiting on the picker it started.
        assertFalse(list.isFinishing());
        // getLatestDialog needs some dialog to have been shown. The check is that this dialog is
        // no longer showing once the ad has closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());        // no "Loading ad" left on the list
    }

    @Test
    public void everyTileOpensThePickerForItsOwnDesignUnderItsSectionHeader() {
        MainActivityGridList list = startList();
        // Premium (set after the start, when billing has reported no purchase): every tile opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("dialog_flag", true).commit();
        GridView grid = list.findViewById(R.id.gridView);
        ListAdapter adapter = grid.getAdapter();
        // designs counts enabled tiles across the whole grid, index counts them within the current
        // section, and headers collects each section title.
        StringBuilder headers = new StringBuilder();
        int designs = 0, index = 0;
        for (int cell = 0; cell < adapter.getCount(); cell++) {
            // Disabled cells are headers or empty fillers. Only a header with text starts a new
            // section, and it must sit in the first column. Fillers are skipped without resetting
            // index.
            if (!adapter.isEnabled(cell)) {
                CharSequence title = ((TextView) adapter.getView(cell, null, grid).findViewById(R.id.pip_header)).getText();
                if (title.length() > 0) {
                    assertEquals(0, cell % grid.getNumColumns());
                    headers.append(title);
                    index = 0;
                }
                continue;
            }
            // Enabled item ids run 0, 1, 2 and so on in grid order, with no gap.
            assertEquals(designs++, adapter.getItemId(cell));
            // Clicks with a null view, so the list must act on position and id alone.
            grid.performItemClick(null, cell, adapter.getItemId(cell));
            Intent intent = shadowOf(list).getNextStartedActivity();
            // The photo count is read as the last character of the latest header, as a digit.
            // After header 3, every tile must ask for 3 photos, and its grid position counts from
            // 0 within that section.
            assertEquals("cell " + cell, headers.charAt(headers.length() - 1) - '0', intent.getIntExtra("NoOfSelectdImage", 0));
            assertEquals("cell " + cell, index++, intent.getIntExtra("positionOfImageInGrid", -1));
        }
        // The joined titles must read 12345, which also forces each title to be a single
        // character.
        assertEquals("12345", headers.toString());
        assertEquals(52, designs);
    }

    @Test
    public void thePickerWantsExactlyTheDesignsPhotoCount() throws Exception {
        // Starts the picker directly, without the list, for a 3-photo design at position 4.
        Intent select = new Intent(app, SelectPIPImagesActivity.class).putExtra("NoOfSelectdImage", 3).putExtra("positionOfImageInGrid", 4);
        SelectPIPImagesActivity picker = Robolectric.buildActivity(SelectPIPImagesActivity.class, select).setup().get();
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        // The gallery request allows multiple selection, so one pick can return all the photos.
        assertTrue(gallery.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        String a = photo("a", RED), b = photo("b", GREEN), c = photo("c", RED);

        // Two photos for a 3-photo design are refused. The picker shows a toast, sends a new
        // gallery request and stays open.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, picked(a, b));
        assertEquals("Please select 3 images", ShadowToast.getTextOfLatestToast());
        gallery = shadowOf(picker).getNextStartedActivity();              // the picker again
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertFalse(picker.isFinishing());

        // With exactly three photos, the editor for three photos starts with the paths in pick
        // order and position 4 passed through unchanged.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, picked(a, b, c));
        Intent start = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditorActivity_3Grid.class.getName(), start.getComponent().getClassName());
        assertEquals(Arrays.asList(a, b, c), start.getStringArrayListExtra("imagePathList"));
        assertEquals(4, start.getIntExtra("positionOfImageInGrid", -1));
    }

    @Test
    public void aLockedDesignOffersTheVideoOrThePaywallAndOpensOnlyWhenPremium() {
        MainActivityGridList list = startList();
        assertNull(tap(list, 16));                                       // vipmode "0": the watch-video offer
        // Accepting the video offer with no video ad available gives a toast, and no activity
        // starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.vediobtnYes).performClick();
        assertEquals("Presently Video Ads are not served, please try after some time", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        // With vipmode 1 the tap adds the paywall as one more child of main_layout, and still
        // starts no activity.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("vipmode", "1").commit();
        ViewGroup main = list.findViewById(R.id.main_layout);
        int children = main.getChildCount();
        assertNull(tap(list, 16));                                       // other vipmode: the paywall
        assertEquals(children + 1, main.getChildCount());
        list.onBackPressed();                                            // back closes the paywall only
        assertFalse(list.isFinishing());

        // With dialog_flag true the same tile opens the picker with two photos and position 1,
        // since 16 is the second 2-photo design and 17 the third.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("dialog_flag", true).commit();
        Intent select = tap(list, 16);                                   // premium: the picker
        assertEquals(2, select.getIntExtra("NoOfSelectdImage", 0));
        assertEquals(1, select.getIntExtra("positionOfImageInGrid", -1));
    }
}
