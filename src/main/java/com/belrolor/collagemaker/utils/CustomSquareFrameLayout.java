/*
 * Frame layout that keeps itself square by using its width as its height.
 */
package com.belrolor.collagemaker.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomSquareFrameLayout extends FrameLayout {

    public CustomSquareFrameLayout(Context context) {
        super(context);
    }

    public CustomSquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width spec is passed for both dimensions, so the measured height equals the measured
        // width.
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);

    }

    @Override protected void onSizeChanged (int w, int h, int oldw, int oldh){
    // The new width is forwarded as the height too, so size-change handling also sees a square.
    super.onSizeChanged(w, w, oldw, oldh);
    }
}
