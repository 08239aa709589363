// Stand-in for the flying StickerView library's BitmapStickerIcon. The app adds it to a StickerView
// as a sticker of its drawable; the gravity the app passes (Gravity.CENTER) names no icon corner and is not used.
package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

public class BitmapStickerIcon extends Sticker {

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        super(drawable);
    }
}
