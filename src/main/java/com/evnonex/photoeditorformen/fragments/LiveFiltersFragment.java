/*
 * Shows the filter names from resources as a row of option views and paints the photo through the
 * matrix of the chosen one. The position of each name indexes FILTERS, so the two must stay in the
 * same order, and FILTERS needs an entry for every name. Selecting an option marks only that view
 * and calls refresh().
 */
package com.evnonex.photoeditorformen.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonex.photoeditorformen.R;

/**
 * Filters: colour presets (the names in R.array.filter_names), shown live on the photo.
 */
public class LiveFiltersFragment extends ToolFragment {

    public static int LAYOUT_ID = R.layout.fragment_filters;

    /** Colour matrices in the order of R.array.filter_names: original, mono, sepia, invert, cool, warm. */
    private static final float[][] FILTERS = {
            {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0},
            {0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0},
            {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0},
            {0.85f, 0, 0, 0, 0, 0, 1, 0, 0, 10, 0, 0, 1.2f, 0, 20, 0, 0, 0, 1, 0},
            {1.2f, 0, 0, 0, 20, 0, 1.05f, 0, 0, 10, 0, 0, 0.85f, 0, 0, 0, 0, 0, 1, 0},
    };

    /**
     * Index into FILTERS and into the option row; it stays at 0, the identity matrix, until the
     * user picks another.
     */
    private int selected;
    private LinearLayout list;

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
        list = root.findViewById(R.id.filter_list);
        String[] names = getResources().getStringArray(R.array.filter_names);
        for (int i = 0; i < names.length; i++) {
            TextView item = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.editor_option_item, list, false);
            item.setText(names[i]);
            final int index = i;
            item.setOnClickListener(v -> select(index));
            list.addView(item);
        }
        // Marks the first option to match the starting value of selected.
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
        // Drawn onto a new bitmap so source stays as loaded.
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // Each 20-number matrix is four rows of five in row-major order. The rows give red, green,
        // blue and alpha as weighted sums of the input channels plus an offset. For the invert
        // row, red 55 becomes -55 + 255 = 200. Rows with equal weights, as in mono, turn all three
        // channels into the same grey.
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(FILTERS[selected])));
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        return out;
    }
}
