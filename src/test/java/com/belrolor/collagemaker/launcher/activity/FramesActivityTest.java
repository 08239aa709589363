/*
 * Builds FramesActivity once for each of the 24 tile numbers and reads the picker request it
 * starts when created. The photo count it asks for must match a fixed table, and the tile number
 * must be passed on unchanged.
 */
package com.belrolor.collagemaker.launcher.activity;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FramesActivityTest {

    /** Each frame (1-12) and shape (13-24) tile asks the picker for as many photos as it has cells. */
    @Test
    public void eachTileAsksForItsNumberOfPhotos() {
        // Entry tile - 1 is the photo count for that tile; for example, tile 12 asks for 9 photos
        // and tile 13 for 1.
        int[] photos = {1, 2, 2, 3, 3, 3, 4, 4, 5, 6, 6, 9, 1, 1, 1, 2, 2, 3, 3, 4, 4, 4, 6, 9};
        for (int tile = 1; tile <= photos.length; tile++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FramesActivity.class).putExtra("frame_number", tile);
            FramesActivity frames = Robolectric.buildActivity(FramesActivity.class, intent).create().get();
            Intent pick = shadowOf(frames).getNextStartedActivityForResult().intent;
            assertEquals("tile " + tile, photos[tile - 1], pick.getIntExtra("frame_number", 0));
            // pic_frame_count echoes the tile number, not the photo count.
            assertEquals(tile, pick.getIntExtra("pic_frame_count", 0));
        }
    }
}
