package com.evnonex.pipcollage.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity that puts drawable previews on views, decoding each drawable once and keeping the
 * bitmaps in a memory cache of an eighth of the heap.
 */
public class CacheActivity extends AppCompatActivity {

    private final LruCache<Integer, Bitmap> mMemoryCache = new LruCache<Integer, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(Integer key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    /**
     * Shows the drawable resId as the background of tile.
     */
    public void loadBitmap(int resId, LinearLayout tile) {
        Bitmap bitmap = mMemoryCache.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), resId);
            mMemoryCache.put(resId, bitmap);
        }
        tile.setBackground(new BitmapDrawable(getResources(), bitmap));
    }
}
