package com.belrolor.collagemaker.launcher.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolor.collagemaker.R;
import com.belrolor.collagemaker.crosspromotion.AppsList;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The promoted apps: icon and name per cell; a tap opens the app's store page.
 */
public class FirstScreenCrossPromoAdapter extends RecyclerView.Adapter<FirstScreenCrossPromoAdapter.Holder> {
    private final Context context;
    private final List<AppsList> apps;

    public FirstScreenCrossPromoAdapter(Context context, List<AppsList> apps) {
        this.context = context;
        this.apps = apps;
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.row_image);
            name = view.findViewById(R.id.row_title);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.advertise_template_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AppsList app = apps.get(position);
        holder.name.setText(app.getAppName());
        // Picasso cancels an earlier load into the same recycled ImageView; a failed load shows
        // R.drawable.error.
        Picasso.with(context).load(app.getAppIcon()).error(R.drawable.error).into(holder.icon);
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + app.getAppPackage()))));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
