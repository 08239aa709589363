/*
 * A BaseAdapter over a list of Menuitems, where each row shows the item's image resource and text;
 * the list reference is kept, not copied.
 */
package com.belrolor.collagemaker.launcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolor.collagemaker.R;
import com.belrolor.collagemaker.model.Menuitems;

import java.util.List;

/**
 * Rows of the start screen's menu: an icon and a text per item.
 */
public class ListPopupWindowAdapter extends BaseAdapter {
    private final Context context;
    private final List<Menuitems> items;

    public ListPopupWindowAdapter(Context context, List<Menuitems> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Menuitems getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when offered and sets both views again, since a reused row still
        // shows its previous item.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.popup_menu_row, parent, false);
        ((ImageView) row.findViewById(R.id.menu_icon)).setImageResource(items.get(position).getImageRes());
        ((TextView) row.findViewById(R.id.menu_text)).setText(items.get(position).getText());
        return row;
    }
}
