/*
 * Queries the media store for the ids of one folder's images, then shows them in a three-column
 * grid whose cells Glide fills from the content URI built from each id. The folder name arrives as
 * an argument from newInstance, and the id list lives only inside onCreateView's closure. Taps are
 * routed to the hosting activity, which has to be a SelectImagesActivity since the listener casts
 * to it. The adapter is also exposed through a static field while the view exists.
 */
package com.belrolor.collagemaker;

import android.app.Fragment;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.belrolor.collagemaker.model.Image;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The images of one gallery folder, newest first. A tap hands the image to SelectImagesActivity:
 * it replaces the photo of the frame cell being changed (extra frame_count), or else it is taken
 * out of the selection when already in it and added otherwise.
 */
public class GalleryFragment extends Fragment {
    private static final String ARG_FOLDER = "folder";
    public static BaseAdapter mGalleryAdapter;

    /**
     * Passing the folder through arguments keeps it when the system recreates the fragment.
     */
    public static GalleryFragment newInstance(String folder) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FOLDER, folder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ArrayList<Long> ids = new ArrayList<>();
        // Only _ID is fetched; rows are filtered by BUCKET_DISPLAY_NAME equal to the folder and
        // sorted by DATE_ADDED, newest first.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
                new String[]{getArguments().getString(ARG_FOLDER)}, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty, and the grid shows nothing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
            cursor.close();
        }
        final int size = getResources().getDimensionPixelSize(R.dimen.ted_picker_selected_image_height);
        mGalleryAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return ids.size();
            }

            @Override
            public Object getItem(int position) {
                return ids.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The media store id doubles as the stable item id.
                return ids.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                // Recycled views keep their layout and scale type; only new ones are set up.
                if (imageView == null) {
                    imageView = new ImageView(parent.getContext());
                    imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // override loads each image at cell size rather than full resolution, and the
                // application context ties the request to the application rather than the
                // fragment.
                Glide.with(parent.getContext().getApplicationContext())
                        .load(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ids.get(position)))
                        .override(size, size)
                        .centerCrop()
                        .error(R.drawable.no_image)
                        .into(imageView);
                return imageView;
            }
        };
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        grid.setAdapter(mGalleryAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            SelectImagesActivity activity = (SelectImagesActivity) getActivity();
            Image image = new Image(ids.get(position));
            // A positive frame_count means the activity was opened to change one cell, so the tap
            // replaces that photo; the default 0 means free selection.
            int clickedFrame = activity.getIntent().getIntExtra("frame_count", 0);
            if (clickedFrame > 0) {
                activity.changeImage(image, clickedFrame);
            } else if (!activity.removeImage(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image.getId()))) {
                activity.addImage(image);
            }
        });
        return grid;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view so the static field does not keep an adapter whose grid is gone.
        mGalleryAdapter = null;
    }
}
