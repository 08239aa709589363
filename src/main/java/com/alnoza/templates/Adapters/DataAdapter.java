/*
 * Turns a flat list of MyModel rows into two kinds of holders chosen by each row's viewType.
 * Header rows only get their text; template rows load the thumbnail with Picasso and show the lock
 * when the row is a purchase template and the dialog_flag preference is false. Taps carry the
 * row's position, so the listener looks the row up in the same list it passed in.
 */
package com.alnoza.templates.Adapters;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.templates.R;
import com.alnoza.templates.Utils_Classes.Preference;
import com.alnoza.templates.model.MyModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The template grid: header rows (view type 1) name a category; template rows (type 2) show the
 * thumbnail from the catalogue's BASEURL, with a lock on purchase templates while the user is not
 * premium. Only template rows report taps. appTag ("thumbnailmaker") is not needed here.
 */
public class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<MyModel> list;
    private final Activity context;
    private final RecyclerViewClickListener listener;

    public DataAdapter(ArrayList<MyModel> list, Activity context, RecyclerViewClickListener listener, String appTag) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own type picks the holder, so headers and templates can be mixed in any order.
        return list.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Any type other than 1 gets a template holder.
        if (viewType == 1) {
            return new HeaderHolder(inflater.inflate(R.layout.template_header_item, parent, false));
        }
        return new TemplateHolder(inflater.inflate(R.layout.template_data_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyModel model = list.get(position);
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).header.setText(model.getHeaderName());
            return;
        }
        TemplateHolder templateHolder = (TemplateHolder) holder;
        // The thumbnail address is the BASEURL stored in the module's preferences plus the row's
        // drawable; with nothing stored, drawable alone is loaded.
        Picasso.with(context).load(new Preference(context).getString("BASEURL", "") + model.getDrawable())
                .into(templateHolder.thumb);
        // Read on every bind, so rebinding after the flag changes hides or shows the locks.
        boolean premium = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dialog_flag", false);
        templateHolder.lock.setVisibility(model.isPurchase() && !premium ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView header;

        HeaderHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header_name);
        }
    }

    class TemplateHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final ImageView lock;

        TemplateHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.template_thumb);
            lock = itemView.findViewById(R.id.template_lock);
            itemView.setOnClickListener(v -> listener.onclick(v, getAdapterPosition()));
        }
    }
}
