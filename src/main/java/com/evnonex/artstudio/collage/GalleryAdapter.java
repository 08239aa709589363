package com.evnonex.artstudio.collage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnonex.artstudio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Square grid cells, three to a row, each showing one image through the image loader. In multiple
 * pick mode a tick marks the picked cells.
 */
public class GalleryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ImageLoader imageLoader;
    private final int cellSize;
    private final ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
    private boolean isActionMultiplePick;

    public GalleryAdapter(Context c, ImageLoader imageLoader, int width) {
        inflater = LayoutInflater.from(c);
        this.imageLoader = imageLoader;
        cellSize = width / 3;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CustomGallery getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setMultiplePick(boolean isMultiplePick) {
        this.isActionMultiplePick = isMultiplePick;
    }

    public ArrayList<CustomGallery> getSelected() {
        ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>();
        for (CustomGallery item : data) {
            if (item.isSelected) {
                dataT.add(item);
            }
        }
        return dataT;
    }

    public void addAll(ArrayList<CustomGallery> files) {
        data.addAll(files);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void removeElement(int position) {
        data.remove(position);
    }

    public void changeSelection(View v, int position) {
        CustomGallery item = data.get(position);
        item.isSelected = !item.isSelected;
        v.findViewById(R.id.imgQueueMultiSelected).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.collage_gallery_item, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
        }
        CustomGallery item = data.get(position);
        imageLoader.displayImage(item.sdcardPath, (ImageView) convertView.findViewById(R.id.imgQueue));
        convertView.findViewById(R.id.imgQueueMultiSelected).setVisibility(
                isActionMultiplePick && item.isSelected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
