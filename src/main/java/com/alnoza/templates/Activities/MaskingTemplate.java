/*
 * Loads a JSON design and its images into memory, lays the design out scaled to the screen, fills
 * each slot with a picked photo and writes the flattened result to the media store. onCreate must
 * finish loading before showDesign runs, because the views are built from design, background and
 * masks; a failure anywhere in loading ends the screen with a toast. The arrays masks, photos and
 * slotViews are index-aligned with design.slots, and pickingSlot carries the tapped slot across
 * the gallery round trip to onActivityResult. compose reads only background and photos, so
 * unpicked slots leave the background showing.
 */
package com.alnoza.templates.Activities;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;

import com.alnoza.templates.Changes.Category;
import com.alnoza.templates.Changes.MasterTemplate;
import com.alnoza.templates.Changes.Template;
import com.alnoza.templates.R;
import com.alnoza.templates.Utils_Classes.Preference;
import com.bramerel.sharekit.Photoshare;
import com.dalretix.ImageCamPicker;
import com.evnonex.nativead.AdUtils;
import com.evnonex.subscription.Subscription.Subscription;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.List;

/**
 * The template editor. The template file is named by TEMPLATE_FILE_PATH, or found in the catalogue
 * from "category" and "template". It is JSON: the design's size, a background image and the photo
 * slots, each a rectangle with a mask image whose opaque part shows the photo; image names are
 * relative to the file's folder. A tap on a slot picks a photo from the gallery, which is cropped
 * to fill the slot and clipped to its mask. Save draws the design at its own size, saves it under
 * Pictures/ and opens the share screen; for subscrptnscreen "purchase" it shows the paywall instead
 * while the user is not premium.
 */
public class MaskingTemplate extends AppCompatActivity {

    private static final String ASSET_URL = "file:///android_asset/";
    private static final String FOLDER = "Photocollage";
    /**
     * Request code matched in onActivityResult, so only results started by pickPhoto are handled.
     */
    private static final int PICK_PHOTO = 51;

    /**
     * Filled by Gson from the template file by field name; width and height are the design's pixel
     * size and also the size of the saved image.
     */
    static class Design {
        int width;
        int height;
        String background;
        List<Slot> slots;
    }

    /**
     * x, y, width and height are in design pixels; showDesign scales them for the screen, while
     * clip and compose use them unscaled.
     */
    static class Slot {
        int x;
        int y;
        int width;
        int height;
        String mask;
    }

