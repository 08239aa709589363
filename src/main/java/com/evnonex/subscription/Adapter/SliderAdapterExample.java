/*
 * Adapts a growing list of SliderItem pages to the auto image slider. addItem appends a page and
 * refreshes; getCount reports the list size; onBindViewHolder fills a holder built from
 * image_slider_layout_item with that page's description and the image loaded from its URL.
 */
package com.evnonex.subscription.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evnonex.subscription.Model.SliderItem;
import com.evnonex.subscription.R;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The paywall's slider pages: each shows its description over its image.
 */
public class SliderAdapterExample extends SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {
    private AppCompatActivity context;
    /**
     * Starts empty, so the slider has no pages until addItem is called; no method here removes
     * items.
     */
    private List<SliderItem> mSliderItems = new ArrayList<>();

    public SliderAdapterExample(AppCompatActivity context) {
        this.context = context;
    }

    public void addItem(SliderItem sliderItem) {
        mSliderItems.add(sliderItem);
        // Each add makes the slider rebuild its pages, so adding three items triggers three
        // refreshes.
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        return new SliderAdapterVH(LayoutInflater.from(context).inflate(R.layout.image_slider_layout_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        SliderItem sliderItem = mSliderItems.get(position);
        viewHolder.textViewDescription.setText(sliderItem.getDescription());
        // The placeholder drawable shows in the image view while the page's image downloads.
        Picasso.with(context).load(sliderItem.getImageUrl()).placeholder(R.drawable.slider_placeholder).into(viewHolder.imageViewBackground);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    /**
     * Both child views are looked up once, when the holder is created, so each bind only sets the
     * text and the image.
     */
    static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        ImageView imageViewBackground;
        TextView textViewDescription;

        SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            textViewDescription = itemView.findViewById(R.id.tv_auto_image_slider);
        }
    }
}
