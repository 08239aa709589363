/*
 * Exercises the photo remake screen end to end on a native-graphics Robolectric runtime with a
 * test gallery holding one red photo. The screen is opened with eight tool titles. Each tool tab
 * is clicked in turn and must alter the displayed bitmap, and RESET must bring back the first one.
 * Done must end with result code 9 and a gallery entry under Pictures/Photocollage holding a 60x40
 * image that is still red at its centre.
 */
package com.evnonex.imageremaker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolor.collagemaker.TestGallery;
import com.evnonex.artstudio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRemakeTest {

    @Test
    public void everyToolChangesThePhotoResetRestoresItAndDoneReturnsCode9() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestGallery.setUp();
        Uri photo = TestGallery.addPhoto(Color.RED);
        // The tool_title array gives the tab captions; tab() later finds each tab by exactly this
        // text.
        Intent intent = new Intent(app, ImageRemake.class).setData(photo).putExtra("tool_title",
                new String[]{"CROP", "ORIENTATION", "EFFECTS", "VINTAGE", "OVERLAY", "FRAMES", "BORDER", "RESET"});
        ImageRemake remake = Robolectric.buildActivity(ImageRemake.class, intent).setup().get();
        // Kept so RESET can be compared with it; sameAs compares size and every pixel.
        Bitmap original = shown(remake);

        // Each step compares with the image just before it, so the tools build on one another, and
        // ORIENTATION runs before CROP here.
        for (String tool : new String[]{"ORIENTATION", "CROP", "EFFECTS", "VINTAGE", "OVERLAY", "FRAMES", "BORDER"}) {
            Bitmap before = shown(remake);
            tab(remake, tool);
            assertFalse(tool, before.sameAs(shown(remake)));
        }
        tab(remake, "RESET");
        assertTrue(original.sameAs(shown(remake)));

        remake.findViewById(R.id.remake_done).performClick();
        assertEquals(9, shadowOf(remake).getResultCode());
        Uri result = shadowOf(remake).getResultIntent().getData();
        assertEquals("Pictures/Photocollage", TestGallery.relativePath(result));
        Bitmap saved = TestGallery.read(result);
        assertEquals(60, saved.getWidth());
        assertEquals(40, saved.getHeight());
        // (30, 20) is the centre of the 60x40 result; red above 240 and green below 16 leave room
        // for small colour shifts while still requiring red.
        assertTrue(Color.red(saved.getPixel(30, 20)) > 240 && Color.green(saved.getPixel(30, 20)) < 16);
    }

    /**
     * Casts the image view's drawable to BitmapDrawable, so any other drawable type makes the test
     * throw.
     */
    private static Bitmap shown(Activity remake) {
        return ((BitmapDrawable) ((ImageView) remake.findViewById(R.id.remake_image)).getDrawable()).getBitmap();
    }

    /**
     * Clicks every child whose text equals title, so all children must be TextViews; if none
     * matches, nothing is clicked and the following sameAs check fails.
     */
    private static void tab(Activity remake, String title) {
        ViewGroup tools = remake.findViewById(R.id.remake_tools);
        for (int i = 0; i < tools.getChildCount(); i++) {
            if (((TextView) tools.getChildAt(i)).getText().toString().equals(title)) {
                tools.getChildAt(i).performClick();
            }
        }
    }
}
