/*
 * Draws the photo through one colour matrix built from three sliders, and every slider change
 * calls refresh() so the preview is redrawn. adjustMatrix applies saturation first and then one
 * scale-and-shift per colour channel that carries both contrast and brightness. render paints the
 * source through that matrix onto a new bitmap of the same size.
 */
package com.evnonex.photoeditorformen.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.widget.SeekBar;

import com.evnonex.photoeditorformen.R;

/**
 * Adjust: brightness, contrast and saturation, each on a slider centred on "unchanged".
 */
public class AdjustFragment extends ToolFragment implements SeekBar.OnSeekBarChangeListener {

    public static int LAYOUT_ID = R.layout.fragment_adjust;

    private SeekBar brightness, contrast, saturation;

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
        brightness = root.findViewById(R.id.adjust_brightness);
        contrast = root.findViewById(R.id.adjust_contrast);
        saturation = root.findViewById(R.id.adjust_saturation);
        brightness.setOnSeekBarChangeListener(this);
        contrast.setOnSeekBarChangeListener(this);
        saturation.setOnSeekBarChangeListener(this);
    }

    /** Sliders run 0..200 with 100 for unchanged: brightness adds -100..100 to each channel, contrast scales 0.5..1.5 about mid-grey, saturation 0..2. */
    static ColorMatrix adjustMatrix(int brightness, int contrast, int saturation) {
        ColorMatrix matrix = new ColorMatrix();
        // postConcat below puts the scale-and-shift after this, so saturation is applied first and
        // contrast and brightness act on its result.
        matrix.setSaturation(saturation / 100f);
        float scale = 0.5f + contrast / 200f;
        // Scaling about 128 keeps mid-grey fixed, because shift is 128*(1-scale) plus brightness.
        // Example: contrast 200 gives scale 1.5 and shift -64, so 128 stays 128 and 200 becomes
        // 236. Contrast 100 with brightness 120 gives scale 1 and shift 20.
        float shift = 128f * (1f - scale) + (brightness - 100);
        matrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, shift,
                0, scale, 0, 0, shift,
                0, 0, scale, 0, shift,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    @Override
    Bitmap render() {
        // A fresh bitmap leaves source unchanged for later renders and for Apply.
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(adjustMatrix(brightness.getProgress(), contrast.getProgress(), saturation.getProgress())));
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        return out;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Redraws on every change, whether from the user or not.
        refresh();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
