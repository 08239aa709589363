/*
 * Turns the frame or shape number from the intent into cells and a mask, fetches photos through
 * SelectImagesActivity and decodes them into mPhotos. It draws them with drawFrame, which both
 * FrameView and saveFrame use. Cell i, mPhotos[i] and mImagePaths.get(i) belong together by index,
 * so all three stay the same length once a pick is accepted. A result is taken only when it has
 * one path per cell. A rejected first pick closes the screen, while a rejected later one keeps the
 * current photos.
 */
package com.belrolor.collagemaker.launcher.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.belrolor.collagemaker.R;
import com.belrolor.collagemaker.SelectImagesActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The frame editor. Shows frame number frame_number (the tag of the tile tapped in MainActivity),
 * asks SelectImagesActivity for as many photos as the frame has cells and draws them centre-cropped
 * into the cells. A tap on a cell asks for a new photo for that cell. Save writes the framed picture
 * as a temporary image and opens ShareActivity with its Uri (ShareActivity deletes it after reading).
 */
public class FramesActivity extends Activity {
    private static final int REQUEST_IMAGES = 10;
    private static final String TEMP_FOLDER = "Photocollage Temp";

    /**
     * The frames: each cell is {left, top, right, bottom} in parts of the frame's side. Frame
     * number n (1-12, the frame tiles) is FRAMES[n - 1].
     */
    static final float[][][] FRAMES = {
            {{0, 0, 1, 1}},
            {{0, 0, .5f, 1}, {.5f, 0, 1, 1}},
            {{0, 0, 1, .5f}, {0, .5f, 1, 1}},
            {{0, 0, .5f, 1}, {.5f, 0, 1, .5f}, {.5f, .5f, 1, 1}},
            {{0, 0, 1 / 3f, 1}, {1 / 3f, 0, 2 / 3f, 1}, {2 / 3f, 0, 1, 1}},
            {{0, 0, 1, 1 / 3f}, {0, 1 / 3f, 1, 2 / 3f}, {0, 2 / 3f, 1, 1}},
            {{0, 0, .5f, .5f}, {.5f, 0, 1, .5f}, {0, .5f, .5f, 1}, {.5f, .5f, 1, 1}},
            {{0, 0, 1, .5f}, {0, .5f, 1 / 3f, 1}, {1 / 3f, .5f, 2 / 3f, 1}, {2 / 3f, .5f, 1, 1}},
            {{0, 0, .5f, .5f}, {.5f, 0, 1, .5f}, {0, .5f, 1 / 3f, 1}, {1 / 3f, .5f, 2 / 3f, 1}, {2 / 3f, .5f, 1, 1}},
            {{0, 0, 1 / 3f, .5f}, {1 / 3f, 0, 2 / 3f, .5f}, {2 / 3f, 0, 1, .5f},
                    {0, .5f, 1 / 3f, 1}, {1 / 3f, .5f, 2 / 3f, 1}, {2 / 3f, .5f, 1, 1}},
            {{0, 0, .5f, 1 / 3f}, {.5f, 0, 1, 1 / 3f}, {0, 1 / 3f, .5f, 2 / 3f},
                    {.5f, 1 / 3f, 1, 2 / 3f}, {0, 2 / 3f, .5f, 1}, {.5f, 2 / 3f, 1, 1}},
            {{0, 0, 1 / 3f, 1 / 3f}, {1 / 3f, 0, 2 / 3f, 1 / 3f}, {2 / 3f, 0, 1, 1 / 3f},
                    {0, 1 / 3f, 1 / 3f, 2 / 3f}, {1 / 3f, 1 / 3f, 2 / 3f, 2 / 3f}, {2 / 3f, 1 / 3f, 1, 2 / 3f},
                    {0, 2 / 3f, 1 / 3f, 1}, {1 / 3f, 2 / 3f, 2 / 3f, 1}, {2 / 3f, 2 / 3f, 1, 1}},
    };

    /** Masks a cell's photo is cut to. */
    static final int MASK_RECT = 0, MASK_OVAL = 1, MASK_DIAMOND = 2, MASK_ROUND = 3;

    /**
     * The shapes: shape number 13 + i (the shape tiles) has the cells of frame SHAPES[i][0], each
     * cut to mask SHAPES[i][1].
     */
    static final int[][] SHAPES = {
            {1, MASK_OVAL}, {1, MASK_DIAMOND}, {1, MASK_ROUND}, {2, MASK_OVAL},
            {3, MASK_ROUND}, {4, MASK_DIAMOND}, {5, MASK_OVAL}, {7, MASK_OVAL},
            {7, MASK_DIAMOND}, {7, MASK_ROUND}, {10, MASK_OVAL}, {12, MASK_ROUND},
    };

