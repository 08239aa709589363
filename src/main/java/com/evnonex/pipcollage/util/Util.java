package com.evnonex.pipcollage.util;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.evnonex.pipcollage.R;

/**
 * Editor helpers.
 */
public class Util {

    /**
     * Shows the hint on moving the photos, in the app's own toast layout.
     */
    public void customToast(Activity activity) {
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setView(activity.getLayoutInflater().inflate(R.layout.pip_toast, null));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
