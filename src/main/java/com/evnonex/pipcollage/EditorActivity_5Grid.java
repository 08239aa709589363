/*
 * Hosts the editor for a five-photo collage. It takes five image paths and a starting layout index
 * from the launching intent, decodes the photos through GetResizedBitmaps and wraps each in a
 * SandboxView. Each SandboxView is placed in one of five MaskFrameLayout cells that
 * createPipCollage masks and tops with an overlay drawable. Footer buttons switch between a layout
 * gallery and a background gallery, add clip-art stickers and text, mirror the grid, or save.
 * Saving renders mainframelayout's drawing cache to storage and opens the share screen, with an
 * interstitial shown over it. Shared fields tie this together: view1..view5 and sandboxViewId1..5
 * must exist before any layout is applied, IsNativeAdVisible blocks input while set, and the
 * dialog_flag preference turns ads off and unlocks the gated gallery items.
 */
package com.evnonex.pipcollage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.CreateSDKApplication;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.dalretix.ImageCamPickCallback;
import com.dalretix.ImageCamPicker;
import com.out.multitouch.ClipArt;
import com.evnonex.global.stickers.ui.TextActivity;
import com.evnonex.nativead.AdUtils;
import com.evnonex.pipcollage.fragments.StickerFragment;
import com.evnonex.pipcollage.util.MyImagePickerActivity;
import com.evnonex.pipcollage.util.Util;
import com.evnonex.subscription.Subscription.Subscription;
import com.bramerel.sharekit.Photoshare;
import com.bramerel.sharekit.homeclick.CommonMethods;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

/**
 * One activity serves as the click listener for the footer buttons and save, the touch listener
 * that forwards events between cells, the sticker grid callback target (stickerOnClick,
 * onStickerSelected) and the single-image pick callback (imageChosen) used when a custom
 * background photo is chosen.
 */
public class EditorActivity_5Grid extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, StickerFragment.StickerGridClickListner, ImageCamPickCallback.SingleImagePick {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult:
     * CHOOSE_IMAGE_REQUEST_CODE comes from chooseImage and OPEN_SHAREKIT_REQUEST_CODE from
     * opensharekit. They must stay distinct from REQUEST_FOR_TEXT (1) and REQUEST_FOR_STICKER (8),
     * because onActivityResult tells results apart only by this number.
     */
    private static int CHOOSE_IMAGE_REQUEST_CODE = 123;
    private static int OPEN_SHAREKIT_REQUEST_CODE = 3;

    /**
     * Holds the path list read from the intent. imagePath1..imagePath5 are filled only when the
     * list has exactly five entries. With any other size, or a missing extra, imagePath1 stays
     * null and onCreate finishes the activity before any decoding starts.
     */
    private ArrayList<String> imagePathList;

    private String imagePath1, imagePath2, imagePath3, imagePath4, imagePath5;
    /**
     * Index of the layout shown first, read from the intent with a default of 0. GetResizedBitmaps
     * uses it to index maskImageOne..maskImageFive and pipImages, which all have eight entries, so
     * only values 0 to 7 are valid.
     */
    private int positionOfImageInGrid;

    private Resources res;
    /**
     * Screen width in pixels. onCreate uses it for both the width and the height of
     * mainframelayout, which makes the collage area a square as wide as the display.
     */
    private int displaywidth;


    /* 5 grid footer buttons */
    private ImageView Pipframe_image;
    private ImageView ChangeBackground_image;
    private ImageView Sticker_image, Mirror_image, Text_image;
    /**
     * Background layer of the collage. It receives either a gradient bitmap chosen in the
     * background gallery or the square-cropped, blurred photo produced by GetImageAsync.
     */
    private SquareImageView squareImageview;
    /**
     * Target of onStickerSelected, which adds bitmap stickers here. Stickers from stickerOnClick
     * and text from addStickers go into mainframelayout as ClipArt views instead.
     */
    private StickerView stickerView;
    private ImageButton save;

    private LinearLayout Pipframe_gallery, BackgroundGallery;

    private RelativeLayout parentView;
    private FrameLayout mainframelayout, Inflatelayout;
    private Display screenDisplay;
    /* 5grid MaskFrameLayouts */
    private MaskFrameLayout maskedframelayout1, maskedframelayout2, maskedframelayout3, maskedframelayout4, maskedframelayout5;
    /**
     * Plain frame above the five cells whose background is set to the overlay drawable, the sixth
     * argument of createPipCollage.
     */
    private FrameLayout framelayout6;
    /* views to set 5grid maskframelayouts */
    private View view1, view2, view3, view4, view5;

    /* PIPs for 5 photos grid */
    private int pipFrameSmallImages[] = {R.drawable.prev5_1, R.drawable.prev5_2,
            R.drawable.prev5_3, R.drawable.prev5_4, R.drawable.prev5_5,
            R.drawable.prev5_6, R.drawable.prev5_7, R.drawable.prev5_8};

    /**
     * maskImageOne..maskImageFive and pipImages are parallel arrays. Entry k of each gives the
     * five cell masks and the overlay for layout k, so index 1 yields mask5grid_2_1 to
     * mask5grid_2_5 plus pip5grid_2_1. Any layout added or removed must be changed in all six
     * arrays and in pipFrameSmallImages at the same index.
     */
    private int maskImageOne[] = {R.drawable.mask5grid_1_1, R.drawable.mask5grid_2_1,
            R.drawable.mask5grid_3_1, R.drawable.mask5grid_4_1,
            R.drawable.mask5grid_5_1, R.drawable.mask5grid_6_1,
            R.drawable.mask5grid_7_1, R.drawable.mask5grid_8_1};

    private int maskImageTwo[] = {R.drawable.mask5grid_1_2, R.drawable.mask5grid_2_2,
            R.drawable.mask5grid_3_2, R.drawable.mask5grid_4_2,
            R.drawable.mask5grid_5_2, R.drawable.mask5grid_6_2,
            R.drawable.mask5grid_7_2, R.drawable.mask5grid_8_2};

    private int maskImageThree[] = {R.drawable.mask5grid_1_3, R.drawable.mask5grid_2_3,
            R.drawable.mask5grid_3_3, R.drawable.mask5grid_4_3,
            R.drawable.mask5grid_5_3, R.drawable.mask5grid_6_3,
            R.drawable.mask5grid_7_3, R.drawable.mask5grid_8_3};

    private int maskImageFour[] = {R.drawable.mask5grid_1_4, R.drawable.mask5grid_2_4,
            R.drawable.mask5grid_3_4, R.drawable.mask5grid_4_4,
            R.drawable.mask5grid_5_4, R.drawable.mask5grid_6_4,
            R.drawable.mask5grid_7_4, R.drawable.mask5grid_8_4};

    private int maskImageFive[] = {R.drawable.mask5grid_1_5, R.drawable.mask5grid_2_5,
            R.drawable.mask5grid_3_5, R.drawable.mask5grid_4_5,
            R.drawable.mask5grid_5_5, R.drawable.mask5grid_6_5,
            R.drawable.mask5grid_7_5, R.drawable.mask5grid_8_5};

    /**
     * Overlay for each layout, drawn as framelayout6's background. Indices 5 and 6 use the
     * transparent drawable, so those layouts have masks only.
     */
    private int pipImages[] = {R.drawable.pip5grid_1_1, R.drawable.pip5grid_2_1,
            R.drawable.pip5grid_3_1, R.drawable.pip5grid_4_1,
            R.drawable.pip5grid_5_1, R.drawable.transparent,
            R.drawable.transparent, R.drawable.pip5grid_8_1};

    /**
     * Thumbnails for the background gallery. Index 0 opens the photo picker. Each other index N
     * maps to the full-size gradiantbigN drawable, chosen either by the click switch in
     * setIconForChangeBackgoundGallery or, for the gated indices, by setBackground.
     */
    private int backgroundSmallImages[] = {R.drawable.backgroundgallery,
            R.drawable.gradiantsmall1, R.drawable.gradiantsmall2,
            R.drawable.gradiantsmall3, R.drawable.gradiantsmall4,
            R.drawable.gradiantsmall5, R.drawable.gradiantsmall6,
            R.drawable.gradiantsmall7, R.drawable.gradiantsmall8,
            R.drawable.gradiantsmall9, R.drawable.gradiantsmall10,
            R.drawable.gradiantsmall11, R.drawable.gradiantsmall12,
            R.drawable.gradiantsmall13, R.drawable.gradiantsmall14,
            R.drawable.gradiantsmall15};


    /**
     * count supplies the view id of each ClipArt added to mainframelayout, starting at 1 and
     * rising with every sticker or text. flipcount only moves between 0 and 1 to remember whether
     * the grid is currently mirrored.
     */
    private int count = 1, flipcount = 0;
    /**
     * Request codes for the text editor and the sticker picker results, matched in
     * onActivityResult.
     */
    private final int REQUEST_FOR_TEXT = 1, REQUEST_FOR_STICKER = 8;

