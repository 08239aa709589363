// Stand-in for kbeanie multipicker's Picker: the request codes its pickers start the platform screens with, and
// the answer to the caller, posted to the main looper as the library answers after its own processing.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.Collections;

public abstract class Picker {

    public static final int PICK_IMAGE_DEVICE = 3101;
    public static final int PICK_IMAGE_CAMERA = 3102;

    protected final Activity activity;
    private ImagePickerCallback callback;

    protected Picker(Activity activity) {
        this.activity = activity;
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    /** No metadata is gathered: the callers read only the Uri and the path. */
    public void shouldGenerateMetadata(boolean generate) {
    }

    /** No thumbnails are made: the callers read only the Uri and the path. */
    public void shouldGenerateThumbnails(boolean generate) {
    }

    protected void deliver(Uri uri, String path) {
        ChosenImage image = new ChosenImage(uri.toString(), path);
        new Handler(Looper.getMainLooper()).post(() -> callback.onImagesChosen(Collections.singletonList(image)));
    }

    protected void fail(String message) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(message));
    }

    /** The file path of a file Uri, or of a media Uri that has one; else null. */
    protected String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
