package com.belrolor.collagemaker;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;

import java.io.InputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The device gallery for the tests: Robolectric's fake MediaStore holding plain-coloured photos. */
public class TestGallery {

    /** Grants the gallery permission and puts an empty MediaStore in place. */
    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Adds a 60x40 photo of one colour to folder Pictures/Holiday and returns its Uri. */
    public static Uri addPhoto(int color) throws Exception {
        return addPhoto(color, 60, 40);
    }

    /** Adds a w x h photo of one colour to folder Pictures/Holiday, newest in the gallery, and returns its Uri. */
    public static Uri addPhoto(int color, int w, int h) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo" + Integer.toHexString(color) + ".png");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Holiday");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Each photo is a second newer than the one before, so the gallery's newest-first order is known.
        values.clear();
        values.put(MediaStore.MediaColumns.DATE_ADDED, ContentUris.parseId(uri));
        app.getContentResolver().update(uri, values, null, null);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    /** The media store's row for uri: its RELATIVE_PATH, or null once the row is deleted. */
    public static String relativePath(Uri uri) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[]{MediaStore.MediaColumns.RELATIVE_PATH}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Decodes the picture that the media store holds at uri. */
    public static Bitmap read(Uri uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Taps an item of the list or grid the picker shows (folder list first, then the folder's images). */
    public static void tapItem(Activity select, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> list = (AdapterView<?>) ((ViewGroup) select.findViewById(R.id.fragHolder)).getChildAt(0);
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
