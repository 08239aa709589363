/*
 * Runs a frame collage from the home screen to the final share, starting with two one-colour
 * photos in the fake gallery. A fling and a tap on the home screen open the frame editor, and the
 * picker returns both photos. Saving passes the framed picture to ShareActivity, where a text and
 * a sticker are added before a JPEG is saved. Each activity is built by hand from the intent the
 * one before it started, and results are handed back with receiveResult, so the steps must run in
 * the app's own hand-off order. Colour checks compare against the photos' known colours with a
 * tolerance, because the images pass through PNG and JPEG encoding.
 */
package com.belrolor.collagemaker.launcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.belrolor.collagemaker.R;
import com.belrolor.collagemaker.SelectImagesActivity;
import com.belrolor.collagemaker.TestGallery;
import com.bramerel.sharekit.Photoshare;
import com.evnonex.global.stickers.ui.MainStickerActivity;
import com.evnonex.global.stickers.ui.TextActivity;
import com.out.multitouch.ClipArt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make bitmaps hold real pixels, so eraseColor, compress and getPixel give back
 * the colours the assertions read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesJobTest {

    @Before
    public void setUp() {
        // Every test starts from an empty gallery with the media-image permission granted.
        TestGallery.setUp();
    }

    @Test
    public void tappedFrameFilledWithPickedPhotosReachesTheShareScreen() throws Exception {
        // Keyed by the Uri string, because the picker reports its choices as strings in
        // imagePathList. Each one is looked up here to learn which colour should land in which
        // cell, whatever order the photos were tapped in.
        Map<String, Integer> colors = new HashMap<>();
        colors.put(TestGallery.addPhoto(Color.RED).toString(), Color.RED);
        colors.put(TestGallery.addPhoto(Color.BLUE).toString(), Color.BLUE);

        // The home screen's grid row starts the frame chooser; a fling on the frames strip shows its second page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("image", "")).setup().get();
        ViewFlipper flipper = main.findViewById(R.id.flipper);
        // getLocationOnScreen fills at with x and then y; at[1] + 20 puts the fling 20 px below
        // the flipper's top edge, so the swipe lands on the strip.
        int[] at = new int[2];
        flipper.getLocationOnScreen(at);
        fling(main, at[1] + 20);
        assertEquals(1, flipper.getDisplayedChild());

        // Tile 3 (two photos, one above the other) opens the frame editor after the 1 s "Loading ad".
        main.getWindow().getDecorView().findViewWithTag("3").performClick();
        // Two seconds of looper time covers the one-second delay before the editor is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent framesIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(FramesActivity.class.getName(), framesIntent.getComponent().getClassName());
        // Here frame_number is the tile number; the editor turns it into a photo count of 2 in the
        // next step.
        assertEquals(3, framesIntent.getIntExtra("frame_number", 0));

        // The editor asks the picker for the frame's two photos.
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class, framesIntent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(frames).getNextStartedActivityForResult();
        assertEquals(2, pick.intent.getIntExtra("frame_number", 0));
        assertEquals(3, pick.intent.getIntExtra("pic_frame_count", 0));

        // The user opens the folder and taps both photos, then the tick.
        SelectImagesActivity select = Robolectric.buildActivity(SelectImagesActivity.class, pick.intent).setup().get();
        // The first tap opens the one folder, Pictures/Holiday; the next two tap the folder's two
        // images.
        TestGallery.tapItem(select, 0);
        TestGallery.tapItem(select, 0);
        TestGallery.tapItem(select, 1);
        select.findViewById(R.id.buttonTick).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        ArrayList<String> picked = result.getStringArrayListExtra("imagePathList");
        // The picker's result has to reach the editor before Save is tapped, since the framed
        // picture is built from those photos.
        shadowOf(frames).receiveResult(pick.intent, Activity.RESULT_OK, result);

        // Save: the framed picture goes to ShareActivity, top cell first photo, bottom cell second.
        frames.findViewById(R.id.btn_save_frame).performClick();
        Intent share = shadowOf(frames).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The frame is square; a quarter of the height lies in the top cell and three quarters in
        // the bottom one. For example, on a 1000 px picture rows 250 and 750 are sampled at column
        // 500.
        Bitmap framed = decode(share.getData());
        assertEquals(framed.getWidth(), framed.getHeight());
        assertColor(colors.get(picked.get(0)), framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 4));
        assertColor(colors.get(picked.get(1)), framed.getPixel(framed.getWidth() / 2, framed.getHeight() * 3 / 4));

        // The share screen shows the picture (and deletes its source), takes a text and a sticker as ClipArts.
        ShareActivity shareScreen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertNotNull(((ImageView) shareScreen.findViewById(R.id.frameImageview)).getDrawable());
        // Building the share screen removes the gallery row of the picture it was given, so exists
        // finds no row for that Uri.
        assertFalse(exists(share.getData()));
        // Tags 600, 601 and 602 are the share screen's text, sticker and save buttons, as the
        // intents they start show.
        shareScreen.getWindow().getDecorView().findViewWithTag("600").performClick();
        ShadowActivity.IntentForResult text = shadowOf(shareScreen).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), text.intent.getComponent().getClassName());
        shadowOf(shareScreen).receiveResult(text.intent, Activity.RESULT_OK, new Intent()
                .putExtra("text", "Holiday").putExtra("textsize", 30).putExtra("textcolor", Color.YELLOW));
        shareScreen.getWindow().getDecorView().findViewWithTag("601").performClick();
        ShadowActivity.IntentForResult sticker = shadowOf(shareScreen).getNextStartedActivityForResult();
        assertEquals(MainStickerActivity.class.getName(), sticker.intent.getComponent().getClassName());
        // The sticker screen's answer is mimicked as PNG bytes of a 20 x 20 magenta square under
        // the stickerImage extra.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap stickerImage = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        stickerImage.eraseColor(Color.MAGENTA);
        stickerImage.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(shareScreen).receiveResult(sticker.intent, Activity.RESULT_OK, new Intent().putExtra("stickerImage", png.toByteArray()));
        ViewGroup finalImage = shareScreen.findViewById(R.id.finalImageLayout);
        // Child 0 is the picture; the text and sticker ClipArts follow in the order they were
        // added.
        assertEquals(3, finalImage.getChildCount());
        assertTrue(finalImage.getChildAt(1) instanceof ClipArt && finalImage.getChildAt(2) instanceof ClipArt);

        // Save: a JPEG under Pictures/ with the photos, the text and the sticker opens the share screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shareScreen.getWindow().getDecorView().findViewWithTag("602").performClick();
        Intent photoshare = shadowOf(shareScreen).getNextStartedActivity();
        assertEquals(Photoshare.class.getName(), photoshare.getComponent().getClassName());
        Bitmap saved = decode(photoshare.getData());
        // Row height / 8 must still show the first photo in the saved JPEG; for example, row 125
        // of a 1000 px-high image.
        assertColor(colors.get(picked.get(0)), saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 8));
        // shows scans every pixel, so the overlays may sit anywhere in the saved image.
        assertTrue(shows(saved, Color.YELLOW) && shows(saved, Color.MAGENTA));
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(photoshare.getData(),
                new String[]{MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            // The saved row's folder must begin with Pictures/Photocollage and its display name
            // must end in .jpg.
            assertTrue(row.moveToFirst());
            assertTrue(row.getString(0).startsWith("Pictures/Photocollage"));
            assertTrue(row.getString(1).endsWith(".jpg"));
        }
    }

    @Test
    public void aTextThatDrawsNothingAddsNoOverlayOnTheShareScreen() throws Exception {
        // The share screen is built straight from a gallery photo, without the frame editor.
        ShareActivity shareScreen = Robolectric.buildActivity(ShareActivity.class,
                new Intent().setData(TestGallery.addPhoto(Color.RED))).setup().get();
        shareScreen.getWindow().getDecorView().findViewWithTag("600").performClick();
        ShadowActivity.IntentForResult text = shadowOf(shareScreen).getNextStartedActivityForResult();
        // A lone zero-width space: the text screen takes it (it is not empty), but it has no width.
        shadowOf(shareScreen).receiveResult(text.intent, Activity.RESULT_OK, new Intent()
                .putExtra("text", "\u200B").putExtra("textsize", 30).putExtra("textcolor", Color.YELLOW));
        // Only child 0, the picture, remains: no ClipArt is added for text with no width, and the
        // screen stays open instead of finishing.
        assertEquals(1, ((ViewGroup) shareScreen.findViewById(R.id.finalImageLayout)).getChildCount());
        assertFalse(shareScreen.isFinishing());
    }

    /**
     * Sends a 240 px leftward swipe along row y in 30 ms: down at x 280, moves to 200 and 120, up
     * at 40. Every event shares the down time t, so together they form one gesture. That is about
     * 8 px per ms, which the flipper takes as a fling to its next page, as the caller's assertion
     * checks.
     */
    private static void fling(Activity activity, int y) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 40, y, 0));
    }

    private static boolean exists(Uri uri) {
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            // True only when the query returns a cursor with at least one row, so a deleted Uri
            // gives false.
            return row != null && row.moveToFirst();
        }
    }

    private static Bitmap decode(Uri uri) throws Exception {
        // Reads through the content resolver so MediaStore Uris and file Uris both work;
        // BitmapFactory returns null for data it cannot decode.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Scans row by row and stops at the first pixel whose summed red, green and blue distance from
     * color is under 60; alpha is ignored. For example, pixel (240, 250, 20) against yellow (255,
     * 255, 0) gives 15 + 5 + 20 = 40, a match.
     */
    private static boolean shows(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                        + Math.abs(Color.blue(pixel) - Color.blue(color)) < 60) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each channel may differ by up to 40, which absorbs JPEG and scaling error; alpha is not
     * compared. For example, expected red (255, 0, 0) accepts (230, 20, 10) but not (200, 0, 0).
     */
    private static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 40);
        assertEquals(Color.green(expected), Color.green(actual), 40);
        assertEquals(Color.blue(expected), Color.blue(actual), 40);
    }
}
