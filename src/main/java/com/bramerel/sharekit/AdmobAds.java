/*
 * Loads native ads with the Google Mobile Ads AdLoader and renders them into views inflated from
 * ad_unified or ad_unified_dialog. refreshAd and refreshAd_Lang put each loaded ad straight into
 * the container given to the three-argument constructor. refreshAd_dialog only stores its ad until
 * displayAdmobAdOnLoad_Dialog inflates and fills a view inside a layout the caller passes in. Each
 * of the three loaders starts video muted and, on failure, starts a fresh load of the same kind.
 * That retry chain ends when isConnectedToInternet returns false or destroyAdObject has set the
 * destroyed flag.
 */
package com.bramerel.sharekit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AdmobAds {
    private Context context;
    /**
     * Ad unit read by every AdLoader.Builder; it is public and mutable, so a new value affects
     * only loads started after the change.
     */
    public String ADMOB_AD_UNIT_ID = "";
    /**
     * Target of refreshAd and refreshAd_Lang. It stays null with the two-argument constructor, so
     * those two loaders need the three-argument one; destroyAdObject skips it when null.
     */
    private LinearLayout nativeAdContainer;
    /**
     * Dialog ad stored by refreshAd_dialog's callback, replaced (and the old one destroyed) on
     * each later success, read by displayAdmobAdOnLoad_Dialog.
     */
    private NativeAd nativeAdObject_dialog;
    private boolean admobAdLoaded_dialog;
    /**
     * Latest ad from refreshAd or refreshAd_Lang, kept only so destroyAdObject can destroy it;
     * each successful load overwrites it.
     */
    private NativeAd nativeAdObject;
    /**
     * Set once by destroyAdObject and never cleared; afterwards every refresh method returns at
     * its first check, which ends the retry chains.
     */
    private boolean destroyed;
    // True while the exit dialog holds the dialog ad.
    public static boolean isbackpressedCl = false;

    public AdmobAds(Context context, LinearLayout linearLayout, String ADMOB_AD_UNIT_ID){
        this.context = context;
        this.nativeAdContainer = linearLayout;
        this.ADMOB_AD_UNIT_ID = ADMOB_AD_UNIT_ID;
    }
    /**
     * Leaves nativeAdContainer null, so only the dialog path (refreshAd_dialog,
     * displayAdmobAdOnLoad_Dialog) is usable with this instance.
     */
    public AdmobAds(Context context , String ADMOB_AD_UNIT_ID){
        this.context = context;
        this.ADMOB_AD_UNIT_ID = ADMOB_AD_UNIT_ID;
    }


    /**
     * Starts one asynchronous native-ad load whose success callback shows the ad in
     * nativeAdContainer. It does nothing when offline or after destroyAdObject.
     */
    public void refreshAd() {
        if(!isConnectedToInternet() || destroyed){
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(context, ADMOB_AD_UNIT_ID);

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        nativeAdObject = nativeAd;
                        // Inflated with no parent; addView on the container then supplies its
                        // layout parameters.
                        NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified, null);
                        populateUnifiedNativeAdView(nativeAd, adView);
                        nativeAdContainer.setVisibility(View.VISIBLE);
                        nativeAdContainer.setBackgroundResource(R.drawable.shape_roundedwhite);
                        // addView appends, so every successful load adds another ad view beside
                        // any already in the container.
                        nativeAdContainer.addView(adView);
                    }
                });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // Keeps retrying until an ad loads
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Runs from a later callback, not on the caller's stack, so each retry is
                        // a new load with a new builder; the first check in refreshAd stops the
                        // chain when offline or destroyed.
                        refreshAd();
                    }
                }).build();

        adLoader.loadAd(new AdRequest.Builder().build());


    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is in state CONNECTED.
     */
    public boolean isConnectedToInternet() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no network is CONNECTED, the service or info array is null, or any
        // exception was thrown during the check.
        return false;
    }

    /**
     * Binds the layout's asset views to the ad and fills them. setNativeAd must run last, after
     * every asset view is registered, so the SDK maps the ad onto these views.
     */
    public void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // onVideoEnd below only calls super, so the callbacks add no behaviour of their own.
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        // Example: heightPixels 2345 gives (int)(2345 / 3.0F) = 781 px; the float division is
        // truncated by the cast.
        int size = context.getResources().getDisplayMetrics().heightPixels;
        MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image);
        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        // Media takes a third of the screen height
        int adsize = (int) (size / 3.0F);
        params.height = adsize;
        mediaView.setLayoutParams(params);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        View closeAd = adView.findViewById(R.id.close_ad_popup);
        // INVISIBLE rather than GONE, so the close button keeps its space in the layout.
        closeAd.setVisibility(View.INVISIBLE);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // Ads may come without an icon; its view is then removed from layout rather than left
        // empty.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }



    /**
     * Starts an asynchronous load for the dialog ad and returns admobAdLoaded_dialog as it stands
     * at return time. Because loadAd finishes later, the value reflects only loads that completed
     * before this call; poll getadLoaded_dialog for later results.
     */
    public boolean refreshAd_dialog() {
        if(!isConnectedToInternet() || destroyed){
            // Offline or destroyed: no load starts and the current flag is returned unchanged.
            return admobAdLoaded_dialog;
        }
        AdLoader.Builder builder = new AdLoader.Builder(context,ADMOB_AD_UNIT_ID);

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                // The flag and the stored ad are set together. displayAdmobAdOnLoad_Dialog reads
                // nativeAdObject_dialog. An ad from an earlier load is destroyed as it is replaced.
                admobAdLoaded_dialog = true;
                if (nativeAdObject_dialog != null) {
                    nativeAdObject_dialog.destroy();
                }
                nativeAdObject_dialog = nativeAd;

            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Cleared on every failure before the retry; nativeAdObject_dialog is left as it
                // was.
                admobAdLoaded_dialog = false;
                refreshAd_dialog();
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

        return admobAdLoaded_dialog;


    }



    /**
     * Precondition: nativeAdObject_dialog must be set, i.e. getadLoaded_dialog returned true.
     * adDialog is not cleared first, so each call adds another ad view to it.
     */
    public void displayAdmobAdOnLoad_Dialog(LinearLayout adDialog) {
        adDialog.setVisibility(View.VISIBLE);
        NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified_dialog, null);
        populateUnifiedNativeAdView_dialog(nativeAdObject_dialog, adView);

        adDialog.addView(adView);
    }
    /**
     * Same binding as populateUnifiedNativeAdView, using the _dialog view ids and the same
     * one-third-height media rule, with no close-button step.
     */
    public void populateUnifiedNativeAdView_dialog(NativeAd nativeAd, NativeAdView adView) {
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        int size = context.getResources().getDisplayMetrics().heightPixels;
        MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image_dialog);
        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        int adsize = (int) (size / 3.0F);
        params.height = adsize;
        mediaView.setLayoutParams(params);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline_dialog));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body_dialog));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action_dialog));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon_dialog));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * refreshAd for the language screen, where a primary and a backup loader share one container:
     * the ad is added only while the container is still empty. The label names the loader in logs.
     */
    public void refreshAd_Lang(String label) {
        if(!isConnectedToInternet() || destroyed){
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(context, ADMOB_AD_UNIT_ID);
        builder.forNativeAd(nativeAd -> {
            Log.d("AdmobAds", label + " language ad loaded");
            // Stored even when the container already holds a view, so destroyAdObject reaches the
            // newest ad.
            nativeAdObject = nativeAd;
            if (nativeAdContainer.getChildCount() == 0) {
                NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified, null);
                populateUnifiedNativeAdView(nativeAd, adView);
                nativeAdContainer.setVisibility(View.VISIBLE);
                nativeAdContainer.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("AdmobAds", label + " language ad failed: " + loadAdError.getMessage());
                // Retries with the same label, so logs from the primary and backup chains stay
                // apart.
                refreshAd_Lang(label);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    public boolean getadLoaded_dialog() {
        return admobAdLoaded_dialog;
    }

    /**
     * Destroys the loaded ads and stops the retry loops, once the user is premium.
     */
    public void destroyAdObject() {
        // Set first, so any failure callback arriving afterwards returns at its first check
        // instead of loading again.
        destroyed = true;
        if (nativeAdObject != null) {
            nativeAdObject.destroy();
        }
        if (nativeAdObject_dialog != null) {
            nativeAdObject_dialog.destroy();
        }
        // Reset so getadLoaded_dialog reports no dialog ad after the ad is destroyed.
        admobAdLoaded_dialog = false;
        if (nativeAdContainer != null) {
            // Removes every ad view the loaders appended and hides the container entirely.
            nativeAdContainer.removeAllViews();
            nativeAdContainer.setVisibility(View.GONE);
        }
    }
}
