package com.evnonex.photoeditorformen.fragments;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CropFragmentTest {

    /** The crop is the largest centred part of the chosen ratio and stays inside the image. */
    @Test
    public void cropBoundsAreCentredInsideTheImage() {
        assertEquals(new Rect(100, 0, 300, 200), CropFragment.cropBounds(400, 200, 1, 1));
        assertEquals(new Rect(0, 75, 200, 325), CropFragment.cropBounds(200, 400, 4, 5));
        assertEquals(new Rect(6, 0, 294, 512), CropFragment.cropBounds(300, 512, 9, 16));
    }
}
