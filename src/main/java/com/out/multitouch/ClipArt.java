/*
 * Draws one bitmap inside a box placed by a single Matrix and turns touch events into changes to
 * that matrix. onSizeChanged centres the box once, and onDraw draws through the matrix, adding the
 * frame and two handles at the mapped corners while selected. onTouchEvent chooses a mode on
 * ACTION_DOWN, and the ACTION_MOVE events that follow apply it. The matrix, its inverse used for
 * hit tests, and the last touch point are the state these methods share.
 */
package com.out.multitouch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;

/**
 * A text or sticker bitmap in a box of boxWidth x boxHeight, first centred in its parent. While
 * selected it shows a border, a delete handle (top left) and a turn-and-scale handle (bottom
 * right). Dragging the box moves it. Touches outside the box and handles go on to the views
 * below. A touch on the box first calls the click listener, whose owner deselects every ClipArt,
 * and then selects this one.
 */
public class ClipArt extends View {

    /**
     * NONE holds between gestures, DRAG moves the box, and TURN scales and rotates it about its
     * centre.
     */
    private static final int NONE = 0, DRAG = 1, TURN = 2;

    private final Bitmap bitmap;
    private final int boxWidth, boxHeight;
    private final Matrix matrix = new Matrix(), inverse = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint chrome = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private boolean selected, placed;
    private int mode = NONE;
    private float lastX, lastY;

    public ClipArt(Context context, Bitmap bitmap, int boxWidth, int boxHeight, boolean selected) {
        super(context);
        this.bitmap = bitmap;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
        this.selected = selected;
        // 12 dp in pixels: on a density-2 screen the handles have a 24 px radius and the border
        // stroke is 4 px.
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        chrome.setStrokeWidth(handleRadius / 6);
    }

    /** Hides the border and handles. */
    public void disableAll() {
        selected = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The placed flag stops later size changes from re-centring a box the user has already
        // moved.
        if (!placed) {
            matrix.setTranslate((w - boxWidth) / 2f, (h - boxHeight) / 2f);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        // The bitmap is centred inside the box in box coordinates: a 100x50 bitmap in a 200x100
        // box is drawn at 50, 25, and then the matrix applies.
        canvas.drawBitmap(bitmap, (boxWidth - bitmap.getWidth()) / 2f, (boxHeight - bitmap.getHeight()) / 2f, paint);
        canvas.restore();
        if (selected) {
            float[] c = corners();
            chrome.setStyle(Paint.Style.STROKE);
            chrome.setColor(Color.WHITE);
            for (int i = 0; i < 8; i += 2) {
                // Joins each corner to the next one, wrapping from index 6 back to 0, to draw the
                // four sides of the box even when it is rotated.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], chrome);
            }
            chrome.setStyle(Paint.Style.FILL);
            chrome.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], handleRadius, chrome);
            chrome.setColor(Color.GREEN);
            canvas.drawCircle(c[4], c[5], handleRadius, chrome);
        }
    }

    /** The box corners on screen: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        float[] c = {0, 0, boxWidth, 0, boxWidth, boxHeight, 0, boxHeight};
        matrix.mapPoints(c);
        return c;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is checked first, and only while selected, so a tap on it
                // removes the view before any drag can start.
                if (selected && Math.hypot(x - c[0], y - c[1]) <= handleRadius) {
                    ((ViewGroup) getParent()).removeView(this);
                    return true;
                }
                if (selected && Math.hypot(x - c[4], y - c[5]) <= handleRadius) {
                    mode = TURN;
                } else {
                    float[] p = {x, y};
                    // Mapping the touch back into box coordinates keeps the hit test correct after
                    // rotation and scaling. A point outside 0..boxWidth by 0..boxHeight returns
                    // false, so the event passes to the views below.
                    matrix.invert(inverse);
                    inverse.mapPoints(p);
                    if (p[0] < 0 || p[1] < 0 || p[0] > boxWidth || p[1] > boxHeight) {
                        return false;
                    }
                    // callOnClick runs before selected is set, so when the listener deselects
                    // every ClipArt it does not undo this one's selection.
                    callOnClick();
                    selected = true;
                    mode = DRAG;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == TURN) {
                    // The centre is mapped again on each move because drags and earlier turns
                    // shift it on screen.
                    float[] centre = {boxWidth / 2f, boxHeight / 2f};
                    matrix.mapPoints(centre);
                    double before = Math.hypot(lastX - centre[0], lastY - centre[1]);
                    if (before > 0) {
                        // Scale is the ratio of the finger's current and previous distances from
                        // the centre: moving from 50 px to 100 px away doubles the size. The
                        // before > 0 check avoids dividing by zero when the last point sat exactly
                        // on the centre.
                        float scale = (float) (Math.hypot(x - centre[0], y - centre[1]) / before);
                        float degrees = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0])
                                - Math.atan2(lastY - centre[1], lastX - centre[0]));
                        matrix.postScale(scale, scale, centre[0], centre[1]);
                        matrix.postRotate(degrees, centre[0], centre[1]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
            default:
                // Other actions, such as extra pointers, are claimed only while a gesture is
                // running, and they skip the last-point update below.
                return mode != NONE;
        }
        // Every handled event stores its point, so each ACTION_MOVE applies only the change since
        // the previous event.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
