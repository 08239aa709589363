/*
 * Builds the extras for RotateActivity, starts it for a result and decodes that result. of()
 * stores source and destination, and withAspectRatio and withOptions add to the same Bundle.
 * start() sends the Bundle with REQUEST_ROTATE. The caller matches that code in onActivityResult
 * and reads getOutput on success, or getError when the result code is RESULT_ERROR.
 */
package com.evnonex.photoeditorformen.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.evnonex.photoeditorformen.activities.RotateActivity;

/**
 * Starts the rotate screen for one image: it rotates the source, crops it to the aspect ratio
 * (unless free style is chosen), writes the destination and returns it.
 */
public class URotate {

    public static final int REQUEST_ROTATE = 69;
    /**
     * Returned when loading or writing fails; the Intent then carries EXTRA_ERROR.
     */
    public static final int RESULT_ERROR = 96;

    public static final String EXTRA_SOURCE = "com.evnonex.photoeditorformen.rotate.Source";
    public static final String EXTRA_OUTPUT = "com.evnonex.photoeditorformen.rotate.Output";
    public static final String EXTRA_ERROR = "com.evnonex.photoeditorformen.rotate.Error";
    /**
     * A ratio left unset or not positive makes RotateActivity keep the whole image.
     */
    public static final String EXTRA_RATIO_X = "com.evnonex.photoeditorformen.rotate.RatioX";
    public static final String EXTRA_RATIO_Y = "com.evnonex.photoeditorformen.rotate.RatioY";
    /**
     * Stored as the CompressFormat name and parsed back with valueOf. An absent format means JPEG,
     * and an absent quality means 90.
     */
    public static final String EXTRA_FORMAT = "com.evnonex.photoeditorformen.rotate.Format";
    public static final String EXTRA_QUALITY = "com.evnonex.photoeditorformen.rotate.Quality";
    public static final String EXTRA_HIDE_CONTROLS = "com.evnonex.photoeditorformen.rotate.HideControls";
    public static final String EXTRA_FREE_STYLE = "com.evnonex.photoeditorformen.rotate.FreeStyle";

    private final Bundle extras = new Bundle();

    private URotate(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_SOURCE, source);
        extras.putParcelable(EXTRA_OUTPUT, destination);
    }

    public static URotate of(Uri source, Uri destination) {
        return new URotate(source, destination);
    }

    public URotate withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_RATIO_X, x);
        extras.putFloat(EXTRA_RATIO_Y, y);
        return this;
    }

    public URotate withOptions(Options options) {
        // putAll overwrites keys already present, so when withOptions is called twice, the later
        // Options win for keys both set.
        extras.putAll(options.extras);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, RotateActivity.class).putExtras(extras), REQUEST_ROTATE);
    }

    public static Uri getOutput(Intent result) {
        // Reads the destination Uri that RotateActivity puts back with RESULT_OK.
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        // The error arrives as a Serializable extra, hence the cast.
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {

        private final Bundle extras = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            extras.putString(EXTRA_FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            extras.putInt(EXTRA_QUALITY, quality);
        }

        public void setHideBottomControls(boolean hide) {
            extras.putBoolean(EXTRA_HIDE_CONTROLS, hide);
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
            // Takes effect only with a positive ratio; RotateActivity then shows the toggle
            // between the cropped and the whole image.
            extras.putBoolean(EXTRA_FREE_STYLE, enabled);
        }
    }
}
