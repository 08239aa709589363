// Stand-in for AutoImageSlider's SliderView: shows its adapter's slides one at a time, moving to the next every
// few seconds while it is on screen.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * In this stub, slides change only on the timer and appear with no slide animation, unlike the
 * library's slider, which also lets the user swipe between slides.
 */
public class SliderView extends FrameLayout {

    private static final long CYCLE_MILLIS = 4000;

    private SliderViewAdapter<?> adapter;
    private int current;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 1) {
                show((current + 1) % getChildCount());
            }
            postDelayed(this, CYCLE_MILLIS);
        }
    };

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.sliderView = null;
        }
        this.adapter = adapter;
        adapter.sliderView = this;
        current = 0;
        showSlides();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void showSlides() {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
            ((SliderViewAdapter) adapter).onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
        show(count == 0 ? 0 : Math.min(current, count - 1));
    }

    private void show(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        postDelayed(next, CYCLE_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
