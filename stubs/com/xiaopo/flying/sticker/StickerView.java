// Stand-in for the flying StickerView library's StickerView (the fork with enableAll): a FrameLayout
// that draws its stickers over its children. A touch on a sticker selects and drags it; while
// enableAll(true), the selected sticker shows a border, a delete icon (top left) and a zoom icon
// (bottom right) that scales and turns it. Touches that hit no sticker go on to the views below.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        /**
         * This stub draws and handles no flip icon, so onStickerFlipped is never called, unlike
         * the library, whose default icons include a flip icon at the top right.
         */
        void onStickerFlipped(Sticker sticker);

        /**
         * This stub detects no double tap, so onStickerDoubleTapped is never called, unlike the
         * library, which reports a double tap on a sticker.
         */
        void onStickerDoubleTapped(Sticker sticker);
    }

    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private OnStickerOperationListener listener;
    private Sticker current;
    private boolean showIcons = true, moved;
    private int mode = NONE;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        iconRadius = 12 * context.getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(iconRadius / 6);
    }

    /** Shows (true) or hides (false) the selected sticker's border and icons. */
    public void enableAll(boolean enable) {
        showIcons = enable;
        invalidate();
    }

    /** Adds the sticker centred, scaled down to fit if it is larger than the view. */
    public StickerView addSticker(Sticker sticker) {
        float fit = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()));
        if (fit > 0) {
            sticker.matrix.setScale(fit, fit);
        }
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * fit) / 2f, (getHeight() - sticker.getHeight() * fit) / 2f);
        stickers.add(sticker);
        current = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
        return this;
    }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (showIcons && current != null) {
            float[] c = current.corners();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], iconRadius, paint);
            paint.setColor(Color.GREEN);
            canvas.drawCircle(c[4], c[5], iconRadius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                float[] c = current == null ? null : current.corners();
                if (showIcons && c != null && Math.hypot(x - c[0], y - c[1]) <= iconRadius) {
                    Sticker deleted = current;
                    stickers.remove(deleted);
                    current = null;
                    invalidate();
                    if (listener != null) {
                        listener.onStickerDeleted(deleted);
                    }
                    return true;
                }
                if (showIcons && c != null && Math.hypot(x - c[4], y - c[5]) <= iconRadius) {
                    mode = ZOOM;
                } else {
                    current = null;
                    for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                        if (stickers.get(i).contains(x, y)) {
                            current = stickers.get(i);
                        }
                    }
                    if (current == null) {
                        invalidate();
                        return false;
                    }
                    mode = DRAG;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                if (mode == DRAG) {
                    current.matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ZOOM) {
                    float[] centre = {current.getWidth() / 2f, current.getHeight() / 2f};
                    current.matrix.mapPoints(centre);
                    double before = Math.hypot(lastX - centre[0], lastY - centre[1]);
                    if (before > 0) {
                        float scale = (float) (Math.hypot(x - centre[0], y - centre[1]) / before);
                        current.matrix.postScale(scale, scale, centre[0], centre[1]);
                        current.matrix.postRotate((float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0])
                                - Math.atan2(lastY - centre[1], lastX - centre[0])), centre[0], centre[1]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null && current != null) {
                    if (!moved) {
                        listener.onStickerClicked(current);
                    } else if (mode == DRAG) {
                        listener.onStickerDragFinished(current);
                    } else if (mode == ZOOM) {
                        listener.onStickerZoomFinished(current);
                    }
                }
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
            default:
                // Second-finger events land here and are ignored, so this stub has no two-finger
                // pinch to scale and turn a sticker, unlike the library, which supports it.
                return mode != NONE;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
