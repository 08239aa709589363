package com.belrolor.collagemaker;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;

import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The device gallery for the frame tests: Robolectric's fake MediaStore holding plain-coloured photos. */
public class TestGallery {

    /** Grants the gallery permission and puts an empty MediaStore in place. */
    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Adds a 60x40 photo of one colour to folder Pictures/Holiday and returns its Uri. */
    public static Uri addPhoto(int color) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo" + Integer.toHexString(color) + ".png");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Holiday");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    /** Taps an item of the list or grid the picker shows (folder list first, then the folder's images). */
    public static void tapItem(Activity select, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> list = (AdapterView<?>) ((ViewGroup) select.findViewById(R.id.fragHolder)).getChildAt(0);
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
