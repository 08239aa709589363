/*
 * Tests the rotate builder together with its screen. A helper sets PNG output at quality 100 with
 * free-style crop and a 1:1 ratio, and starts the screen from a plain host activity with request
 * code 69 expected. It then runs the screen from the captured intent and presses rotate right and
 * done, unless the screen has already finished. One test checks the written destination image
 * pixel by pixel. The other checks that a missing source ends with RESULT_ERROR and an error in
 * the result intent.
 */
package com.evnonex.photoeditorformen.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.activities.RotateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class URotateTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own host and its own record
     * of started activities.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private ShadowActivity rotate(Uri source, File destination) {
        URotate.Options options = new URotate.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setFreeStyleCropEnabled(true);
        URotate.of(source, Uri.fromFile(destination)).withAspectRatio(1, 1).withOptions(options).start(host);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(69, started.requestCode);
        RotateActivity screen = Robolectric.buildActivity(RotateActivity.class, started.intent).setup().get();
        // A screen that finished during setup, as with an unreadable source, gets no clicks; its
        // result is read as it stands.
        if (!screen.isFinishing()) {
            screen.findViewById(R.id.rotate_right).performClick();
            screen.findViewById(R.id.rotate_done).performClick();
        }
        return shadowOf(screen);
    }

    /** A 40x20 image, red above blue, turned right and cropped 1:1 gives 20x20, blue left of red. */
    @Test
    public void writesTheTurnedSquareToTheDestination() throws Exception {
        // Rows 0 to 9 are red and 10 to 19 blue. Turned right, the 20x40 image has blue in columns
        // 0 to 9 and red in 10 to 19, and a centred 1:1 crop keeps 20x20, so (2, 10) is blue and
        // (17, 10) is red.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 40, 10);
        canvas.drawColor(Color.RED);
        File source = new File(host.getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File destination = new File(host.getCacheDir(), "rotated.png");

        ShadowActivity screen = rotate(Uri.fromFile(source), destination);

        assertEquals(Activity.RESULT_OK, screen.getResultCode());
        // The result intent must name the same destination URI that the builder was given.
        assertEquals(Uri.fromFile(destination), URotate.getOutput(screen.getResultIntent()));
        Bitmap out = BitmapFactory.decodeFile(destination.getPath());
        assertEquals(20, out.getWidth());
        assertEquals(20, out.getHeight());
        assertEquals(Color.BLUE, out.getPixel(2, 10));
        assertEquals(Color.RED, out.getPixel(17, 10));
    }

    @Test
    public void anUnreadableSourceEndsWithTheError() {
        // The file is never written, so the screen cannot read its source.
        File missing = new File(host.getCacheDir(), "missing.png");

        ShadowActivity screen = rotate(Uri.fromFile(missing), new File(host.getCacheDir(), "out.png"));

        assertEquals(URotate.RESULT_ERROR, screen.getResultCode());
        assertNotNull(URotate.getError(screen.getResultIntent()));
    }
}