    // Pinch zoom
    /* Values to be used for pinch zoom */
    private int positionX, positionY;
    /**
     * Ids produced by View.generateViewId in GetResizedBitmaps. SandboxView.onTouch compares the
     * touched view's id with them to decide which cell's mask bitmap to hit-test.
     */
    private int sandboxViewId1, sandboxViewId2, sandboxViewId3, sandboxViewId4, sandboxViewId5;
    // Pinch zoom end

    private Bitmap tempBmp1 = null, tempBmp2 = null, tempBmp3 = null, tempBmp4 = null, tempBmp5 = null, tempBmp6 = null;

    /**
     * Most recent ClipArt created by AddBitmapOnFramelayout or addStickers. Each new sticker
     * replaces the reference, but earlier stickers remain children of mainframelayout.
     */
    private ClipArt ca;
    private Context context;
    private SharedPreferences msharedPreferences;
    private SharedPreferences.Editor editor;
    private String FOLDER_NAME = "Photocollage";
    /**
     * While true, footer clicks, gallery clicks, ClipArt clicks and SandboxView touches return
     * early. Only the close button wired in populateUnifiedNativeAdView sets it back to false.
     */
    private boolean IsNativeAdVisible = false;
    LinearLayout layoutContainer;
    boolean isNativeInstall;
    ImageView popUpImageView;
    private NativeAd adviewNative;
    Animation animation;
    private LinearLayout requestPopup;
    private Subscription subscriptionObj;
    AdView adView;
    private InterstitialAd mInterstitialAd;
    FrameLayout adContainerView;
    private RewardedAd mRewardedAd;
    CommonMethods commonMethods;
    ShimmerFrameLayout shimmerFrameLayout;
    /**
     * ProgressDialog created by showDialog when a background photo comes back from the picker, and
     * dismissed by dismissDialog at the start of imageChosen.
     */
    ProgressDialog dialog;
    /**
     * Full-screen dialog shown just before an interstitial. Every interstitial callback dismisses
     * it 500 ms later, if it is still showing.
     */
    Dialog loadingdialog;

    /**
     * Remote-config style switches read from preferences, both defaulting to "1". An interstitial
     * is loaded and shown only when the first equals "1". For the banner, "1" requests a plain
     * adaptive banner, "2" a collapsible banner anchored at the top, and any other value no banner
     * at all.
     */
    String inter_pip_share_page_mediation, banner_ad_at_pip_collage_madiatorpage;

