/*
 * Shows a list of feature strings in a RecyclerView. Each row is inflated from product_list_item,
 * and the string at that row's position goes into its feature_text view.
 */
package com.evnonex.subscription.Subscription;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.subscription.R;

import java.util.List;

/**
 * One row per premium feature on the paywall.
 */
public class ProductListBilling extends RecyclerView.Adapter<ProductListBilling.ViewHolder> {
    private AppCompatActivity context;
    /**
     * Held by reference, not copied, so the caller's list decides the row count, and edits to it
     * show once the adapter is notified.
     */
    private List<String> features;

    public ProductListBilling(AppCompatActivity context, List<String> features) {
        this.context = context;
        this.features = features;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.product_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.feature.setText(features.get(position));
    }

    @Override
    public int getItemCount() {
        return features.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView feature;

        ViewHolder(View itemView) {
            super(itemView);
            // Finding the text view once per holder means a recycled row is rebound with a single
            // setText.
            feature = itemView.findViewById(R.id.feature_text);
        }
    }
}
