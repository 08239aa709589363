/*
 * Tests the three-photo masked collage editor, and the picker's folder listing. Helpers write
 * solid photos, start the editor with their URIs and a design index, and wait on conditions by
 * pumping the main looper with short real sleeps. Other helpers find a point inside only one mask
 * and compare colours within a tolerance. The main test changes the design, sets a picked
 * background, adds three clip arts (one fetched from a stub server), mirrors and saves. It then
 * checks the share intent and the saved pixels at points measured before saving. The second test
 * checks that a GIF entry is left out of the picker's folder listing.
 */
package com.evnonex.pipcollage;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolor.collagemaker.TestGallery;
import com.belrolor.stubserver.StubServer;
import com.bramerel.sharekit.Photoshare;
import com.dalretix.ImageCamPicker;
import com.evnonex.global.stickers.api.ApiClient;
import com.evnonex.global.stickers.ui.MainStickerActivity;
import com.evnonex.nativead.AdUtils;
import com.evnonex.global.stickers.ui.TextActivity;
import com.evnonex.pipcollage.util.MyImagePickerActivity;
import com.out.multitouch.ClipArt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivity_3GridTest {

    /**
     * The colours differ by far more than 40 in at least one channel, so near() can tell each from
     * the others.
     */
    static final int RED = Color.rgb(220, 20, 20), GREEN = Color.rgb(20, 220, 20), BLACK = Color.rgb(10, 10, 10), BLUE = Color.rgb(20, 40, 230);

    /** A file:// URI string of a solid 400 x 400 photo. */
    static String photo(String name, int colour) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        // Files go in the app's files dir as name.png, so calling again with the same name
        // overwrites the photo.
        File file = new File(app.getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    /** Runs the main looper (and lets the picker's IO and AsyncTask threads work) until done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 100 ms looper time, each with a 10 ms real sleep so background
        // threads can post their results; if the condition never holds, the final assertTrue fails
        // the test.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> editor, int design, String... photos) throws InterruptedException {
        ArrayList<String> list = new ArrayList<>();
        for (String p : photos) list.add(p);
        Application app = RuntimeEnvironment.getApplication();
        final T activity = Robolectric.buildActivity(editor, new Intent(app, editor)
                .putStringArrayListExtra("imagePathList", list).putExtra("positionOfImageInGrid", design)).setup().get();
        // The editor counts as ready once the background gallery shows 16 tiles.
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.BackgroundGallery)).getChildCount() == 16);
        return activity;
    }

    /** The centre of the pixels inside mask `inside` and outside the others. */
    static int[] pointIn(MaskFrameLayout[] masks, int inside) {
        // Samples every second pixel both ways, keeps those non-zero in the chosen mask and zero
        // in every other, and averages them; e.g. kept pixels (10, 20) and (12, 20) give (11, 20).
        // Long sums avoid overflow, and the other masks must be at least as large as this one.
        long sx = 0, sy = 0, n = 0;
        Bitmap m = masks[inside].getMaskBitmap();
        for (int y = 0; y < m.getHeight(); y += 2) {
            for (int x = 0; x < m.getWidth(); x += 2) {
                boolean only = m.getPixel(x, y) != 0;
                for (int k = 0; k < masks.length && only; k++) {
                    only = k == inside || masks[k].getMaskBitmap().getPixel(x, y) == 0;
                }
                if (only) { sx += x; sy += y; n++; }
            }
        }
        assertTrue(n > 0);
        // The n > 0 check above fails the test when the mask has no pixel of its own, which would
        // otherwise divide by zero here.
        return new int[]{(int) (sx / n), (int) (sy / n)};
    }

    static boolean near(int expected, int actual) {
        // Each channel must differ by less than 40, e.g. (220, 20, 20) against (200, 35, 10)
        // passes.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    /**
     * Clicks the first child of the tile, so each tile must be a ViewGroup whose first child
     * handles the click.
     */
    static void tapTile(Activity activity, int gallery, int index) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(gallery)).getChildAt(index)).getChildAt(0).performClick();
    }

    @Test
    public void masksThePhotosAddsStickerAndTextAndSavesTheMirroredCollageForSharing() throws Exception {
        EditorActivity_3Grid activity = start(EditorActivity_3Grid.class, 0, photo("a", RED), photo("b", GREEN), photo("c", BLACK));
        MaskFrameLayout[] masks = {activity.findViewById(R.id.three_maskedframelayout1),
                activity.findViewById(R.id.three_maskedframelayout2), activity.findViewById(R.id.three_maskedframelayout3)};
        // After loading, each mask frame must hold exactly one child.
        for (MaskFrameLayout mask : masks) assertEquals(1, mask.getChildCount());
        // Kept to prove that choosing another design replaces the mask bitmap.
        Bitmap firstMask = masks[0].getMaskBitmap();

        tapTile(activity, R.id.Pipframe_gallery, 1);                 // another free design re-masks the photos
        assertFalse(firstMask.sameAs(masks[0].getMaskBitmap()));

        activity.findViewById(R.id.ChangeBackground_btn).performClick();
        tapTile(activity, R.id.BackgroundGallery, 0);                // a background photo from the picker
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        // The picker opens ACTION_PICK itself; the test answers it with the blue photo, then
        // passes the picker's result on to the editor.
        MyImagePickerActivity picker = Robolectric.buildActivity(MyImagePickerActivity.class, pick).setup().get();
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse(photo("d", BLUE))));
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        activity.findViewById(R.id.Sticker_btn).performClick();      // a sticker from the sticker grid
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.pip_sticker_grid);
        // Picking a grid sticker must also close the panel, leaving the fragment holder empty.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.stickerFragmentHolder)).getChildCount());

        activity.findViewById(R.id.Text_btn).performClick();         // a text from TextActivity
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), text.getComponent().getClassName());
        // The text comes back as the text activity returns it, with text, size and colour extras
        // only.
        shadowOf(activity).receiveResult(text, Activity.RESULT_OK, new Intent()
                .putExtra("text", "Hi").putExtra("textsize", 40).putExtra("textcolor", Color.WHITE));

        activity.findViewById(R.id.Sticker_btn).performClick();      // a sticker from the sticker screen
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.pip_sticker_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.stickerFragmentHolder)).getChildCount());
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainStickerActivity.class.getName(), more.getComponent().getClassName());
        // The same screen must also be recorded as started for result with request code 8.
        assertEquals(8, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(AdUtils.STICKER_MODULE_FULLSCREEN_INTERSTITIAL_ID, more.getStringExtra("stickerInterstitialadid"));
        assertEquals(AdUtils.STICKER_MODULE_STICKERS_REWARDED_VIDEO_ID, more.getStringExtra("rewardStickeradid"));
        // The system property points the sticker API client at the stub server; the finally block
        // stops the server and clears the property so neither carries into later tests.
        StubServer server = StubServer.start(0);
        try {
            System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url() + "stickers/");
            MainStickerActivity stickers = Robolectric.buildActivity(MainStickerActivity.class, more).setup().get();
            RecyclerView icons = stickers.findViewById(R.id.recyclerViewIcons);
            GridView stickerGrid = stickers.findViewById(R.id.gridView);
            // The screen is ready once four category icons are laid out and the sticker grid has
            // an adapter.
            waitFor(() -> icons.getChildCount() == 4 && stickerGrid.getAdapter() != null);   // the first category shown
            icons.getChildAt(3).performClick();                       // category 8: two green squares
            waitFor(() -> stickerGrid.getAdapter() != null && stickerGrid.getAdapter().getCount() == 2);
            // The second sticker is chosen; the screen finishes itself, and its result is then
            // passed to the editor.
            stickerGrid.performItemClick(stickerGrid.getChildAt(1), 1, 1);
            waitFor(stickers::isFinishing);
            shadowOf(activity).receiveResult(more, shadowOf(stickers).getResultCode(), shadowOf(stickers).getResultIntent());
        } finally {
            server.stop();
            System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        }
        ViewGroup collage = activity.findViewById(R.id.mainframelayout);
        int clipArts = 0;
        for (int i = 0; i < collage.getChildCount(); i++) if (collage.getChildAt(i) instanceof ClipArt) clipArts++;
        // The grid sticker, the text and the fetched sticker must each be a ClipArt child of the
        // collage.
        assertEquals(3, clipArts);

        activity.findViewById(R.id.Mirror_btn).performClick();
        // Points come from the mask bitmaps, and the lookup below reflects x against the saved
        // width, so the masks are assumed to share the saved image's scale.
        int[][] points = {pointIn(masks, 0), pointIn(masks, 1), pointIn(masks, 2)};
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));  // past the save button's 10 s guard

        // The resolver shadow is taken before saving so the gallery insert can be read afterwards.
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        activity.findViewById(R.id.save).performClick();
        // Saving finishes off the main thread; peek leaves the started intent in place, so the
        // next line still receives it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();

        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        assertEquals(AdUtils.ADMOB_AD_UNIT_ID_SHAREPAGE_MEDIATION, share.getStringExtra("NativeAdId"));
        // The first insert into the gallery must carry the Pictures/Photocollage relative path.
        assertEquals("Pictures/Photocollage", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        Bitmap saved = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(share.getData()));
        int size = saved.getWidth();
        int[] colours = {RED, GREEN, BLACK};
        for (int k = 0; k < 3; k++) {
            // x is reflected as size - 1 - x; e.g. with size 400, x 100 becomes 299.
            int pixel = saved.getPixel(size - 1 - points[k][0], points[k][1]);   // mirrored
            assertTrue("slot " + k + ": " + Integer.toHexString(pixel), near(colours[k], pixel));
        }
        assertTrue(near(BLUE, saved.getPixel(2, 2)));                             // blurred picked photo
        assertTrue(near(Color.rgb(30, 136, 229), saved.getPixel(size / 2, size / 2 + 36)));      // the sticker, round
        assertTrue(near(Color.rgb(139, 195, 74), saved.getPixel(size / 2, size / 2)));           // the screen's square on it
    }

    @Test
    public void theFolderListingOfThePickerLeavesOutGifs() throws Exception {
        // The gallery holds one PNG plus a GIF entry under Pictures/Holiday, so the listing has
        // something to leave out.
        TestGallery.setUp();
        Uri png = TestGallery.addPhoto(RED);
        ContentValues gif = new ContentValues();
        gif.put(MediaStore.MediaColumns.DISPLAY_NAME, "moving.gif");
        gif.put(MediaStore.MediaColumns.MIME_TYPE, "image/gif");
        gif.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Holiday");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gif);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Given the PNG's URI string, the listing must return only that URI, with no GIF entry.
        assertEquals(Arrays.asList(png), new ImageCamPicker(activity, activity).getSubStringMultipleImages(png.toString()));
    }
}
