/*
 * Binds each CatModel to a text chip whose background, text colour and selected state follow
 * isSelected, and passes taps out through RecyclerViewClickListener. The adapter never changes
 * selection itself: the listener has to update the models and notify the adapter for the marking
 * to move.
 */
package com.alnoza.templates.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.templates.R;
import com.alnoza.templates.model.CatModel;

import java.util.ArrayList;

/**
 * The category chips; the selected one is marked. A tap reports the chip's position.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ChipHolder> {

    private final ArrayList<CatModel> list;
    private final Context context;
    private final RecyclerViewClickListener listener;

    public CategoryAdapter(ArrayList<CatModel> list, Context context, RecyclerViewClickListener listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ChipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChipHolder(LayoutInflater.from(context).inflate(R.layout.template_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ChipHolder holder, int position) {
        // Selection is redrawn on every bind, so a recycled holder never keeps the marking of the
        // chip it showed before.
        CatModel model = list.get(position);
        holder.chip.setText(model.getName());
        holder.chip.setSelected(model.isSelected());
        holder.chip.setBackgroundResource(model.isSelected() ? R.drawable.template_chip_selected : R.drawable.template_chip);
        holder.chip.setTextColor(context.getResources().getColor(model.isSelected() ? R.color.white : R.color.black));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ChipHolder extends RecyclerView.ViewHolder {
        final TextView chip;

        ChipHolder(View itemView) {
            super(itemView);
            chip = itemView.findViewById(R.id.cat_chip);
            // getAdapterPosition is read at tap time, giving the chip's current position rather
            // than the one it had when the holder was created.
            itemView.setOnClickListener(v -> listener.onclick(v, getAdapterPosition()));
        }
    }
}
