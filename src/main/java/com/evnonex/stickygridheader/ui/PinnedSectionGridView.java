package com.evnonex.stickygridheader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The GridView of a sectioned grid. It remembers the column count asked for, which
 * SimpleSectionedGridAdapter needs before the first layout. Headers scroll with the grid.
 */
public class PinnedSectionGridView extends GridView {

    private int numColumns;

    public PinnedSectionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        this.numColumns = numColumns;
    }

    /**
     * The column count set in the layout or by setNumColumns; at least 1.
     */
    public int getRequestedNumColumns() {
        return Math.max(numColumns, 1);
    }

    /**
     * Headers are not pinned here, so there is no header shadow to show or hide.
     */
    public void setShadowVisible(boolean visible) {
    }
}
