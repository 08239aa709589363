/*
 * Shows a home screen with two swipeable strips of layout thumbnails, frames on top and shapes
 * below, and opens FramesActivity with the number of the tapped tile. When the "dialog_flag"
 * preference is unset, onCreate preloads interstitials and a banner, each switched on or off by a
 * string preference. clickFrame and onBackPressed then show a full-screen loading dialog, wait one
 * second and show the matching interstitial if it has arrived; the ad callbacks close the dialog
 * or finish the activity. Every touch in the window also reaches a gesture detector, whose fling
 * handler uses the touch's screen Y to pick a strip, flips it and moves that strip's active page
 * dot. When the flag is set, back press instead deletes a temp folder on external storage (below
 * Android 10) and removes its entries from the media store.
 */
package com.belrolor.collagemaker.launcher.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.CreateSDKApplication;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evnonex.nativead.AdUtils;
import com.bramerel.sharekit.homeclick.CommonMethods;
import com.belrolor.collagemaker.R;
import com.belrolor.collagemaker.utils.ScanFile;

import java.io.File;

/**
 * Shared state runs from onCreate into the click, fling and back handlers, so the views and
 * preference strings must be set in onCreate before any of those run.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions in onCreate and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Fling thresholds used by onFling: at least 80 px of horizontal travel, at most 250 px of
     * vertical drift, and a horizontal speed above 200 px per second.
     */
    private final int SWIPE_MIN_DISTANCE = 80;
    private final int SWIPE_MAX_OFF_PATH = 250;
    private final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * Length in milliseconds of each of the four slide animations used when a strip flips.
     */
    private final int DURATION = 500;
    /**
     * Intent extra key under which clickFrame sends the tapped tile's number to FramesActivity.
     */
    private final String EXTRA_FRAME_NO = "frame_number";
    AdView mAdView;
    FrameLayout adContainerView;
    /**
     * Banner built and loaded by loadBannerAd, then placed in adContainerView.
     */
    AdView adView;
    private Context mContext;
    /**
     * Screen size in pixels from onCreate; mHeight is then reduced by the label height before it
     * is split between the two strips.
     */
    private int mHeight;
    private int mWidth;
    private LinearLayout mInflateLayout, mInflateLayout2;
    private GestureDetector mGestureDetector = null;
    /**
     * Frame strip and shape strip, which onFling flips; both are found in the layouts inflated by
     * loadFrameShapeLayout.
     */
    private ViewFlipper mFlipper = null, mFlipper2 = null;
    /**
     * Page indicator dots; dot N stands for flipper child N-1, the mapping pageLeft and pageRight
     * rely on.
     */
    private View mView1, mView2, mView3, mView4, mView5, mView6;
    private View mShapeView1, mShapeView2, mShapeView3, mShapeView4, mShapeView5, mShapeView6;
    /**
     * mFrameNo stays -1 until clickFrame parses a tile tag; mLeftPage and mRightPage hold the page
     * shown just before a flip.
     */
    private int mRightPage, mLeftPage, mFrameNo = -1;
    /**
     * Screen positions of the two strips, measured on the first fling; a zero Y in shapeLocations
     * means they have not been measured yet.
     */
    private int[] frameLocations = new int[2];
    private int[] shapeLocations = new int[2];
    /**
     * Strip chosen by the last fling: 1 for frames, 2 for shapes, passed to pageLeft and pageRight
     * as the section.
     */
    private int mSelectionFrame = 1;
    /**
     * Back-press and frame-tap interstitials; each is null until its load finishes and is set back
     * to null after it is dismissed or fails.
     */
    private InterstitialAd mInterstitial;
    private InterstitialAd mInterstitial1;
    private AdRequest mAdRequest;
    private AdRequest adRequest1;
    /**
     * Full-screen "Loading ad" dialog; a new one is built on every showLoadingAdDialog call.
     */
    Dialog loadingdialog;
    private SharedPreferences msharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Ad switches read from default SharedPreferences in onCreate; "1" turns an ad on, and the
     * banner switch also accepts "2" for a collapsible banner.
     */
    String interbackpress;
    String interclickframe;
    String banner_ad_frameselection;
    /**
     * API level handed to ScanFile when deleteFromGallery falls back to deleting a file directly.
     */
    private int mCurrentApiVersion;
    /**
     * Shimmer placeholder shown in the banner slot until the banner loads or is turned off.
     */
    ShimmerFrameLayout shimmerFrameLayout;
    CommonMethods commonMethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        // Full display size in pixels; it is the starting point for sizing both strips.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        mHeight = displaymetrics.heightPixels;
        mWidth = displaymetrics.widthPixels;

        commonMethods=new CommonMethods(this);

        shimmerFrameLayout = findViewById(R.id.adplaceforbanner);



        // Android 13 and later (API above 32) read images through READ_MEDIA_IMAGES, so only those
        // versions ask for it here; the answer arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, REQUEST_EXTERNAL_STORAGE);

            }
        }
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Each switch defaults to "1", so ads stay on unless the preference holds another value.
        interbackpress = msharedPreferences.getString("inter_backpress", "1");
        interclickframe = msharedPreferences.getString("inter_clickframe", "1");
        banner_ad_frameselection = msharedPreferences.getString("banner_ad_frameselection", "1");
        System.out.println("banner_ad_frameselection" + banner_ad_frameselection);
        editor = msharedPreferences.edit();

        TextView txtTapGrid = findViewById(R.id.txt_tapGrid);
        Typeface roboto_Light = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
        txtTapGrid.setTypeface(roboto_Light);

        // Not laid out yet, so its height is measured here.
        txtTapGrid.measure(0, 0);
        // Height left for the strips once the label is taken off.
        mHeight = mHeight - (txtTapGrid.getMeasuredHeight());

        mInflateLayout = findViewById(R.id.inflate_layout);

        RelativeLayout.LayoutParams inflate_layoutParams = (RelativeLayout.LayoutParams) mInflateLayout
                .getLayoutParams();
        // Each strip gets half of the remaining height less 15 px; for example 1920 px minus a 60
        // px label gives 1860 / 2 - 15 = 915 px.
        inflate_layoutParams.height = mHeight / 2 - 15;
        inflate_layoutParams.width = mWidth;
        mContext = this;
        mCurrentApiVersion = Build.VERSION.SDK_INT;
        mInflateLayout2 = findViewById(R.id.inflate_layoutShape);

        RelativeLayout.LayoutParams inflate_layoutParams2 = (RelativeLayout.LayoutParams) mInflateLayout2
                .getLayoutParams();
        inflate_layoutParams2.height = mHeight / 2 - 15;
        inflate_layoutParams2.width = mWidth;

        // The listener's onFling does the strip paging; onTouchEvent and dispatchTouchEvent feed
        // this detector.
        mGestureDetector = new GestureDetector(new MyGestureDetector());

        // Both strips must be inflated before any touch arrives, since onFling and
        // pageLeft/pageRight read the flippers and dots it sets.
        loadFrameShapeLayout();
        // A set "dialog_flag" skips all ad loading here, and clickFrame and onBackPressed skip the
        // ad paths too.
        if (!msharedPreferences.getBoolean("dialog_flag", false)) {

            // The placeholder only shimmers when a connection is present; offline the slot stays
            // as the layout left it.
            if (commonMethods.isConnectedToInternet()) {
                shimmerFrameLayout.setVisibility(View.VISIBLE);
                shimmerFrameLayout.startShimmer();
            }

            // Interstitials are preloaded now so they have the time until a tap or back press to
            // arrive.
            if (interbackpress.equalsIgnoreCase("1")) {
                setAdmodAds();
            }
            if (interclickframe.equalsIgnoreCase("1")) {
                setAdmodAds1();
            }
        }
        adContainerView = findViewById(R.id.ad_oneframe);
        // Posted so it runs after layout, when adContainerView has a width for getAdSize to read.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                if (!msharedPreferences.getBoolean("dialog_flag", false)) {
                    // "1" and "2" load a banner; any other value hides the placeholder and no
                    // banner is requested.
                    if (banner_ad_frameselection.equals("1") || banner_ad_frameselection.equals("2")) {
                        loadBannerAd();
                    } else {
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Width for the adaptive banner in dp: the container's pixel width divided by the screen
     * density, truncated; for example 1080 px at density 2.75 gives 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels;
        adWidthPixels = adContainerView.getWidth();
        // A container not yet laid out reports 0, so the full screen width is used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // An empty result array, which a cancelled request returns, counts as a denial, as
                // does an explicit denial; either opens the settings prompt.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showSettingsDialog(this);
                }
                break;
        }
    }

    /**
     * Offers to open this app's system settings page so the user can grant the permission by hand;
     * Cancel just closes the prompt.
     */
    private void showSettingsDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permissions to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings(activity);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void openSettings(final Activity activity) {
        // open the settings screen
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI naming this app, which the app-details settings screen needs to know
        // which app to show.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, 101);
    }

    /**
     * Builds the banner for the banner switch; "2" asks for a bottom collapsible banner and "1"
     * for a plain adaptive one, and both use the same size, revenue and load-listener setup.
     */
    private void loadBannerAd() {

        if (banner_ad_frameselection.equals("2")) {

            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            // Clearing the container first keeps a second call from stacking two banners.
            adContainerView.removeAllViews();
            adContainerView.addView(adView);

            Bundle extras = new Bundle();
            // AdMob network extra that asks for a collapsible banner anchored at the bottom.
            extras.putString("collapsible", "bottom");

            AdRequest adRequest2 =
                    new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();

            AdSize adSize = getAdSize();
            // The size has to be set before loadAd.
            adView.setAdSize(adSize);

            adView.loadAd(adRequest2);

            adView.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");

                    // Ad value comes in micros, so it is divided by one million for whole currency
                    // units; 1,500,000 micros is 1.5.
                    adjustAdRevenue.setRevenue((adValue.getValueMicros() / 1000000.0), adValue.getCurrencyCode());

                    Adjust.trackAdRevenue(adjustAdRevenue);
                    Log.e("paid", "day practice: " + adjustAdRevenue.revenue);

                    // The same value also goes to CommonMethods for per-impression and daily
                    // revenue tracking.
                    commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/0000000000");
                    commonMethods.Daily_Ads_Revenue(adValue);

                }
            });
            adView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The placeholder is hidden only when a banner loads; no failure callback is
                    // set.
                    shimmerFrameLayout.setVisibility(View.GONE);
                    shimmerFrameLayout.stopShimmer();
                }
            });
        } else if (banner_ad_frameselection.equalsIgnoreCase("1")) {

            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adContainerView.removeAllViews();
            adContainerView.addView(adView);

            // Plain request with no extras: a standard anchored adaptive banner.
            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);

            adView.loadAd(adRequest);

            adView.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");

                    adjustAdRevenue.setRevenue((adValue.getValueMicros()/ 1000000.0), adValue.getCurrencyCode());

                    Adjust.trackAdRevenue(adjustAdRevenue);
                    Log.e("paid", "day practice: " + adjustAdRevenue.revenue);

                    commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/0000000000");
                    commonMethods.Daily_Ads_Revenue(adValue);

                }
            });
            adView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    shimmerFrameLayout.setVisibility(View.GONE);
                    shimmerFrameLayout.stopShimmer();
                }
            });
        }

    }

    /**
     * Covers the screen while clickFrame or onBackPressed waits for its one-second delay; the ad
     * callbacks and dismissLoadingDialog close it later.
     */
    public void showLoadingAdDialog() {
        Log.e("TAG", "showLoadingAdDialog");
        loadingdialog = new Dialog(mContext, R.style.splashscreentheme);
        try {
            // The window lookup is guarded, so the dialog is still built and shown if the
            // transparent background can't be set.
            loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingdialog.setContentView(R.layout.loading_ad);
        TextView textfontloading = loadingdialog.findViewById(R.id.textloading);
        textfontloading.setText("Loading ad");
        loadingdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Cancelable, so the user can close it with back while waiting.
        loadingdialog.setCancelable(true);
        loadingdialog.show();

    }

    /**
     * Preloads the back-press interstitial; once it has been shown and dismissed, or fails to
     * show, the activity finishes, which completes the back press that onBackPressed held back.
     */
    private void setAdmodAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), AdUtils.MainActivity1, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                // Held until onBackPressed's delayed runnable shows it.
                mInterstitial = interstitialAd;

                mInterstitial.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");

                        adjustAdRevenue.setRevenue((adValue.getValueMicros() / 1000000.0), adValue.getCurrencyCode());

                        Adjust.trackAdRevenue(adjustAdRevenue);

                        commonMethods.Paid_Ad_Impression(adValue, AdUtils.MainActivity1);
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });

                mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        mInterstitial = null;
                        // App-wide flag tracking whether an interstitial is on screen; every
                        // callback here keeps it in step.
                        CreateSDKApplication.INTER_SHOWN = false;
                        finish();
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        CreateSDKApplication.INTER_SHOWN = false;
                        mInterstitial = null;
                        finish();
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        CreateSDKApplication.INTER_SHOWN = true;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                CreateSDKApplication.INTER_SHOWN = false;
                // If loading fails while the loading dialog is up, it is closed at once; the
                // delayed back-press runnable then finds no ad and finishes.
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
                Log.e("TAG", loadAdError.getMessage());
                mInterstitial = null;

            }
        });
    }

    /**
     * Preloads the frame-tap interstitial; nothing here loads it again after use, so later taps
     * take clickFrame's no-ad branch.
     */
    private void setAdmodAds1() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getApplicationContext(), AdUtils.MainActivity1, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                mInterstitial1 = interstitialAd;
                mInterstitial1.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");

                        adjustAdRevenue.setRevenue((adValue.getValueMicros()/ 1000000.0), adValue.getCurrencyCode());

                        Adjust.trackAdRevenue(adjustAdRevenue);
                        Log.e("paid", "day practice: " + adjustAdRevenue.revenue);

                        commonMethods.Paid_Ad_Impression(adValue, AdUtils.MainActivity1);
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });
                mInterstitial1.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        CreateSDKApplication.INTER_SHOWN = false;
                        mInterstitial1 = null;
                        // dismissLoadingDialog() only dismisses the loading dialog. FramesActivity was
                        // already started before the ad was shown.
                        dismissLoadingDialog();
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A show failure is handled like a dismissal: clear the ad and close the
                        // dialog, leaving FramesActivity open.
                        mInterstitial1 = null;
                        CreateSDKApplication.INTER_SHOWN = false;
                        dismissLoadingDialog();
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        CreateSDKApplication.INTER_SHOWN = true;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Load failure clears the ad, so clickFrame's delayed runnable takes its no-ad
                // branch.
                CreateSDKApplication.INTER_SHOWN = false;
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
                Log.e("TAG", loadAdError.getMessage());
                mInterstitial1 = null;

            }
        });
    }

    /**
     * Inflates the frame and shape strips into their containers and keeps the flippers and the six
     * dots of each strip.
     */
    private void loadFrameShapeLayout() {

        // Both containers are cleared first, so a second call replaces the strips instead of
        // adding more.
        mInflateLayout.removeAllViews();
        View inflateView = getLayoutInflater().inflate(R.layout.gridview1, null);
        mInflateLayout.addView(inflateView);

        mFlipper = inflateView.findViewById(R.id.flipper);

        mView1 = inflateView.findViewById(R.id.framepage_1);
        mView2 = inflateView.findViewById(R.id.framepage_2);
        mView3 = inflateView.findViewById(R.id.framepage_3);
        mView4 = inflateView.findViewById(R.id.framepage_4);
        mView5 = inflateView.findViewById(R.id.framepage_5);
        mView6 = inflateView.findViewById(R.id.framepage_6);

        /** shape */
        mInflateLayout2.removeAllViews();
        View inflateView2 = getLayoutInflater().inflate(R.layout.gridview2, null);
        mInflateLayout2.addView(inflateView2);

        mFlipper2 = inflateView2.findViewById(R.id.flipper2);

        mShapeView1 = inflateView2.findViewById(R.id.shapepage_1);
        mShapeView2 = inflateView2.findViewById(R.id.shapepage_2);
        mShapeView3 = inflateView2.findViewById(R.id.shapepage_3);
        mShapeView4 = inflateView2.findViewById(R.id.shapepage_4);
        mShapeView5 = inflateView2.findViewById(R.id.shapepage_5);
        mShapeView6 = inflateView2.findViewById(R.id.shapepage_6);

    }

    /**
     * Click handler for a tile: its tag text is the frame number passed on to FramesActivity.
     */
    public void clickFrame(View v) {

        try {
            // A missing or non-numeric tag throws here; the catch below swallows it, so the tap
            // does nothing.
            mFrameNo = Integer.parseInt(v.getTag().toString());
            if (!msharedPreferences.getBoolean("dialog_flag", false)) {

                // Ad path: cover the screen, then after one second decide between showing the ad
                // and opening the editor alone.
                showLoadingAdDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mInterstitial1 != null) {
                            // FramesActivity is started first and the ad is shown over it; the
                            // ad's callbacks then close the loading dialog.
                            Intent intent = new Intent(MainActivity.this, FramesActivity.class);
                            intent.putExtra(EXTRA_FRAME_NO, mFrameNo);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            mInterstitial1.show(MainActivity.this);
                        } else {
                            Intent intent = new Intent(MainActivity.this, FramesActivity.class);
                            intent.putExtra(EXTRA_FRAME_NO, mFrameNo);
                            startActivity(intent);
                            // No ad: the editor opens and the dialog is closed right away.
                            dismissLoadingDialog();

                        }
                    }
                }, 1000);
            } else {

                // With ads off, the editor opens at once with no dialog or delay.
                Intent intent = new Intent(MainActivity.this, FramesActivity.class);
                intent.putExtra(EXTRA_FRAME_NO, mFrameNo);
                startActivity(intent);
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Closes the loading dialog only if it exists and is showing, so it can be called from any ad
     * callback.
     */
    private void dismissLoadingDialog() {
        if (loadingdialog != null && loadingdialog.isShowing()) {
            loadingdialog.dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself also go to the gesture detector; its result is
        // returned as-is.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Turns horizontal flings over either strip into page changes on that strip.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // Drags that drift more than 250 px vertically are not swipes.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                int[] shapeLayoutLocation = new int[2];

                // Strip positions are read once, on the first fling, after layout has placed them.
                if (shapeLocations[1] == 0) {
                    mFlipper.getLocationOnScreen(frameLocations);
                    mFlipper2.getLocationOnScreen(shapeLocations);
                }
                mFlipper2.getLocationOnScreen(shapeLayoutLocation);
                // getBottom() is relative to the strips' parent, the raw Y to the screen.
                int[] parentLocation = new int[2];
                ((View) mInflateLayout.getParent()).getLocationOnScreen(parentLocation);

                ViewFlipper viewFlipper = null;
                // A fling belongs to a strip when it starts between that strip's top and its
                // bottom on screen.
                if (e1.getRawY() >= frameLocations[1]
                        && e1.getRawY() <= parentLocation[1] + mInflateLayout.getBottom()) {
                    viewFlipper = mFlipper;
                    mSelectionFrame = 1;
                }
                // The shape strip is tested second, so if both ranges hold a start point, the
                // shape strip wins.
                if (e1.getRawY() >= shapeLocations[1]
                        && e1.getRawY() <= parentLocation[1] + mInflateLayout2.getBottom()) {
                    viewFlipper = mFlipper2;
                    mSelectionFrame = 2;
                }

                if (viewFlipper != null) {
                    // Leftward swipe: start X minus end X above 80 px, for example 500 to 380
                    // gives 120; it shows the next page and passes the page shown before the flip
                    // to pageLeft.
                    if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                            && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        mLeftPage = viewFlipper.getDisplayedChild();
                        viewFlipper.setInAnimation(inFromRightAnimation());
                        viewFlipper.setOutAnimation(outToLeftAnimation());
                        viewFlipper.showNext();
                        pageLeft(mLeftPage, mSelectionFrame);
                    } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                            && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        mRightPage = viewFlipper.getDisplayedChild();
                        viewFlipper.setInAnimation(inFromLeftAnimation());
                        viewFlipper.setOutAnimation(outToRightAnimation());
                        viewFlipper.showPrevious();
                        pageRight(mRightPage, mSelectionFrame);
                    }
                }
            } catch (Exception e) {
            }
            // Always false, so the fling is never reported as consumed.
            return false;
        }


    }

    /**
     * New page slides in from one full parent width to the right; used with outToLeftAnimation for
     * a next-page flip.
     */
    private Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(DURATION);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Old page slides out one full parent width to the left.
     */
    private Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoLeft.setDuration(DURATION);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * New page slides in from the left; used with outToRightAnimation for a previous-page flip.
     */
    private Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(DURATION);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    /**
     * Old page slides out one full parent width to the right.
     */
    private Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoRight.setDuration(DURATION);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }

    /**
     * After a next-page flip, moves the active dot forward: page is the child shown before the
     * flip, so dot page+1 is cleared and dot page+2 lit; for example page 2 lights mView4 and
     * clears mView3.
     */
    public void pageLeft(int page, int section) {

        // Section 1 updates the frame dots and section 2 the shape dots; any other section or a
        // page outside 0 to 5 changes nothing.
        if (page == 0 && section == 1) {
            mView2.setBackgroundResource(R.drawable.active);
            mView1.setBackgroundResource(R.drawable.inactive);

        } else if (page == 1 && section == 1) {
            mView3.setBackgroundResource(R.drawable.active);
            mView2.setBackgroundResource(R.drawable.inactive);

        } else if (page == 2 && section == 1) {
            mView4.setBackgroundResource(R.drawable.active);
            mView3.setBackgroundResource(R.drawable.inactive);

        } else if (page == 3 && section == 1) {

            mView4.setBackgroundResource(R.drawable.inactive);
            mView5.setBackgroundResource(R.drawable.active);

        } else if (page == 4 && section == 1) {
            mView5.setBackgroundResource(R.drawable.inactive);
            mView6.setBackgroundResource(R.drawable.active);

        } else if (page == 5 && section == 1) {
            mView6.setBackgroundResource(R.drawable.inactive);
            mView1.setBackgroundResource(R.drawable.active);

        }


        if (page == 0 && section == 2) {
            mShapeView2.setBackgroundResource(R.drawable.active);
            mShapeView1.setBackgroundResource(R.drawable.inactive);

        } else if (page == 1 && section == 2) {
            mShapeView3.setBackgroundResource(R.drawable.active);
            mShapeView2.setBackgroundResource(R.drawable.inactive);

        } else if (page == 2 && section == 2) {
            mShapeView4.setBackgroundResource(R.drawable.active);
            mShapeView3.setBackgroundResource(R.drawable.inactive);

        } else if (page == 3 && section == 2) {

            mShapeView5.setBackgroundResource(R.drawable.active);
            mShapeView4.setBackgroundResource(R.drawable.inactive);

        } else if (page == 4 && section == 2) {
            mShapeView6.setBackgroundResource(R.drawable.active);
            mShapeView5.setBackgroundResource(R.drawable.inactive);

        } else if (page == 5 && section == 2) {
            mShapeView1.setBackgroundResource(R.drawable.active);
            mShapeView6.setBackgroundResource(R.drawable.inactive);

        }
    }

    /**
     * After a previous-page flip, moves the active dot back: dot page+1 is cleared and dot page
     * lit; page 0 wraps to dot 6.
     */
    public void pageRight(int page, int section) {

        // Example: page 3 in section 1 lights mView3 and clears mView4.
        if (page == 0 && section == 1) {
            mView6.setBackgroundResource(R.drawable.active);
            mView1.setBackgroundResource(R.drawable.inactive);

        } else if (page == 1 && section == 1) {
            mView1.setBackgroundResource(R.drawable.active);
            mView2.setBackgroundResource(R.drawable.inactive);

        } else if (page == 2 && section == 1) {
            mView2.setBackgroundResource(R.drawable.active);
            mView3.setBackgroundResource(R.drawable.inactive);

        } else if (page == 3 && section == 1) {

            mView3.setBackgroundResource(R.drawable.active);
            mView4.setBackgroundResource(R.drawable.inactive);

        } else if (page == 4 && section == 1) {
            mView4.setBackgroundResource(R.drawable.active);
            mView5.setBackgroundResource(R.drawable.inactive);

        } else if (page == 5 && section == 1) {
            mView5.setBackgroundResource(R.drawable.active);
            mView6.setBackgroundResource(R.drawable.inactive);

        }

        if (page == 0 && section == 2) {
            mShapeView6.setBackgroundResource(R.drawable.active);
            mShapeView1.setBackgroundResource(R.drawable.inactive);

        } else if (page == 1 && section == 2) {
            mShapeView1.setBackgroundResource(R.drawable.active);
            mShapeView2.setBackgroundResource(R.drawable.inactive);

        } else if (page == 2 && section == 2) {
            mShapeView2.setBackgroundResource(R.drawable.active);
            mShapeView3.setBackgroundResource(R.drawable.inactive);

        } else if (page == 3 && section == 2) {

            mShapeView3.setBackgroundResource(R.drawable.active);
            mShapeView4.setBackgroundResource(R.drawable.inactive);

        } else if (page == 4 && section == 2) {
            mShapeView4.setBackgroundResource(R.drawable.active);
            mShapeView5.setBackgroundResource(R.drawable.inactive);

        } else if (page == 5 && section == 2) {
            mShapeView5.setBackgroundResource(R.drawable.active);
            mShapeView6.setBackgroundResource(R.drawable.inactive);

        }
    }


    /**
     * The window's views still get each event through super, and then every event also goes to the
     * gesture detector, so flings over the tiles are seen even when a tile handles the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);

        // The detector's result is returned in place of the result from super.
        return mGestureDetector.onTouchEvent(ev);
    }


    @Override
    public void onBackPressed() {

        // The flag picks between the ad exit and the temp-folder cleanup exit.
        if (!msharedPreferences.getBoolean("dialog_flag", false)) {
            if (interbackpress.equalsIgnoreCase("1")) {
                // Covers the screen, then after one second shows the back-press ad, whose
                // callbacks finish the activity, or finishes at once if none loaded.
                showLoadingAdDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mInterstitial != null) {
                            mInterstitial.show(MainActivity.this);
                        } else {
                            finish();
                        }
                    }
                }, 1000);
            } else {
                // With the back-press ad turned off, back behaves normally.
                super.onBackPressed();
            }
        } else {
            // The temp folder under external storage is only removed below Android 10.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                File mediaStorageDir = new File(Environment.getExternalStorageDirectory().toString() + "/Photocollage Temp");
                if (mediaStorageDir.exists()) {
                    DeleteRecursive(mediaStorageDir);
                }
            }
            super.onBackPressed();
            // Slide-out transition for the cleanup exit only.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog that is still showing, so it does not outlive the activity.
        if (loadingdialog != null && loadingdialog.isShowing()) {
            loadingdialog.dismiss();
        }
    }


    /**
     * Deletes depth-first: children go before their directory, so the directory is empty when its
     * own delete runs.
     */
    private void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                DeleteRecursive(child);

                // Each child's path is also cleared from the media store after its recursive
                // delete.
                deleteFromGallery(child.getPath());
            }
        }
        fileOrDirectory.delete();

        // After the delete, the path is cleared from the media store and rescanned so the gallery
        // drops it.
        deleteFromGallery(fileOrDirectory.getPath());

        MediaScannerConnection.scanFile(this, new String[]{fileOrDirectory.getPath().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * Removes the media store entry whose stored file path equals the given path; if none matches,
     * it deletes the file directly and asks ScanFile to refresh the gallery.
     */
    private void deleteFromGallery(String filePathOfImage) {

        String MEDIA_DATA = MediaStore.Images.Media.DATA;
        String[] projection = {MediaStore.Images.Media._ID};
        String[] selectionArgs = {filePathOfImage};

        ContentResolver cr = getContentResolver();
        // Looks up image rows whose DATA column equals the path, fetching only their IDs.
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                MEDIA_DATA + " = ?",
                selectionArgs,
                null);
        // Only the first matching row is deleted, through its content URI built from the row ID.
        if (cursor.moveToFirst()) {
            int idColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            long id = cursor.getLong(idColumnIndex);
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            cr.delete(uri, null, null);
        } else {
            File file = new File(filePathOfImage);
            file.delete();
            new ScanFile().refreshGallery(mContext, filePathOfImage, mCurrentApiVersion);
        }
        cursor.close();
    }

}
