/*
 * Turns a count and a design index from the starting intent into a picker request, checks the
 * returned selection against that count, and forwards the URIs to the editor for that count.
 * onCreate stores both extras in fields that pickImages and onActivityResult share. The picker is
 * opened only on a fresh start, so a recreated activity waits for the pending result instead of
 * opening a second picker.
 */
package com.evnonex.pipcollage;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Lets the user pick exactly "NoOfSelectdImage" (1..5) gallery images through the platform's
 * picker, then starts EditorActivity_{N}Grid with their URI strings ("imagePathList") and the
 * design ("positionOfImageInGrid") and answers its caller RESULT_OK. Another count says how many
 * are needed and opens the picker again; a cancelled pick goes back.
 */
public class SelectPIPImagesActivity extends Activity {

    private static final int PICK_IMAGES = 1;
    /**
     * Indexed by count minus one: a count of 3 opens EDITORS[2], EditorActivity_3Grid.
     */
    private static final Class<?>[] EDITORS = {EditorActivity_1Grid.class, EditorActivity_2Grid.class,
            EditorActivity_3Grid.class, EditorActivity_4Grid.class, EditorActivity_5Grid.class};
    private int mNoOfSelectedImages, positionOfImageInGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNoOfSelectedImages = getIntent().getIntExtra("NoOfSelectdImage", 1);
        positionOfImageInGrid = getIntent().getIntExtra("positionOfImageInGrid", 0);
        if (savedInstanceState == null) {
            pickImages();
        }
    }

    private void pickImages() {
        // Multiple selection is requested only when more than one image is needed, but a picker
        // may still return any number, so the count is checked afterwards.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mNoOfSelectedImages > 1);
        startActivityForResult(intent, PICK_IMAGES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        ArrayList<String> imagePathList = new ArrayList<>();
        // ClipData holds a multi-selection; a single pick may come back only as getData, so both
        // are read.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                imagePathList.add(clipData.getItemAt(i).getUri().toString());
            }
        } else if (data.getData() != null) {
            imagePathList.add(data.getData().toString());
        }
        // A selection of zero also fails this check. For example, with a count of 3 and 2 picks,
        // the toast shows and the picker reopens while this activity stays open.
        if (imagePathList.size() != mNoOfSelectedImages) {
            Toast.makeText(this, "Please select " + mNoOfSelectedImages + " images", Toast.LENGTH_LONG).show();
            pickImages();
            return;
        }
        Intent intent = new Intent(this, EDITORS[mNoOfSelectedImages - 1]);
        intent.putStringArrayListExtra("imagePathList", imagePathList);
        intent.putExtra("positionOfImageInGrid", positionOfImageInGrid);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // RESULT_OK tells the caller that the editor was started, and finish() takes this screen
        // off the back stack.
        setResult(RESULT_OK);
        finish();
    }
}
