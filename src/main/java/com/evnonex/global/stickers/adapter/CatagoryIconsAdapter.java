/*
 * Builds a RecyclerView strip of category icons, each row a square ImageView made in code. Binding
 * gives the row at selectedIndex the active colour and fills the image through showImage. A tap
 * moves selectedIndex to the tapped row, rebinds every row, then passes the position to the
 * listener set by setOnClickListener. showImage is shared with StickerAdapter: it checks
 * DbDataSource's stored blobs by URL and falls back to Picasso.
 */
package com.evnonex.global.stickers.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.global.stickers.R;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.MasterCategory;
import com.squareup.picasso.Picasso;

/** The row of category icons; the selected one is highlighted, and a tap reports the icon's position. */
public class CatagoryIconsAdapter extends RecyclerView.Adapter<CatagoryIconsAdapter.IconHolder> {

    public interface CatagoryIconsClickListner {
        void catagoryIconClicked(int position);
    }

    private final MasterCategory[] categories;
    private final Context context;
    /**
     * Starts at 0 unless the three-argument constructor gives another value; it is not checked
     * against the array's length.
     */
    private int selectedIndex;
    private CatagoryIconsClickListner listner;

    public CatagoryIconsAdapter(MasterCategory[] categories, Context context) {
        this(categories, context, 0);
    }

    public CatagoryIconsAdapter(MasterCategory[] categories, Context context, int selectedIndex) {
        this.categories = categories;
        this.context = context;
        this.selectedIndex = selectedIndex;
    }

    public void setOnClickListner(CatagoryIconsClickListner listner) {
        this.listner = listner;
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 56 dp in pixels, e.g. 168 px at density 3, with an eighth of that (21 px) as padding on
        // each side.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.MarginLayoutParams(size, size));
        imageView.setPadding(size / 8, size / 8, size / 8, size / 8);
        final IconHolder holder = new IconHolder(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, since rows can shift after binding; it is NO_POSITION (-1)
                // while the adapter has pending changes.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    selectedIndex = position;
                    // Rebinding every row clears the old highlight as well as drawing the new one.
                    notifyDataSetChanged();
                }
                // Called even when the position was NO_POSITION, so the listener can receive -1.
                if (listner != null) {
                    listner.catagoryIconClicked(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(IconHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        imageView.setBackgroundResource(position == selectedIndex ? R.color.activeColor : android.R.color.transparent);
        showImage(context, imageView, categories[position].getIcon_Image());
    }

    @Override
    public int getItemCount() {
        return categories.length;
    }

    /** Shows the image stored in the database under the URL, or else loads it from the URL. */
    static void showImage(Context context, ImageView imageView, String url) {
        // Opens and closes its own connection on each call; the lookup needs the exact URL string
        // that insertImage stored.
        DbDataSource dataSource = new DbDataSource(context);
        dataSource.openDatabase();
        byte[] bytes = dataSource.getImageByUrl(url);
        dataSource.closeDatabase();
        if (bytes != null) {
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } else {
            // Picasso shows place_holder while loading and error if the load fails.
            Picasso.with(context).load(url).placeholder(R.drawable.place_holder).error(R.drawable.error).into(imageView);
        }
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        IconHolder(View itemView) {
            super(itemView);
        }
    }
}