    /**
     * Frame or shape number from the intent, 1 when the extra is missing; it is also sent back out
     * in pickImages.
     */
    private int mFrameNumber;
    private float[][] mCells;
    private int mMask;
    /**
     * Empty until the first accepted result; while empty, taps on the frame are ignored and a
     * rejected result closes the screen.
     */
    private ArrayList<String> mImagePaths = new ArrayList<>();
    /**
     * One slot per cell, filled by decode; a null slot is drawn as a plain grey cell.
     */
    private Bitmap[] mPhotos;
    private FrameView mFrameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames);
        mFrameNumber = getIntent().getIntExtra("frame_number", 1);
        mCells = cellsOf(mFrameNumber);
        mMask = maskOf(mFrameNumber);
        // Sized from mCells, so cellsOf must run first; the array keeps this length for the life
        // of the activity.
        mPhotos = new Bitmap[mCells.length];
        mFrameView = new FrameView(this);
        ((FrameLayout) findViewById(R.id.frame_holder)).addView(mFrameView);
        findViewById(R.id.btn_save_frame).setOnClickListener(v -> saveFrame());
        // Asks for all photos as soon as the screen opens; clickedCell 0 means no single cell is
        // being replaced.
        pickImages(0);
    }

    /** The cells of a frame or shape number; an unknown number gives the one-photo frame. */
    static float[][] cellsOf(int frameNumber) {
        // Numbers 13 to 24 are shapes: 13 maps to SHAPES[0], whose frame 1 gives FRAMES[0]; 24
        // maps to SHAPES[11], frame 12, the nine-cell grid.
        if (frameNumber > FRAMES.length && frameNumber <= FRAMES.length + SHAPES.length) {
            return FRAMES[SHAPES[frameNumber - FRAMES.length - 1][0] - 1];
        }
        // Anything outside 1 to 24, such as 0 or 30, falls back to FRAMES[0], the single full
        // cell.
        return FRAMES[frameNumber >= 1 && frameNumber <= FRAMES.length ? frameNumber - 1 : 0];
    }

    /**
     * Uses the same range test as cellsOf, so a number's cells and mask come from the same SHAPES
     * entry; frames and unknown numbers get MASK_RECT.
     */
    static int maskOf(int frameNumber) {
        if (frameNumber > FRAMES.length && frameNumber <= FRAMES.length + SHAPES.length) {
            return SHAPES[frameNumber - FRAMES.length - 1][1];
        }
        return MASK_RECT;
    }

    /**
     * Asks for the frame's photos; clickedCell (1-based) above 0 asks for a new photo for that
     * cell, the others kept.
     */
    private void pickImages(int clickedCell) {
        Intent intent = new Intent(this, SelectImagesActivity.class);
        // The cell count is sent under the frame_number key and the frame number under
        // pic_frame_count.
        intent.putExtra("frame_number", mCells.length);
        intent.putExtra("pic_frame_count", mFrameNumber);
        // Replacing one cell also sends the current paths and the 1-based cell; a full pick sends
        // neither.
        if (clickedCell > 0) {
            intent.putStringArrayListExtra("selected_images_list", mImagePaths);
            intent.putExtra("frame_count", clickedCell);
        }
        startActivityForResult(intent, REQUEST_IMAGES);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGES) {
            return;
        }
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra("imagePathList");
        // Needs RESULT_OK and exactly one path per cell; the whole list then replaces mImagePaths
        // and every cell is decoded again before the redraw.
        if (resultCode == RESULT_OK && paths != null && paths.size() == mCells.length) {
            mImagePaths = paths;
            for (int i = 0; i < mCells.length; i++) {
                mPhotos[i] = decode(Uri.parse(paths.get(i)));
            }
            mFrameView.invalidate();
        } else if (mImagePaths.isEmpty()) {
            finish();
        }
    }

    /** Decodes a photo at most about 1024 px on its longer side; null when it can't be read. */
    private Bitmap decode(Uri uri) {
        ContentResolver resolver = getContentResolver();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, without allocating pixels; the stream is opened
            // twice because this read consumes it.
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits 1024: a 4000 x 3000 photo goes
            // 4000, 2000, then 1000 at sample 4, giving about 1000 x 750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // A read or decode failure leaves that cell's slot null, so the cell shows grey.
            Log.e("FramesActivity", "cannot read " + uri, e);
            return null;
        }
    }

    /** Draws the frame with its photos on a canvas of the given side. */
    void drawFrame(Canvas canvas, int side) {
        canvas.drawColor(Color.WHITE);
        // Gap of 1.5% of the side on each cell edge: with side 1000 it is 15, so cell {0, 0, .5,
        // 1} becomes 15, 15, 485, 985 and neighbours sit 30 px apart.
        float gap = side * 0.015f;
        Rect src = new Rect();
        for (int i = 0; i < mCells.length; i++) {
            float[] c = mCells[i];
            RectF cell = new RectF(c[0] * side + gap, c[1] * side + gap, c[2] * side - gap, c[3] * side - gap);
            // save and restore confine each mask to its own cell; without them every later cell
            // would be clipped by the earlier masks too.
            canvas.save();
            canvas.clipPath(maskPath(cell));
            Bitmap photo = mPhotos[i];
            if (photo == null) {
                canvas.drawColor(Color.LTGRAY);
            } else {
                // Centre-crop: the largest part of the photo with the cell's proportions.
                float scale = Math.min(photo.getWidth() / cell.width(), photo.getHeight() / cell.height());
                // A 2000 x 1000 photo in a 500 x 500 cell: scale is min(4, 2) = 2, so w = h = 1000
                // and the source is 500, 0, 1500, 1000, the middle square.
                int w = (int) (cell.width() * scale), h = (int) (cell.height() * scale);
                src.set((photo.getWidth() - w) / 2, (photo.getHeight() - h) / 2,
                        (photo.getWidth() + w) / 2, (photo.getHeight() + h) / 2);
                canvas.drawBitmap(photo, src, cell, null);
            }
            canvas.restore();
        }
    }

    private Path maskPath(RectF cell) {
        Path path = new Path();
        switch (mMask) {
            case MASK_OVAL:
                path.addOval(cell, Path.Direction.CW);
                break;
            case MASK_DIAMOND:
                path.moveTo(cell.centerX(), cell.top);
                path.lineTo(cell.right, cell.centerY());
                path.lineTo(cell.centerX(), cell.bottom);
                path.lineTo(cell.left, cell.centerY());
                path.close();
                break;
            case MASK_ROUND:
                // Corner radius is 20% of the shorter side: a 470 x 970 cell gets 94.
                float r = Math.min(cell.width(), cell.height()) * 0.2f;
                path.addRoundRect(cell, r, r, Path.Direction.CW);
                break;
            default:
                path.addRect(cell, Path.Direction.CW);
        }
        return path;
    }

    /** Saves the framed picture as a temporary JPEG and opens ShareActivity with its Uri. */
    private void saveFrame() {
        // Uses the on-screen side so the saved picture matches the preview; 1080 when the view has
        // not been laid out yet.
        int side = mFrameView.getWidth() > 0 ? mFrameView.getWidth() : 1080;
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        drawFrame(new Canvas(bitmap), side);
        String name = UUID.randomUUID().toString() + ".jpg";
        Uri uri = null;
        try {
            OutputStream out;
            // From Android Q on the image goes through MediaStore into Pictures under TEMP_FOLDER;
            // earlier versions write a plain file in that folder of external storage and pass a
            // file Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + TEMP_FOLDER);
                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                out = getContentResolver().openOutputStream(uri);
            } else {
                File dir = new File(Environment.getExternalStorageDirectory(), TEMP_FOLDER);
                dir.mkdirs();
                File file = new File(dir, name);
                uri = Uri.fromFile(file);
                out = new FileOutputStream(file);
            }
            try (OutputStream stream = out) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            }
        } catch (Exception e) {
            Log.e("FramesActivity", "cannot save the frame", e);
            Toast.makeText(this, "Cannot save the picture", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            // Runs on success and failure alike, after compress has finished writing.
            bitmap.recycle();
        }
        Intent intent = new Intent(this, ShareActivity.class);
        intent.setData(uri);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Bitmap photo : mPhotos) {
            if (photo != null) {
                photo.recycle();
            }
        }
    }

    /** The frame on screen, square at its width; a tap on a filled cell changes that cell's photo. */
    class FrameView extends View {

        FrameView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int side = MeasureSpec.getSize(widthMeasureSpec);
            // A bounded height shrinks the square to fit; an UNSPECIFIED height, as inside a
            // scrolling parent, leaves the width as the side.
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                side = Math.min(side, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(side, side);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawFrame(canvas, getWidth());
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && !mImagePaths.isEmpty()) {
                // Tap position as parts of the side, the same units as the cells, so the test
                // below needs no scaling.
                float x = event.getX() / getWidth(), y = event.getY() / getHeight();
                for (int i = 0; i < mCells.length; i++) {
                    float[] c = mCells[i];
                    // Half-open bounds give a shared edge to one cell only; the drawn gaps still
                    // count as part of a cell, since the test uses the cell bounds without the
                    // gap.
                    if (x >= c[0] && x < c[2] && y >= c[1] && y < c[3]) {
                        // Converted to the 1-based index pickImages expects, since 0 there means a
                        // full pick.
                        pickImages(i + 1);
                        break;
                    }
                }
            }
            // Consumes every event, including ACTION_DOWN, so the view goes on to receive the
            // ACTION_UP it acts on.
            return true;
        }
    }
}
