/*
 * Keeps the chosen row in selected, and each bind compares its position with it to set the row's
 * selected state. A tap stores the name and rebinds every row, which moves the mark to the new
 * row.
 */
package com.belrolor.collagemaker.launcher.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolor.collagemaker.R;

/**
 * The first-run language list: a flag and a name per row. Tapping a row marks it and stores the
 * chosen name in the default preferences under "languageToLoad".
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.Holder> {
    private final String[] names;
    private final TypedArray flags;
    private final Context context;
    /**
     * -1 means nothing picked; it is not read back from the stored preference, so a new adapter
     * starts unmarked.
     */
    private int selected = -1;

    public LanguageAdapter(String[] names, TypedArray flags, Context context) {
        this.names = names;
        this.flags = flags;
        this.context = context;
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView flag;
        TextView name;

        Holder(View view) {
            super(view);
            flag = view.findViewById(R.id.language_flag);
            name = view.findViewById(R.id.language_name);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.language_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.flag.setImageResource(flags.getResourceId(position, 0));
        holder.name.setText(names[position]);
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(v -> {
            selected = position;
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("languageToLoad", names[position]).apply();
            // Full rebind so the previously selected row loses its mark.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }
}
