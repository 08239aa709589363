/*
 * Loads an app-open ad as soon as it is constructed and shows it right after it loads, over the
 * activity held in currentActivity, which the lifecycle callbacks keep updated. fetchAd skips
 * loading while a loaded ad younger than four hours is held. showAdIfAvailable shows such an ad
 * after a 1000 ms delay, or else fetches again. Outcomes go to the OpenAdClassClicks callback, and
 * the static flags isShowingAd, AppUtils.adOverlap and CreateSDKApplication.INTER_SHOWN track
 * load, show, failure and dismissal.
 */
package com.belrolor.collagemaker.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.CreateSDKApplication;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.bramerel.sharekit.homeclick.CommonMethods;
import com.belrolor.collagemaker.launcher.utils.AppUtils;

import java.util.Date;

public class AppOpenAdLaunch implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private AppOpenAd appOpenAd = null;
    CommonMethods commonMethods;
    private static final String LOG_TAG = "TAG";
    private Activity currentActivity;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Application myApplication;
    OpenAdClassClicks openAdClassBacks;
    /**
     * Milliseconds since the epoch at which the current ad loaded. It stays 0 until the first
     * load, so isAdAvailable also requires a non-null ad.
     */
    private long loadTime = 0;
    /**
     * Static, so every instance shares it. It turns true only when the SDK reports the ad on
     * screen, not when the delayed show is posted.
     */
    public static boolean isShowingAd = false;
    private static final String AD_UNIT_ID_OPEN = "YOUR_APP_OPEN_AD_UNIT_ID";

    int count = 0;

    public AppOpenAdLaunch(Application myApplication, OpenAdClassClicks openAdClassBacks) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.openAdClassBacks = openAdClassBacks;
        fetchAd();
    }

    public void fetchAd() {
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(final AppOpenAd ad) {
                Log.e(LOG_TAG, "onAdLoaded openad splash");
                AppUtils.adOverlap = true;
                // CommonMethods receives currentActivity as it is at load time, which is null if
                // no activity has started or resumed since construction.
                commonMethods = new CommonMethods(currentActivity);
                appOpenAd = ad;
                loadTime = (new Date()).getTime();
                // The show is scheduled straight from the load callback, and only then is the
                // callback told onOpenAdLoaded. The paid-event listener is attached afterwards,
                // still well before the delayed show runs 1000 ms later.
                showAdIfAvailable();
                openAdClassBacks.setResult("onOpenAdLoaded");
                appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                        // Revenue arrives in micros, and dividing by 1,000,000 gives currency
                        // units; for example, 25,000 micros becomes 0.025 in the reported currency
                        // code.
                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adRevenue);
                        commonMethods.Paid_Ad_Impression(adValue, AD_UNIT_ID_OPEN);
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error.
                openAdClassBacks.setResult("onOpenAdFailed");
                Log.e(LOG_TAG, "onAdFailedToLoad splash");
                AppUtils.adOverlap = false;
                CreateSDKApplication.INTER_SHOWN = false;
            }
        };
        AdRequest request = getAdRequest();
        AppOpenAd.load(
                myApplication, AD_UNIT_ID_OPEN, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, this.loadCallback);
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: with numHours 4 the limit is 14,400,000 ms, so an ad loaded 3 h 59 min ago
        // still counts and one loaded exactly 4 h ago does not, because the comparison is strict.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }


    public void showAdIfAvailable() {
        Log.e(LOG_TAG, "showAdIfAvailable splash");
        if (!isShowingAd && isAdAvailable()) {
            Log.e(LOG_TAG, "Will show ad. splash");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            openAdClassBacks.dismissDialog();
                            AppUtils.adOverlap = false;
                            CreateSDKApplication.INTER_SHOWN = false;
                            Log.e(LOG_TAG, "openad_splash onAdDismissedFullScreenContent" + AppUtils.adOverlap);
                            // Set the reference to null so isAdAvailable() returns false.
                            AppOpenAdLaunch.this.appOpenAd = null;
                            AppOpenAdLaunch.isShowingAd = false;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Unlike dismissal, this path keeps appOpenAd and leaves isShowingAd
                            // as it was, so isAdAvailable can still return true on the next call.
                            openAdClassBacks.dismissDialog();
                            AppUtils.adOverlap = false;
                            CreateSDKApplication.INTER_SHOWN = false;
                            Log.e(LOG_TAG, "openad_splash onAdFailedToShowFullScreenContent" + AppUtils.adOverlap);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                            AppUtils.adOverlap = true;
                            CreateSDKApplication.INTER_SHOWN = true;
                            Log.e(LOG_TAG, "openad_splash onAdShowedFullScreenContent" + AppUtils.adOverlap);
                        }
                    };

            // The Handler is bound to the calling thread's Looper. appOpenAd and currentActivity
            // are read when the runnable runs, 1000 ms later, not when it is posted.
            new Handler().postDelayed(() -> {
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                appOpenAd.show(currentActivity);
            }, 1000);

        } else {
            Log.e(LOG_TAG, "Can not show ad. splash");
            // fetchAd returns at once while a valid ad is held, so this starts a load only when no
            // valid ad exists.
            fetchAd();
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Both started and resumed record the activity, so the ad appears over the one that most
        // recently came forward; nothing here clears it on stop or destroy.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

}