    private Design design;
    private Bitmap background;
    /**
     * masks, photos and slotViews share index i with design.slots.get(i); photos[i] stays null
     * until a photo is picked for that slot.
     */
    private Bitmap[] masks;
    private Bitmap[] photos;
    private ImageView[] slotViews;
    /**
     * Slot index of the last tap, read back in onActivityResult to know which slot the returned
     * photo belongs to.
     */
    private int pickingSlot;
    private String subscrptnscreen;
    private Subscription subscription;
    private View paywall;
    private ImageCamPicker imgPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.masking_template);
        subscrptnscreen = getIntent().getStringExtra("subscrptnscreen");
        subscription = new Subscription(this);
        imgPic = new ImageCamPicker(this, this);
        try {
            String path = getIntent().getStringExtra("TEMPLATE_FILE_PATH");
            if (path == null) {
                path = findTemplateFile(getIntent().getStringExtra("category"), getIntent().getStringExtra("template"));
            }
            String folder = path.substring(0, path.lastIndexOf('/') + 1);
            try (Reader reader = new InputStreamReader(open(path), "UTF-8")) {
                design = new Gson().fromJson(reader, Design.class);
            }
            // All images are decoded here, before any view exists, so a missing or broken image
            // ends the screen rather than leaving a half-built board.
            background = decode(folder + design.background);
            int count = design.slots.size();
            masks = new Bitmap[count];
            photos = new Bitmap[count];
            slotViews = new ImageView[count];
            for (int i = 0; i < count; i++) {
                masks[i] = decode(folder + design.slots.get(i).mask);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.template_load_problem, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        showDesign();
        findViewById(R.id.template_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.template_save).setOnClickListener(v -> save());
    }

    // The catalogue entry of that category whose template file is named template (without ".json").
    private String findTemplateFile(String category, String template) throws IOException {
        // Reads the catalogue JSON cached under masterTemplate in the module's preferences; with
        // nothing stored, Gson parses the empty string to null and the loop below throws, which
        // onCreate catches.
        MasterTemplate master = new Gson().fromJson(new Preference(this).getString("masterTemplate", ""), MasterTemplate.class);
        for (Category cat : master.getCategories()) {
            // Catalogue names are compared after trimming, so stray spaces there do not prevent a
            // match; the requested name itself is not trimmed.
            if (cat != null && cat.getCatName().trim().equals(category)) {
                for (Template entry : cat.getTemplates()) {
                    // Example: metafile templates/love/frame3.json gives name
                    // templates/love/frame3, whose last segment frame3 is compared with template.
                    String name = entry.getMetafile().replace(".json", "");
                    if (name.substring(name.lastIndexOf('/') + 1).equals(template)) {
                        // The result is baseurl plus the metafile, so the template's images are
                        // later looked up in the same folder.
                        return master.getBaseurl() + entry.getMetafile();
                    }
                }
            }
        }
        // Reached when no category or no template matches; onCreate turns this into the load
        // toast.
        throw new IOException("no template " + template + " in " + category);
    }

    // Files shipped with the app are file:///android_asset/ addresses; others go to the resolver.
    private InputStream open(String path) throws IOException {
        if (path.startsWith(ASSET_URL)) {
            return getAssets().open(path.substring(ASSET_URL.length()));
        }
        // Any other string, such as a content: or file: URI, is parsed and opened by the content
        // resolver.
        return getContentResolver().openInputStream(Uri.parse(path));
    }

    private Bitmap decode(String path) throws IOException {
        try (InputStream in = open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // BitmapFactory returns null instead of throwing for data it cannot decode; turning
            // that into an IOException keeps every load failure on one path.
            if (bitmap == null) {
                throw new IOException("not an image: " + path);
            }
            return bitmap;
        }
    }

    private void showDesign() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Fits the design within the full screen width and 70% of its height. Example: a 1080x1920
        // design on a 1080x2340 screen gives min(1.0, 1638/1920 = 0.853) = 0.853, so the board is
        // 921x1638.
        float scale = Math.min(metrics.widthPixels / (float) design.width, metrics.heightPixels * 0.7f / design.height);
        FrameLayout board = findViewById(R.id.template_board);
        board.setLayoutParams(new FrameLayout.LayoutParams(Math.round(design.width * scale),
                Math.round(design.height * scale), Gravity.CENTER));
        ImageView back = new ImageView(this);
        // FIT_XY stretches the background to the board just as compose stretches it to the design
        // size, so on-screen and saved layouts agree.
        back.setScaleType(ImageView.ScaleType.FIT_XY);
        back.setImageBitmap(background);
        board.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < slotViews.length; i++) {
            Slot slot = design.slots.get(i);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(slot.width * scale),
                    Math.round(slot.height * scale));
            // Margins place each slot at its design position times the same scale as the board, so
            // slots line up with the background.
            params.leftMargin = Math.round(slot.x * scale);
            params.topMargin = Math.round(slot.y * scale);
            ImageView view = new ImageView(this);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // The mask shows until a photo is picked, marking where the slot is.
            view.setImageBitmap(masks[i]);
            // A per-iteration copy, since the lambda can only capture an effectively final
            // variable and i keeps changing.
            int index = i;
            view.setOnClickListener(v -> pickPhoto(index));
            board.addView(view, params);
            slotViews[i] = view;
        }
    }

    private void pickPhoto(int slot) {
        pickingSlot = slot;
        // A null intent means no picker is available; the user gets a toast and no result will
        // arrive.
        Intent intent = imgPic.getPickImageIntent1();
        if (intent != null) {
            startActivityForResult(intent, PICK_PHOTO);
        } else {
            Toast.makeText(this, R.string.template_no_gallery, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results of other requests are ignored; the slot keeps its current
        // image.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // The uri is passed too so rotated can read EXIF from the original file, which a
                // decoded Bitmap does not carry.
                Bitmap photo = rotated(imgPic.getBitmapFromContentUri(data.getData()), data.getData());
                Slot slot = design.slots.get(pickingSlot);
                // The clipped photo is kept at slot size in design pixels, ready for compose; the
                // ImageView's FIT_XY scales it to the on-screen slot.
                photos[pickingSlot] = clip(photo, masks[pickingSlot], slot.width, slot.height);
                slotViews[pickingSlot].setImageBitmap(photos[pickingSlot]);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.template_load_problem, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Turns the photo upright as its EXIF orientation says.
    private Bitmap rotated(Bitmap photo, Uri uri) throws IOException {
        int orientation;
        // A fresh stream is opened so ExifInterface reads the file from its start.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        // Only the three pure rotations are handled; mirrored and transposed orientations fall
        // through to 0 and the photo is returned unchanged.
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return photo;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // With the rotation matrix, createBitmap returns a new bitmap whose width and height are
        // swapped for 90 and 270.
        return Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
    }

    // The photo scaled to cover width x height, centred, kept only where the mask is opaque.
    private Bitmap clip(Bitmap photo, Bitmap mask, int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // max makes the photo cover the whole slot and crops the excess. Example: a 1600x900 photo
        // in a 400x300 slot scales by max(0.25, 0.333) = 0.333 to 533x300, then shifts by (400 -
        // 533) / 2 = -67 so equal strips are cut from both sides.
        float scale = Math.max(width / (float) photo.getWidth(), height / (float) photo.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - photo.getWidth() * scale) / 2, (height - photo.getHeight() * scale) / 2);
        canvas.drawBitmap(photo, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // DST_IN keeps the photo already drawn only where the mask is opaque, weighted by the
        // mask's alpha, and clears it elsewhere.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // A null source rect stretches the whole mask to the slot size, matching how showDesign
        // stretches it on screen.
        canvas.drawBitmap(mask, null, new Rect(0, 0, width, height), maskPaint);
        return out;
    }

    private Bitmap compose() {
        // The output has the design's own size, independent of the scale used for display.
        Bitmap result = Bitmap.createBitmap(design.width, design.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // White goes down first so transparent parts of the background come out white in the saved
        // JPEG, which has no alpha.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(background, null, new Rect(0, 0, design.width, design.height), new Paint(Paint.FILTER_BITMAP_FLAG));
        for (int i = 0; i < photos.length; i++) {
            if (photos[i] != null) {
                // Photos are already slot-sized, so they are drawn unscaled at the slot's top-left
                // corner; slots without a photo show only the background.
                canvas.drawBitmap(photos[i], design.slots.get(i).x, design.slots.get(i).y, null);
            }
        }
        return result;
    }

    private void save() {
        // Only screens opened with subscrptnscreen purchase are gated, and only while dialog_flag
        // is false; nothing is composed or saved before the paywall shows.
        if ("purchase".equals(subscrptnscreen)
                && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dialog_flag", false)) {
            showPaywall();
            return;
        }
        Uri uri = saveImage(compose());
        if (uri == null) {
            Toast.makeText(this, R.string.template_save_problem, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, Photoshare.class);
        intent.setData(uri);
        intent.putExtra("NativeAdId", AdUtils.SHARE_SCREEN_NATIVE_AD_ID);
        startActivity(intent);
    }

    // A JPEG in Pictures/Photocollage, through the media store; null when it could not be written.
    private Uri saveImage(Bitmap bitmap) {
        // The millisecond timestamp gives each save its own file name.
        String name = "template_" + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // From Android Q the media store places the file through RELATIVE_PATH; earlier versions
        // need the folder created and the full path given in DATA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + FOLDER);
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER);
            dir.mkdirs();
            values.put(MediaStore.MediaColumns.DATA, new File(dir, name).getPath());
        }
        // insert returns null when the media store refuses the row; save then shows the save
        // toast.
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = getContentResolver().openOutputStream(uri)) {
            // JPEG at quality 95; the uri is returned only after the stream has been written and
            // closed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return uri;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void showPaywall() {
        FrameLayout root = findViewById(R.id.template_root);
        // An earlier paywall is removed first, so repeated taps on save do not stack several
        // views.
        if (paywall != null) {
            root.removeView(paywall);
        }
        // A new view from the subscription each time, filling the whole root over the editor.
        paywall = subscription.getView();
        root.addView(paywall, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onBackPressed() {
        // While the paywall is visible, back closes the purchase screen instead of leaving the
        // editor.
        if (paywall != null && paywall.getVisibility() == View.VISIBLE) {
            subscription.closePurchase();
        } else {
            super.onBackPressed();
        }
    }
}
