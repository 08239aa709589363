/*
 * Robolectric tests of rules shared by the collage editors. A touch on a transparent mask pixel
 * reaches the photo beneath, and a locked frame in the editor's gallery leads to the video offer
 * or the paywall until premium. A text that measures nothing adds no sticker, and a two-finger
 * clockwise turn rotates the photo clockwise. Editors are started through start from
 * EditorActivity_3GridTest with generated photo URIs, and results are checked by drawing views
 * into bitmaps and sampling pixels. Touches are hand-built MotionEvents with one or more pointers.
 */
package com.evnonex.pipcollage;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evnonex.global.stickers.ui.TextActivity;
import com.evnonex.subscription.BillingLifecyle.BillingClientLifecycle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;

import static com.evnonex.pipcollage.EditorActivity_3GridTest.near;
import static com.evnonex.pipcollage.EditorActivity_3GridTest.photo;
import static com.evnonex.pipcollage.EditorActivity_3GridTest.pointIn;
import static com.evnonex.pipcollage.EditorActivity_3GridTest.start;
import static com.evnonex.pipcollage.EditorActivity_3GridTest.tapTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipEditorRulesTest {

    @Before
    public void setUp() {
        // Cleared so that each test builds its own billing lifecycle instead of reusing one left
        // by an earlier test.
        BillingClientLifecycle.INSTANCE = null;
        ShadowView.setUseRealViewAnimations(true);
    }

    /** A 100 x 100 photo, red on the left half and blue on the right. */
    private static String smallPhoto() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) for (int y = 0; y < 100; y++) bitmap.setPixel(x, y, x < 50 ? Color.RED : Color.BLUE);
        // Saved as small.png in the app's files directory, overwriting any earlier copy, and
        // returned as a file URI string.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "small.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    private static Bitmap render(View view) {
        // Draws the view at its laid-out size. The view must have non-zero width and height, or
        // createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static MotionEvent touch(int action, float[]... fingers) {
        // Each finger is an {x, y} pair and gets one PointerProperties and one PointerCoords, with
        // a pointer id equal to its index.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers.length];
        for (int i = 0; i < fingers.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = fingers[i][0];
            coords[i].y = fingers[i][1];
        }
        // Down time and event time are both now. metaState, button state, device, edge flags,
        // source and flags are all 0, and precision is 1 on both axes.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, fingers.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aTouchOnATransparentMaskPixelFallsToTheCellBelow() throws Exception {
        EditorActivity_4Grid activity = start(EditorActivity_4Grid.class, 0,
                smallPhoto(), photo("b", Color.GREEN), photo("c", Color.BLACK), photo("d", Color.YELLOW));
        MaskFrameLayout[] masks = {activity.findViewById(R.id.four_maskedframelayout1), activity.findViewById(R.id.four_maskedframelayout2),
                activity.findViewById(R.id.four_maskedframelayout3), activity.findViewById(R.id.four_maskedframelayout4)};
        // Sent straight to the fourth cell's photo view, a down at p inside the first mask is not
        // consumed, which is what lets it fall to a cell below.
        int[] p = pointIn(masks, 0);
        View top = masks[3].getChildAt(0), first = masks[0].getChildAt(0);
        assertFalse(top.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[]{p[0], p[1]})));
        // Before the drag, pixel (215, 160) of the first photo view is fully transparent (0).
        assertEquals(0, render(first).getPixel(215, 160));

        ViewGroup collage = activity.findViewById(R.id.mainframelayout);
        // Sent through the collage instead, the same down is consumed. A 12 px move to the right
        // then drags the first photo, and the blue right half of smallPhoto covers the sampled
        // pixel.
        assertTrue(collage.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[]{p[0], p[1]})));
        collage.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[]{p[0] + 12, p[1]}));
        collage.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, new float[]{p[0] + 12, p[1]}));
        assertTrue(near(Color.BLUE, render(first).getPixel(215, 160)));    // the first photo moved 12 px right
    }

    @Test
    public void aLockedDesignOffersTheVideoOrThePaywallAndAppliesOnlyWhenPremium() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditorActivity_1Grid activity = start(EditorActivity_1Grid.class, 0, photo("a", Color.RED));
        MaskFrameLayout mask = activity.findViewById(R.id.one_maskedframelayout1);
        Bitmap before = mask.getMaskBitmap();
        // The third tile of the frame gallery, whose first child holds the purchasePip overlay.
        // The overlay is visible because the design is locked.
        ViewGroup tile = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.Pipframe_gallery)).getChildAt(2)).getChildAt(0);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.purchasePip).getVisibility());

        tapTile(activity, R.id.Pipframe_gallery, 2);                  // vipmode "0": the watch-video offer
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.vediobtnYes).performClick();          // ads never fill: no video, no design
        assertEquals("Presently Video Ads are not served, please try after some time", ShadowToast.getTextOfLatestToast());
        // The mask bitmap still matches the snapshot, so the declined offer has left the design
        // unchanged.
        assertTrue(before.sameAs(mask.getMaskBitmap()));

        // vipmode 1 instead adds the paywall to the parent layout, again without changing the
        // mask.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("vipmode", "1").commit();
        ViewGroup parent = activity.findViewById(R.id.parent);
        int children = parent.getChildCount();
        tapTile(activity, R.id.Pipframe_gallery, 2);                  // other vipmode: the paywall
        assertEquals(children + 1, parent.getChildCount());
        assertTrue(before.sameAs(mask.getMaskBitmap()));
        activity.onBackPressed();                                     // back closes the paywall only
        assertFalse(activity.isFinishing());

        // With dialog_flag true the same tile applies its design immediately, so the mask now
        // differs from the snapshot.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("dialog_flag", true).commit();
        tapTile(activity, R.id.Pipframe_gallery, 2);                  // premium: applied at once
        assertFalse(before.sameAs(mask.getMaskBitmap()));
    }

    @Test
    public void aTextThatMeasuresNothingAddsNoStickerToTheFourOrFivePhotoCollage() throws Exception {
        // The four-photo and five-photo editors both get the same check.
        Activity[] editors = {start(EditorActivity_4Grid.class, 0, photo("a", Color.RED), photo("b", Color.GREEN), photo("c", Color.BLACK), photo("d", Color.YELLOW)),
                start(EditorActivity_5Grid.class, 0, photo("a", Color.RED), photo("b", Color.GREEN), photo("c", Color.BLACK), photo("d", Color.YELLOW), photo("e", Color.GRAY))};
        for (Activity activity : editors) {
            ViewGroup collage = activity.findViewById(R.id.mainframelayout);
            int children = collage.getChildCount();
            activity.findViewById(R.id.Text_btn).performClick();     // a pasted zero-width space: nothing to draw
            Intent text = shadowOf(activity).getNextStartedActivity();
            assertEquals(TextActivity.class.getName(), text.getComponent().getClassName());
            // The text result carries only a zero-width space, at size 30 in black. The collage
            // must gain no child and the editor must stay open.
            shadowOf(activity).receiveResult(text, Activity.RESULT_OK, new Intent()
                    .putExtra("text", "\u200B").putExtra("textsize", 30).putExtra("textcolor", Color.BLACK));
            assertEquals(children, collage.getChildCount());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void twoFingersTurningClockwiseTurnThePhotoClockwise() throws Exception {
        EditorActivity_5Grid activity = start(EditorActivity_5Grid.class, 0, smallPhoto(), photo("b", Color.GREEN),
                photo("c", Color.BLACK), photo("d", Color.YELLOW), photo("e", Color.GRAY));
        MaskFrameLayout[] masks = {activity.findViewById(R.id.five_maskedframelayout1), activity.findViewById(R.id.five_maskedframelayout2),
                activity.findViewById(R.id.five_maskedframelayout3), activity.findViewById(R.id.five_maskedframelayout4),
                activity.findViewById(R.id.five_maskedframelayout5)};
        int[] p = pointIn(masks, 0);
        View photo = masks[0].getChildAt(0);
        // Before the turn, pixel (135, 160) of the first photo view shows the red left half.
        assertTrue(near(Color.RED, render(photo).getPixel(135, 160)));

        // The first finger stays on p as the pivot, and the second starts 60 px to its right.
        float[] pivot = {p[0], p[1]};
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, pivot));
        // ACTION_POINTER_DOWN for pointer index 1 is encoded by shifting the index into the
        // action.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), pivot, new float[]{p[0] + 60, p[1]}));
        for (int step = 1; step <= 3; step++) {                      // the second finger turns 90 degrees clockwise on screen
            // At 30, 60 and 90 degrees the second finger sits at p + 60·(cos a, sin a). Screen y
            // grows downward, so at 90 degrees the finger is 60 px below the pivot, a clockwise
            // quarter turn.
            double a = Math.toRadians(30 * step);
            photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, pivot,
                    new float[]{(float) (p[0] + 60 * Math.cos(a)), (float) (p[1] + 60 * Math.sin(a))}));
        }
        Bitmap turned = render(photo);
        // A clockwise quarter turn moves the left half to the top: red above at y 130 and blue
        // below at y 190, both at x 160.
        assertTrue(near(Color.RED, turned.getPixel(160, 130)));            // the left (red) half is now on top
        assertTrue(near(Color.BLUE, turned.getPixel(160, 190)));
    }
}
