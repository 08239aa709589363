/*
 * Opens the photo at the intent's data Uri, shows it, and adds a tab for each name in the
 * "tool_title" extra. Each tab runs remake on current and shows the result, so edits stack: CROP
 * then BORDER gives a bordered square. original stays untouched for RESET. Done saves current and
 * returns RESULT_REMADE with the new Uri only when saving worked; Cancel or a failed save finishes
 * without setting a result.
 */
package com.evnonex.imageremaker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonex.artstudio.R;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Edits one photo (the intent's data). A tab per name in the "tool_title" extra changes it:
 * CROP to the centre square, ORIENTATION a quarter turn, EFFECTS grey, VINTAGE sepia, OVERLAY a warm
 * tint, FRAMES a frame inside the edge, BORDER a white margin around it; RESET brings back the
 * photo as it came. Done saves the result in the gallery and returns result code 9 with its Uri.
 */
public class ImageRemake extends Activity {

    public static final int RESULT_REMADE = 9;

    private Bitmap original;
    private Bitmap current;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_remake);
        imageView = (ImageView) findViewById(R.id.remake_image);
        // Any failure to open or decode leaves original null, which the check below handles.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            original = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (original == null) {
            Toast.makeText(getApplicationContext(), "No images", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // current starts as the same object as original; each tool returns a new bitmap, so
        // original is never drawn on.
        current = original;
        imageView.setImageBitmap(current);

        LinearLayout tabs = (LinearLayout) findViewById(R.id.remake_tools);
        // Tabs appear in the extra's order; a name that remake does not know leaves the picture
        // unchanged.
        for (final String title : getIntent().getStringArrayExtra("tool_title")) {
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.image_remake_tab, tabs, false);
            tab.setText(title);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    current = remake(title, current);
                    imageView.setImageBitmap(current);
                }
            });
            tabs.addView(tab);
        }
        findViewById(R.id.remake_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.remake_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri saved = save(current);
                if (saved != null) {
                    // Without this call the activity finishes with the default RESULT_CANCELED.
                    setResult(RESULT_REMADE, new Intent().setData(saved));
                }
                finish();
            }
        });
    }

    private Bitmap remake(String tool, Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        switch (tool) {
            case "CROP":
                int side = Math.min(w, h);
                // Takes the largest centred square; 4000×3000 gives side 3000, taken from x 500, y
                // 0.
                return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
            case "ORIENTATION":
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                // A quarter turn clockwise that swaps the sides, so 4000×3000 becomes 3000×4000.
                return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
            case "EFFECTS":
                ColorMatrix grey = new ColorMatrix();
                grey.setSaturation(0);
                return filtered(bitmap, grey);
            case "VINTAGE":
                return filtered(bitmap, new ColorMatrix(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0}));
            case "OVERLAY": {
                // The identity matrix only makes a mutable ARGB_8888 copy. Canvas needs a mutable
                // bitmap, and drawing on the input could alter original.
                Bitmap out = filtered(bitmap, new ColorMatrix());
                new Canvas(out).drawColor(0x50FF8F00);
                return out;
            }
            case "FRAMES": {
                Bitmap out = filtered(bitmap, new ColorMatrix());
                Paint frame = new Paint();
                frame.setStyle(Paint.Style.STROKE);
                frame.setColor(Color.rgb(121, 85, 72));
                // A twelfth of the shorter side, at least 2 px. The stroke is centred on the edge,
                // so about half of it shows: 75 px wide and 37.5 px visible on a 1200×900 photo.
                frame.setStrokeWidth(Math.max(2, Math.min(w, h) / 12f));
                new Canvas(out).drawRect(0, 0, w, h, frame);
                return out;
            }
            case "BORDER": {
                // A 1200×900 photo gets a 45 px margin and becomes 1290×990, with the photo drawn
                // at (45, 45).
                int margin = Math.max(2, Math.min(w, h) / 20);
                Bitmap out = Bitmap.createBitmap(w + 2 * margin, h + 2 * margin, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(out);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, margin, margin, null);
                return out;
            }
            case "RESET":
                // Returns the photo as decoded, dropping all edits so far.
                return original;
            default:
                return bitmap;
        }
    }

    private static Bitmap filtered(Bitmap bitmap, ColorMatrix colorMatrix) {
        // Same size as the input, with each pixel passed through the colour matrix.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    /** Writes a JPEG to Pictures/Photocollage through MediaStore; null when that fails. */
    private Uri save(Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "remake_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Photocollage");
        Uri uri = null;
        try {
            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            if (uri != null) {
                // Removes the entry that insert created, so a failed save leaves no empty picture
                // in the gallery.
                getContentResolver().delete(uri, null, null);
            }
            return null;
        }
    }
}