    /**
     * Order matters here: initViews must run before mainframelayout's layout params are read, and
     * the square frame size is set before initFunction starts building the cells. Ads load only
     * while dialog_flag is false, and the banner is placed into adContainerView after the collage
     * setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_pip);

        commonMethods = new CommonMethods(this);

        context = this;
        res = getResources();

        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = msharedPreferences.edit();

        inter_pip_share_page_mediation = msharedPreferences.getString("inter_pip_share_page_mediation", "1");
        banner_ad_at_pip_collage_madiatorpage = msharedPreferences.getString("banner_ad_at_pip_collage_madiatorpage", "1");

        adContainerView = findViewById(R.id.ad_oneframe);
        parentView = findViewById(R.id.parent);

        imagePathList = getIntent().getStringArrayListExtra("imagePathList");
        positionOfImageInGrid = getIntent().getIntExtra("positionOfImageInGrid", 0);
        shimmerFrameLayout = findViewById(R.id.pip_banner_placeholder);

        if (imagePathList != null) {
            if (imagePathList.size() == 5) {
                imagePath1 = imagePathList.get(0);
                imagePath2 = imagePathList.get(1);
                imagePath3 = imagePathList.get(2);
                imagePath4 = imagePathList.get(3);
                imagePath5 = imagePathList.get(4);
            }
        }

        screenDisplay = getWindowManager().getDefaultDisplay();
        displaywidth = screenDisplay.getWidth();

        initViews();
        // The interstitial and rewarded ads load only when dialog_flag is false. The rewarded ad
        // is loaded regardless of inter_pip_share_page_mediation, because the gated gallery items
        // can be unlocked by watching it.
        if (!msharedPreferences.getBoolean("dialog_flag", false)) {
            if (inter_pip_share_page_mediation.equals("1")) {
                setAdmodAds();

            }
            loadRewardedAd();
        }

        RelativeLayout.LayoutParams frameLayoutParams = (RelativeLayout.LayoutParams) mainframelayout.getLayoutParams();
        frameLayoutParams.width = displaywidth;
        frameLayoutParams.height = displaywidth;
        mainframelayout.setLayoutParams(frameLayoutParams);

        subscriptionObj = new Subscription(this);
        // imagePath1 is non-null only when the intent list held exactly five paths. This is the
        // single guard between a valid launch and finishing with an unsupported-image toast.
        if (imagePath1 != null) {
            initFunction();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
            finish();
        }


        if (!msharedPreferences.getBoolean("dialog_flag", false)) {
            if (commonMethods.isConnectedToInternet()) {
                // The shimmer placeholder is shown whenever a connection exists, and the adView's
                // onAdLoaded hides it again. If no ad loads, the shimmer keeps running.
                shimmerFrameLayout.setVisibility(View.VISIBLE);
                shimmerFrameLayout.startShimmer();
            }
            if (banner_ad_at_pip_collage_madiatorpage.equals("1")) {
                if (commonMethods.isConnectedToInternet()) {
                    shimmerFrameLayout.setVisibility(View.VISIBLE);
                    shimmerFrameLayout.startShimmer();
                } else {
                    shimmerFrameLayout.setVisibility(View.GONE);
                    shimmerFrameLayout.stopShimmer();
                }

                adView = new AdView(this);
                adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                adContainerView.removeAllViews();
                adContainerView.addView(adView);


                AdRequest adRequest = new AdRequest.Builder().build();

                AdSize adSize = getAdSize();
                adView.setAdSize(adSize);
                adView.loadAd(adRequest);

                adView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
                        // AdValue reports micros, so the value is divided by one million before it
                        // goes to Adjust. For example, 1,250,000 micros in USD is recorded as 1.25
                        // USD. The same value is passed to the app's own impression and daily
                        // revenue helpers.
                        adjustAdRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adjustAdRevenue);
                        Log.e("paid", "day practice: " + adjustAdRevenue.revenue);
                        commonMethods.Paid_Ad_Impression(adValue, "YOUR_BANNER_AD_UNIT_ID");
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmer();

                    }
                });
            } else if (banner_ad_at_pip_collage_madiatorpage.equalsIgnoreCase("2")) {
                if (commonMethods.isConnectedToInternet()) {
                    shimmerFrameLayout.setVisibility(View.VISIBLE);
                    shimmerFrameLayout.startShimmer();
                } else {
                    shimmerFrameLayout.setVisibility(View.GONE);
                    shimmerFrameLayout.stopShimmer();
                }
                adView = new AdView(this);
                adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                adContainerView.removeAllViews();
                adContainerView.addView(adView);

                // Identical to the "1" branch except for the collapsible extra, which asks AdMob
                // through the AdMobAdapter network extras to show the banner in its collapsible
                // form, anchored at the top.
                Bundle extras = new Bundle();
                extras.putString("collapsible", "top");
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                AdSize adSize = getAdSize();
                adView.setAdSize(adSize);
                adView.loadAd(adRequest);

                adView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
                        adjustAdRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adjustAdRevenue);
                        Log.e("paid", "day practice: " + adjustAdRevenue.revenue);
                        commonMethods.Paid_Ad_Impression(adValue, "YOUR_BANNER_AD_UNIT_ID");
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmer();

                    }
                });
            }
        } else {
            // When dialog_flag is true, no banner is created and the placeholder is stopped and
            // hidden.
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Converts the container width from pixels to density-independent pixels for an anchored
     * adaptive banner. Before layout the container width is 0, so the full screen width is used
     * instead. For example, 1080 px at density 2.75 gives (int) 392.7 = 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Requests a rewarded ad only when none is held, so repeated calls do not stack loads. A
     * failed load calls this method again right away. After the ad is dismissed or fails to show,
     * the reference is cleared and the next ad is requested, which lets showBuyPopup offer a fresh
     * video each time.
     */
    private void loadRewardedAd() {
        if (mRewardedAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(getApplicationContext(), "YOUR_REWARDED_AD_UNIT_ID",
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.e("TAG", loadAdError.getMessage());
                            mRewardedAd = null;
                            // The retry happens immediately inside the failure callback, with no
                            // delay or attempt limit, and the field is nulled first so the guard
                            // at the top lets the next load through.
                            loadRewardedAd();
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            mRewardedAd = rewardedAd;
                            mRewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(@NonNull AdValue adValue) {
                                    AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
                                    adjustAdRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                                    Adjust.trackAdRevenue(adjustAdRevenue);
                                    commonMethods.Paid_Ad_Impression(adValue, "YOUR_REWARDED_AD_UNIT_ID");
                                    commonMethods.Daily_Ads_Revenue(adValue);
                                }
                            });
                            mRewardedAd.setFullScreenContentCallback(
                                    new FullScreenContentCallback() {
                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Called when ad is shown.
                                            Log.e("TAG", "Ad was shown.");
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // Called when ad fails to show.
                                            Log.e("TAG", "Ad failed to show.");
                                            // The reference must be cleared before loadRewardedAd
                                            // runs, because that method returns without loading
                                            // while mRewardedAd is non-null.
                                            mRewardedAd = null;
                                            loadRewardedAd();
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Called when ad is dismissed.
                                            // Set the ad reference to null so you don't show the ad a second time.
                                            Log.e("TAG", "Ad was dismissed.");
                                            mRewardedAd = null;
                                            loadRewardedAd();
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Loads one interstitial into mInterstitialAd, which opensharekit shows after a save. Each
     * outcome (shown, dismissed, failed to show, failed to load) updates the application-wide
     * INTER_SHOWN flag and schedules loadingdialog's dismissal. After dismissal the field is
     * cleared and no new load is started from this method.
     */
    private void setAdmodAds() {

        AdRequest adRequest = new AdRequest.Builder().build();


        InterstitialAd.load(getApplicationContext(), AdUtils.EditorActivity_5grid, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
                        adjustAdRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adjustAdRevenue);
                        commonMethods.Paid_Ad_Impression(adValue, AdUtils.EditorActivity_5grid);
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        mInterstitialAd = null;
                        CreateSDKApplication.INTER_SHOWN = false;
                        // The 500 ms delay keeps the loading dialog visible briefly after the ad
                        // callback. The null and isShowing checks cover the case where no dialog
                        // was ever shown.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingdialog != null && loadingdialog.isShowing()) {
                                    loadingdialog.dismiss();
                                }
                            }
                        }, 500);
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        mInterstitialAd = null;
                        CreateSDKApplication.INTER_SHOWN = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingdialog != null && loadingdialog.isShowing()) {
                                    loadingdialog.dismiss();
                                }
                            }
                        }, 500);
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // INTER_SHOWN stays true from the moment the ad shows until it is
                        // dismissed or fails. In this file it is only written, never read.
                        CreateSDKApplication.INTER_SHOWN = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingdialog != null && loadingdialog.isShowing()) {
                                    loadingdialog.dismiss();
                                }
                            }
                        }, 500);

                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                CreateSDKApplication.INTER_SHOWN = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingdialog != null && loadingdialog.isShowing()) {
                            loadingdialog.dismiss();
                        }
                    }
                }, 500);
                Log.e("TAG", loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });

    }

    /**
     * Starts the Mobile Ads SDK with an empty completion callback, then decodes the sticker
     * drawable and computes a square size of 1.1 times its width, so a 100 px wide sticker gives
     * 110 px.
     */
    private void initNativeAdvanced() {
        Bitmap sticker = null;
        int size;
        MobileAds.initialize(EditorActivity_5Grid.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        sticker = BitmapFactory.decodeResource(getResources(), R.drawable.sticker);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        size = (int) (sticker.getWidth() * 1.1);
        params.width = size;
        params.height = size;
    }

    /**
     * Looks up the footer and gallery views and inflates the five-cell layout into Inflatelayout.
     * It then starts with the layout gallery visible, the background gallery hidden and the layout
     * button highlighted. It must run before createPipCollage, since that method uses the cell
     * fields found here.
     */
    void initViews() {
        stickerView = findViewById(R.id.sticker_view);
        Inflatelayout = (FrameLayout) findViewById(R.id.Inflatelayout);
        Pipframe_gallery = (LinearLayout) findViewById(R.id.Pipframe_gallery);
        BackgroundGallery = (LinearLayout) findViewById(R.id.BackgroundGallery);
        mainframelayout = (FrameLayout) findViewById(R.id.mainframelayout);

        squareImageview = (SquareImageView) findViewById(R.id.squareImageview);
        save = (ImageButton) findViewById(R.id.save);

        /* footer buttons */
        Pipframe_image = (ImageView) findViewById(R.id.Pipframe_image);
        ChangeBackground_image = (ImageView) findViewById(R.id.ChangeBackground_image);
        Sticker_image = (ImageView) findViewById(R.id.Sticker_image);
        Mirror_image = (ImageView) findViewById(R.id.Mirror_image);
        Text_image = (ImageView) findViewById(R.id.Text_image);

        LayoutInflater inflater = getLayoutInflater();
        // The view is inflated with mainframelayout as parent only so that its layout params
        // resolve; attachToRoot is false and the view is added to Inflatelayout instead. That is
        // why the mirror toggle on Inflatelayout flips the cells and their overlay.
        View frameLayout5 = inflater.inflate(R.layout.frameinflate_for5grid, mainframelayout, false);

        Inflatelayout.addView(frameLayout5);

        /* init Mask framelayouts */
        maskedframelayout1 = (MaskFrameLayout) frameLayout5.findViewById(R.id.five_maskedframelayout1);
        maskedframelayout2 = (MaskFrameLayout) frameLayout5.findViewById(R.id.five_maskedframelayout2);
        maskedframelayout3 = (MaskFrameLayout) frameLayout5.findViewById(R.id.five_maskedframelayout3);
        maskedframelayout4 = (MaskFrameLayout) frameLayout5.findViewById(R.id.five_maskedframelayout4);
        maskedframelayout5 = (MaskFrameLayout) frameLayout5.findViewById(R.id.five_maskedframelayout5);
        framelayout6 = (FrameLayout) frameLayout5.findViewById(R.id.five_framelayout6);

        Pipframe_gallery.setVisibility(View.VISIBLE);
        BackgroundGallery.setVisibility(View.GONE);

        Pipframe_image.setBackgroundResource(R.drawable.pipframegreen);
        ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
        Sticker_image.setBackgroundResource(R.drawable.sticker);
        Mirror_image.setBackgroundResource(R.drawable.mirror_normal);
        Text_image.setBackgroundResource(R.drawable.text);
        save.setBackgroundResource(R.drawable.save);
    }

    /**
     * Decoding and cell setup start in GetResizedBitmaps. Its multipleImageChosen callback creates
     * view1..view5, applies the first layout and fills both galleries, so none of those exist
     * until that callback has run.
     */
    void initFunction() {
        GetResizedBitmaps getResizedBitmaps = new GetResizedBitmaps();
        getResizedBitmaps.execute();
    }

    //on sticker select
    @Override
    public void stickerOnClick(int drawableResId) {
        Bitmap bitmap = null;
        switch (drawableResId) {

            default: {
                bitmap = BitmapFactory.decodeResource(getResources(), drawableResId);
                break;

            }
        }

        AddBitmapOnFramelayout(this, bitmap);

        Sticker_image.setBackgroundResource(R.drawable.sticker);
    }

    //custom sticker selection listner
    @Override
    public void onStickerSelected(Bitmap bitmap) {
        Toast.makeText(getApplicationContext(), "onstickerselect", Toast.LENGTH_SHORT).show();
        try {

            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            stickerView.enableAll(true);
            stickerView.addSticker(new BitmapStickerIcon(drawable, Gravity.CENTER));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives the background photo that ImageCamPicker resolved after onActivityResult. The
     * progress dialog is dismissed first, even when uri is null. The image is decoded through the
     * content resolver and handed to GetImageAsync, which crops and blurs it. A failed decode
     * shows the unsupported-image toast.
     */
    @Override
    public void imageChosen(Uri uri) {
        dismissDialog();

        if (uri != null) {

            ParcelFileDescriptor parcelFileDescriptor = null;
            try {
                parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, new BitmapFactory.Options());
                parcelFileDescriptor.close();
                if (image != null) {
                    new GetImageAsync().execute(image);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();

                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call creates a new ProgressDialog and stores it in the field, so dismissDialog can only
     * reach the most recent one.
     */
    private void showDialog() {
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Loading...");
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * After a purchase flow, the purchaseonResume preference triggers a rebuild of both galleries
     * so the lock icons follow the current dialog_flag value. removeAllViews runs before
     * repopulating so items are not duplicated. The preference is then reset so the rebuild
     * happens once.
     */
    @Override
    protected void onResume() {
        if (msharedPreferences.getBoolean("purchaseonResume", false)) {
            subscriptionObj.closePurchase();
            Pipframe_gallery.invalidate();
            Pipframe_gallery.removeAllViews();
            BackgroundGallery.invalidate();
            BackgroundGallery.removeAllViews();
            setIconForPipGallery();
            setIconForChangeBackgoundGallery();
            editor.putBoolean("purchaseonResume", false);
            editor.apply();
        }
        super.onResume();
    }

    /**
     * Offers a rewarded video for one gated item. id is the gallery item's view id, and gridValue
     * picks the target: "pipgrids" calls setPip5Grid, any other value calls setBackground. The
     * item is applied only inside the reward callback and is not stored, so a rebuilt gallery
     * still shows it as locked.
     */
    private void showBuyPopup(int id, String gridValue) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_watchvideo);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        Button btnYes = (Button) dialog.findViewById(R.id.vediobtnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mRewardedAd != null) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // The confirmation dialog is dismissed before the ad is shown, so the video
                    // appears over the editor and not over the popup.
                    mRewardedAd.show(EditorActivity_5Grid.this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // Handle the reward.
                            if (gridValue.equals("pipgrids")) {
                                setPip5Grid(id);
                            } else {
                                setBackground(id);
                            }

                        }
                    });
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "Presently Video Ads are not served, please try after some time", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button btnNo = (Button) dialog.findViewById(R.id.vediobtnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });
        dialog.show();
    }

    /**
     * Handles only the gated background ids 1, 3, 5, 7 and 13, each decoding the matching
     * gradiantbigN into squareImageview; for example, id 7 loads gradiantbig7. Any other id does
     * nothing, because free backgrounds are set directly by the gallery click handler.
     */
    private void setBackground(int id) {
        Bitmap bitmap = null;
        switch (id) {
            case 1: {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig1);
                squareImageview.setImageBitmap(bitmap);
                break;
            }

            case 3: {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig3);
                squareImageview.setImageBitmap(bitmap);
                break;
            }

            case 5: {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig5);
                squareImageview.setImageBitmap(bitmap);
                break;
            }

            case 7: {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig7);
                squareImageview.setImageBitmap(bitmap);
                break;
            }

            case 13: {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig13);
                squareImageview.setImageBitmap(bitmap);
                break;
            }

        }
    }

    /**
     * Applies the gated layouts. Gallery ids 1, 2 and 4 load mask sets 2, 3 and 5 (id plus one),
     * matching the parallel arrays at those indices. Other ids are ignored. The decoded bitmaps
     * are kept in tempBmp1..tempBmp6, which onBackPressed later partly recycles.
     */
    private void setPip5Grid(int id) {
        switch (id) {
            case 1:
                /**
                 * 5grid collage photo 2
                 */
                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_2_1);
                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_2_2);
                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_2_3);
                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_2_4);
                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_2_5);
                tempBmp6 = BitmapFactory.decodeResource(res, R.drawable.pip5grid_2_1);

                createPipCollage(new BitmapDrawable(res, tempBmp1),
                        new BitmapDrawable(res, tempBmp2),
                        new BitmapDrawable(res, tempBmp3),
                        new BitmapDrawable(res, tempBmp4),
                        new BitmapDrawable(res, tempBmp5),
                        new BitmapDrawable(res, tempBmp6));

                break;
            case 2:
                /**
                 * 5grid collage photo 3
                 */
                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_3_1);
                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_3_2);
                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_3_3);
                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_3_4);
                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_3_5);
                tempBmp6 = BitmapFactory.decodeResource(res, R.drawable.pip5grid_3_1);

                createPipCollage(new BitmapDrawable(res, tempBmp1),
                        new BitmapDrawable(res, tempBmp2),
                        new BitmapDrawable(res, tempBmp3),
                        new BitmapDrawable(res, tempBmp4),
                        new BitmapDrawable(res, tempBmp5),
                        new BitmapDrawable(res, tempBmp6));

                break;
            case 4:
                /**
                 * 5grid collage photo 5
                 */
                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_5_1);
                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_5_2);
                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_5_3);
                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_5_4);
                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_5_5);
                tempBmp6 = BitmapFactory.decodeResource(res, R.drawable.pip5grid_5_1);

                createPipCollage(new BitmapDrawable(res, tempBmp1),
                        new BitmapDrawable(res, tempBmp2),
                        new BitmapDrawable(res, tempBmp3),
                        new BitmapDrawable(res, tempBmp4),
                        new BitmapDrawable(res, tempBmp5),
                        new BitmapDrawable(res, tempBmp6));

                break;

        }
    }

    /**
     * Builds one thumbnail per entry of pipFrameSmallImages and gives each its index as view id,
     * because the click handler switches on v.getId(). The lock icon appears on indices 1, 2 and 4
     * only while dialog_flag is false. onResume removes all views before calling this again.
     */
    void setIconForPipGallery() {
        for (int i = 0; i < pipFrameSmallImages.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.pip_galleryinflate_layout, null);
            LinearLayout layout = view.findViewById(R.id.pip_lookup_img);
            layout.setId(i);
            ImageView purchasePip = layout.findViewById(R.id.purchasePip);
            layout.setBackgroundResource(pipFrameSmallImages[i]);
            if (msharedPreferences.getBoolean("dialog_flag", false)) {
                purchasePip.setVisibility(View.INVISIBLE);

            } else {
                if (i == 1 || i == 2 || i == 4) {
                    purchasePip.setImageResource(R.drawable.subsicon);
                    purchasePip.setVisibility(View.VISIBLE);
                }
            }

            layout.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            Pipframe_gallery.addView(view);
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clicks are ignored while a native ad popup is visible.
                    if (IsNativeAdVisible) {
                        return;
                    }
                    // Any exception while decoding or applying a layout is caught here; the
                    // handler asks for garbage collection and prints the trace, leaving the
                    // previous layout in place.
                    try {
                        switch (v.getId()) {
                            case 0:
                                /*
                                 * 5grid collage photo 1
                                 */
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_1_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_1_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_1_3);
                                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_1_4);
                                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_1_5);
                                tempBmp6 = BitmapFactory.decodeResource(res, R.drawable.pip5grid_1_1);

                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3),
                                        new BitmapDrawable(res, tempBmp4),
                                        new BitmapDrawable(res, tempBmp5),
                                        new BitmapDrawable(res, tempBmp6));

                                break;
                            case 1:
                            case 2:
                            case 4:
                                // Gated layouts: with dialog_flag true the layout is applied
                                // directly. Otherwise, a vipmode of "0" offers the rewarded video,
                                // and any other vipmode adds the subscription view to parentView
                                // and marks it shown, so onBackPressed closes that view first.
                                if (!msharedPreferences.getBoolean("dialog_flag", false)) {
                                    String vipmode = msharedPreferences.getString("vipmode", "0");
                                    if (vipmode.equals("0")) {
                                        showBuyPopup(v.getId(), "pipgrids");

                                    } else {
                                        View pview = subscriptionObj.getView();
                                        subscriptionObj.setPurchasedDialog(true);
                                        parentView.addView(pview);
                                    }
                                } else {
                                    setPip5Grid(v.getId());


                                }
                                break;
                            case 3:
                                /*
                                 * 5grid collage photo 4
                                 */
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_4_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_4_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_4_3);
                                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_4_4);
                                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_4_5);
                                tempBmp6 = BitmapFactory.decodeResource(res, R.drawable.pip5grid_4_1);

                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3),
                                        new BitmapDrawable(res, tempBmp4),
                                        new BitmapDrawable(res, tempBmp5),
                                        new BitmapDrawable(res, tempBmp6));

                                break;
                            case 5:
                                /*
                                 * 5grid collage photo 6
                                 */
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_6_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_6_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_6_3);
                                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_6_4);
                                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_6_5);
                                // Layouts 6 and 7 (indices 5 and 6) use the transparent drawable
                                // as overlay, matching pipImages at those indices.
                                tempBmp6 = BitmapFactory.decodeResource(res, R.drawable.transparent);

                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3),
                                        new BitmapDrawable(res, tempBmp4),
                                        new BitmapDrawable(res, tempBmp5),
                                        new BitmapDrawable(res, tempBmp6));

                                break;
                            case 6:
                                /*
                                 * 5grid collage photo 7
                                 */
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_7_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_7_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_7_3);
                                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_7_4);
                                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_7_5);
                                tempBmp6 = BitmapFactory.decodeResource(res, R.drawable.transparent);


                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3),
                                        new BitmapDrawable(res, tempBmp4),
                                        new BitmapDrawable(res, tempBmp5),
                                        new BitmapDrawable(res, tempBmp6));

                                break;
                            case 7:
                                /*
                                 * 5grid collage photo 8
                                 */
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_8_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_8_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_8_3);
                                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_8_4);
                                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.mask5grid_8_5);
                                tempBmp6 = BitmapFactory.decodeResource(res, R.drawable.pip5grid_8_1);

                                createPipCollage(new BitmapDrawable(res, tempBmp1),
                                        new BitmapDrawable(res, tempBmp2),
                                        new BitmapDrawable(res, tempBmp3),
                                        new BitmapDrawable(res, tempBmp4),
                                        new BitmapDrawable(res, tempBmp5),
                                        new BitmapDrawable(res, tempBmp6));

                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        System.gc();
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Applies one layout. mask1..mask5 become the masks of the five cells and image becomes the overlay
     * behind framelayout6. The same five SandboxView instances are re-attached, so each photo
     * keeps its pan, zoom and rotation across layout changes. view1..view5 must already exist;
     * they are created in GetResizedBitmaps before the first call.
     */
    void createPipCollage(Drawable mask1, Drawable mask2, Drawable mask3, Drawable mask4, Drawable mask5, Drawable image) {

        // Replacing a mask changes only how each cell is clipped. The SandboxView inside keeps its
        // own position, scale and angle.
        maskedframelayout1.setmDrawableMask(mask1);
        maskedframelayout2.setmDrawableMask(mask2);
        maskedframelayout3.setmDrawableMask(mask3);
        maskedframelayout4.setmDrawableMask(mask4);
        maskedframelayout5.setmDrawableMask(mask5);
        framelayout6.setBackgroundDrawable(image);

        // A view can have only one parent, so each cell is emptied before its SandboxView is added
        // again. This also assumes a cell never holds anything other than its SandboxView.
        maskedframelayout1.removeAllViews();
        maskedframelayout1.addView(view1);

        maskedframelayout2.removeAllViews();
        maskedframelayout2.addView(view2);

        maskedframelayout3.removeAllViews();
        maskedframelayout3.addView(view3);

        maskedframelayout4.removeAllViews();
        maskedframelayout4.addView(view4);

        maskedframelayout5.removeAllViews();
        maskedframelayout5.addView(view5);
    }

    /**
     * Builds sixteen background thumbnails with their index as view id. Index 0 opens the photo
     * picker. Indices 1, 3, 5, 7 and 13 are gated the same way as the layout gallery, and the rest
     * decode their gradiantbigN directly into squareImageview.
     */
    void setIconForChangeBackgoundGallery() {
        for (int i = 0; i < backgroundSmallImages.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.pip_galleryinflate_layout, null);
            LinearLayout layout = view.findViewById(R.id.pip_lookup_img);
            layout.setId(i);
            ImageView purchasePip = layout.findViewById(R.id.purchasePip);
            if (msharedPreferences.getBoolean("dialog_flag", false)) {
                purchasePip.setVisibility(View.INVISIBLE);

            } else {
                if (i == 1 || i == 3 || i == 5 || i == 7 || i == 13) {
                    purchasePip.setImageResource(R.drawable.subsicon);
                    purchasePip.setVisibility(View.VISIBLE);
                }
            }
            layout.setBackgroundResource(backgroundSmallImages[i]);
            layout.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            BackgroundGallery.addView(view);
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bitmap bitmap;
                    if (IsNativeAdVisible) {
                        return;
                    }
                    // Every branch replaces the image of squareImageview, except case 0, which
                    // starts the picker and leaves the change to imageChosen and GetImageAsync.
                    switch (v.getId()) {
                        case 0:
                            chooseImage();
                            break;
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                        case 13:
                            if (!msharedPreferences.getBoolean("dialog_flag", false)) {
                                String vipmode = msharedPreferences.getString("vipmode", "0");
                                if (vipmode.equals("0")) {
                                    showBuyPopup(v.getId(), "background");

                                } else {
                                    View pview = subscriptionObj.getView();
                                    subscriptionObj.setPurchasedDialog(true);
                                    parentView.addView(pview);
                                }
                            } else {
                                setBackground(v.getId());

                            }
                            break;
                        case 2:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig2);
                            squareImageview.setImageBitmap(bitmap);
                            break;
                        case 4:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig4);
                            squareImageview.setImageBitmap(bitmap);
                            break;
                        case 6:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig6);
                            squareImageview.setImageBitmap(bitmap);
                            break;

                        case 8:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig8);
                            squareImageview.setImageBitmap(bitmap);
                            break;

                        case 9:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig9);
                            squareImageview.setImageBitmap(bitmap);
                            break;
                        case 10:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig10);
                            squareImageview.setImageBitmap(bitmap);
                            break;
                        case 11:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig11);
                            squareImageview.setImageBitmap(bitmap);
                            break;
                        case 12:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig12);
                            squareImageview.setImageBitmap(bitmap);
                            break;
                        case 14:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig14);
                            squareImageview.setImageBitmap(bitmap);
                            break;

                        case 15:
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig15);
                            squareImageview.setImageBitmap(bitmap);
                            break;

                    }
                }
            });
        }
    }

    /**
     * Crops the centred square whose side is the shorter dimension. For a 400x300 bitmap: newWidth
     * 300, newHeight 300, cropW (400-300)/2 = 50, cropH is negative so it becomes 0, and the crop
     * starts at (50, 0). A square input is returned as a full-size crop.
     */
    private Bitmap cropToSquare(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = (height > width) ? width : height;
        int newHeight = (height > width) ? height - (height - width) : height;
        int cropW = (width - height) / 2;
        cropW = (cropW < 0) ? 0 : cropW;
        int cropH = (height - width) / 2;
        cropH = (cropH < 0) ? 0 : cropH;

        return Bitmap.createBitmap(bitmap, cropW, cropH, newWidth, newHeight);
    }

    /**
     * Renders one line of text into a bitmap that fits it exactly. For example, ascent -30 and
     * descent 8 give baseline 30 and height (int) 38.5 = 38, with the text drawn at y = 30 so its
     * tops touch the top edge. Text that measures 0 wide, such as an empty string, returns null,
     * and getText then adds nothing.
     */
    private Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface typeface) {
        // Get text dimensions
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTypeface(typeface);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        float baseline = -textPaint.ascent(); // ascent() is negative
        int width = (int) (textPaint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + textPaint.descent() + 0.5f);
        if (width == 0) {
            return null;
        }

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, textPaint);
        return image;
    }

    /**
     * Wraps a sticker bitmap in a ClipArt sized to the bitmap and adds it on top of
     * mainframelayout, so it becomes part of the saved drawing cache. Each ClipArt gets the next
     * value of count as its id, and a click on it deselects all stickers unless a native ad is
     * visible. A null bitmap is ignored.
     */
    public void AddBitmapOnFramelayout(Context context, Bitmap bitmap) {
        if (bitmap != null) {
            try {

                Display ds = getWindowManager().getDefaultDisplay();
                int h = ds.getHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ca = new ClipArt(EditorActivity_5Grid.this, bitmap, bitmap.getWidth(), bitmap.getHeight(), true);

            mainframelayout.addView(ca);
            ca.setId(count++);

            ca.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (IsNativeAdVisible) {
                        return;
                    }
                    disableall();

                }
            });

        }
    }

    /**
     * The chosen path comes back through onActivityResult under CHOOSE_IMAGE_REQUEST_CODE.
     */
    private void chooseImage() {
        Intent in = new Intent(EditorActivity_5Grid.this, MyImagePickerActivity.class);
        EditorActivity_5Grid.this.startActivityForResult(in, CHOOSE_IMAGE_REQUEST_CODE);
    }

    /**
     * Results are told apart by request code alone. A picker result is handled only when it is
     * RESULT_OK. The text and share results reset their footer icons whatever the result. A
     * sticker result is handled whenever it carries data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImageCamPicker imageCamPickerObj;
        if (requestCode == CHOOSE_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {

            // The progress dialog opened here is the one that imageChosen dismisses once
            // ImageCamPicker reports the background photo through the SingleImagePick callback.
            showDialog();
            imageCamPickerObj = new ImageCamPicker(EditorActivity_5Grid.this, EditorActivity_5Grid.this);
            String imagePath = data.getStringExtra("NewImagePath");
            imageCamPickerObj.handleImageRequestIntentMultiple(imagePath);
            imageCamPickerObj.setImagePickerCallback(EditorActivity_5Grid.this);
        } else if (requestCode == REQUEST_FOR_TEXT) {
            Text_image.setBackgroundResource(R.drawable.text);
            if (resultCode == RESULT_OK) {
                getText(data);
            }
        } else if (requestCode == OPEN_SHAREKIT_REQUEST_CODE) {

            save.setBackgroundResource(R.drawable.save);


        } else if (requestCode == REQUEST_FOR_STICKER) {
            if (data != null) {

                // The sticker picker returns encoded image bytes under stickerImage. They are
                // decoded and added as a ClipArt with no extra padding, because the mode is not
                // "text".
                byte[] imagedata = data.getByteArrayExtra("stickerImage");
                Bitmap bmp = BitmapFactory.decodeByteArray(imagedata, 0, imagedata.length);
                addStickers(bmp, "stickers");

            }
        }
    }

    /**
     * Adds a ClipArt for a sticker or text bitmap. The mode is compared with == (by reference),
     * which matches only when the caller passes the "text" literal, as getText does. Text gets
     * extra room of a fifth of the screen width and a sixth of its height: on 1080x1920 that adds
     * 216 and 320 px.
     */
    private void addStickers(Bitmap bitmap, String mode) {
        int extraWidth = 0;
        int extraHeight = 0;
        if (mode == "text") {
            extraWidth = screenDisplay.getWidth() / 5;
            extraHeight = screenDisplay.getHeight() / 6;
        }
        ca = new ClipArt(EditorActivity_5Grid.this, bitmap, bitmap.getWidth() + extraWidth, bitmap.getHeight() + extraHeight, true);
        mainframelayout.addView(ca);
        ca.setId(count++);
        ca.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                disableall();
            }
        });

    }

    /**
     * Builds the text sticker from the text editor's extras. A missing typeface falls back to
     * Typeface.DEFAULT, otherwise the path is loaded from assets. The integer size is used as
     * pixels. A color of 0 is replaced by opaque black, so fully transparent black can never be
     * chosen.
     */
    private void getText(Intent intent) {
        String text = null;
        float size = 0F;
        int color = 0;
        Typeface typeface = null;
        if (intent != null) {
            text = intent.getExtras().getString("text");
            if (intent.getExtras().getString("typeface") == null) {
                typeface = Typeface.DEFAULT;
            } else {
                typeface = Typeface.createFromAsset(getAssets(), intent.getExtras().getString("typeface"));
            }

            size = intent.getExtras().getInt("textsize");
            color = intent.getExtras().getInt("textcolor");
            if (color == 0) {
                color = Color.BLACK;

            }
        }
        Bitmap bitmap = textAsBitmap(text, size, color, typeface);
        if (bitmap != null) {
            addStickers(bitmap, "text");
        }

    }

    /**
     * Covers the screen while the interstitial opens. It is cancelable, and the interstitial
     * callbacks in setAdmodAds dismiss it 500 ms after the ad shows or fails.
     */
    public void showLoadingAdDialog() {
        Log.e("TAG", "showLoadingAdDialog");
        loadingdialog = new Dialog(context, R.style.splashscreentheme);

        try {
            loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        loadingdialog.setContentView(R.layout.loading_ad);
        TextView textloading = loadingdialog.findViewById(R.id.textloading);
        textloading.setText("Loading ad");
        loadingdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        loadingdialog.setCancelable(true);

        loadingdialog.show();
    }

    /**
     * Saves the frame's drawing cache, built on the UI thread, as a PNG (PNG ignores the quality
     * value) and creates the FOLDER_NAME directory under external storage if needed. path must
     * point inside that directory. Errors are swallowed and the file removed; onPostExecute
     * destroys the drawing cache.
     */
    public Bitmap saveFrameLayout(Bitmap bitmap, String path) {
        try {
            // The folder is created under the root of external storage, the same location that
            // SaveImageAsync builds the path from.
            String dirPath = Environment.getExternalStorageDirectory()
                    + File.separator + FOLDER_NAME + File.separator;
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(path);
            try {
                // A full disk makes compress return false instead of throwing.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("PNG not written");
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            new File(path).delete();
        }
        System.gc();
        // The input bitmap is returned unchanged. SaveImageAsync ignores this value and checks
        // whether the file exists instead.
        return bitmap;
    }

    /**
     * Starts the share screen with the saved image's uri first. If dialog_flag is false, an
     * interstitial is loaded and the switch equals "1", the loading dialog and interstitial are
     * then shown on top. The share screen's result comes back under OPEN_SHAREKIT_REQUEST_CODE and
     * resets the save icon.
     */
    private void opensharekit(Uri uri) {
        Intent shareIntent = new Intent(this, Photoshare.class);
        shareIntent.setData(uri);
        shareIntent.putExtra("NativeAdId", AdUtils.ADMOB_AD_UNIT_ID_SHAREPAGE_MEDIATION);
        startActivityForResult(shareIntent, OPEN_SHAREKIT_REQUEST_CODE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


        if (!msharedPreferences.getBoolean("dialog_flag", false)) {
            if (mInterstitialAd != null && inter_pip_share_page_mediation.equals("1")) {

                showLoadingAdDialog();
                mInterstitialAd.show(EditorActivity_5Grid.this);
            }
        }

    }

    /**
     * On API 29 and above, inserts a MediaStore row under Pictures/FOLDER_NAME with a .jpg display
     * name and writes a JPEG at quality 100. Below API 29 it writes nothing and returns null, and
     * SaveImageAsync uses the file path instead. Any exception also yields null. The parameter
     * shadows the field of the same name.
     */
    private Uri saveImagetoGallery(String FOLDER_NAME, Bitmap finalBitmap, String image_name) {
        Uri uris = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, image_name + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + FOLDER_NAME);

                uris = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                OutputStream outputStream = resolver.openOutputStream(Objects.requireNonNull(uris));
                if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                    // A full disk makes compress return false: the partial entry is removed, not shared.
                    resolver.delete(uris, null, null);
                    uris = null;
                }
                Objects.requireNonNull(outputStream).close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            uris = null;
        }

        return uris;
    }

    /**
     * Disable all sticker's editable options.
     */
    public void disableall() {
        // Only ClipArt children of mainframelayout are deselected. Stickers held by stickerView
        // are not affected.
        for (int i = 0; i < mainframelayout.getChildCount(); i++) {
            if (mainframelayout.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) mainframelayout.getChildAt(i)).disableAll();
            }
        }
    }


    /**
     * The checks are separate ifs, not else-ifs, so each id is tested in turn. Every footer action
     * resets all six icons and highlights its own, and all of them except Mirror call disableall
     * so no sticker shows edit handles in a saved image.
     */
    @Override
    public void onClick(View v) {
        if (IsNativeAdVisible) {
            return;
        }
        if (v.getId() == R.id.Pipframe_btn) {
            disableall();
            Pipframe_gallery.setVisibility(View.VISIBLE);
            BackgroundGallery.setVisibility(View.GONE);
            Pipframe_image.setBackgroundResource(R.drawable.pipframegreen);
            ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
            Sticker_image.setBackgroundResource(R.drawable.sticker);
            Mirror_image.setBackgroundResource(R.drawable.mirror_normal);
            Text_image.setBackgroundResource(R.drawable.text);
            save.setBackgroundResource(R.drawable.save);

        }
        if (v.getId() == R.id.ChangeBackground_btn) {
            disableall();
            Pipframe_gallery.setVisibility(View.GONE);
            BackgroundGallery.setVisibility(View.VISIBLE);
            Pipframe_image.setBackgroundResource(R.drawable.pipframe);
            ChangeBackground_image.setBackgroundResource(R.drawable.changebackgroundgreen);
            Sticker_image.setBackgroundResource(R.drawable.sticker);
            Mirror_image.setBackgroundResource(R.drawable.mirror_normal);
            Text_image.setBackgroundResource(R.drawable.text);
            save.setBackgroundResource(R.drawable.save);

        }
        if (v.getId() == R.id.Sticker_btn) {
            disableall();
            StickerFragment stickerFragment = new StickerFragment();
            stickerFragment.setOnStickerGridClickListner(this);
            // The fragment is placed with the platform FragmentManager into stickerFragmentHolder.
            // Choices come back through stickerOnClick or onStickerSelected, because this activity
            // is set as the listener.
            getFragmentManager().beginTransaction().replace(R.id.stickerFragmentHolder, stickerFragment, "stickerFragment").commit();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            Pipframe_image.setBackgroundResource(R.drawable.pipframe);
            ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
            Sticker_image.setBackgroundResource(R.drawable.stickergreen);
            Mirror_image.setBackgroundResource(R.drawable.mirror_normal);
            Text_image.setBackgroundResource(R.drawable.text);
            save.setBackgroundResource(R.drawable.save);
        }
        if (v.getId() == R.id.Mirror_btn) {

            // The first press sets Inflatelayout's scaleX to -1 and flipcount to 1; the next sets
            // scaleX back to 1 and flipcount to 0. Only Inflatelayout's scale changes, so the
            // cells and overlay flip together with their touch handling.
            if (flipcount == 0) {
                Inflatelayout.setScaleX(-1);
                flipcount++;
            } else {
                Inflatelayout.setScaleX(1);
                flipcount--;
            }
            Pipframe_image.setBackgroundResource(R.drawable.pipframe);
            ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
            Sticker_image.setBackgroundResource(R.drawable.sticker);
            Mirror_image.setBackgroundResource(R.drawable.mirrorgreen);
            Text_image.setBackgroundResource(R.drawable.text);
            save.setBackgroundResource(R.drawable.save);
        }
        if (v.getId() == R.id.Text_btn) {
            Pipframe_image.setBackgroundResource(R.drawable.pipframe);
            ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
            Sticker_image.setBackgroundResource(R.drawable.sticker);
            Mirror_image.setBackgroundResource(R.drawable.mirror_normal);
            Text_image.setBackgroundResource(R.drawable.textgreen);
            save.setBackgroundResource(R.drawable.save);
            disableall();
            Intent in = new Intent(EditorActivity_5Grid.this, TextActivity.class);
            startActivityForResult(in, REQUEST_FOR_TEXT);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }

        if (v.getId() == R.id.save) {
            Pipframe_image.setBackgroundResource(R.drawable.pipframe);
            ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
            Sticker_image.setBackgroundResource(R.drawable.sticker);
            Mirror_image.setBackgroundResource(R.drawable.mirror_normal);
            Text_image.setBackgroundResource(R.drawable.text);
            save.setBackgroundResource(R.drawable.savegreen);
            disableall();
            // SaveImageAsync captures mainframelayout in onPreExecute, writes it in the background
            // and opens the share screen when done.
            SaveImageAsync saveImageAsync = new SaveImageAsync();
            saveImageAsync.execute();


        }


    }

    /**
     * Binds a loaded native ad into the popup layout. The media view is sized to a third of the
     * screen height, so a 1920 px tall screen gives 640 px. setNativeAd is called last, after
     * every asset view has been registered and filled. The close button clears the container and
     * sets IsNativeAdVisible back to false.
     */
    public void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        nativeAd.getMediaContent().getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        int height = context.getResources().getDisplayMetrics().heightPixels;

        MediaView mediaView = adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_image);
        ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
        layoutParams.height = (int) (height / 3.0f);
        mediaView.setLayoutParams(layoutParams);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_app_icon));
        View closead = adView.findViewById(com.bramerel.sharekit.R.id.close_ad_popup);
        closead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                layoutContainer.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;

            }
        });
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A missing icon asset hides the icon view instead of leaving an empty image.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // Hands the populated view over to the Google Mobile Ads SDK.
        adView.setNativeAd(nativeAd);
    }


    /**
     * Sends the event to the cell's SandboxView when its first child is one, so the photo's own
     * hit test and gesture handling run. Otherwise the cell itself receives it.
     */
    private void dispatchEventToView(FrameLayout nextLayout, MotionEvent event) {
        if (nextLayout.getChildAt(0) instanceof SandboxView) {
            nextLayout.getChildAt(0).dispatchTouchEvent(event);
        } else {
            nextLayout.dispatchTouchEvent(event);
        }
    }

    /**
     * Checks cells from 5 down to 2 and, for the first one holding a SandboxView, dispatches the
     * event to the cell one number lower. For example, once the layout is applied cell 5
     * qualifies, so the event goes to cell 4. It returns false, so the touched view still handles
     * the event itself.
     */
    @Override
    public boolean onTouch(View clickView, MotionEvent event) {

        if (maskedframelayout5.getChildCount() > 0 && maskedframelayout5.getChildAt(0) instanceof SandboxView) {
            dispatchEventToView(maskedframelayout4, event);

        } else if (maskedframelayout4.getChildCount() > 0 && maskedframelayout4.getChildAt(0) instanceof SandboxView) {
            dispatchEventToView(maskedframelayout3, event);

        } else if (maskedframelayout3.getChildCount() > 0 && maskedframelayout3.getChildAt(0) instanceof SandboxView) {
            dispatchEventToView(maskedframelayout2, event);

        } else if (maskedframelayout2.getChildCount() > 0 && maskedframelayout2.getChildAt(0) instanceof SandboxView) {
            dispatchEventToView(maskedframelayout1, event);
        }
        return false;
    }

    /**
     * One photo inside a cell. It draws its bitmap through a matrix built from position, scale and
     * angle. One finger pans it, and two fingers scale it by the change in finger distance and
     * rotate it by the change in their angle. Touches outside the view or on transparent mask
     * pixels are refused, so they are not consumed by this photo.
     */
    public class SandboxView extends View implements View.OnTouchListener {
        private final Bitmap bitmap;
        private final int width;
        private final int height;
        private Matrix transform = new Matrix();
        private Vector2D position = new Vector2D();
        private float scale = 1f;
        private float angle = 0f;
        /**
         * Created with 2; the gesture code reads only pointer indices 0 and 1.
         */
        private TouchManager touchManager = new TouchManager(2);
        private boolean isInitialized = false;
        private Vector2D vca = null;
        private Vector2D vcb = null;
        private Vector2D vpa = null;
        private Vector2D vpb = null;
        private Paint paint;

        public SandboxView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            setOnTouchListener(this);
            paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setDither(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Width and height are 0 before layout, so the bitmap is centred in the view on the
            // first draw rather than in the constructor.
            if (!isInitialized) {
                int w = this.getWidth();
                int h = this.getHeight();
                position.set(w / 2, h / 2);
                isInitialized = true;
            }

            // Set up the transform matrix for the image
            transform.reset();
            transform.postTranslate(-width / 2f, -height / 2f);
            transform.postRotate(getDegreesFromRadians(angle));
            transform.postScale(scale, scale);
            transform.postTranslate(position.getX(), position.getY());

            // Perform the transform
            canvas.drawBitmap(bitmap, transform, paint);
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning false while a native ad is visible leaves the touch unconsumed.
            if (IsNativeAdVisible) {
                return false;
            }
            disableall();
            // Ignore touches outside the view or on transparent parts of the mask
            if (view.getId() == sandboxViewId5) {
                positionX = (int) (event.getX());
                positionY = (int) (event.getY());

                if (positionX <= 0 || positionY <= 0
                        || positionX >= view.getWidth() || positionY >= view.getHeight()
                        || maskedframelayout5.getMaskBitmap().getPixel(positionX, positionY) == 0) {
                    return false;
                }

            }

            if (view.getId() == sandboxViewId4) {
                positionX = (int) (event.getX());
                positionY = (int) (event.getY());

                if (positionX <= 0 || positionY <= 0
                        || positionX >= view.getWidth() || positionY >= view.getHeight()
                        || maskedframelayout4.getMaskBitmap().getPixel(positionX, positionY) == 0) {
                    return false;
                }

            }

            if (view.getId() == sandboxViewId3) {
                positionX = (int) (event.getX());
                positionY = (int) (event.getY());

                if (positionX <= 0 || positionY <= 0
                        || positionX >= view.getWidth() || positionY >= view.getHeight()
                        || maskedframelayout3.getMaskBitmap().getPixel(positionX, positionY) == 0) {
                    return false;
                }

            }

            if (view.getId() == sandboxViewId2) {
                positionX = (int) (event.getX());
                positionY = (int) (event.getY());

                if (positionX <= 0 || positionY <= 0
                        || positionX >= view.getWidth() || positionY >= view.getHeight()
                        || maskedframelayout2.getMaskBitmap().getPixel(positionX, positionY) == 0) {
                    return false;
                }

            }

            if (view.getId() == sandboxViewId1) {
                positionX = (int) (event.getX());
                positionY = (int) (event.getY());

                if (positionX <= 0 || positionY <= 0
                        || positionX >= view.getWidth() || positionY >= view.getHeight()
                        || maskedframelayout1.getMaskBitmap().getPixel(positionX, positionY) == 0) {
                    return false;
                }

            }

            // Cleared on every event so stale points from an earlier gesture are never reused.
            vca = null;
            vcb = null;
            vpa = null;
            vpb = null;

            try {
                touchManager.update(event);

                // With one finger down, the position moves by that finger's delta since the
                // previous event, for example from (540, 540) by (12, -5) to (552, 535).
                if (touchManager.getPressCount() == 1) {
                    vca = touchManager.getPoint(0);
                    vpa = touchManager.getPreviousPoint(0);
                    Vector2D delta = touchManager.moveDelta(0);
                    position.add(delta);
                } else if (touchManager.getPressCount() == 2) {
                    vca = touchManager.getPoint(0);
                    vpa = touchManager.getPreviousPoint(0);
                    vcb = touchManager.getPoint(1);
                    vpb = touchManager.getPreviousPoint(1);

                    Vector2D currV = touchManager.getVector(0, 1);
                    Vector2D prevV = touchManager.getPreviousVector(0, 1);

                    float currS = currV.getLength();
                    float prevS = prevV.getLength();

                    // Scale is multiplied by the ratio of the current to the previous finger
                    // distance. If the fingers were 200 apart and are now 250, the scale grows by
                    // 1.25. A previous distance of 0 would divide by zero, so that event leaves
                    // the scale unchanged.
                    if (prevS != 0) {
                        scale *= currS / prevS;
                    }

                    // The angle is kept in radians and converted to degrees only in onDraw.
                    angle -= Vector2D.getSignedAngleBetween(currV, prevV);


                }
                invalidate();
            } catch (Throwable t) {
            }
            // Returning true keeps the rest of the gesture coming to this view after the mask test
            // passes on ACTION_DOWN.
            return true;
        }

        /**
         * Converts radians to degrees for Matrix.postRotate; for example, π/2 gives 90.
         */
        private float getDegreesFromRadians(float angle) {
            return (float) (angle * 180.0 / Math.PI);
        }
    }

    /**
     * A visible subscription view is closed first and the editor stays open. Otherwise the
     * activity finishes with the reverse slide animation, recycles tempBmp1 and tempBmp2, clears
     * view1 and detaches drawables from the whole view tree under the root.
     */
    @Override
    public void onBackPressed() {
        if (subscriptionObj.isPurchasedDialogShown()) {
            subscriptionObj.closePurchase();

        } else {


            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            clearBitmap(tempBmp1);
            clearBitmap(tempBmp2);
            view1 = null;
            unbindDrawables(findViewById(R.id.parent));
            System.gc();
        }
    }

    /**
     * Skips null and already recycled bitmaps, so it is safe to call twice on the same bitmap.
     */
    private void clearBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Walks the tree depth first, clearing every background drawable's callback and then removing
     * each group's children. Groups that do not support removeAllViews, such as AdapterView, throw
     * UnsupportedOperationException, which is caught and ignored.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            try {
                ((ViewGroup) view).removeAllViews();
            } catch (UnsupportedOperationException exception) {
            }

        }
    }

    /**
     * Returns early when offline or when dialog_flag is true. On load it stores the ad, shows its
     * icon in the popup and starts the popup animation. When the ad has no icon, or reading it
     * throws, the bundled ads icon is used instead.
     */
    private void refreshAdPopUp() {
        if (!isConnectedToInternet()) {
            return;
        }
        if (msharedPreferences.getBoolean("dialog_flag", false)) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(context, "YOUR_NATIVE_AD_UNIT_ID");
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAdPopup) {
                isNativeInstall = true;
                Bitmap adIconBitmap = null;
                try {
                    if (nativeAdPopup.getIcon() != null) {
                        if (nativeAdPopup.getIcon().getDrawable() != null) {
                            adIconBitmap = ((BitmapDrawable) nativeAdPopup.getIcon().getDrawable()).getBitmap();
                        }
                    } else {
                        adIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }
                } catch (Exception ex) {
                    adIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                }
                popUpImageView.setImageBitmap(adIconBitmap);
                adviewNative = nativeAdPopup;
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
                requestPopup.startAnimation(animation);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Saves the collage and opens the share screen. The cache bitmap b is filled on the UI thread
     * in onPreExecute, written in doInBackground and released in onPostExecute, so the worker only
     * ever touches a finished bitmap.
     */
    private class SaveImageAsync extends AsyncTask<String, Void, Uri> {
        ProgressDialog dialog = new ProgressDialog(EditorActivity_5Grid.this);
        File isfile;
        Bitmap b = null;

        public SaveImageAsync() {
        }

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Loading your image...");
            dialog.show();
            // The collage is drawn into its cache here, on the UI thread; the worker only writes it.
            mainframelayout.setDrawingCacheEnabled(true);
            mainframelayout.buildDrawingCache();
            b = mainframelayout.getDrawingCache();
        }


        @Override
        protected Uri doInBackground(String... strings) {
            Uri uri;

            // API 29 and above write a JPEG through MediaStore under a random UUID name. Older
            // versions write a PNG file into FOLDER_NAME, ask the media scanner to index it, and
            // return a file uri only if the file exists, because saveFrameLayout deletes it on
            // failure.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String randomStr = UUID.randomUUID().toString();
                uri = saveImagetoGallery(FOLDER_NAME, b, randomStr);

            } else {
                String randomStr = UUID.randomUUID().toString() + ".png";
                saveFrameLayout(b, Environment.getExternalStorageDirectory() + "/" + FOLDER_NAME + "/" + randomStr);
                isfile = new File(Environment.getExternalStorageDirectory() + "/" + FOLDER_NAME + "/" + randomStr);
                MediaScannerConnection.scanFile(context, new String[]{isfile.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(final String path, final Uri uri) {
                            }
                        });
                uri = isfile.exists() ? Uri.fromFile(isfile) : null;
            }
            return uri;
        }

        @Override
        protected void onPostExecute(Uri uri) {
            // A null uri means nothing usable was written, so the user sees an error toast and the
            // share screen is not opened.
            dialog.dismiss();
            mainframelayout.destroyDrawingCache();
            System.gc();
            if (uri != null) {
                opensharekit(uri);
            } else {
                Toast.makeText(getApplicationContext(), "Problem while saving image", Toast.LENGTH_SHORT).show();
            }

        }


    }

    /**
     * Crops the chosen photo to a square and blurs it with radius 35 off the UI thread, then sets
     * the result as the collage background. The custom toast from Util is shown whether or not the
     * blur produced a bitmap.
     */
    private class GetImageAsync extends AsyncTask<Bitmap, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            Bitmap resizedbitmap = cropToSquare(bitmaps[0]);
            Bitmap blurredbitmap = new FastBlur().fastblur(resizedbitmap, 35);
            return blurredbitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            if (bitmap != null) {
                squareImageview.setImageBitmap(bitmap);
            } else {
                Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
            }
            Util util = new Util();
            util.customToast(EditorActivity_5Grid.this);

        }
    }

    /**
     * Returns true as soon as any network reported by the connectivity service is in the CONNECTED
     * state. A missing service, a null list or any exception gives false.
     */
    public boolean isConnectedToInternet() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] info = cm.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Loads the five photos and builds the editor. It shows a progress dialog, then asks
     * ImageCamPicker to process the intent's path list and registers itself for the result.
     * multipleImageChosen does the rest: it decodes five uris, creates the SandboxViews, applies
     * the starting layout and fills both galleries.
     */
    class GetResizedBitmaps extends AsyncTask<String, Void, String> implements ImageCamPickCallback.MultipleImagePick {
        ImageCamPicker imageCamPickerObj;
        ProgressDialog dialog = new ProgressDialog(EditorActivity_5Grid.this);
        Bitmap resizedBitmap1, resizedBitmap2, resizedBitmap3, resizedBitmap4, resizedBitmap5;

        public GetResizedBitmaps() {
            imageCamPickerObj = new ImageCamPicker(getApplicationContext(), EditorActivity_5Grid.this);
        }

        @Override
        protected String doInBackground(String... strings) {

            // The list is read from the intent again here rather than from imagePathList. It holds
            // the same extra onCreate already checked for five entries.
            imageCamPickerObj.handleImageRequestTestMultiple1(getIntent().getStringArrayListExtra("imagePathList"));
            imageCamPickerObj.setImagePickerCallback(this);
            return null;
        }

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        public void multipleImageChosen(ArrayList<String> paths) {
            dialog.dismiss();

            ParcelFileDescriptor parcelFileDescriptor = null;
            try {
                // Each photo is decoded in its own try block, so a failed file leaves only that
                // bitmap null. paths must hold at least five entries.
                parcelFileDescriptor = getContentResolver().openFileDescriptor(Uri.parse(paths.get(0)), "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                resizedBitmap1 = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, new BitmapFactory.Options());
                parcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                parcelFileDescriptor = getContentResolver().openFileDescriptor(Uri.parse(paths.get(1)), "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                resizedBitmap2 = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, new BitmapFactory.Options());
                parcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                parcelFileDescriptor = getContentResolver().openFileDescriptor(Uri.parse(paths.get(2)), "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                resizedBitmap3 = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, new BitmapFactory.Options());
                parcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                parcelFileDescriptor = getContentResolver().openFileDescriptor(Uri.parse(paths.get(3)), "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                resizedBitmap4 = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, new BitmapFactory.Options());
                parcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                parcelFileDescriptor = getContentResolver().openFileDescriptor(Uri.parse(paths.get(4)), "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                resizedBitmap5 = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, new BitmapFactory.Options());
                parcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // All five photos must decode, otherwise the editor shows the unsupported-image toast
            // and closes before any SandboxView exists.
            if (resizedBitmap1 == null || resizedBitmap2 == null || resizedBitmap3 == null || resizedBitmap4 == null || resizedBitmap5 == null) {
                Toast.makeText(context, getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                view1 = new SandboxView(context, resizedBitmap1);
                view2 = new SandboxView(context, resizedBitmap2);
                view3 = new SandboxView(context, resizedBitmap3);
                view4 = new SandboxView(context, resizedBitmap4);
                view5 = new SandboxView(context, resizedBitmap5);
                // Generated ids are unique within the app, so SandboxView.onTouch can tell the
                // five photos apart by id alone.
                sandboxViewId1 = View.generateViewId();
                view1.setId(sandboxViewId1);
                sandboxViewId2 = View.generateViewId();
                view2.setId(sandboxViewId2);
                sandboxViewId3 = View.generateViewId();
                view3.setId(sandboxViewId3);
                sandboxViewId4 = View.generateViewId();
                view4.setId(sandboxViewId4);
                sandboxViewId5 = View.generateViewId();
                view5.setId(sandboxViewId5);

                // The starting layout comes from positionOfImageInGrid, indexing the parallel mask
                // and overlay arrays.
                tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne[positionOfImageInGrid]);
                tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo[positionOfImageInGrid]);
                tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree[positionOfImageInGrid]);
                tempBmp4 = BitmapFactory.decodeResource(res, maskImageFour[positionOfImageInGrid]);
                tempBmp5 = BitmapFactory.decodeResource(res, maskImageFive[positionOfImageInGrid]);
                tempBmp6 = BitmapFactory.decodeResource(res, pipImages[positionOfImageInGrid]);
                createPipCollage(new BitmapDrawable(res, tempBmp1),
                        new BitmapDrawable(res, tempBmp2),
                        new BitmapDrawable(res, tempBmp3),
                        new BitmapDrawable(res, tempBmp4),
                        new BitmapDrawable(res, tempBmp5),
                        new BitmapDrawable(res, tempBmp6));

                // The galleries are filled only after view1..view5 exist, because their click
                // handlers call createPipCollage, which adds those views to the cells.
                setIconForPipGallery();
                setIconForChangeBackgoundGallery();

                if (resizedBitmap1 != null) {

                    // The first photo, square-cropped and blurred, becomes the initial collage
                    // background.
                    GetImageAsync getImageAsync = new GetImageAsync();
                    getImageAsync.execute(resizedBitmap1);
                }

            }


        }
    }
}
