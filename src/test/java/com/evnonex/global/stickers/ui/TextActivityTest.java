/*
 * Drives the text-entry screen under Robolectric from empty input through font, size and colour
 * choices to a finished result. The test first clicks done with no text, then fills the field. It
 * picks a font row and a size row from the recycler list that each panel shows, and sets a colour
 * through the seek bars of the latest alert dialog. The two helpers find the rows and the seek
 * bars. The last done click must finish the activity with RESULT_OK and an intent carrying the
 * text, typeface, size and colour extras.
 */
package com.evnonex.global.stickers.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.global.stickers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    @Test
    public void returnsTheTextWithItsFontSizeAndColour() {
        // setup() runs create, start and resume, so every view below can be looked up at once.
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        View done = activity.findViewById(R.id.textimageeditdoneBtn);

        // With the field still empty, done must only show the toast and leave the activity
        // running.
        done.performClick();
        assertEquals("Please Enter Some Message", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.text_edt)).setText("Hello");
        activity.findViewById(R.id.btnFont).performClick();
        // The font panel and the size panel both fill R.id.recycler_view, so each pick reads
        // whichever list is open at that moment.
        pickRow(activity, 1);                       // Gangnam.ttf
        activity.findViewById(R.id.btnTextSize).performClick();
        pickRow(activity, 7);                       // 50
        done.performClick();                        // closes the panel

        activity.findViewById(R.id.btnColor).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<SeekBar> bars = new ArrayList<>();
        // The dialog's view tree is walked depth first, so bars come in layout order; the first
        // three are set as red, green and blue, which gives Color.rgb(200, 10, 30) in the check
        // below.
        collectBars(dialog.getWindow().getDecorView(), bars);
        bars.get(0).setProgress(200);
        bars.get(1).setProgress(10);
        bars.get(2).setProgress(30);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive button posted, so the chosen colour is in place before
        // done is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        done.performClick();
        assertTrue(activity.isFinishing());
        // Only this second done click, with text present and no panel open, is expected to finish
        // with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Hello", result.getStringExtra("text"));
        assertEquals("Gangnam.ttf", result.getStringExtra("typeface"));
        assertEquals(50, result.getIntExtra("textsize", 0));
        assertEquals(Color.rgb(200, 10, 30), result.getIntExtra("textcolor", 0));
    }

    /**
     * Idles the main looper first so the newly opened list has laid out its rows; getChildAt
     * counts attached children only, so position must be on screen, e.g. row 7 needs at least
     * eight rows laid out.
     */
    private static void pickRow(Activity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        rows.getChildAt(position).findViewById(R.id.bg_icon_btn).performClick();
    }

    /**
     * Depth-first search that appends each SeekBar it meets; views that are neither a SeekBar nor
     * a ViewGroup are skipped, and an empty tree leaves the list unchanged.
     */
    private static void collectBars(View view, List<SeekBar> bars) {
        if (view instanceof SeekBar) {
            bars.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectBars(((ViewGroup) view).getChildAt(i), bars);
            }
        }
    }
}
