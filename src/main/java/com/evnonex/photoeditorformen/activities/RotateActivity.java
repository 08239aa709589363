/*
 * Shows one image, lets the user turn it in quarter turns and switch between cropping to the
 * requested aspect ratio and keeping it whole, then writes the result to the output path and
 * finishes with it. onCreate reads the extras URotate set and decodes the source once. Each button
 * changes degrees or free and calls show(), which rebuilds the preview through render() from the
 * untouched source. save() renders the same way, so what is written matches the preview, and any
 * failure in loading or writing goes through fail().
 */
package com.evnonex.photoeditorformen.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.fragments.CropFragment;
import com.evnonex.photoeditorformen.util.URotate;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The screen URotate starts: shows the source turned by quarter turns and cropped to the aspect ratio
 * (or left whole when free style is chosen), writes it to the destination and returns that Uri.
 * Errors return URotate.RESULT_ERROR with the Throwable.
 */
public class RotateActivity extends Activity implements View.OnClickListener {

    private Bitmap source;
    /**
     * Clockwise turn in degrees, always 0, 90, 180 or 270, because both turn buttons add to it and
     * take it modulo 360.
     */
    private int degrees;
    /**
     * True shows the whole turned image. It is true from the start when either ratio extra is
     * missing or not positive, since cropBounds divides by the ratio.
     */
    private boolean free;
    private float ratioX, ratioY;
    private ImageView image;
    private TextView ratio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotate);
        image = findViewById(R.id.rotate_image);
        ratio = findViewById(R.id.rotate_ratio);
        Intent intent = getIntent();
        ratioX = intent.getFloatExtra(URotate.EXTRA_RATIO_X, 0);
        ratioY = intent.getFloatExtra(URotate.EXTRA_RATIO_Y, 0);
        free = ratioX <= 0 || ratioY <= 0;
        if (intent.getBooleanExtra(URotate.EXTRA_HIDE_CONTROLS, false)) {
            findViewById(R.id.rotate_controls).setVisibility(View.GONE);
        }
        // The ratio toggle shows only when a usable ratio was given and free style was asked for;
        // while it is hidden, free can never flip.
        if (free || !intent.getBooleanExtra(URotate.EXTRA_FREE_STYLE, false)) {
            ratio.setVisibility(View.GONE);
        }
        try (InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra(URotate.EXTRA_SOURCE))) {
            source = BitmapFactory.decodeStream(in);
            // decodeStream returns null rather than throwing for data it cannot read, so that case
            // is turned into an error here.
            if (source == null) {
                throw new IOException("Not an image");
            }
        } catch (Exception e) {
            fail(e);
            // finish() does not end onCreate, so returning keeps the buttons from being wired to
            // an activity with no source.
            return;
        }
        findViewById(R.id.rotate_left).setOnClickListener(this);
        findViewById(R.id.rotate_right).setOnClickListener(this);
        findViewById(R.id.rotate_done).setOnClickListener(this);
        findViewById(R.id.rotate_cancel).setOnClickListener(this);
        ratio.setOnClickListener(this);
        show();
    }

    /** The source turned by degrees, then cropped to the ratio unless free. */
    private Bitmap render() {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Each render starts from the decoded source, so repeated turns never resample an already
        // turned copy. A 90 or 270 turn swaps the sides (4000x3000 becomes 3000x4000), and the
        // crop is then taken from the turned size.
        Bitmap turned = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        if (free) {
            return turned;
        }
        Rect r = CropFragment.cropBounds(turned.getWidth(), turned.getHeight(), ratioX, ratioY);
        return Bitmap.createBitmap(turned, r.left, r.top, r.width(), r.height());
    }

    private void show() {
        image.setImageBitmap(render());
        // Math.round prints a ratio of 16f and 9f as 16:9.
        ratio.setText(free ? getString(R.string.rotate_free) : Math.round(ratioX) + ":" + Math.round(ratioY));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rotate_left) {
            // Adding 270 is a quarter turn back without going negative: 0 becomes 270, then 180.
            degrees = (degrees + 270) % 360;
            show();
        } else if (id == R.id.rotate_right) {
            degrees = (degrees + 90) % 360;
            show();
        } else if (id == R.id.rotate_ratio) {
            free = !free;
            show();
        } else if (id == R.id.rotate_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.rotate_done) {
            save();
        }
    }

    private void save() {
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(URotate.EXTRA_OUTPUT);
        String format = intent.getStringExtra(URotate.EXTRA_FORMAT);
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            // With no format extra JPEG is used; otherwise the extra is the enum name URotate
            // stored with name(). Quality defaults to 90.
            render().compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format),
                    intent.getIntExtra(URotate.EXTRA_QUALITY, 90), out);
        } catch (Exception e) {
            fail(e);
            return;
        }
        // The caller reads this Uri back with URotate.getOutput.
        setResult(RESULT_OK, new Intent().putExtra(URotate.EXTRA_OUTPUT, output));
        finish();
    }

    private void fail(Throwable error) {
        // The Throwable travels as a Serializable extra, which URotate.getError casts back.
        setResult(URotate.RESULT_ERROR, new Intent().putExtra(URotate.EXTRA_ERROR, error));
        finish();
    }
}
