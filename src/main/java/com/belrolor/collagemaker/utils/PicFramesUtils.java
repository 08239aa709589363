package com.belrolor.collagemaker.utils;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

/**
 * Frame-module helpers: the folder the frames are saved in and switching a whole view tree on or
 * off.
 */
public class PicFramesUtils {

    /** Folder under Pictures for saved frames (from Android Q on). */
    public static String APP_NAME = "Photocollage";

    /** Folder for saved frames below Android Q; ends with a separator. */
    public static String FOLDER_PATH = Environment.getExternalStorageDirectory() + "/Photocollage/photocollage Pictures/";

    /** Enables or disables the view and, for a ViewGroup, all views inside it. */
    public static void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                enableDisableView(group.getChildAt(i), enabled);
            }
        }
    }
}
