/*
 * Drives a RecyclerView from parallel arrays read by position, with one layout for every row
 * chosen by kind. The row count comes from titles alone, so images must have at least as many
 * entries. descs needs as many only when the layout has a description view.
 */
package com.belrolor.collagemaker.launcher.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolor.collagemaker.R;

/**
 * Rows of the home hub: "apps_templates" are the module rows (image, title, description),
 * "advertise_templates" the store-link tiles (image, title). Taps are handled by the screen.
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.Holder> {
    private final Context context;
    private final TypedArray images;
    private final String[] titles;
    private final String[] descs;
    private final String kind;

    public CustomAdapter(Context context, TypedArray images, String[] titles, String[] descs, String kind) {
        this.context = context;
        this.images = images;
        this.titles = titles;
        this.descs = descs;
        this.kind = kind;
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, desc;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.row_image);
            title = view.findViewById(R.id.row_title);
            desc = view.findViewById(R.id.row_desc);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any kind other than apps_templates inflates the advertise row; kind must not be null,
        // since equals is called on it.
        int layout = kind.equals("apps_templates") ? R.layout.apps_template_row : R.layout.advertise_template_row;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // getResourceId returns the default 0 when the entry is not a resource.
        holder.image.setImageResource(images.getResourceId(position, 0));
        holder.title.setText(titles[position]);
        // A layout without row_desc leaves desc null, and then descs is not read at all.
        if (holder.desc != null) {
            holder.desc.setText(descs[position]);
        }
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }
}
