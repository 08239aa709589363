/*
 * Exercises SelectImagesActivity under Robolectric with photos added through TestGallery. One test
 * checks that the tick button refuses a selection smaller than the frame needs, showing a toast
 * and staying open. The other starts the activity with an existing selection, replaces one cell's
 * photo, and checks the frame number and image list returned as the result.
 */
package com.belrolor.collagemaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectImagesActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, ahead of any TestGallery.addPhoto call.
        TestGallery.setUp();
    }

    private static SelectImagesActivity start(Intent extras) {
        // The caller supplies only extras; setClass points the intent at the activity, and setup()
        // runs it through to resumed.
        return Robolectric.buildActivity(SelectImagesActivity.class,
                extras.setClass(RuntimeEnvironment.getApplication(), SelectImagesActivity.class)).setup().get();
    }

    @Test
    public void fewerImagesThanTheFrameHoldsAreRefused() throws Exception {
        TestGallery.addPhoto(Color.RED);
        SelectImagesActivity select = start(new Intent().putExtra("frame_number", 2).putExtra("pic_frame_count", 2));
        // The first tap opens the folder and the second picks its only photo, so the counter reads
        // 1/2.
        TestGallery.tapItem(select, 0);
        TestGallery.tapItem(select, 0);
        assertEquals("1/2", ((TextView) select.findViewById(R.id.tvImageCount)).getText().toString());

        select.findViewById(R.id.buttonTick).performClick();

        // One image out of two is too few, so the tick shows this toast and the activity stays
        // open.
        assertEquals("Please select 2 images", ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());
    }

    @Test
    public void changingOneCellReturnsTheFrameNumberAndTheNewImageList() throws Exception {
        Uri first = TestGallery.addPhoto(Color.RED);
        Uri second = TestGallery.addPhoto(Color.GREEN);
        Uri third = TestGallery.addPhoto(Color.BLUE);
        SelectImagesActivity select = start(new Intent()
                .putExtra("frame_number", 2)
                .putExtra("pic_frame_count", 16)
                .putStringArrayListExtra("selected_images_list", new ArrayList<>(Arrays.asList(first.toString(), second.toString())))
                .putExtra("frame_count", 2));
        // Two listed images for a frame_count of 2 make a full selection, so the counter starts at
        // DONE.
        assertEquals("DONE", ((TextView) select.findViewById(R.id.tvImageCount)).getText().toString());

        // In the folder, the user taps the photo that is neither selected one: it goes into cell 2.
        TestGallery.tapItem(select, 0);
        int position = 0;
        // Grid order is not fixed, so the loop finds the third photo's position by comparing media
        // ids.
        while (!third.equals(imageAt(select, position))) {
            position++;
        }
        TestGallery.tapItem(select, position);
        select.findViewById(R.id.doneLayout).performClick();

        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        // The result carries the pic_frame_count value, 16, as framenumber, not the frame_number
        // value of 2.
        assertEquals(16, result.getIntExtra("framenumber", 0));
        // The new photo replaces the one in cell 2 and the first is kept in place, giving first
        // then third.
        assertEquals(Arrays.asList(first.toString(), third.toString()), result.getStringArrayListExtra("imagePathList"));
        // Also confirms that addPhoto returns media store content URIs, which imageAt rebuilds
        // from item ids.
        assertTrue(third.toString().startsWith("content://media/external/images/media/"));
    }

    private static Uri imageAt(Activity select, int position) {
        AdapterView<?> grid = (AdapterView<?>) ((ViewGroup) select.findViewById(R.id.fragHolder)).getChildAt(0);
        // The grid is the first child of fragHolder; its item id is the media id, appended to the
        // external images base URI.
        return Uri.parse("content://media/external/images/media/" + grid.getItemIdAtPosition(position));
    }
}
