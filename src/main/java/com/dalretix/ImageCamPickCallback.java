package com.dalretix;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Callbacks of ImageCamPicker: one compressed image, or a list of compressed images as file:// URI
 * strings.
 */
public interface ImageCamPickCallback {

    interface SingleImagePick {
        void imageChosen(Uri uri);
    }

    interface MultipleImagePick {
        void multipleImageChosen(ArrayList<String> paths);
    }
}
