package com.alnoza.templates.Utils_Classes;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

/**
 * Asks the media scanner to look at a path again, so the gallery forgets a deleted file.
 */
public class ScanFile {

    public void refreshGallery(Context context, String path, int currentApiVersion) {
        if (currentApiVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } else {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }
}
