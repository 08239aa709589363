/*
 * Shows the bundled stickers in a grid and reports the chosen drawable id through
 * StickerGridClickListner, then removes itself. Each cell is served straight from STICKERS, and
 * the drawable id serves as both the item and the row id. Every exit path (tap, More or Close)
 * ends in close(). The result from More reaches the hosting activity rather than this fragment,
 * because the request is started on getActivity().
 */
package com.evnonex.pipcollage.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.evnonex.global.stickers.ui.MainStickerActivity;
import com.evnonex.nativead.AdUtils;
import com.evnonex.pipcollage.R;

/**
 * A grid of the app's own stickers. A tap hands the sticker's drawable id to the listener and
 * removes the fragment; Close removes it without a sticker. More starts the app's sticker screen
 * from the editor for request 8 (its REQUEST_FOR_STICKER) and removes the fragment.
 */
public class StickerFragment extends Fragment {

    public interface StickerGridClickListner {
        void stickerOnClick(int drawableResId);

        void onStickerSelected(Bitmap bitmap);
    }

    /**
     * Array order is grid order: position n shows STICKERS[n].
     */
    private static final int[] STICKERS = {R.drawable.pipsticker_1, R.drawable.pipsticker_2,
            R.drawable.pipsticker_3, R.drawable.pipsticker_4, R.drawable.pipsticker_5,
            R.drawable.pipsticker_6, R.drawable.pipsticker_7, R.drawable.pipsticker_8};

    /**
     * Passed to the activity's startActivityForResult, so the activity's onActivityResult receives
     * this code after the fragment has already been removed.
     */
    private static final int REQUEST_FOR_STICKER = 8;

    /**
     * May stay null; a tap then only closes the fragment without reporting anything.
     */
    private StickerGridClickListner listener;

    public void setOnStickerGridClickListner(StickerGridClickListner listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pip_fragment_sticker, container, false);
        GridView grid = view.findViewById(R.id.pip_sticker_grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return STICKERS.length;
            }

            @Override
            public Object getItem(int position) {
                return STICKERS[position];
            }

            @Override
            public long getItemId(int position) {
                return STICKERS[position];
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled ImageView when the grid offers one. Layout params, scale type
                // and image are set again on every call, so nothing from an earlier cell carries
                // over.
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                // Read in pixels and used for both sides, so every cell is square whatever the
                // sticker's shape.
                int size = getResources().getDimensionPixelSize(R.dimen.pip_sticker_cell);
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setImageResource(STICKERS[position]);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The listener is called before close(), so the host gets the sticker while this
                // fragment is still attached.
                if (listener != null) {
                    listener.stickerOnClick(STICKERS[position]);
                }
                close();
            }
        });
        view.findViewById(R.id.pip_sticker_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainStickerActivity.class);
                intent.putExtra("stickerInterstitialadid", AdUtils.STICKER_MODULE_FULLSCREEN_INTERSTITIAL_ID);
                intent.putExtra("rewardStickeradid", AdUtils.STICKER_MODULE_STICKERS_REWARDED_VIDEO_ID);
                // The request is sent through the activity because this fragment removes itself on
                // the next line and could not receive the result.
                getActivity().startActivityForResult(intent, REQUEST_FOR_STICKER);
                close();
            }
        });
        view.findViewById(R.id.pip_sticker_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        return view;
    }

    private void close() {
        // getFragmentManager returns null once the fragment is detached; the check skips the
        // removal in that case.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
