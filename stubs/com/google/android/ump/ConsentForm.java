// Stand-in for Google UMP's ConsentForm (only its dismissed listener is used; no form is ever needed).
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
