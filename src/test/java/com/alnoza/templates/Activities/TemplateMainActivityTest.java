/*
 * Runs the template catalogue and the masking editor end to end under Robolectric. Helpers open
 * the catalogue, tap a grid row to capture the editor intent, and start the editor from it. They
 * fill photo slots by answering the chooser with a generated PNG, then tap save while capturing
 * the bytes written to the media store. The tests check the saved image's pixels, whether the
 * paywall appears for purchase templates depending on the stored premium flag, and how catalogue
 * JSON in preferences becomes category chips and grid rows.
 */
package com.alnoza.templates.Activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoza.templates.R;
import com.alnoza.templates.Utils_Classes.Preference;
import com.bramerel.sharekit.Photoshare;
import com.evnonex.subscription.BillingLifecyle.BillingClientLifecycle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives bitmaps real pixels, so saved images can be decoded and checked pixel
 * by pixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateMainActivityTest {

    /**
     * The colour expected in the saved image wherever no photo slot covers it.
     */
    private static final int LOVE_BACKGROUND = Color.parseColor("#F48FB1");

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clearing the billing singleton stops a client left over from an earlier test from being
        // reused.
        BillingClientLifecycle.INSTANCE = null;
        ShadowView.setUseRealViewAnimations(true);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Gallery";
        // Registers a gallery activity for the image ACTION_PICK intent so that the intent
        // resolves in the test package manager.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
    }

    private TemplateMainActivity openCatalogue() {
        // setup() runs the activity through create, start and resume, so its grid is laid out
        // before rows are tapped.
        return Robolectric.buildActivity(TemplateMainActivity.class,
                new Intent(app, TemplateMainActivity.class).putExtra("AD", "facebook")).setup().get();
    }

    // Taps the grid row at position; premium is what billing writes once it has found (or not) a purchase.
    private MaskingTemplate openTemplate(int position, boolean premium) {
        TemplateMainActivity catalogue = openCatalogue();
        // commit writes synchronously, so the flag is stored before the tap below.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("dialog_flag", premium).commit();
        ((ViewGroup) catalogue.findViewById(R.id.rv_data)).getChildAt(position).performClick();
        Intent editor = shadowOf(catalogue).getNextStartedActivity();
        // A second started activity would mean the tap launched two editors.
        assertNull("one editor per tap", shadowOf(catalogue).getNextStartedActivity());
        return Robolectric.buildActivity(MaskingTemplate.class, editor).setup().get();
    }

    private void fillSlot(MaskingTemplate editor, int slot, int colour) throws Exception {
        ((ViewGroup) editor.findViewById(R.id.template_board)).getChildAt(slot + 1).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        File photo = new File(app.getFilesDir(), "photo" + slot + ".png");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the chooser result with a file URI to an 80x60 single-colour PNG, as a gallery
        // pick would.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    // Taps save; the bytes written to the media store's first new image, or null if none was saved.
    private Bitmap save(MaskingTemplate editor) {
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        // The first image inserted under external images is expected to get id 1, so its output
        // stream is captured before save runs.
        shadowOf(app.getContentResolver()).registerOutputStream(uri, saved);
        editor.findViewById(R.id.template_save).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        // No started activity means save did not reach the share screen, as happens when the
        // paywall shows instead.
        if (share == null) {
            return null;
        }
        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        assertEquals(uri, share.getData());
        // Decoding the captured bytes gives back the image that was saved.
        return BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
    }

    private static void assertColour(int expected, int actual) {
        // Each channel may differ by up to 15 to allow for scaling and compression; the failure
        // message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
    }

    @Test
    public void aFreeTemplateFilledAndSavedReachesTheShareScreen() throws Exception {
        MaskingTemplate editor = openTemplate(1, false);
        assertEquals("free", editor.getIntent().getStringExtra("subscrptnscreen"));
        fillSlot(editor, 0, Color.RED);
        fillSlot(editor, 1, Color.BLUE);

        Bitmap image = save(editor);
        // In the 600-pixel image, 175,175 and 425,425 must show the two slot colours, while 66,66,
        // 316,316 and 20,580 must show the background.
        assertEquals(600, image.getWidth());
        assertColour(Color.RED, image.getPixel(175, 175));
        assertColour(LOVE_BACKGROUND, image.getPixel(66, 66));
        assertColour(Color.BLUE, image.getPixel(425, 425));
        assertColour(LOVE_BACKGROUND, image.getPixel(316, 316));
        assertColour(LOVE_BACKGROUND, image.getPixel(20, 580));

        // With a free template, back closes the editor because no paywall is in the way.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aPurchaseTemplateShowsThePaywallInsteadOfSavingWhileUnpaid() {
        MaskingTemplate editor = openTemplate(2, false);
        assertEquals("purchase", editor.getIntent().getStringExtra("subscrptnscreen"));

        // Saving an unpaid purchase template shows the paywall and starts no share screen. Back
        // hides the paywall, and saving again shows it again.
        assertNull(save(editor));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.subscrptnLayout).getVisibility());
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.subscrptnLayout).getVisibility());
        assertNull(save(editor));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.subscrptnLayout).getVisibility());
    }

    @Test
    public void aPurchaseTemplateSavesForAPremiumUser() {
        MaskingTemplate editor = openTemplate(2, true);
        assertEquals("alreadyPurchased", editor.getIntent().getStringExtra("subscrptnscreen"));

        assertEquals(600, save(editor).getHeight());
        // For a premium user the paywall layout is not in the view tree at all.
        assertNull(editor.findViewById(R.id.subscrptnLayout));
    }

    @Test
    public void anEmptyCategoryGetsAChipButNoRows() {
        String template = "{\"drawable\":\"love/thumb1.png\",\"preview\":\"love/thumb1.png\","
                + "\"metafile\":\"love/template1.json\",\"purchase\":false}";
        // Seeds the catalogue JSON in preferences; the middle category has an empty templates list
        // and a trailing space in its name.
        new Preference(app).putString("MasterTemplatePurchase3", "{\"baseurl\":\"file:///android_asset/templates/\","
                + "\"categories\":[{\"catName\":\"Love\",\"templates\":[" + template + "," + template + "]},"
                + "{\"catName\":\"Soon \",\"templates\":[]},{\"catName\":\"Family\",\"templates\":[" + template + "]}]}");
        TemplateMainActivity catalogue = openCatalogue();

        ViewGroup chips = catalogue.findViewById(R.id.rv_categories);
        assertEquals(3, chips.getChildCount());
        // The chip text is trimmed, so "Soon " shows as "Soon".
        assertEquals("Soon", ((TextView) chips.getChildAt(1)).getText().toString());
        assertTrue(chips.getChildAt(0).isSelected());
        ViewGroup grid = catalogue.findViewById(R.id.rv_data);
        // Five grid children: the Love header and its two rows, then the Family header (child 3)
        // and its one row. The empty category adds nothing.
        assertEquals(5, grid.getChildCount());
        assertEquals("Family", ((TextView) grid.getChildAt(3)).getText().toString());
    }
}
