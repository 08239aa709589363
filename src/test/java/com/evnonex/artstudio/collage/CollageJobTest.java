/*
 * Drives the collage flow end to end under Robolectric with native graphics: the mixer
 * CollageActivityMain, the multi-pick gallery, CollageActivity with its PhotoSortrView, the
 * ImageRemake editor and the handoff to Photoshare. The framework never launches the next screen
 * here; the test reads each started intent through shadowOf, builds the next activity from it, and
 * hands results back with receiveResult. setUp seeds a fresh TestGallery, runs AsyncTasks inline
 * and enables real view animations, so time advances only through idle(), which moves the main
 * looper's clock. The pick, icon, text and idle helpers are package-visible, and CollageRulesTest
 * reuses them.
 */
package com.evnonex.artstudio.collage;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrolor.collagemaker.TestGallery;
import com.bramerel.sharekit.Photoshare;
import com.evnonex.artstudio.Global;
import com.evnonex.artstudio.R;
import com.evnonex.imageremaker.ImageRemake;
import com.evnonex.subscription.BillingLifecyle.BillingClientLifecycle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mixer as the home screen starts it, for a user who is not premium (ads never fill). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageJobTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestGallery.setUp();
        // Running each AsyncTask with Runnable::run executes its background work on the test
        // thread during the call that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BillingClientLifecycle.INSTANCE = null;
        // Real view animations are driven by the main looper's clock, so they finish only when
        // idle() advances it.
        ShadowView.setUseRealViewAnimations(true);
    }

    @Test
    public void pickedPhotosMakeACollageThatIsEditedAndSaved() throws Exception {
        Uri red = TestGallery.addPhoto(Color.RED, 60, 60);
        Uri green = TestGallery.addPhoto(Color.GREEN, 80, 120);
        Uri blue = TestGallery.addPhoto(Color.BLUE, 120, 80);
        CollageActivityMain main = Robolectric.buildActivity(CollageActivityMain.class).setup().get();
        View mainRoot = main.findViewById(R.id.collage_main_layout);

        // Tapping the view tagged "2" before any photo is picked must only raise the toast asking
        // for images.
        mainRoot.findViewWithTag("2").performClick();
        assertEquals("please select images from gallery", ShadowToast.getTextOfLatestToast());
        idle(1);
        pick(main, 0, 1);   // the gallery lists the newest first: blue, green, red
        idle(1);
        pick(main, 2);
        GridView grid = main.findViewById(R.id.gridGallery);
        // The first pick takes positions 0 and 1 (blue, green), and the second takes position 2
        // (red), giving three cells.
        assertEquals(3, grid.getAdapter().getCount());

        // Tapping the third cell (red) asks for confirmation; answering yes leaves blue and green.
        grid.performItemClick(null, 2, 2);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to Delete this Image?", text(confirm, R.id.pic_reset_txt));
        confirm.findViewById(R.id.pic_dialog_yes).performClick();
        assertEquals(2, grid.getAdapter().getCount());

        idle(1);
        mainRoot.findViewWithTag("2").performClick();
        idle(2);
        Intent toCollage = shadowOf(main).getNextStartedActivity();
        // items_to_parse carries the remaining photo URIs in pick order.
        assertEquals(Arrays.asList(blue.toString(), green.toString()), toCollage.getStringArrayListExtra("items_to_parse"));

        CollageActivity collage = Robolectric.buildActivity(CollageActivity.class, toCollage).setup().get();
        idle(1);
        PhotoSortrView sorter = (PhotoSortrView) ((FrameLayout) collage.findViewById(R.id.coll_images)).getChildAt(0);
        // The finger lands at a quarter of the width and half the height; the drag moves it by 20,
        // 10, and the touched photo, read from the static e_image, must follow so its centre ends
        // at x + 20.
        float x = sorter.getWidth() / 4f, y = sorter.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(sorter, t, MotionEvent.ACTION_DOWN, x, y);
        touch(sorter, t + 20, MotionEvent.ACTION_MOVE, x + 20, y + 10);
        touch(sorter, t + 40, MotionEvent.ACTION_UP, x + 20, y + 10);
        PhotoSortrView.Img photo = PhotoSortrView.e_image;
        assertEquals(x + 20, photo.centerX, 0.01);
        float scale = photo.scale;
        x += 20;
        y += 10;
        idle(1);
        t = SystemClock.uptimeMillis();
        touch(sorter, t, MotionEvent.ACTION_DOWN, x, y);
        // The second pointer goes down 20 px right of the first, and its index 1 is encoded into
        // the action. The move then places it 40 px below the first: the span grows from 20 to 40,
        // so the scale doubles, and the vector turns from (20, 0) to (0, 40), which is 90 degrees.
        touch(sorter, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 20, y);
        touch(sorter, t + 20, MotionEvent.ACTION_MOVE, x, y, x, y + 40);
        assertEquals(2 * scale, photo.scale, 0.01);
        assertEquals(90, photo.angle, 0.01);
        // Both pointers lift, so the taps that follow begin a new gesture.
        touch(sorter, t + 30, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x, y + 40);
        touch(sorter, t + 40, MotionEvent.ACTION_UP, x, y);

        idle(1);
        t = SystemClock.uptimeMillis();
        // Two down/up taps 100 ms apart on the photo make the collage start ImageRemake for a
        // result.
        touch(sorter, t, MotionEvent.ACTION_DOWN, x, y);
        touch(sorter, t + 10, MotionEvent.ACTION_UP, x, y);
        touch(sorter, t + 100, MotionEvent.ACTION_DOWN, x, y);
        touch(sorter, t + 110, MotionEvent.ACTION_UP, x, y);
        Intent toRemake = shadowOf(collage).getNextStartedActivityForResult().intent;
        ImageRemake remake = Robolectric.buildActivity(ImageRemake.class, toRemake).setup().get();
        ViewGroup tools = remake.findViewById(R.id.remake_tools);
        // Tools are matched by their label text, so only ORIENTATION is clicked before done.
        for (int i = 0; i < tools.getChildCount(); i++) {
            if (((TextView) tools.getChildAt(i)).getText().equals("ORIENTATION")) {
                tools.getChildAt(i).performClick();
            }
        }
        remake.findViewById(R.id.remake_done).performClick();
        shadowOf(collage).receiveResult(toRemake, shadowOf(remake).getResultCode(), shadowOf(remake).getResultIntent());
        // The touched photo is the blue 120×80 one (its centre is checked as blue below), and
        // after ORIENTATION it comes back 80×120.
        Bitmap edited = PhotoSortrView.e_image.returnSelectedImageBitmap();
        assertEquals(80, edited.getWidth());
        assertEquals(120, edited.getHeight());
        // The editor's result Uri has no gallery relative path, unlike the saved collage checked
        // below under Pictures/Photocollage.
        assertNull(TestGallery.relativePath(shadowOf(remake).getResultIntent().getData()));

        View collageRoot = collage.findViewById(R.id.parent_rel);
        // In the collage screen, tag "1" opens the background tray.
        collageRoot.findViewWithTag("1").performClick();
        LinearLayout tray = collage.findViewById(R.id.bg_gallery);
        assertEquals(View.VISIBLE, tray.getVisibility());
        // The first tray icon goes through an alert dialog whose positive button leaves the
        // background cyan; the fourth icon (index 3) applies pattern3 directly.
        icon(tray, 0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        FrameLayout background = collage.findViewById(R.id.background);
        assertEquals(Color.CYAN, ((ColorDrawable) background.getBackground()).getColor());
        icon(tray, 3).performClick();
        // pattern3 is a ColorDrawable, so its colour can be compared both with the background and
        // with the saved file's pixels.
        int pattern3 = ((ColorDrawable) app.getDrawable(R.drawable.pattern3)).getColor();
        assertEquals(pattern3, ((ColorDrawable) background.getBackground()).getColor());

        idle(1);
        // Tag "2" saves; after idling, the collage starts Photoshare for a result, passing the
        // share ad unit and the saved image's Uri.
        collageRoot.findViewWithTag("2").performClick();
        idle(2);
        Intent toShare = shadowOf(collage).getNextStartedActivityForResult().intent;
        assertEquals(Photoshare.class.getName(), toShare.getComponent().getClassName());
        assertEquals("YOUR_SHARE_AD_UNIT_ID", toShare.getStringExtra("NativeAdId"));
        assertEquals("Pictures/Photocollage", TestGallery.relativePath(toShare.getData()));
        try (InputStream in = app.getContentResolver().openInputStream(toShare.getData())) {
            // The bytes 0xFF 0xD8 are the JPEG start-of-image marker, so the saved collage is a
            // JPEG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        Bitmap saved = TestGallery.read(toShare.getData());
        // JPEG compression shifts colours slightly, so assertNear compares with a tolerance: a
        // corner pixel must match the pattern, and the photo's centre must match blue.
        assertNear(pattern3, saved.getPixel(1, 1));
        assertNear(Color.BLUE, saved.getPixel((int) photo.centerX, (int) photo.centerY));

        // Back opens the exit dialog, and yes finishes the collage screen.
        collage.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Do you really want to exit?", text(exit, R.id.pic_reset_txt));
        exit.findViewById(R.id.pic_dialog_yes).performClick();
        assertTrue(collage.isFinishing());
    }

    @Test
    public void photosHandedOverAtLaunchFillTheGrid() throws Exception {
        Uri red = TestGallery.addPhoto(Color.RED, 60, 60);
        Uri green = TestGallery.addPhoto(Color.GREEN, 80, 120);
        // RESULT_LOAD_IMAGE is a static shared by every test, so its old value is saved here and
        // restored in finally.
        int before = Global.RESULT_LOAD_IMAGE;
        Global.RESULT_LOAD_IMAGE = 21;     // the launch intent is read as a picker result
        try {
            Intent intent = new Intent(app, CollageActivityMain.class)
                    .putExtra("all_path", new String[]{red.toString(), green.toString()});
            CollageActivityMain main = Robolectric.buildActivity(CollageActivityMain.class, intent).setup().get();
            // The two URIs in the launch intent's all_path array fill two grid cells without
            // opening the picker.
            assertEquals(2, ((GridView) main.findViewById(R.id.gridGallery)).getAdapter().getCount());
        } finally {
            Global.RESULT_LOAD_IMAGE = before;
        }
    }

    @Test
    public void backShowsTheLoadingAdDialogBeforeLeaving() {
        CollageActivityMain main = Robolectric.buildActivity(CollageActivityMain.class).setup().get();
        // Back does not finish at once; it first shows the loading-ad dialog.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("Loading ad", text(ShadowDialog.getLatestDialog(), R.id.textloading));
        idle(1);            // no exit ad has loaded: the screen closes
        assertTrue(main.isFinishing());
    }

    /** Opens the picker from "add images", ticks the given cells and hands the picker's answer back. */
    static void pick(CollageActivityMain main, int... positions) {
        main.findViewById(R.id.collage_main_layout).findViewWithTag("1").performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("ACTION_MULTIPLE_PICK", request.getAction());
        CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class, request).setup().get();
        GridView grid = gallery.findViewById(R.id.gridGalleryPick);
        for (int p : positions) {
            // getView builds a real cell, so the gallery's item listener receives a view; position
            // and id are both p.
            grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
        }
        gallery.findViewById(R.id.btnGalleryOk).performClick();
        // The gallery's own result code and intent are fed back to the mixer as the answer to its
        // request.
        shadowOf(main).receiveResult(request, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    /**
     * Each tray entry is a group whose first child is the clickable icon.
     */
    static View icon(LinearLayout tray, int index) {
        return ((ViewGroup) tray.getChildAt(index)).getChildAt(0);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void idle(int seconds) {
        // idleFor advances the paused main looper's clock by whole seconds, running every message
        // due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void touch(View view, long time, int action, float... xy) {
        // xy holds one x, y pair per pointer, so n is the pointer count; pointer ids 0..n-1 match
        // the index encoded into ACTION_POINTER_* actions.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // downTime equals the event time for each event; the trailing arguments set meta and
        // button state to 0, precision to 1, and device, edge flags, source and flags to 0.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void assertNear(int expected, int actual) {
        // Each channel must differ by less than 12; for example, expected blue 0xFF0000FF accepts
        // 0xFF0508F4, since 5, 8 and 255 − 244 = 11 are all below 12. The message prints both
        // colours in hex.
        assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected),
                Math.abs(Color.red(expected) - Color.red(actual)) < 12
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }
}
