/*
 * Keeps a sharp disc of the photo over a blurred copy. setUpControls makes the blurred copy once
 * by scaling the source down and back up, and starts the disc at the image centre. Touching the
 * preview moves the centre and the slider sets the radius; both call refresh(). render then copies
 * the blurred bitmap and paints the sharp source into the circle.
 */
package com.evnonex.photoeditorformen.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.evnonex.photoeditorformen.R;

/**
 * Focus: the photo blurred except a sharp circle, placed by tapping the photo and sized with the
 * slider.
 */
public class BlurFragment extends ToolFragment implements SeekBar.OnSeekBarChangeListener {

    public static int LAYOUT_ID = R.layout.fragment_blur;

    /** How much the photo is shrunk, then stretched back, to blur it. */
    private static final int BLUR = 8;

    private SeekBar size;
    private Bitmap blurred;
    /**
     * Circle centre in source pixel coordinates, not view coordinates.
     */
    private float centerX, centerY;

    public interface EffectsClickListner extends ToolListener {
    }

    public void setOnEfectClickListner(EffectsClickListner listener) {
        this.listener = listener;
    }

    @Override
    int layoutId() {
        return LAYOUT_ID;
    }

    @Override
    void setUpControls(View root) {
        size = root.findViewById(R.id.blur_size);
        size.setOnSeekBarChangeListener(this);
        centerX = source.getWidth() / 2f;
        centerY = source.getHeight() / 2f;
        // Example: a 4000x3000 photo shrinks to 500x375. Math.max keeps both sides at least 1 for
        // photos under 8 pixels, since createScaledBitmap rejects a zero size.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / BLUR), Math.max(1, source.getHeight() / BLUR), true);
        blurred = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        preview.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                Matrix inverse = new Matrix();
                // The inverted image matrix maps a touch in the view back to bitmap pixels.
                // Padding is taken off first because the image matrix works inside the padded
                // area.
                preview.getImageMatrix().invert(inverse);
                float[] point = {event.getX() - preview.getPaddingLeft(), event.getY() - preview.getPaddingTop()};
                inverse.mapPoints(point);
                centerX = point[0];
                centerY = point[1];
                refresh();
            }
            // Returning true consumes DOWN, so the following MOVE events reach this listener and
            // dragging moves the circle.
            return true;
        });
    }

    @Override
    Bitmap render() {
        // Copying leaves blurred untouched for the next render.
        Bitmap out = blurred.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With no shader matrix, each source pixel lands at its own coordinates, so the circle
        // shows the sharp photo exactly where it sits.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Radius is 10% of the shorter side plus 1% per slider step: a 3000-pixel short side at
        // progress 20 gives 900.
        float radius = Math.min(source.getWidth(), source.getHeight()) * (10 + size.getProgress()) / 100f;
        new Canvas(out).drawCircle(centerX, centerY, radius, paint);
        return out;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        refresh();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
