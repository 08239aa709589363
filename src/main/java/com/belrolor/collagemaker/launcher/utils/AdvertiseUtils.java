/*
 * Cycles an ImageView's background between the two drawables in DrawableImage with a 2000 ms
 * cross-fade, and changes a TextView's label whenever either index wraps. The first step is posted
 * at once and then reposts itself every 6000 ms. The constructor's context must be a
 * LaunchActivity, because each step casts it both to run on the UI thread and to check whether
 * that activity is destroyed.
 */
package com.belrolor.collagemaker.launcher.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolor.collagemaker.R;
import com.belrolor.collagemaker.launcher.activity.LaunchActivity;

public class AdvertiseUtils {
    private Context context;
    private Animation animation;

    public AdvertiseUtils(final Context context) {
        this.context = context;
    }

    int DrawableImage[] = {
            R.drawable.yoga_icon,
            R.drawable.cookingfest_icon
    };

    public String advertise(ImageView advertise, TextView advertise_Textview) {
        animation = AnimationUtils.loadAnimation(context, R.anim.scale);
        animation.setRepeatCount(Animation.INFINITE);

        Handler advertiseHandler = new Handler();
        // Single-element arrays let the inner runnable change the indices, because captured locals
        // must be effectively final; j stays one position ahead of i, and both wrap at the array
        // length.
        final int[] i = {0};
        final int[] j = {1};
        advertiseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LaunchActivity) context).runOnUiThread(new Runnable() {
                    public void run() {

                        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                                context.getResources().getDrawable(DrawableImage[i[0]]),
                                context.getResources().getDrawable(DrawableImage[j[0]])
                        });
                        transition.setCrossFadeEnabled(true);

                        advertise.setBackgroundDrawable(transition);

                        transition.startTransition(2000);
                        i[0]++;
                        j[0]++;

                        // With two drawables, the first pass fades 0 into 1, then i becomes 1 and
                        // j reaches 2, wraps to 0 and sets the first label. The second pass fades
                        // 1 into 0, then i reaches 2, wraps to 0 and sets the second label, so the
                        // labels alternate.
                        if (j[0] == DrawableImage.length) {
                            advertise_Textview.setText("Cooking Fest");
                            j[0] = 0;
                        }
                        if (i[0] == DrawableImage.length) {
                            advertise_Textview.setText("PicStun");
                            i[0] = 0;
                        }
                        // Reposts itself every 6000 ms until the activity is destroyed. The 2000 ms
                        // fade ends well before the next swap.
                        if (!((LaunchActivity) context).isDestroyed()) {
                            advertiseHandler.postDelayed(this, 6000);
                        }
                    }
                });
            }
        }, 0);

        // Returns the label as it is when the call is made; the posted runnable runs later on the
        // handler's Looper, so its label changes are not in this value.
        return (String) advertise_Textview.getText();
    }
}
