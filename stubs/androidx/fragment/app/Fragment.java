// Stand-in for AndroidX Fragment's Fragment: the platform android.app.Fragment, which also plays view-animation
// (res/anim) transitions, since the platform manager can only inflate animators.
package androidx.fragment.app;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.AnimationUtils;

public class Fragment extends android.app.Fragment {

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (nextAnim == 0 || !"anim".equals(getResources().getResourceTypeName(nextAnim))) {
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
        if (getView() != null) {
            getView().startAnimation(AnimationUtils.loadAnimation(getActivity(), nextAnim));
        }
        return ValueAnimator.ofFloat(0f, 1f).setDuration(0);
    }
}
