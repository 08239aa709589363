// Stand-in for Material's AppBarLayout: a vertical LinearLayout that does not collapse. Its offset stays 0 and is
// reported to listeners after layout; getTotalScrollRange is the height its children could give up above their
// minimum heights.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public static class Behavior extends CoordinatorLayout.Behavior<AppBarLayout> {

        public abstract static class DragCallback {
            public abstract boolean canDrag(AppBarLayout appBarLayout);
        }

        private DragCallback dragCallback;

        /**
         * Stored only; the real behavior asks this callback whether a drag may scroll the bar.
         */
        public void setDragCallback(DragCallback callback) {
            dragCallback = callback;
        }
    }

    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();
    private boolean offsetReported;

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            offsetReported = false;
            requestLayout();
        }
    }

    public int getTotalScrollRange() {
        int range = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // Counts every child, height less minimum height; the real layout stops at the first
            // child without scroll flags and adds margins.
            range += Math.max(0, getChildAt(i).getHeight() - getChildAt(i).getMinimumHeight());
        }
        return range;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!offsetReported) {
            offsetReported = true;
            for (OnOffsetChangedListener listener : new ArrayList<>(listeners)) {
                listener.onOffsetChanged(this, 0);
            }
        }
    }
}
