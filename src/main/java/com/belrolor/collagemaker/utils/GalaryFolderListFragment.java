/*
 * Queries only the bucket name of every external image, newest first, and counts rows per name.
 * Folders therefore appear in the order of their newest image. Labels and names are built in the
 * same order, so a list position maps straight to a folder name.
 */
package com.belrolor.collagemaker.utils;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrolor.collagemaker.GalleryFragment;
import com.belrolor.collagemaker.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The gallery's image folders, newest first, each with its number of images. A tap opens the
 * folder's images in GalleryFragment, in the same holder, on the back stack.
 */
public class GalaryFolderListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps insertion order, so a folder's place is set by its first, that is newest, row.
        LinkedHashMap<String, Integer> folders = new LinkedHashMap<>();
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                // Rows without a bucket name are skipped.
                if (name != null) {
                    // Rows Camera, Screenshots, Camera give Camera 2 and Screenshots 1, shown as
                    // "Camera (2)" and "Screenshots (1)"; folders sharing a display name are
                    // counted as one.
                    folders.put(name, folders.containsKey(name) ? folders.get(name) + 1 : 1);
                }
            }
            cursor.close();
        }
        // Kept so the click listener can look up the name at the same position as its label.
        final ArrayList<String> names = new ArrayList<>(folders.keySet());
        ArrayList<String> labels = new ArrayList<>();
        for (String name : names) {
            labels.add(name + " (" + folders.get(name) + ")");
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, labels));
        // Replaces whatever is in fragHolder and records the change on the back stack, so Back
        // returns to this list.
        list.setOnItemClickListener((parent, view, position, id) -> getFragmentManager().beginTransaction()
                .replace(R.id.fragHolder, GalleryFragment.newInstance(names.get(position)))
                .addToBackStack("")
                .commit());
        return list;
    }
}
