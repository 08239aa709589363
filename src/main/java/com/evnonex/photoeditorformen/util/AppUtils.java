package com.evnonex.photoeditorformen.util;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * Names the photo editor shares: its tools, its ad units, and where it keeps its images.
 */
public class AppUtils {

    /** The tools, in the order of EditorActivity.FragmentsList and of the names the home screen sends. */
    public static final String[] EDIT_OPTIONS = {"ADJUST", "FILTERS", "TEXT", "STICKERS", "CROP", "ROTATE", "FOCUS"};

    public static final String STICKER_MODULE_FULLSCREEN_INTERSTITIAL_ID = "YOUR_ADMOB_AD_UNIT_ID_3";
    public static final String STICKER_MODULE_FULLSCREEN_INTERSTITIAL_ID_Share = "YOUR_ADMOB_AD_UNIT_ID_3";
    public static final String STICKER_MODULE_REWARDED_VIDEO_ID = "YOUR_ADMOB_AD_UNIT_ID_3";
    public static final String SHARE_SCREEN_ADMOB_AD = "YOUR_ADMOB_AD_UNIT_ID_12";

    /** Folder under Pictures (or external storage below Q) that saved photos go to. */
    public static final String APP_NAME = "CollageMaker";
    /** Sub-folder of APP_NAME for the working images of one editing session. */
    public static final String TEMP = "Temp";
    public static final String TEMP_PATH = Environment.getExternalStorageDirectory() + File.separator + APP_NAME + File.separator + TEMP;
    /** File-name start of a rotated image. */
    public static final String ROTATE = "rotate_";

    /** The working images saved through MediaStore (Q and later) by the open editor, deleted when it is left. */
    public static ArrayList<Uri> allTempPaths;
}
