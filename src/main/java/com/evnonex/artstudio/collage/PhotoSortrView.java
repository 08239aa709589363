package com.evnonex.artstudio.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The free collage's canvas: one photo per bitmap of CollageActivity.bitmapArray, spread over the
 * view at first. One finger drags the touched photo, two fingers pinch and turn it; the touched
 * photo comes to the top and becomes e_image. Every touch also goes to
 * CollageActivity.gestureDetector. Nothing is painted behind the photos, so the collage's
 * background shows through.
 */
public class PhotoSortrView extends View {

    /** The photo touched last; CollageActivity edits it on a double tap. */
    public static Img e_image;

    private static final int MODE_ROTATE_AND_SCALE = 0, MODE_SCALE = 1, MODE_MOVE = 2;

    private final ArrayList<Img> images = new ArrayList<Img>();
    private int mode = MODE_ROTATE_AND_SCALE;
    private Img dragged;
    private float lastX, lastY, startSpan, startAngle, startScale, startImageAngle;

    public PhotoSortrView(Context context) {
        super(context);
    }

    /**
     * Adds a photo for each bitmap not shown yet and measures every photo again from its drawable,
     * which the activity may have swapped for an edited one; position, size and angle stay.
     */
    public void loadImages(Context context) {
        for (int i = images.size(); i < CollageActivity.bitmapArray.size(); i++) {
            images.add(new Img(new BitmapDrawable(context.getResources(), CollageActivity.bitmapArray.get(i))));
        }
        for (Img img : images) {
            img.measure();
        }
        placeImages();
        invalidate();
    }

    public void unloadImages() {
        images.clear();
        e_image = null;
        dragged = null;
    }

    /** Steps through the two-finger modes: turn and scale, scale only, move only. */
    public void trackballClicked() {
        mode = (mode + 1) % 3;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeImages();
    }

    /** Photos not placed yet get a cell of a grid over the view, their longer side 40 % of the view's. */
    private void placeImages() {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        int columns = (int) Math.ceil(Math.sqrt(images.size()));
        int rows = (int) Math.ceil(images.size() / (float) columns);
        for (int i = 0; i < images.size(); i++) {
            Img img = images.get(i);
            if (!img.placed) {
                img.centerX = w * (i % columns + 0.5f) / columns;
                img.centerY = h * (i / columns + 0.5f) / rows;
                img.scale = Math.min(0.4f * Math.max(w, h) / Math.max(img.width, img.height),
                        Math.min(0.9f * w / img.width, 0.9f * h / img.height));
                img.placed = true;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Img img : images) {
            img.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                for (int i = images.size() - 1; i >= 0 && dragged == null; i--) {
                    if (images.get(i).contains(event.getX(), event.getY())) {
                        dragged = images.remove(i);
                        images.add(dragged);
                        e_image = dragged;
                        invalidate();
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (dragged != null && event.getPointerCount() == 2) {
                    startSpan = span(event);
                    startAngle = angle(event);
                    startScale = dragged.scale;
                    startImageAngle = dragged.angle;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    if (event.getPointerCount() > 1) {
                        if (mode != MODE_MOVE && startSpan > 0) {
                            dragged.scale = Math.max(0.05f, startScale * span(event) / startSpan);
                        }
                        if (mode == MODE_ROTATE_AND_SCALE) {
                            dragged.angle = startImageAngle + angle(event) - startAngle;
                        }
                    } else {
                        dragged.centerX += event.getX() - lastX;
                        dragged.centerY += event.getY() - lastY;
                    }
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                startSpan = 0;
                break;
            default:
                break;
        }
        if (CollageActivity.gestureDetector != null) {
            CollageActivity.gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /** One photo: its drawable, centre, scale and angle in degrees. */
    public static class Img {

        public Drawable mDrawable;
        float centerX, centerY, scale = 1, angle;
        int width, height;
        boolean placed;

        Img(Drawable drawable) {
            mDrawable = drawable;
        }

        /** Takes the drawable's size; a photo already shown keeps its longer side on screen. */
        void measure() {
            int w = Math.max(1, mDrawable.getIntrinsicWidth());
            int h = Math.max(1, mDrawable.getIntrinsicHeight());
            if (width > 0) {
                scale *= Math.max(width, height) / (float) Math.max(w, h);
            }
            width = w;
            height = h;
        }

        boolean contains(float x, float y) {
            double a = Math.toRadians(-angle);
            float dx = x - centerX, dy = y - centerY;
            double localX = dx * Math.cos(a) - dy * Math.sin(a);
            double localY = dx * Math.sin(a) + dy * Math.cos(a);
            return Math.abs(localX) <= width * scale / 2 && Math.abs(localY) <= height * scale / 2;
        }

        void draw(Canvas canvas) {
            canvas.save();
            canvas.translate(centerX, centerY);
            canvas.rotate(angle);
            canvas.scale(scale, scale);
            mDrawable.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
            mDrawable.draw(canvas);
            canvas.restore();
        }

        public Bitmap returnSelectedImageBitmap() {
            return ((BitmapDrawable) mDrawable).getBitmap();
        }
    }
}
