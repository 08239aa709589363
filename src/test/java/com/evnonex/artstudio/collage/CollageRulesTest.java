/*
 * Checks rules of the collage screens outside the main flow: picked photos are kept once each, a
 * picked entry that is not an image is left out, and a locked background pattern applies only when
 * dialog_flag is set. setUp mirrors CollageJobTest's, and the tests reuse its icon and idle
 * helpers. answerPicker skips the gallery entirely by handing the mixer a result intent with an
 * all_path array.
 */
package com.evnonex.artstudio.collage;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belrolor.collagemaker.TestGallery;
import com.evnonex.artstudio.R;
import com.evnonex.subscription.BillingLifecyle.BillingClientLifecycle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static com.evnonex.artstudio.collage.CollageJobTest.icon;
import static com.evnonex.artstudio.collage.CollageJobTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageRulesTest {

    Application app;
    SharedPreferences preferences;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        TestGallery.setUp();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BillingClientLifecycle.INSTANCE = null;
        ShadowView.setUseRealViewAnimations(true);
    }

    @Test
    public void aPhotoPickedTwiceIsKeptOnce() throws Exception {
        preferences.edit().putBoolean("dialog_flag", true).commit();
        String a = TestGallery.addPhoto(Color.RED).toString();
        String b = TestGallery.addPhoto(Color.GREEN).toString();
        String c = TestGallery.addPhoto(Color.BLUE).toString();
        CollageActivityMain main = Robolectric.buildActivity(CollageActivityMain.class).setup().get();
        View root = main.findViewById(R.id.collage_main_layout);

        // a is picked twice in one answer, so the first answer adds a and b.
        answerPicker(main, root, a, b, a);
        idle(1);
        ContentValues text = new ContentValues();     // picked last: an entry that is not an image
        text.put(MediaStore.MediaColumns.DISPLAY_NAME, "broken.jpg");
        text.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
        Uri broken = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, text);
        try (OutputStream out = app.getContentResolver().openOutputStream(broken)) {
            out.write("not an image".getBytes());
        }
        // The second answer repeats b, adds c, and ends with the entry that cannot be decoded;
        // only c is new, so the grid holds three: a, b, c.
        answerPicker(main, root, b, c, broken.toString());
        assertEquals(3, ((GridView) main.findViewById(R.id.gridGallery)).getAdapter().getCount());
        idle(1);
        root.findViewWithTag("2").performClick();
        ArrayList<String> sent = shadowOf(main).getNextStartedActivity().getStringArrayListExtra("items_to_parse");
        // The photos reach the collage screen once each, in the order they were first picked.
        assertEquals(Arrays.asList(a, b, c), sent);
    }

    @Test
    public void aLockedPatternStaysLockedWhileUnpaid() throws Exception {
        Uri photo = TestGallery.addPhoto(Color.RED);
        Intent intent = new Intent(app, CollageActivity.class)
                .putStringArrayListExtra("items_to_parse", new ArrayList<>(Arrays.asList(photo.toString())));
        CollageActivity collage = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        // Two seconds of idling let the collage screen finish loading before the tray is read.
        idle(2);
        LinearLayout tray = collage.findViewById(R.id.bg_gallery);
        FrameLayout background = collage.findViewById(R.id.background);
        ViewGroup parent = collage.findViewById(R.id.parent_rel);
        // The eleventh tray icon (index 10) is a locked pattern, marked by its visible
        // purchaseenable badge.
        View locked = icon(tray, 10);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.purchaseenable).getVisibility());

        locked.performClick();      // vipmode "0": the watch-video offer; no rewarded ad ever loads
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.vediobtnYes).performClick();
        assertEquals("Presently Video Ads are not served, please try after some time", ShadowToast.getTextOfLatestToast());
        // The failed video offer leaves the background white.
        assertEquals(Color.WHITE, ((ColorDrawable) background.getBackground()).getColor());

        preferences.edit().putString("vipmode", "1").commit();
        int children = parent.getChildCount();
        locked.performClick();      // any other vipmode: the paywall on top
        // With vipmode "1" the tap adds the paywall as the newest child of parent_rel, and it is
        // visible.
        assertEquals(children + 1, parent.getChildCount());
        assertEquals(View.VISIBLE, parent.getChildAt(children).getVisibility());
        // Back hides the paywall (GONE) without changing the background or setting dialog_flag.
        collage.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, parent.getChildAt(children).getVisibility());
        assertEquals(Color.WHITE, ((ColorDrawable) background.getBackground()).getColor());
        assertFalse(preferences.getBoolean("dialog_flag", false));

        // Once dialog_flag is true, the same tap applies pattern10 directly.
        preferences.edit().putBoolean("dialog_flag", true).commit();
        locked.performClick();
        int pattern10 = ((ColorDrawable) app.getDrawable(R.drawable.pattern10)).getColor();
        assertEquals(pattern10, ((ColorDrawable) background.getBackground()).getColor());
    }

    /**
     * Answers the picker request with RESULT_OK and the given strings as all_path, as if the
     * gallery had returned them; no gallery activity is built.
     */
    private static void answerPicker(CollageActivityMain main, View root, String... paths) {
        root.findViewWithTag("1").performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, CollageActivityMain.RESULT_OK, new Intent().putExtra("all_path", paths));
    }
}
