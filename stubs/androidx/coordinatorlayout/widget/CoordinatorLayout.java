// Stand-in for AndroidX CoordinatorLayout: a FrameLayout whose children's LayoutParams hold a Behavior
// (kept, not acted on).
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lays children out as a FrameLayout; unlike CoordinatorLayout, it never calls a child's Behavior.
 */
public class CoordinatorLayout extends FrameLayout {

    public CoordinatorLayout(Context context) {
        super(context);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract static class Behavior<V extends View> {
        public Behavior() {
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {

        private Behavior<?> behavior;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setBehavior(Behavior<?> behavior) {
            this.behavior = behavior;
        }

        public Behavior<?> getBehavior() {
            return behavior;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children get MATCH_PARENT here, where CoordinatorLayout defaults to WRAP_CONTENT.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
