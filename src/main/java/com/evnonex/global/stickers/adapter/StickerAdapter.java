/*
 * Feeds a grid-style AdapterView with one 80 dp square ImageView per StickerItem. It reuses
 * recycled views and fills each one through CatagoryIconsAdapter.showImage, so a stored blob is
 * shown before any network load is tried.
 */
package com.evnonex.global.stickers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnonex.global.stickers.model.StickerItem;

/** The sticker grid: one image per sticker, from the database when stored there, else from its URL. */
public class StickerAdapter extends BaseAdapter {

    private final StickerItem[] items;
    private final Context context;

    public StickerAdapter(StickerItem[] items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public StickerItem getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay stable only while the array is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // Only a new view gets a size and scale type; a recycled one keeps them and only has its
        // image replaced.
        if (imageView == null) {
            // For example, 240 px at density 3.
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        CatagoryIconsAdapter.showImage(context, imageView, items[position].getActualitem_url());
        return imageView;
    }
}
