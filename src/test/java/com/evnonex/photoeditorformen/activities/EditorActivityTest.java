/*
 * Tests the photo editor screen on native graphics: launching with a photo file path and tool
 * names, then applying adjust, crop and rotate, adding a sticker, sharing and leaving. The start
 * helper builds the intent, runs the lifecycle and idles the looper; idle advances the main
 * looper's clock so that timed work runs. The main test checks pixels and sizes of the newest temp
 * entry, the displayed bitmap and the shared image. It also checks that the three temp entries
 * read no gallery path after exit is confirmed. Two more tests check that each option shows only
 * its own tool and that an unreadable path ends the screen with a toast.
 */
package com.evnonex.photoeditorformen.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.belrolor.collagemaker.TestGallery;
import com.bramerel.sharekit.Photoshare;
import com.evnonex.global.stickers.ui.MainStickerActivity;
import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

    /**
     * ALL and TOOLS are parallel arrays: the name at index i belongs to the view id at index i,
     * and eachEditOptionShowsItsTool relies on that pairing.
     */
    private static final String[] ALL = {"ADJUST", "FILTERS", "TEXT", "STICKERS", "CROP", "ROTATE", "FOCUS"};
    private static final int[] TOOLS = {R.id.text_adjust, R.id.text_filters, R.id.text_text, R.id.text_stickers,
            R.id.text_crop, R.id.text_rotate, R.id.text_focus};

    @Before
    public void setUp() {
        // The share and temp-file checks read through TestGallery, so it is set up before every
        // test.
        TestGallery.setUp();
    }

    /** As the home screen's edit row starts it: a copied photo file and the seven tool names. */
    private EditorActivity start(String imagePath, String... options) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("blur", "editor").putExtra("editOptions", options).putExtra("imagePath", imagePath);
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        // Even idle(0) advances 100 ms, so work the screen posts while loading runs before the
        // activity is handed back.
        idle(0);
        return activity;
    }

    private static void idle(int seconds) {
        // Adds 100 ms to each wait so work scheduled exactly at the last second also runs, e.g.
        // idle(2) advances 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L + 100));
    }

    private static boolean isBlue(int color) {
        // Blue must exceed red by more than 60: the pure blue marker passes, while the grey (90,
        // 90, 90) has a difference of 0 and fails even after JPEG shifts its colours a little.
        return Color.blue(color) > Color.red(color) + 60;
    }

    /** A 200x120 grey photo with a blue marker in its top left corner. */
    private File photo() throws Exception {
        // The marker makes orientation visible: after a turn, the test can tell which corner it
        // ended in.
        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 90, 90));
        Canvas canvas = new Canvas(bitmap);
        // The clip limits the following drawColor to the 30x30 top-left square.
        canvas.clipRect(0, 0, 30, 30);
        canvas.drawColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy even at quality 100, so every later colour check uses thresholds, not
            // exact values.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    @Test
    public void aToolAndAStickerChangeThePhotoThatShareSaves() throws Exception {
        EditorActivity activity = start(photo().getPath(), ALL);

        activity.findViewById(R.id.text_adjust).performClick();
        idle(1);
        ((SeekBar) activity.findViewById(R.id.adjust_brightness)).setProgress(200);
        activity.findViewById(R.id.tool_apply).performClick();
        idle(2);
        // The applied result is read from the newest entry in AppUtils.allTempPaths, the list the
        // exit check walks at the end.
        Bitmap adjusted = TestGallery.read(AppUtils.allTempPaths.get(AppUtils.allTempPaths.size() - 1));
        assertTrue(Color.red(adjusted.getPixel(100, 60)) > 170);

        // CROP 16:9 (200x113), then ROTATE right with the ratio off: the photo turned, its marker top right.
        activity.findViewById(R.id.text_crop).performClick();
        idle(1);
        ((ViewGroup) activity.findViewById(R.id.crop_ratios)).getChildAt(4).performClick();
        activity.findViewById(R.id.tool_apply).performClick();
        idle(2);
        activity.findViewById(R.id.text_rotate).performClick();
        // Rotation runs in its own activity started for result; the test builds it from the
        // captured intent and hands its result back by hand.
        ShadowActivity.IntentForResult toRotate = shadowOf(activity).getNextStartedActivityForResult();
        RotateActivity rotate = Robolectric.buildActivity(RotateActivity.class, toRotate.intent).setup().get();
        rotate.findViewById(R.id.rotate_ratio).performClick();
        rotate.findViewById(R.id.rotate_right).performClick();
        rotate.findViewById(R.id.rotate_done).performClick();
        shadowOf(activity).receiveResult(toRotate.intent, shadowOf(rotate).getResultCode(), shadowOf(rotate).getResultIntent());
        idle(1);
        Bitmap rotated = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.edit_imageview)).getDrawable()).getBitmap();
        // Turning 200x113 to the right gives 113x200, and the top-left marker moves to the top
        // right, so x 105 is blue and x 8 is not.
        assertEquals(113, rotated.getWidth());
        assertEquals(200, rotated.getHeight());
        assertTrue(isBlue(rotated.getPixel(105, 10)));
        assertFalse(isBlue(rotated.getPixel(8, 10)));

        activity.findViewById(R.id.text_stickers).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainStickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        Bitmap sticker = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.RED);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        sticker.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // The sticker comes back with RESULT_OK as PNG bytes in the stickerImage extra, as the
        // editor reads it.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("stickerImage", bytes.toByteArray()));
        idle(1);

        activity.findViewById(R.id.btn_share).performClick();
        idle(2);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        assertEquals("Pictures/" + AppUtils.APP_NAME, TestGallery.relativePath(share.getData()));
        Bitmap saved = TestGallery.read(share.getData());
        View container = activity.findViewById(R.id.stickerContainer);
        // The shared image has the sticker container's width, so it is rendered at container size,
        // 113x200 here.
        assertEquals(container.getWidth(), saved.getWidth());
        assertEquals(113, saved.getWidth());
        assertEquals(200, saved.getHeight());
        assertTrue(isBlue(saved.getPixel(105, 10)));
        // The centre must be the red sticker; (2, 2) must still show the brightened grey, whose
        // red passes 170.
        int centre = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 60);
        assertTrue(Color.red(saved.getPixel(2, 2)) > 170);

        // Counted before leaving: three temp entries are expected by now, and after confirming
        // exit each must read no gallery relative path.
        int temps = AppUtils.allTempPaths.size();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnYes).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(3, temps);
        for (Uri temp : AppUtils.allTempPaths) {
            assertNull(TestGallery.relativePath(temp));
        }
    }

    /** Each name the caller sends, in any case, shows its own tool and no other. */
    @Test
    public void eachEditOptionShowsItsTool() throws Exception {
        // One photo file is reused for every launch in the loop.
        String path = photo().getPath();
        for (int i = 0; i < ALL.length; i++) {
            // Each name is lowercased and sent alone, so matching must ignore case and show only
            // that one tool.
            EditorActivity activity = start(path, ALL[i].toLowerCase());
            for (int j = 0; j < TOOLS.length; j++) {
                // The message names the option and the index that failed; a tool must be visible
                // exactly when i equals j.
                assertEquals(ALL[i] + " shows " + j, i == j, activity.findViewById(TOOLS[j]).getVisibility() == View.VISIBLE);
            }
        }
    }

    @Test
    public void anUnreadableImageEndsTheScreen() {
        // A path with no file behind it must give the toast and finish during start.
        EditorActivity activity = start("/nowhere/missing.jpg", ALL);
        assertEquals("Unsupported file...", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
