// Stand-in for AndroidX RecyclerView: a scrolling ViewGroup that creates one ViewHolder per adapter item and lays
// the items out as a vertical or horizontal list, or a grid of spanCount cells per line honouring the span sizes.
// Views are not recycled; the ItemAnimator is kept but items change without animation.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int viewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.dataChanged();
            }
        }

        /**
         * Rebinds every item through a full data change, unlike AndroidX, which treats this as a
         * change to the one position and can animate it.
         */
        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        int orientation() {
            return VERTICAL;
        }

        int spanCount() {
            return 1;
        }

        int spanSize(int position) {
            return 1;
        }

        public void scrollToPosition(int position) {
            if (recyclerView != null) {
                recyclerView.scrollToItem(position, LinearSmoothScroller.SNAP_TO_ANY, false);
            }
        }

        /**
         * Reads only the SmoothScroller's target and snap preference, then animates with this
         * view's own OverScroller. AndroidX instead starts the SmoothScroller, which drives the
         * scroll itself using its own speed and callbacks.
         */
        public void startSmoothScroll(SmoothScroller smoothScroller) {
            if (recyclerView != null) {
                recyclerView.scrollToItem(smoothScroller.getTargetPosition(),
                        smoothScroller.snapPreference(orientation() == VERTICAL), true);
            }
        }
    }

    public abstract static class SmoothScroller {
        private int targetPosition = NO_POSITION;

        public void setTargetPosition(int targetPosition) {
            this.targetPosition = targetPosition;
        }

        public int getTargetPosition() {
            return targetPosition;
        }

        int snapPreference(boolean vertical) {
            return LinearSmoothScroller.SNAP_TO_ANY;
        }
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    private Adapter<?> adapter;
    private LayoutManager layout;
    private ItemAnimator itemAnimator;
    private boolean dirty;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener activeTouchListener;

    // Per item: its line (row of a vertical layout, column of a horizontal one) and first span in that line.
    private int[] lineOf = new int[0];
    private int[] spanIndex = new int[0];
    private final List<int[]> lines = new ArrayList<>(); // {start, length} along the scroll axis
    private int contentEnd;
    private int pendingPosition = NO_POSITION;
    private int pendingSnap;
    private boolean pendingSmooth;

    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private int scrollState = SCROLL_STATE_IDLE;
    private float downMain;
    private float lastMain;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        removeAllViews();
        holders.clear();
        scrollTo(0, 0);
        dataChanged();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (this.layout != null) {
            this.layout.recyclerView = null;
        }
        this.layout = layout;
        if (layout != null) {
            layout.recyclerView = this;
        }
        scrollTo(0, 0);
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void setItemAnimator(ItemAnimator animator) {
        itemAnimator = animator;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    public View findChildViewUnder(float x, float y) {
        float cx = x + getScrollX();
        float cy = y + getScrollY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (cx >= child.getLeft() + tx && cx <= child.getRight() + tx
                    && cy >= child.getTop() + ty && cy <= child.getBottom() + ty) {
                return child;
            }
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder.position;
            }
        }
        return NO_POSITION;
    }

    int findFirstVisibleItemPosition() {
        boolean vertical = vertical();
        int from = mainScroll() + (vertical ? getPaddingTop() : getPaddingLeft());
        int to = mainScroll() + viewport() - (vertical ? getPaddingBottom() : getPaddingRight());
        for (int i = 0; i < lineOf.length; i++) {
            int[] line = lines.get(lineOf[i]);
            if (line[0] + line[1] > from && line[0] < to) {
                return i;
            }
        }
        return NO_POSITION;
    }

    void dataChanged() {
        dirty = true;
        requestLayout();
        invalidate();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void rebuild() {
        dirty = false;
        int count = adapter == null ? 0 : adapter.getItemCount();
        boolean sameTypes = count == holders.size();
        for (int i = 0; sameTypes && i < count; i++) {
            sameTypes = holders.get(i).viewType == adapter.getItemViewType(i);
        }
        if (!sameTypes) {
            removeAllViewsInLayout();
            holders.clear();
            for (int i = 0; i < count; i++) {
                int type = adapter.getItemViewType(i);
                ViewHolder holder = adapter.onCreateViewHolder(this, type);
                holder.viewType = type;
                holders.add(holder);
                LayoutParams params = holder.itemView.getLayoutParams();
                addViewInLayout(holder.itemView, -1,
                        checkLayoutParams(params) ? params : params == null ? generateDefaultLayoutParams()
                                : generateLayoutParams(params), true);
            }
        }
        for (int i = 0; i < count; i++) {
            ViewHolder holder = holders.get(i);
            holder.position = i;
            ((Adapter) adapter).onBindViewHolder(holder, i);
        }
    }

    private boolean vertical() {
        return layout == null || layout.orientation() == VERTICAL;
    }

    private int mainScroll() {
        return vertical() ? getScrollY() : getScrollX();
    }

    private int viewport() {
        return vertical() ? getHeight() : getWidth();
    }

    private int maxScroll() {
        return Math.max(0, contentEnd - viewport());
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (dirty) {
            rebuild();
        }
        lines.clear();
        if (layout == null) {
            contentEnd = 0;
            lineOf = new int[0];
            spanIndex = new int[0];
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        boolean vertical = vertical();
        int span = Math.max(1, layout.spanCount());
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossPad = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int crossMode = MeasureSpec.getMode(crossSpec);
        int crossAvail = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int n = holders.size();
        lineOf = new int[n];
        spanIndex = new int[n];
        int lineStart = vertical ? getPaddingTop() : getPaddingLeft();
        int lineLength = 0;
        int used = span;
        int maxCross = 0;
        for (int i = 0; i < n; i++) {
            int size = Math.min(span, Math.max(1, layout.spanSize(i)));
            if (used + size > span) {
                if (!lines.isEmpty()) {
                    lines.get(lines.size() - 1)[1] = lineLength;
                    lineStart += lineLength;
                }
                lines.add(new int[]{lineStart, 0});
                lineLength = 0;
                used = 0;
            }
            View child = holders.get(i).itemView;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cellSpec = span == 1 ? MeasureSpec.makeMeasureSpec(crossAvail, crossMode)
                    : MeasureSpec.makeMeasureSpec(crossAvail * size / span,
                    crossMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
            int crossMargins = vertical ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
            int mainMargins = vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
            int childCross = getChildMeasureSpec(cellSpec, crossMargins, vertical ? lp.width : lp.height);
            int childMain = getChildMeasureSpec(unspecified, mainMargins, vertical ? lp.height : lp.width);
            if (vertical) {
                child.measure(childCross, childMain);
            } else {
                child.measure(childMain, childCross);
            }
            int mainSize = (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth()) + mainMargins;
            int crossSize = (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()) + crossMargins;
            lineOf[i] = lines.size() - 1;
            spanIndex[i] = used;
            used += size;
            lineLength = Math.max(lineLength, mainSize);
            maxCross = Math.max(maxCross, crossSize * span / size);
        }
        if (!lines.isEmpty()) {
            lines.get(lines.size() - 1)[1] = lineLength;
        }
        contentEnd = lineStart + lineLength + (vertical ? getPaddingBottom() : getPaddingRight());
        int crossSize = crossMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(crossSpec)
                : crossMode == MeasureSpec.AT_MOST ? Math.min(MeasureSpec.getSize(crossSpec), maxCross + crossPad)
                : maxCross + crossPad;
        int mainMode = MeasureSpec.getMode(mainSpec);
        int mainSize = mainMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(mainSpec)
                : mainMode == MeasureSpec.AT_MOST ? Math.min(MeasureSpec.getSize(mainSpec), contentEnd)
                : contentEnd;
        if (vertical) {
            setMeasuredDimension(crossSize, mainSize);
        } else {
            setMeasuredDimension(mainSize, crossSize);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layout == null) {
            return;
        }
        boolean vertical = vertical();
        int span = Math.max(1, layout.spanCount());
        int crossStart = vertical ? getPaddingLeft() : getPaddingTop();
        int crossAvail = vertical ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < holders.size() && i < lineOf.length; i++) {
            View child = holders.get(i).itemView;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int main = lines.get(lineOf[i])[0] + (vertical ? lp.topMargin : lp.leftMargin);
            int cross = crossStart + crossAvail * spanIndex[i] / span + (vertical ? lp.leftMargin : lp.topMargin);
            if (vertical) {
                child.layout(cross, main, cross + child.getMeasuredWidth(), main + child.getMeasuredHeight());
            } else {
                child.layout(main, cross, main + child.getMeasuredWidth(), cross + child.getMeasuredHeight());
            }
        }
        if (mainScroll() > maxScroll()) {
            scrollMainTo(maxScroll());
        }
        if (pendingPosition != NO_POSITION) {
            int position = pendingPosition;
            pendingPosition = NO_POSITION;
            scrollToLaidOutItem(position, pendingSnap, pendingSmooth);
        }
    }

    void scrollToItem(int position, int snap, boolean smooth) {
        if (position < 0) {
            return;
        }
        if (dirty || !isLaidOut() || isLayoutRequested()) {
            pendingPosition = position;
            pendingSnap = snap;
            pendingSmooth = smooth;
            requestLayout();
        } else {
            scrollToLaidOutItem(position, snap, smooth);
        }
    }

    private void scrollToLaidOutItem(int position, int snap, boolean smooth) {
        if (position >= lineOf.length) {
            return;
        }
        int[] line = lines.get(lineOf[position]);
        boolean vertical = vertical();
        int itemStart = line[0] - (vertical ? getPaddingTop() : getPaddingLeft());
        int itemEnd = line[0] + line[1] + (vertical ? getPaddingBottom() : getPaddingRight()) - viewport();
        int current = mainScroll();
        int target;
        if (snap == LinearSmoothScroller.SNAP_TO_START) {
            target = itemStart;
        } else if (snap == LinearSmoothScroller.SNAP_TO_END) {
            target = itemEnd;
        } else if (itemStart < current) {
            target = itemStart;
        } else if (itemEnd > current) {
            target = Math.min(itemEnd, itemStart);
        } else {
            target = current;
        }
        target = Math.max(0, Math.min(target, maxScroll()));
        if (!smooth) {
            scroller.forceFinished(true);
            scrollMainTo(target);
            setScrollState(SCROLL_STATE_IDLE);
        } else if (target != current) {
            scroller.forceFinished(true);
            if (vertical) {
                scroller.startScroll(0, current, 0, target - current);
            } else {
                scroller.startScroll(current, 0, target - current, 0);
            }
            settle();
        }
    }

    private void scrollMainTo(int target) {
        target = Math.max(0, Math.min(target, maxScroll()));
        int delta = target - mainScroll();
        if (delta == 0) {
            return;
        }
        boolean vertical = vertical();
        if (vertical) {
            scrollTo(getScrollX(), target);
        } else {
            scrollTo(target, getScrollY());
        }
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, vertical ? 0 : delta, vertical ? delta : 0);
        }
    }

    private void setScrollState(int state) {
        if (state == scrollState) {
            return;
        }
        scrollState = state;
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollStateChanged(this, state);
        }
    }

    // Moves the content one animation frame along the running fling or smooth scroll.
    private final Runnable settler = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollMainTo(vertical() ? scroller.getCurrY() : scroller.getCurrX());
                postOnAnimation(this);
            } else if (scrollState == SCROLL_STATE_SETTLING) {
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    private void settle() {
        setScrollState(SCROLL_STATE_SETTLING);
        removeCallbacks(settler);
        postOnAnimation(settler);
    }

    private float main(MotionEvent e) {
        return vertical() ? e.getY() : e.getX();
    }

    private void startDrag() {
        scroller.forceFinished(true);
        setScrollState(SCROLL_STATE_DRAGGING);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void track(MotionEvent e) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
    }

    private void endTouch(boolean fling) {
        if (scrollState == SCROLL_STATE_DRAGGING) {
            float velocity = 0;
            if (fling && velocityTracker != null) {
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                velocity = -(vertical() ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity());
            }
            if (Math.abs(velocity) > minFlingVelocity) {
                if (vertical()) {
                    scroller.fling(0, mainScroll(), 0, (int) velocity, 0, 0, 0, maxScroll());
                } else {
                    scroller.fling(mainScroll(), 0, (int) velocity, 0, 0, maxScroll(), 0, 0);
                }
                settle();
            } else {
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    // Offers the event to the item touch listeners; once one takes a gesture it gets the rest of it.
    private boolean offerToTouchListeners(MotionEvent e, boolean intercepting) {
        int action = e.getActionMasked();
        if (activeTouchListener != null) {
            activeTouchListener.onTouchEvent(this, e);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                activeTouchListener = null;
            }
            return true;
        }
        if (!intercepting && action == MotionEvent.ACTION_DOWN) {
            return false;
        }
        for (OnItemTouchListener listener : new ArrayList<>(touchListeners)) {
            if (listener.onInterceptTouchEvent(this, e) && action != MotionEvent.ACTION_CANCEL) {
                activeTouchListener = listener;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activeTouchListener = null;
        }
        if (offerToTouchListeners(e, true)) {
            endTouch(false);
            return true;
        }
        if (layout == null) {
            return false;
        }
        track(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downMain = lastMain = main(e);
                if (scrollState == SCROLL_STATE_SETTLING) {
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING && Math.abs(main(e) - downMain) > touchSlop
                        && maxScroll() > 0) {
                    startDrag();
                    lastMain = main(e);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endTouch(false);
                break;
        }
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (offerToTouchListeners(e, false)) {
            endTouch(false);
            return true;
        }
        if (layout == null) {
            return false;
        }
        track(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downMain = lastMain = main(e);
                break;
            case MotionEvent.ACTION_MOVE:
                float main = main(e);
                if (scrollState != SCROLL_STATE_DRAGGING && Math.abs(main - downMain) > touchSlop
                        && maxScroll() > 0) {
                    startDrag();
                    lastMain = main;
                }
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    int delta = (int) (lastMain - main);
                    if (delta != 0) {
                        scrollMainTo(mainScroll() + delta);
                        lastMain -= delta;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                endTouch(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                endTouch(false);
                break;
        }
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        for (OnItemTouchListener listener : new ArrayList<>(touchListeners)) {
            listener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Returns plain MarginLayoutParams even when no layout manager is set. AndroidX returns
        // its own RecyclerView.LayoutParams and throws IllegalStateException when no LayoutManager
        // is set.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p)
                : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Accepts any MarginLayoutParams, whereas AndroidX requires RecyclerView.LayoutParams and
        // also asks the layout manager; rebuild converts other child params to MarginLayoutParams.
        return p instanceof MarginLayoutParams;
    }
}
