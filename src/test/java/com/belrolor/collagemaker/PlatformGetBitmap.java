package com.belrolor.collagemaker;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * The device's MediaStore.Images.Media.getBitmap for every run under this project's Robolectric
 * set-up (robolectric.properties names it): Robolectric answers with a blank stub; this decodes
 * the stored image as the platform does.
 */
@Implements(MediaStore.Images.Media.class)
public class PlatformGetBitmap {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
