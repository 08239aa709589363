// Stand-in for kbeanie multipicker's ImagePicker: opens the platform's image chooser (ACTION_GET_CONTENT) and, given
// the chooser's result, hands the picked image back to the callback.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker extends Picker {

    public ImagePicker(Activity activity) {
        super(activity);
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, PICK_IMAGE_DEVICE);
    }

    public void submit(Intent data) {
        if (data == null || data.getData() == null) {
            fail("No image was picked");
        } else {
            deliver(data.getData(), pathOf(data.getData()));
        }
    }
}
