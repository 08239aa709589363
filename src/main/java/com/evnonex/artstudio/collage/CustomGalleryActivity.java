package com.evnonex.artstudio.collage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalretix.ImageCamPicker;
import com.evnonex.artstudio.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * The mixer's picker (action "ACTION_MULTIPLE_PICK"): the device's images, newest first, in a grid
 * where taps tick several. Done returns RESULT_OK with the ticked URI strings in "all_path".
 */
public class CustomGalleryActivity extends Activity {

    GridView gridGallery;
    GalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_gallery);

        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        adapter = new GalleryAdapter(getApplicationContext(), imageLoader,
                getResources().getDisplayMetrics().widthPixels);
        adapter.setMultiplePick(true);
        gridGallery = (GridView) findViewById(R.id.gridGalleryPick);
        gridGallery.setAdapter(adapter);
        gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                adapter.changeSelection(v, position);
            }
        });

        ArrayList<CustomGallery> galleryList = new ArrayList<CustomGallery>();
        for (Uri uri : new ImageCamPicker(this, this).getMultipleImages()) {
            CustomGallery item = new CustomGallery();
            item.sdcardPath = uri.toString();
            galleryList.add(item);
        }
        adapter.addAll(galleryList);
        findViewById(R.id.imgNoMedia).setVisibility(galleryList.isEmpty() ? View.VISIBLE : View.GONE);

        findViewById(R.id.btnGalleryOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<CustomGallery> selected = adapter.getSelected();
                String[] allPath = new String[selected.size()];
                for (int i = 0; i < allPath.length; i++) {
                    allPath[i] = selected.get(i).sdcardPath;
                }
                setResult(RESULT_OK, new Intent().putExtra("all_path", allPath));
                finish();
            }
        });
    }
}
