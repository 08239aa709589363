package com.belrolor.collagemaker.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Asks the media scanner to look at a path again, so the gallery adds or drops it.
 */
public class ScanFile {

    public void refreshGallery(Context context, String path, int sdkInt) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
