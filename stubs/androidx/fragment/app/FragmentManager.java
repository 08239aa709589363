// Stand-in for AndroidX Fragment's FragmentManager: hands on to the activity's platform FragmentManager.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentManager {

    public static final int POP_BACK_STACK_INCLUSIVE = android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE;

    public interface BackStackEntry {
        String getName();
    }

    private final Activity activity;

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    private android.app.FragmentManager platform() {
        return activity.getFragmentManager();
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(platform().beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        android.app.Fragment fragment = platform().findFragmentById(id);
        // A fragment not extending this stub's Fragment yields null here even when present.
        return fragment instanceof Fragment ? (Fragment) fragment : null;
    }

    public int getBackStackEntryCount() {
        return platform().getBackStackEntryCount();
    }

    public BackStackEntry getBackStackEntryAt(int index) {
        android.app.FragmentManager.BackStackEntry entry = platform().getBackStackEntryAt(index);
        return entry::getName;
    }

    public void popBackStack(String name, int flags) {
        platform().popBackStack(name, flags);
    }
}
