// Stand-in for Dexter: checks one permission; if it is missing it shows the caller's rationale when the platform
// says one is due, then asks the platform through a window-less fragment added to the activity, and reports the
// platform's answer (granted, or denied and whether for good).
package com.karumi.dexter;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public final class Dexter {

    private final Activity activity;
    private String permission;
    private PermissionListener listener;

    private Dexter(Activity activity) {
        this.activity = activity;
    }

    public static Dexter withActivity(Activity activity) {
        return new Dexter(activity);
    }

    public Dexter withPermission(String permission) {
        this.permission = permission;
        return this;
    }

    public Dexter withListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * No check for a request still running and no error listener: Dexter reports a second
     * concurrent request as REQUEST_ONGOING, while this stub starts every check it gets.
     */
    public void check() {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionGranted(new PermissionGrantedResponse());
        } else if (activity.shouldShowRequestPermissionRationale(permission)) {
            listener.onPermissionRationaleShouldBeShown(new PermissionRequest(), new PermissionToken() {
                private boolean answered;

                @Override
                public void continuePermissionRequest() {
                    if (!answered) {
                        answered = true;
                        ask();
                    }
                }

                @Override
                public void cancelPermissionRequest() {
                    if (!answered) {
                        answered = true;
                        listener.onPermissionDenied(new PermissionDeniedResponse(false));
                    }
                }
            });
        } else {
            ask();
        }
    }

    private void ask() {
        RequestFragment fragment = new RequestFragment();
        fragment.permission = permission;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, "Dexter").commitAllowingStateLoss();
    }

    /** Asks once it is attached; answers the listener and leaves. */
    public static class RequestFragment extends Fragment {
        String permission;
        PermissionListener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permission == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(new String[]{permission}, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionGranted(new PermissionGrantedResponse());
            } else {
                listener.onPermissionDenied(new PermissionDeniedResponse(!shouldShowRequestPermissionRationale(permission)));
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
