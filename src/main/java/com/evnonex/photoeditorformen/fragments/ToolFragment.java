package com.evnonex.photoeditorformen.fragments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * What the editor's tools share: the image named by the "srcPath" and "srcUri" arguments, a live
 * preview of the tool's result, Apply (save the result where the editor keeps its working images and
 * report it) and Cancel, and leaving the editor's fragment container.
 */
abstract class ToolFragment extends Fragment {

    Bitmap source;
    ImageView preview;
    ToolListener listener;

    /** What each tool's EffectsClickListner is: the editor hears of Apply and Cancel. */
    interface ToolListener {
        void onEffectApplied(String resultPath);

        void onEffectCancel();
    }

    abstract int layoutId();

    /** Wires the tool's own controls; they call refresh() when the result changes. */
    abstract void setUpControls(View root);

    /** The tool applied to source. */
    abstract Bitmap render();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(layoutId(), container, false);
        preview = root.findViewById(R.id.tool_preview);
        root.findViewById(R.id.tool_cancel).setOnClickListener(v -> cancel());
        root.findViewById(R.id.tool_apply).setOnClickListener(v -> apply());
        try {
            source = loadSource();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
            root.post(this::cancel);
            return root;
        }
        setUpControls(root);
        refresh();
        return root;
    }

    void refresh() {
        preview.setImageBitmap(render());
    }

    private Bitmap loadSource() throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(getArguments().getString("srcPath"));
        if (bitmap == null) {
            try (InputStream in = getActivity().getContentResolver().openInputStream(Uri.parse(getArguments().getString("srcUri")))) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + getArguments().getString("srcUri"));
        }
        return bitmap;
    }

    private void apply() {
        if (source == null) {
            return;
        }
        String resultPath;
        try {
            resultPath = save(render());
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
            cancel();
            return;
        }
        removeFragment();
        if (listener != null) {
            listener.onEffectApplied(resultPath);
        }
    }

    private void cancel() {
        removeFragment();
        if (listener != null) {
            listener.onEffectCancel();
        }
    }

    /**
     * Q and later: a JPEG in Pictures/APP_NAME/TEMP through MediaStore, kept in AppUtils.allTempPaths
     * for deletion, reported as its content Uri. Below Q: a JPEG file in TEMP_PATH, reported as its path.
     */
    private String save(Bitmap bitmap) throws IOException {
        String name = UUID.randomUUID() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getActivity().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + File.separator + AppUtils.APP_NAME + File.separator + AppUtils.TEMP);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new IOException("MediaStore refused " + name);
            }
            if (AppUtils.allTempPaths != null) {
                AppUtils.allTempPaths.add(uri);
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            return uri.toString();
        }
        File dir = new File(AppUtils.TEMP_PATH);
        dir.mkdirs();
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Takes this tool out of the editor's fragment container. */
    public void removeFragment() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
