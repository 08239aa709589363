/*
 * Crops the photo to one of six fixed ratios, chosen from a row of option views built in
 * setUpControls. Tapping one selects it, marks only that view and refreshes the preview.
 * cropBounds does the geometry and is also used by RotateActivity.
 */
package com.evnonex.photoeditorformen.fragments;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonex.photoeditorformen.R;

/**
 * Crop: the largest centred part of the photo with the chosen aspect ratio.
 */
public class CropFragment extends ToolFragment {

    public static int LAYOUT_ID = R.layout.fragment_crop;

    private static final int[][] RATIOS = {{1, 1}, {4, 5}, {3, 4}, {4, 3}, {16, 9}, {9, 16}};

    /**
     * Index into RATIOS. It starts at 0, matching the first item marked in setUpControls.
     */
    private int selected;
    private LinearLayout list;

    public interface EffectsClickListner extends ToolListener {
    }

    public void setOnEfectClickListner(EffectsClickListner listener) {
        this.listener = listener;
    }

    /** The largest rectangle of ratio ratioX:ratioY centred in a width x height image. */
    public static Rect cropBounds(int width, int height, float ratioX, float ratioY) {
        int w = width;
        // Tries the full width first and switches to the full height if the matching height does
        // not fit. Example: 1000x800 at 16:9 gives h 563 (562.5 rounded), so the rect runs from
        // 0,118 to 1000,681. At 1:1, h would be 1000, so h becomes 800 and w 800, giving 100,0 to
        // 900,800.
        int h = Math.round(width * ratioY / ratioX);
        if (h > height) {
            h = height;
            // Math.min stops rounding from making w wider than the image.
            w = Math.min(width, Math.round(height * ratioX / ratioY));
        }
        // Integer halving puts an odd leftover pixel on the right or at the bottom.
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    int layoutId() {
        return LAYOUT_ID;
    }

    @Override
    void setUpControls(View root) {
        list = root.findViewById(R.id.crop_ratios);
        for (int i = 0; i < RATIOS.length; i++) {
            TextView item = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.editor_option_item, list, false);
            item.setText(RATIOS[i][0] + ":" + RATIOS[i][1]);
            final int index = i;
            item.setOnClickListener(v -> select(index));
            list.addView(item);
        }
        list.getChildAt(0).setSelected(true);
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setSelected(i == index);
        }
        refresh();
    }

    @Override
    Bitmap render() {
        Rect r = cropBounds(source.getWidth(), source.getHeight(), RATIOS[selected][0], RATIOS[selected][1]);
        return Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());
    }
}
