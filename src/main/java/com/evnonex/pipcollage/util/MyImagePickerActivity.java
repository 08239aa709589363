package com.evnonex.pipcollage.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Lets the user pick one gallery image through the platform's picker and answers RESULT_OK
 * with its URI string under "NewImagePath"; a cancelled pick answers RESULT_CANCELED.
 */
public class MyImagePickerActivity extends Activity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            setResult(RESULT_OK, new Intent().putExtra("NewImagePath", data.getData().toString()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
