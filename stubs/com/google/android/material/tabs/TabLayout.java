// Stand-in for Material's TabLayout: the type only (the tree declares a field and never uses it).
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class TabLayout extends HorizontalScrollView {

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
