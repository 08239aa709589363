/*
 * Base activity that records the screen's pixel size on creation. Its helpers decode an image file
 * at a bounded size with its EXIF rotation applied, and write a Bitmap out as a JPEG. saveBitmap
 * names files by random UUID. saveImageToSdcard names them by timestamp and also hands the file to
 * the media scanner. Both write through writeJpeg.
 */
package com.evnonex.photoeditorformen.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Base of the editor: the screen size, and reading and writing image files.
 */
public class FileHandlerActivity extends AppCompatActivity {

    /**
     * Screen size in pixels, set in onCreate and zero before it runs.
     */
    int width;
    int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    /**
     * Decodes the image file upright (as its EXIF orientation says), scaled down so that its larger
     * side is at most targetSize.
     */
    public Bitmap getScaledBitamp(String filePath, int targetSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size here and decodes no pixels.
        BitmapFactory.decodeFile(filePath, options);
        int larger = Math.max(options.outWidth, options.outHeight);
        if (larger <= 0) {
            throw new IOException("Not an image: " + filePath);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving still leaves at least targetSize. With
        // target 1000, a 4000 px side gives inSampleSize 4 (about 1000 px) and a 3000 px side
        // gives 2 (about 1500 px).
        while (larger / (options.inSampleSize * 2) >= targetSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            throw new IOException("Not an image: " + filePath);
        }
        Matrix matrix = new Matrix();
        // Finishes what power-of-two sampling leaves, e.g. 1500 scaled by 1000/1500 to 1000, and
        // never enlarges.
        float scale = Math.min(1f, (float) targetSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        // Only the three rotation values turn the image; any other value, mirrored ones included,
        // leaves it as decoded.
        switch (new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes the bitmap as a JPEG into the folder (made if missing) and returns the file's path. */
    public String saveBitmap(String dirPath, Bitmap bmp) throws IOException {
        File dir = new File(dirPath);
        // The result is not checked; if the folder cannot be made, opening the file throws.
        dir.mkdirs();
        File file = new File(dir, UUID.randomUUID() + ".jpg");
        writeJpeg(file, 100, bmp);
        return file.getAbsolutePath();
    }

    /** Saves the bitmap as a JPEG in the folder of external storage, shows it to the gallery and returns its path. */
    public String saveImageToSdcard(Context context, String folderName, int quality, Bitmap bmp) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folderName);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        writeJpeg(file, quality, bmp);
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        return file.getAbsolutePath();
    }

    private static void writeJpeg(File file, int quality, Bitmap bmp) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // A false return from compress becomes an IOException; the stream is closed either
            // way.
            if (!bmp.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("Could not write " + file);
            }
        }
    }
}
