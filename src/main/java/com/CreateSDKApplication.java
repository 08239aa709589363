package com;

import android.app.Application;

import com.evnonex.subscription.BillingLifecyle.BillingClientLifecycle;

/**
 * The application. Holds the flag that a full-screen ad is on screen and hands out the one billing
 * lifecycle that the paywall and the screens share.
 */
public class CreateSDKApplication extends Application {

    public static boolean INTER_SHOWN = false;

    public BillingClientLifecycle getBillingClientLifecycle() {
        return BillingClientLifecycle.getInstance(this);
    }
}
