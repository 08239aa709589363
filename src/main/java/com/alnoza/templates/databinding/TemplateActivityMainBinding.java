/*
 * Looks the two RecyclerViews up once by id in an already inflated root; bind inflates nothing, so
 * a root without those ids leaves the fields null.
 */
package com.alnoza.templates.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.templates.R;

/**
 * The views of layout template_activity_main, as data binding would generate them.
 */
public class TemplateActivityMainBinding {

    public final RecyclerView rvCategories;
    public final RecyclerView rvData;

    private TemplateActivityMainBinding(View root) {
        rvCategories = root.findViewById(R.id.rv_categories);
        rvData = root.findViewById(R.id.rv_data);
    }

    public static TemplateActivityMainBinding bind(View root) {
        return new TemplateActivityMainBinding(root);
    }
}
