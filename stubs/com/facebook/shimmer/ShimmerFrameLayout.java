// Stand-in for Facebook's ShimmerFrameLayout: a FrameLayout placeholder; the shimmer is not drawn.
package com.facebook.shimmer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShimmerFrameLayout extends FrameLayout {

    private boolean shimmerStarted;

    public ShimmerFrameLayout(Context context) {
        super(context);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This only records the flag; unlike the library, nothing is animated or redrawn.
     */
    public void startShimmer() {
        shimmerStarted = true;
    }

    public void stopShimmer() {
        shimmerStarted = false;
    }
}
