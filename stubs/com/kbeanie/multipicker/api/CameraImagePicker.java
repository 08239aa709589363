// Stand-in for kbeanie multipicker's CameraImagePicker: opens the platform camera (ACTION_IMAGE_CAPTURE) and, given
// the camera's result, saves the returned picture as a JPEG under the app's pictures folder and hands it back.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

public class CameraImagePicker extends Picker {

    private String outputPath;

    public CameraImagePicker(Activity activity) {
        super(activity);
    }

    /** Accepted; this stand-in logs nothing extra. */
    public void setDebugglable(boolean debuggable) {
    }

    /** Accepted; the picture always goes to the app's own pictures folder. */
    public void setCacheLocation(int location) {
    }

    /** Opens the camera; returns the path the picture will be saved at (keep it for reinitialize). */
    public String pickImage() {
        outputPath = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "camera_" + System.currentTimeMillis() + ".jpg").getPath();
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PICK_IMAGE_CAMERA);
        return outputPath;
    }

    public void reinitialize(String path) {
        outputPath = path;
    }

    public void submit(Intent data) {
        Bitmap picture = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        if (picture == null || outputPath == null) {
            fail("The camera returned no picture");
            return;
        }
        File file = new File(outputPath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            fail("The picture could not be saved");
            return;
        }
        deliver(Uri.fromFile(file), outputPath);
    }
}
