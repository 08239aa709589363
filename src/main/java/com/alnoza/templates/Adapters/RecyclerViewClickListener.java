package com.alnoza.templates.Adapters;

import android.view.View;

/**
 * Reports a tap on a list row.
 */
public interface RecyclerViewClickListener {

    void onclick(View view, int position);
}
