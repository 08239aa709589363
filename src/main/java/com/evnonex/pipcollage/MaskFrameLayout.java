package com.evnonex.pipcollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A photo slot of a PIP design: its children are drawn only where the mask, stretched over the
 * whole layout, is opaque. getMaskBitmap gives that stretched mask for hit tests.
 */
public class MaskFrameLayout extends FrameLayout {

    private Drawable mDrawableMask;
    private Bitmap maskBitmap;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public MaskFrameLayout(Context context) {
        this(context, null);
    }

    public MaskFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setmDrawableMask(Drawable mask) {
        mDrawableMask = mask;
        maskBitmap = null;
        invalidate();
    }

    /**
     * The mask drawn at the layout's size (at least 1 x 1); pixels outside the shape read 0.
     */
    public Bitmap getMaskBitmap() {
        int w = Math.max(getWidth(), 1), h = Math.max(getHeight(), 1);
        if (maskBitmap == null || maskBitmap.getWidth() != w || maskBitmap.getHeight() != h) {
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            if (mDrawableMask != null) {
                mDrawableMask.setBounds(0, 0, w, h);
                mDrawableMask.draw(new Canvas(maskBitmap));
            }
        }
        return maskBitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mDrawableMask == null) {
            super.dispatchDraw(canvas);
            return;
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        canvas.drawBitmap(getMaskBitmap(), 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }
}
