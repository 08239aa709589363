/*
 * Builds and saves a four-photo masked collage. GetResizedBitmaps decodes the four image URIs from
 * the launching intent and wraps each photo in a SandboxView, which the user can pan, pinch and
 * rotate. The four views sit in four MaskFrameLayout slots whose masks and overlay come from the
 * chosen design, and a cropped, blurred copy of the first photo fills the background. Two
 * galleries switch the design and the background; some items are locked behind a rewarded video or
 * a subscription unless the "dialog_flag" preference is true. Stickers and text are added as
 * ClipArt children of mainframelayout. Save captures mainframelayout's drawing cache, writes it to
 * shared storage and opens the share screen, sometimes with an interstitial on top.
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
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.adjust.sdk.AdjustConfig;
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
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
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
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

/**
 * The activity is the touch and click listener for its own toolbar, the sticker grid callback, and
 * the single-image callback that ImageCamPicker calls when a background photo has been picked.
 */
public class EditorActivity_4Grid extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, StickerFragment.StickerGridClickListner, ImageCamPickCallback.SingleImagePick {
    /**
     * Request code for MyImagePickerActivity. onActivityResult matches it to hand the picked path
     * to ImageCamPicker, whose result later arrives in imageChosen.
     */
    private static int CHOOSE_IMAGE_REQUEST_CODE = 123;
    /**
     * Request code for the Photoshare screen. When that screen returns, onActivityResult clears
     * mLastClickTime so the next save tap is not held back by the 10-second guard.
     */
    private static int OPEN_SHAREKIT_REQUEST_CODE = 3;
    /**
     * The four request codes (123, 3, 1 and 8) are all different, which lets the if/else chain in
     * onActivityResult tell the results apart.
     */
    private final int REQUEST_FOR_TEXT = 1;
    /**
     * Results for this code carry a PNG or other encoded image as the "stickerImage" byte array,
     * which onActivityResult decodes and adds as a ClipArt.
     */
    private final int REQUEST_FOR_STICKER = 8;
    /**
     * Receives the native ad icon in refreshAdPopUp, together with requestPopup and animation.
     */
    ImageView popUpImageView;
    FrameLayout adContainerView;
    /**
     * Banner mode read from preferences: "1" loads a plain adaptive banner, "2" a collapsible one,
     * and any other value loads no banner.
     */
    String banner_ad_at_pip_collage_madiatorpage;
    /**
     * Placeholder that shimmers while the banner loads; the banner's onAdLoaded hides and stops
     * it.
     */
    ShimmerFrameLayout shimmerFrameLayout;
    private Context context;
    private FrameLayout mainframelayout;
    private FrameLayout Inflatelayout;
    private FrameLayout framelayout5;
    private LinearLayout Pipframe_gallery;
    private LinearLayout BackgroundGallery;
    private Resources res;
    private Display screenDisplay;
    private SquareImageView squareImageview;
    private ImageView Pipframe_image;
    private ImageView Sticker_image;
    private ImageView Mirror_image;
    private ImageView Text_image;
    private ImageButton save;
    private RelativeLayout parentView;
    private ImageView ChangeBackground_image;
    private int displaywidth;
    private MaskFrameLayout maskedframelayout1;
    private MaskFrameLayout maskedframelayout2;
    private MaskFrameLayout maskedframelayout3;
    private MaskFrameLayout maskedframelayout4;
    /**
     * Index of the starting design, taken from the intent (default 0). It indexes the five
     * parallel nine-entry design arrays, so only 0 to 8 are valid.
     */
    private int positionOfImageInGrid;
    /**
     * positionX and positionY hold the last touch point that a SandboxView tested against its slot
     * mask; the views in slots 1, 3 and 4 write them, while slot 2 uses locals.
     */
    private int positionX;
    private int positionY;
    private LinearLayout requestPopup;
    /**
     * The ClipArt most recently added by AddBitmapOnFramelayout or addStickers.
     */
    private ClipArt ca;
    private StickerView stickerView;
    /**
     * Set in onCreate only when the intent list has exactly four entries. They are checked only
     * for null; GetResizedBitmaps reads the list from the intent again for the actual decoding.
     */
    private String imagePath1, imagePath2, imagePath3, imagePath4;
    /**
     * Ids from View.generateViewId given to view1 to view4. SandboxView.onTouch compares its own
     * id against them to find which slot's mask to hit-test.
     */
    private int sandboxViewId1, sandboxViewId2, sandboxViewId3, sandboxViewId4;
    private Subscription subscriptionObj;
    /**
     * Thumbnails for the design gallery. Thumbnail index i becomes the item's view id and selects
     * design i+1, whose resources are named mask4grid_{i+1}_* and pip4grid_{i+1}_1.
     */
    private int[] pipFrameSmallImages = {R.drawable.prev4_1, R.drawable.prev4_2, R.drawable.prev4_3, R.drawable.prev4_4, R.drawable.prev4_5,
            R.drawable.prev4_6, R.drawable.prev4_7, R.drawable.prev4_8, R.drawable.prev4_9};
    /**
     * maskImageOne to maskImageFour and pipImages are parallel: entry k holds design k+1's masks
     * for slots 1 to 4 and its overlay. They are used only to apply the starting design in
     * multipleImageChosen.
     */
    private int[] maskImageOne = {R.drawable.mask4grid_1_1, R.drawable.mask4grid_2_1, R.drawable.mask4grid_3_1,
            R.drawable.mask4grid_4_1, R.drawable.mask4grid_5_1, R.drawable.mask4grid_6_1,
            R.drawable.mask4grid_7_1, R.drawable.mask4grid_8_1, R.drawable.mask4grid_9_1};
    private int[] maskImageTwo = {R.drawable.mask4grid_1_2, R.drawable.mask4grid_2_2, R.drawable.mask4grid_3_2,
            R.drawable.mask4grid_4_2, R.drawable.mask4grid_5_2, R.drawable.mask4grid_6_2,
            R.drawable.mask4grid_7_2, R.drawable.mask4grid_8_2, R.drawable.mask4grid_9_2};
    private int[] maskImageThree = {R.drawable.mask4grid_1_3, R.drawable.mask4grid_2_3, R.drawable.mask4grid_3_3,
            R.drawable.mask4grid_4_3, R.drawable.mask4grid_5_3, R.drawable.mask4grid_6_3,
            R.drawable.mask4grid_7_3, R.drawable.mask4grid_8_3, R.drawable.mask4grid_9_3};
    private int[] maskImageFour = {R.drawable.mask4grid_1_4, R.drawable.mask4grid_2_4, R.drawable.mask4grid_3_4,
            R.drawable.mask4grid_4_4, R.drawable.mask4grid_5_4, R.drawable.mask4grid_6_4,
            R.drawable.mask4grid_7_4, R.drawable.mask4grid_8_4, R.drawable.mask4grid_9_4};
    /**
     * Overlay images. createPipCollage sets one as the background of framelayout5 above the slots.
     */
    private int[] pipImages = {R.drawable.pip4grid_1_1, R.drawable.pip4grid_2_1, R.drawable.pip4grid_3_1,
            R.drawable.pip4grid_4_1, R.drawable.pip4grid_5_1, R.drawable.pip4grid_6_1,
            R.drawable.pip4grid_7_1, R.drawable.pip4grid_8_1, R.drawable.pip4grid_9_1};
    /**
     * The four SandboxViews holding the photos. createPipCollage moves these same instances into
     * the slots on every design change, so each photo keeps its pan, zoom and rotation.
     */
    private View view1, view2, view3, view4;
    /**
     * Sixteen background thumbnails. Index 0 opens the image picker; index i from 1 to 15 maps to
     * the full-size resource gradiantbig{i}.
     */
    private int[] backgroundSmallImages = {R.drawable.backgroundgallery, R.drawable.gradiantsmall1, R.drawable.gradiantsmall2, R.drawable.gradiantsmall3,
            R.drawable.gradiantsmall4, R.drawable.gradiantsmall5, R.drawable.gradiantsmall6,
            R.drawable.gradiantsmall7, R.drawable.gradiantsmall8, R.drawable.gradiantsmall9,
            R.drawable.gradiantsmall10, R.drawable.gradiantsmall11, R.drawable.gradiantsmall12,
            R.drawable.gradiantsmall13, R.drawable.gradiantsmall14, R.drawable.gradiantsmall15};
    /**
     * Full-size photos decoded in multipleImageChosen. Each becomes one SandboxView, and the first
     * is also blurred into the background.
     */
    private Bitmap resizedBitmap1, resizedBitmap2, resizedBitmap3, resizedBitmap4;
    /**
     * Next view id for a ClipArt. It starts at 1000 and is post-incremented on every add, so the
     * first sticker gets 1000, the next 1001, and so on.
     */
    private int count = 1000;
    /**
     * Mirror state: 0 means normal and 1 means flipped. The Mirror_btn branch keeps it in that
     * range by incrementing from 0 and decrementing otherwise.
     */
    private int flipcount = 0;
    /**
     * Elapsed-realtime milliseconds of the last accepted save. Taps within 10000 ms of it are
     * ignored, and returning from the share screen resets it to 0.
     */
    private long mLastClickTime = 0;
    private SharedPreferences msharedPreferences;
    private SharedPreferences.Editor editor;
    Animation animation;
    AdView adView;
    boolean isNativeInstall;
    LinearLayout layoutContainer;
    /**
     * The most recently decoded masks (1 to 4) and overlay (5). They are overwritten on each
     * design change; onBackPressed recycles only tempBmp1 and tempBmp2.
     */
    private Bitmap tempBmp1 = null, tempBmp2 = null, tempBmp3 = null, tempBmp4 = null, tempBmp5 = null;
    /**
     * Folder name used both for the pre-Q file path and for the Pictures/ relative path on Q and
     * later.
     */
    private String FOLDER_NAME = "Photocollage";
    private ProgressDialog dialog;
    /**
     * Interstitial switch read from preferences: "1" loads the interstitial in onCreate and allows
     * opensharekit to show it.
     */
    String inter_pip_share_page_mediation;
    /**
     * While true, the galleries, clip art clicks, toolbar onClick and SandboxView touches all
     * return early. The close button in populateUnifiedNativeAdView sets it back to false.
     */
    private boolean IsNativeAdVisible = false;
    Dialog loadingdialog;
    /**
     * The native ad most recently delivered to refreshAdPopUp's load listener.
     */
    private NativeAd adviewNative;

    /**
     * Null until a load succeeds. It is cleared after the ad is dismissed or fails to show, and a
     * new load starts right away so a later locked item can be unlocked.
     */
    private RewardedAd mRewardedAd;

    /**
     * Set by setAdmodAds, which only onCreate calls, and cleared once the ad is dismissed or
     * fails. So this activity instance shows at most one interstitial.
     */
    private InterstitialAd mInterstitialAd;
    CommonMethods commonMethods;


    /**
     * Reads preferences, stores the four paths, sizes the collage frame square, starts decoding
     * and sets up the ads. Everything ad-related is skipped when "dialog_flag" is true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_pip);
        commonMethods = new CommonMethods(this);

        shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id.pip_banner_placeholder);
        context = this;
        res = getResources();
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = msharedPreferences.edit();

        // Both ad switches default to "1", so ads are on unless a different value has been stored.
        inter_pip_share_page_mediation = msharedPreferences.getString("inter_pip_share_page_mediation", "1");
        banner_ad_at_pip_collage_madiatorpage = msharedPreferences.getString("banner_ad_at_pip_collage_madiatorpage", "1");
        adContainerView = findViewById(R.id.ad_oneframe);

        parentView = (RelativeLayout) findViewById(R.id.parent);

        // The activity works only when the "imagePathList" extra holds exactly four paths;
        // otherwise imagePath1 to imagePath4 stay null and the check below finishes the activity
        // with a toast.
        ArrayList<String> imagePathList = getIntent().getStringArrayListExtra("imagePathList");
        positionOfImageInGrid = getIntent().getIntExtra("positionOfImageInGrid", 0);

        if (imagePathList != null && imagePathList.size() == 4) {
            imagePath1 = imagePathList.get(0);
            imagePath2 = imagePathList.get(1);
            imagePath3 = imagePathList.get(2);
            imagePath4 = imagePathList.get(3);
        }
        // The deprecated Display.getWidth gives the full width in pixels. It is used as both sides
        // of the square frame and later as the text sticker base.
        screenDisplay = getWindowManager().getDefaultDisplay();
        displaywidth = screenDisplay.getWidth();

        initViews();
        // The interstitial loads only if the mediation switch is "1", but the rewarded ad loads
        // whenever the flag is false, because locked items need it.
        if (!(msharedPreferences.getBoolean("dialog_flag", false))) {
            if (inter_pip_share_page_mediation.equals("1")) {
                setAdmodAds();
            }
            loadRewardedAd();
        }

        // Makes the collage square at full screen width; for example, a 1080 px wide display gives
        // a 1080 by 1080 frame.
        RelativeLayout.LayoutParams PictureFrame_params = (RelativeLayout.LayoutParams) mainframelayout.getLayoutParams();
        PictureFrame_params.width = displaywidth;
        PictureFrame_params.height = displaywidth;
        mainframelayout.setLayoutParams(PictureFrame_params);
        subscriptionObj = new Subscription(this);

        // initFunction starts the asynchronous decoding. finish() does not return, so the banner
        // setup below still runs in this call.
        if (imagePath1 != null
                && imagePath2 != null
                && imagePath3 != null
                && imagePath4 != null) {
            initFunction();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
            finish();
        }


        if (!(msharedPreferences.getBoolean("dialog_flag", false))) {
            // The placeholder starts shimmering when online before the mode is checked; each
            // banner branch then shows or hides it again by connectivity.
            if (commonMethods.isConnectedToInternet()) {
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

                // The banner is created in code and placed as the only child of adContainerView.
                // removeAllViews keeps a second AdView from stacking up.
                adView = new AdView(this);
                adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                adContainerView.removeAllViews();
                adContainerView.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                // In onCreate the container has not been laid out yet, so its width is 0 and
                // getAdSize falls back to the full screen width.
                AdSize adSize = getAdSize();
                adView.setAdSize(adSize);
                adView.loadAd(adRequest);
                // Each paid impression is reported to Adjust and to CommonMethods. The micros
                // value is divided by one million, so 1,500,000 micros becomes 1.5 in the ad's
                // currency.
                adView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adRevenue);
                        Log.e("paid", "day practice: " + adRevenue.revenue);
                        commonMethods.Paid_Ad_Impression(adValue, "YOUR_BANNER_AD_UNIT_ID");
                        commonMethods.Daily_Ads_Revenue(adValue);

                    }
                });

                // Only a successful load hides the placeholder; no failure callback is set on this
                // banner.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmer();
                    }
                });

            } else if (banner_ad_at_pip_collage_madiatorpage.equalsIgnoreCase("2")) {
                // This branch differs from mode "1" only in the network extras added to the
                // request below.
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

                // The "collapsible" extra set to "top" asks AdMob for a collapsible banner that is
                // anchored at the top.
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
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adRevenue);
                        Log.e("paid", "day practice: " + adRevenue.revenue);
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
            // With the flag set, no banner is created and the placeholder is hidden.
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Converts the container width from pixels to dp and asks for an anchored adaptive banner of
     * that width in the current orientation. For example, 1080 px at density 2.75 gives (int)
     * 392.7 = 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Transparent, full-screen dialog (MATCH_PARENT for both sides). It is shown just before
     * the interstitial and closed by the interstitial callbacks.
     */
    public void showLoadingAdDialog() {
        // The dialog's text is fixed to "Loading ad", and it is cancelable so Back can close it
        // before the ad callbacks do.
        Log.e("TAG", "showLoadingAdDialog");
        loadingdialog = new Dialog(context, R.style.splashscreentheme);
        try {
            loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadingdialog.setContentView(R.layout.loading_ad);
        TextView textloading = (TextView) loadingdialog.findViewById(R.id.textloading);
        textloading.setText("Loading ad");
        loadingdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingdialog.setCancelable(true);
        loadingdialog.show();

    }

    /**
     * Starts a load only when no ad is held. On failure it calls itself again, so requests repeat
     * with no delay until one succeeds.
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
                            loadRewardedAd();
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            // The loaded ad gets a revenue listener and a content callback before
                            // it is stored for showBuyPopup.
                            mRewardedAd = rewardedAd;

                            mRewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(@NonNull AdValue adValue) {
                                    AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                                    adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                                    Adjust.trackAdRevenue(adRevenue);
                                    commonMethods.Paid_Ad_Impression(adValue, "YOUR_REWARDED_AD_UNIT_ID");
                                    commonMethods.Daily_Ads_Revenue(adValue);

                                }
                            });


                            // A failed show and a dismissal both clear the ad and start a fresh
                            // load, so a rewarded ad is ready again for the next locked item.
                            mRewardedAd.setFullScreenContentCallback(
                                    new FullScreenContentCallback() {
                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            Log.e("TAG", "Ad was shown.");
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            Log.e("TAG", "Ad failed to show.");
                                            mRewardedAd = null;
                                            loadRewardedAd();
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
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
     * Loads one interstitial with the AdUtils id. Its callbacks keep
     * CreateSDKApplication.INTER_SHOWN in step with the ad and close the loading dialog that
     * opensharekit opens.
     */
    private void setAdmodAds() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getApplicationContext(), AdUtils.EditorActivity_4grid, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                                adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                                Adjust.trackAdRevenue(adRevenue);
                                commonMethods.Paid_Ad_Impression(adValue, AdUtils.EditorActivity_4grid);
                                commonMethods.Daily_Ads_Revenue(adValue);

                            }
                        });

                        // Showing, dismissing and failing each close the loading dialog 500 ms
                        // later, if it exists and is still showing. The null check covers the
                        // cases where showLoadingAdDialog never ran.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // INTER_SHOWN is a shared application-wide flag: true while the
                                // interstitial is on screen, and false after it is dismissed,
                                // fails to show, or fails to load.
                                CreateSDKApplication.INTER_SHOWN = false;
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (loadingdialog != null) {
                                            if (loadingdialog.isShowing()) {
                                                loadingdialog.dismiss();
                                            }
                                        }
                                    }
                                }, 500);
                                // Clearing the field after dismissal makes opensharekit's null
                                // check skip the ad on any later save.
                                mInterstitialAd = null;

                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;
                                CreateSDKApplication.INTER_SHOWN = false;
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (loadingdialog != null) {
                                            if (loadingdialog.isShowing()) {
                                                loadingdialog.dismiss();
                                            }
                                        }
                                    }
                                }, 500);
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                CreateSDKApplication.INTER_SHOWN = true;
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (loadingdialog != null) {
                                            if (loadingdialog.isShowing()) {
                                                loadingdialog.dismiss();
                                            }
                                        }
                                    }
                                }, 500);
                                Log.d("TAG", "The ad was shown.");

                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // After a load failure the field stays null, so opensharekit never shows
                        // an interstitial in this activity.
                        CreateSDKApplication.INTER_SHOWN = false;
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (loadingdialog != null) {
                                    if (loadingdialog.isShowing()) {
                                        loadingdialog.dismiss();
                                    }
                                }
                            }
                        }, 500);
                        Log.e("TAG", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });

    }


    /**
     * Starts Mobile Ads initialization with an empty completion callback, then computes a square
     * size 1.1 times the sticker icon's width; a 100 px wide icon gives 110 by 110.
     */
    private void initNativeAdvanced() {
        MobileAds.initialize(EditorActivity_4Grid.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        Bitmap adImage = BitmapFactory.decodeResource(getResources(), R.drawable.sticker);
        LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mParam.width = (int) (adImage.getWidth() * 1.1);
        mParam.height = (int) (adImage.getWidth() * 1.1);

    }

    /**
     * Looks up the toolbar and galleries and inflates the four-slot layout into Inflatelayout. It
     * starts in design mode: the design gallery is visible and its icon is green, the same state
     * the Pipframe_btn branch of onClick sets.
     */
    void initViews() {

        this.stickerView = (StickerView) findViewById(R.id.sticker_view);
        Inflatelayout = (FrameLayout) findViewById(R.id.Inflatelayout);
        Pipframe_gallery = (LinearLayout) findViewById(R.id.Pipframe_gallery);
        BackgroundGallery = (LinearLayout) findViewById(R.id.BackgroundGallery);
        mainframelayout = (FrameLayout) findViewById(R.id.mainframelayout);
        squareImageview = (SquareImageView) findViewById(R.id.squareImageview);
        save = (ImageButton) findViewById(R.id.save);
        Pipframe_image = (ImageView) findViewById(R.id.Pipframe_image);
        ChangeBackground_image = (ImageView) findViewById(R.id.ChangeBackground_image);
        Sticker_image = (ImageView) findViewById(R.id.Sticker_image);
        Mirror_image = (ImageView) findViewById(R.id.Mirror_image);
        Text_image = (ImageView) findViewById(R.id.Text_image);

        // The slot layout takes its layout params from mainframelayout but is attached to
        // Inflatelayout; attachToRoot is false, so it is added only once, by the next line.
        View addinflatelayout = getLayoutInflater().inflate(R.layout.frameinflate_for4grid, mainframelayout, false);
        Inflatelayout.addView(addinflatelayout);
        // The four masked slots and the overlay frame come from the inflated layout, so these
        // lookups must run after it has been inflated.
        maskedframelayout1 = (MaskFrameLayout) addinflatelayout.findViewById(R.id.four_maskedframelayout1);
        maskedframelayout2 = (MaskFrameLayout) addinflatelayout.findViewById(R.id.four_maskedframelayout2);
        maskedframelayout3 = (MaskFrameLayout) addinflatelayout.findViewById(R.id.four_maskedframelayout3);
        maskedframelayout4 = (MaskFrameLayout) addinflatelayout.findViewById(R.id.four_maskedframelayout4);
        framelayout5 = (FrameLayout) addinflatelayout.findViewById(R.id.four_framelayout5);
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
     * GetResizedBitmaps completes through the multipleImageChosen callback, which builds the photo
     * views and the galleries.
     */
    void initFunction() {
        new GetResizedBitmaps().execute();
    }

    /**
     * drawableResId is a drawable resource id and is decoded as one.
     */
    @Override
    public void stickerOnClick(int drawableResId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableResId);
        // Added as a ClipArt on mainframelayout, so the sticker is part of the drawing cache that
        // SaveImageAsync saves.
        AddBitmapOnFramelayout(this, bitmap);
        Sticker_image.setBackgroundResource(R.drawable.sticker);

    }

    @Override
    public void onStickerSelected(Bitmap stickerImg) {
        Toast.makeText(getApplicationContext(), "onstickerselect", Toast.LENGTH_SHORT).show();
        try {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), stickerImg);
            stickerView.enableAll(true);
            BitmapStickerIcon stickerIcon = new BitmapStickerIcon(drawable, Gravity.CENTER);
            stickerView.addSticker(stickerIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When "purchaseonResume" is set, it closes the purchase view and rebuilds both galleries so
     * the lock badges match the new "dialog_flag". It then clears the preference so this runs
     * once.
     */
    @Override
    protected void onResume() {
        if (msharedPreferences.getBoolean("purchaseonResume", false)) {
            subscriptionObj.closePurchase();
            Pipframe_gallery.invalidate();
            // The gallery builders append thumbnails, so the old ones must be removed first or
            // every item would appear twice.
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
     * Blocking "Loading..." dialog shown while a picked background image is processed; imageChosen
     * closes it through dismissDialog.
     */
    private void showDialog() {
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Loading...");
        dialog.show();
    }

    /**
     * Safe to call when showDialog never ran, because the field is then still null.
     */
    private void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Receives the background photo picked from gallery item 0. It decodes the photo at full size
     * through a read-only descriptor and hands it to GetImageAsync to be cropped, blurred and
     * shown. A null bitmap means the format could not be decoded, and the user gets a toast.
     */
    @Override
    public void imageChosen(Uri fileUri) {
        dismissDialog();
        if (fileUri != null) {

            try {
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(fileUri, "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bmOptions);
                // The descriptor is closed right after decoding, because the bitmap no longer
                // depends on it.
                parcelFileDescriptor.close();
                if (bitmap != null) {
                    new GetImageAsync().execute(bitmap);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offers a rewarded video for one locked item. position is the gallery index, and value
     * "pipgrids" routes the reward to setPip4Grid while any other value routes it to
     * setBackground.
     */
    private void showBuyPopup(int position, final String value) {
        final Dialog adddialog = new Dialog(context, R.style.Theme_Dialog);
        adddialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        adddialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        adddialog.setContentView(R.layout.dialog_watchvideo);
        adddialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adddialog.setCancelable(true);
        Button Yes = ((Button) adddialog.findViewById(R.id.vediobtnYes));
        Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View param) {
                // The offer dialog closes before the ad shows. The item is applied only in
                // onUserEarnedReward, so closing the video early leaves the current design or
                // background in place.
                if (mRewardedAd != null) {
                    if (adddialog != null) {
                        adddialog.dismiss();
                    }
                    mRewardedAd.show(EditorActivity_4Grid.this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                            if (value.equals("pipgrids")) {
                                setPip4Grid(position);
                            } else {
                                setBackground(position);
                            }

                        }
                    });
                } else {
                    if (adddialog != null) {
                        adddialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "Presently Video Ads are not served, please try after some time", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button No = ((Button) adddialog.findViewById(R.id.vediobtnNo));
        No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View param) {

                if (adddialog != null) {
                    adddialog.dismiss();
                }
            }
        });

        adddialog.show();
    }

    /**
     * Handles only the locked background indices 1, 3, 5, 7 and 13, each mapping to
     * gradiantbig{index}; every other index does nothing here. The gallery applies the free
     * indices itself.
     */
    private void setBackground(int position) {

        switch (position) {
            case 1:
                Bitmap tempbackground = BitmapFactory.decodeResource(
                        getResources(),
                        R.drawable.gradiantbig1);
                squareImageview.setImageBitmap(tempbackground);
                break;

            case 3:
                Bitmap tempbackground1 = BitmapFactory.decodeResource(
                        getResources(),
                        R.drawable.gradiantbig3);
                squareImageview.setImageBitmap(tempbackground1);
                break;
            case 5:
                Bitmap tempbackground2 = BitmapFactory.decodeResource(
                        getResources(),
                        R.drawable.gradiantbig5);
                squareImageview.setImageBitmap(tempbackground2);
                break;
            case 7:
                Bitmap tempbackground3 = BitmapFactory.decodeResource(
                        getResources(),
                        R.drawable.gradiantbig7);
                squareImageview.setImageBitmap(tempbackground3);
                break;
            case 13:
                Bitmap tempbackground4 = BitmapFactory.decodeResource(
                        getResources(),
                        R.drawable.gradiantbig13);
                squareImageview.setImageBitmap(tempbackground4);
                break;


        }

    }

    /**
     * Applies the locked designs 2, 3, 6 and 7, each as design index+1: position 2 loads
     * mask4grid_3_1 to mask4grid_3_4 and pip4grid_3_1. Any other position does nothing.
     */
    private void setPip4Grid(int position) {

        switch (position) {
            case 2:
                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_3_1);
                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_3_2);
                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_3_3);
                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_3_4);
                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.pip4grid_3_1);
                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4), new BitmapDrawable(res, tempBmp5));
                break;
            case 3:
                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_4_1);
                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_4_2);
                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_4_3);
                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_4_4);
                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.pip4grid_4_1);
                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4), new BitmapDrawable(res, tempBmp5));
                break;
            case 6:
                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_7_1);
                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_7_2);
                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_7_3);
                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_7_4);
                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.pip4grid_7_1);
                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4), new BitmapDrawable(res, tempBmp5));
                break;
            case 7:
                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_8_1);
                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_8_2);
                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_8_3);
                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_8_4);
                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.pip4grid_8_1);
                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4), new BitmapDrawable(res, tempBmp5));
                break;
        }

    }

    /**
     * Adds one thumbnail per design to Pipframe_gallery, appending to what is already there. When
     * "dialog_flag" is false, indices 2, 3, 6 and 7 get the subscription badge and their clicks go
     * through the unlock flow.
     */
    void setIconForPipGallery() {
        for (int i = 0; i < pipFrameSmallImages.length; i++) {
            View inflate = getLayoutInflater().inflate(R.layout.pip_galleryinflate_layout, null);
            LinearLayout lookupImg = (LinearLayout) inflate.findViewById(R.id.pip_lookup_img);

            // The click handler below switches on view.getId(), so each item's id must be its
            // array index.
            lookupImg.setId(i);
            ImageView purchaseimage = (ImageView) lookupImg.findViewById(R.id.purchasePip);

            lookupImg.setBackgroundResource(pipFrameSmallImages[i]);
            // With the flag true every badge is made invisible. With it false, only locked items
            // are changed and the others keep the badge as inflated.
            if (!(msharedPreferences.getBoolean("dialog_flag", false))) {
                if (i == 2 || i == 3 || i == 6 || i == 7) {
                    purchaseimage.setImageResource(R.drawable.subsicon);
                    purchaseimage.setVisibility(View.VISIBLE);
                }
            } else {
                purchaseimage.setVisibility(View.INVISIBLE);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lookupImg.setLayoutParams(layoutParams);
            Pipframe_gallery.addView(inflate);
            lookupImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (IsNativeAdVisible) {
                        return;
                    }
                    try {
                        // Free indices load design i+1 directly; for example, index 4 loads
                        // mask4grid_5_1 to mask4grid_5_4 and the overlay pip4grid_5_1.
                        switch (view.getId()) {
                            case 0:

                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_1_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_1_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_1_3);
                                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_1_4);
                                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.pip4grid_1_1);
                                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4), new BitmapDrawable(res, tempBmp5));
                                break;


                            case 1:
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_2_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_2_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_2_3);
                                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_2_4);
                                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.pip4grid_2_1);
                                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4), new BitmapDrawable(res, tempBmp5));
                                break;
                            case 2:
                            case 3:
                            case 6:
                            case 7:
                                // Locked design, flag false: "vipmode" "0" opens the
                                // rewarded-video offer; any other value adds the subscription view
                                // to parentView and marks it shown, so Back closes it first. With
                                // the flag true the design is applied at once.
                                if (!(msharedPreferences.getBoolean("dialog_flag", false))) {

                                    if (msharedPreferences.getString("vipmode", "0").equals("0")) {

                                        showBuyPopup(view.getId(), "pipgrids");

                                    } else {
                                        View subsView = subscriptionObj.getView();
                                        subscriptionObj.setPurchasedDialog(true);

                                        parentView.addView(subsView);
                                    }

                                } else {
                                    setPip4Grid(view.getId());
                                }
                                break;
                            case 4:
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_5_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_5_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_5_3);
                                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_5_4);
                                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.pip4grid_5_1);
                                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4), new BitmapDrawable(res, tempBmp5));
                                break;
                            case 5:
                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_6_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_6_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_6_3);
                                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_6_4);
                                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.pip4grid_6_1);
                                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4), new BitmapDrawable(res, tempBmp5));
                                break;
                            case 8:

                                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_9_1);
                                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_9_2);
                                tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_9_3);
                                tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.mask4grid_9_4);
                                tempBmp5 = BitmapFactory.decodeResource(res, R.drawable.pip4grid_9_1);
                                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4), new BitmapDrawable(res, tempBmp5));
                                break;

                        }
                    } catch (Exception e) {
                        // Exceptions leave the previous design in the slots, although some tempBmp
                        // fields may already hold new bitmaps. Errors are not caught here.
                        System.gc();
                        e.printStackTrace();
                    }
                }

            });

        }

    }

    /**
     * Applies one design: the four masks go on the four slots, image becomes the overlay
     * background of framelayout5, and then the existing photo views are put back.
     */
    void createPipCollage(Drawable mask1, Drawable mask2, Drawable mask3, Drawable mask4, Drawable image) {
        // Changing the masks alone does not move the photos; the same SandboxViews are re-added
        // below.
        maskedframelayout1.setmDrawableMask(mask1);
        maskedframelayout2.setmDrawableMask(mask2);
        maskedframelayout3.setmDrawableMask(mask3);
        maskedframelayout4.setmDrawableMask(mask4);
        framelayout5.setBackgroundDrawable(image);

        // A view can have only one parent, so each slot is emptied before its photo view is added
        // back. Adding view1 while it was still a child of slot 1 would throw.
        maskedframelayout1.removeAllViews();
        maskedframelayout1.addView(this.view1);
        maskedframelayout2.removeAllViews();
        maskedframelayout2.addView(this.view2);
        maskedframelayout3.removeAllViews();
        maskedframelayout3.addView(this.view3);
        maskedframelayout4.removeAllViews();
        maskedframelayout4.addView(this.view4);

    }

    /**
     * Adds one thumbnail per background to BackgroundGallery, appending as the design gallery
     * does. When "dialog_flag" is false, indices 1, 3, 5, 7 and 13 are badged and go through the
     * unlock flow.
     */
    void setIconForChangeBackgoundGallery() {

        for (int i = 0; i < backgroundSmallImages.length; i++) {
            View inflate = getLayoutInflater().inflate(R.layout.pip_galleryinflate_layout, null);
            LinearLayout lookupImg = (LinearLayout) inflate.findViewById(R.id.pip_lookup_img);
            lookupImg.setId(i);
            ImageView purchaseimage = (ImageView) lookupImg.findViewById(R.id.purchasePip);

            if (!(msharedPreferences.getBoolean("dialog_flag", false))) {
                if (i == 1 || i == 3 || i == 5 || i == 7 || i == 13) {
                    purchaseimage.setImageResource(R.drawable.subsicon);
                    purchaseimage.setVisibility(View.VISIBLE);
                }
            } else {
                purchaseimage.setVisibility(View.INVISIBLE);
            }

            lookupImg.setBackgroundResource(backgroundSmallImages[i]);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lookupImg.setLayoutParams(layoutParams);
            BackgroundGallery.addView(inflate);
            lookupImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (IsNativeAdVisible) {
                        return;
                    }
                    switch (view.getId()) {
                        // Item 0 opens the picker: chooseImage, then onActivityResult and
                        // ImageCamPicker, then imageChosen, then GetImageAsync, which finally
                        // replaces the background.
                        case 0:

                            chooseImage();
                            break;
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                        case 13:
                            // This is the same unlock flow as the design gallery, but a reward or
                            // the flag leads to setBackground.
                            if (!(msharedPreferences.getBoolean("dialog_flag", false))) {
                                if (msharedPreferences.getString("vipmode", "0").equals("0")) {

                                    showBuyPopup(view.getId(), "background");

                                } else {
                                    View subsView = subscriptionObj.getView();
                                    subscriptionObj.setPurchasedDialog(true);

                                    parentView.addView(subsView);
                                }
                            } else {
                                setBackground(view.getId());
                            }
                            break;
                        // Each free item decodes its full-size gradient again on every tap and
                        // sets it directly.
                        case 2:
                            Bitmap tempbackground1 = BitmapFactory.decodeResource(
                                    getResources(),
                                    R.drawable.gradiantbig2);
                            squareImageview.setImageBitmap(tempbackground1);
                            break;

                        case 4:
                            Bitmap tempbackground2 = BitmapFactory.decodeResource(
                                    getResources(),
                                    R.drawable.gradiantbig4);
                            squareImageview.setImageBitmap(tempbackground2);
                            break;
                        case 6:
                            Bitmap tempbackground3 = BitmapFactory.decodeResource(
                                    getResources(),
                                    R.drawable.gradiantbig6);
                            squareImageview.setImageBitmap(tempbackground3);
                            break;
                        case 8:
                            Bitmap tempbackground4 = BitmapFactory.decodeResource(
                                    getResources(),
                                    R.drawable.gradiantbig8);
                            squareImageview.setImageBitmap(tempbackground4);
                            break;
                        case 9:
                            Bitmap tempbackground5 = BitmapFactory.decodeResource(
                                    getResources(),
                                    R.drawable.gradiantbig9);
                            squareImageview.setImageBitmap(tempbackground5);
                            break;
                        case 10:
                            Bitmap tempbackground6 = BitmapFactory.decodeResource(
                                    getResources(),
                                    R.drawable.gradiantbig10);
                            squareImageview.setImageBitmap(tempbackground6);
                            break;
                        case 11:
                            Bitmap tempbackground7 = BitmapFactory.decodeResource(
                                    getResources(),
                                    R.drawable.gradiantbig11);
                            squareImageview.setImageBitmap(tempbackground7);
                            break;
                        case 12:
                            Bitmap tempbackground8 = BitmapFactory.decodeResource(
                                    getResources(),
                                    R.drawable.gradiantbig12);
                            squareImageview.setImageBitmap(tempbackground8);
                            break;

                        case 14:
                            Bitmap tempbackground9 = BitmapFactory.decodeResource(
                                    getResources(),
                                    R.drawable.gradiantbig14);
                            squareImageview.setImageBitmap(tempbackground9);
                            break;
                        case 15:
                            Bitmap tempbackground10 = BitmapFactory.decodeResource(
                                    getResources(),
                                    R.drawable.gradiantbig15);
                            squareImageview.setImageBitmap(tempbackground10);
                            break;

                    }
                }
            });

        }
    }

    // Crops centre of the bitmap to square image
    private Bitmap cropToSquare(Bitmap source) {
        // Takes a centered square with side min(width, height). For 4000x3000, size and
        // finalHeight are 3000, x is 500 and y is clamped to 0; for 3000x4000, x is clamped to 0
        // and y is 500.
        Bitmap dest = null;

        int imgWidth = source.getWidth();
        int imgHeight = source.getHeight();
        int size = (imgHeight > imgWidth) ? imgWidth : imgHeight;
        int finalHeight = imgHeight;

        if (imgHeight > imgWidth) {
            // Reduces to imgWidth, so finalHeight always equals size, which gives a square.
            finalHeight = imgHeight - (imgHeight - imgWidth);
        }

        // One of x and y is negative whenever the image is not square, and the clamps below set it
        // to 0. A square image gives 0 and 0.
        int x = (imgWidth - imgHeight) / 2;
        int y = (imgHeight - imgWidth) / 2;

        if (x < 0)
            x = 0;
        if (y < 0)
            y = 0;
        dest = Bitmap.createBitmap(source, x, y, size, finalHeight);
        return dest;
    }

    /**
     * Renders one line of text tightly into an ARGB bitmap. For an ascent of -37.1 and a descent
     * of 9.8, baseline is 37.1 and height is (int)(47.4) = 47. Empty text measures 0 wide and
     * returns null, which getText checks for.
     */
    public Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface typeface) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Drawing at y = -ascent puts the tallest glyph tops at row 0.
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);

        if (width == 0) {
            return null;
        }
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * Wraps a non-null bitmap in a ClipArt the size of the bitmap and adds it on top of
     * mainframelayout's children. A null bitmap adds nothing.
     */
    public void AddBitmapOnFramelayout(Context context, Bitmap bitampOnCenter) {

        if (bitampOnCenter != null) {
            try {
                screenDisplay.getHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }

            ca = new ClipArt(this, bitampOnCenter, bitampOnCenter.getWidth(), bitampOnCenter.getHeight(), true);
            mainframelayout.addView(ca);
            // Ids come from count, so every clip art gets a new number starting at 1000.
            ca.setId(count++);
            // Clicking any clip art deselects all of them through disableall, unless the native ad
            // popup is visible.
            ca.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (IsNativeAdVisible) {
                        return;
                    }
                    disableall();
                }
            });
        }


    }


    private void chooseImage() {
        Intent intent = new Intent(this, MyImagePickerActivity.class);
        startActivityForResult(intent, CHOOSE_IMAGE_REQUEST_CODE);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked path goes to ImageCamPicker, whose imageChosen callback closes the dialog
        // opened here. The callback is registered after the handle call, so that order must stay
        // as it is.
        if (requestCode == CHOOSE_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            showDialog();
            ImageCamPicker mImageCamPicker = new ImageCamPicker(this, this);
            String mNewImagePath = data.getStringExtra("NewImagePath");
            mImageCamPicker.handleImageRequestIntentMultiple(mNewImagePath);
            mImageCamPicker.setImagePickerCallback(this);
        } else if (requestCode == REQUEST_FOR_TEXT) {
            // The text icon is reset for every result, but the text sticker is built only on
            // RESULT_OK.
            Text_image.setBackgroundResource(R.drawable.text);
            if (resultCode == RESULT_OK) {
                getText(data);
            }
        } else if (requestCode == OPEN_SHAREKIT_REQUEST_CODE) {
            // Returning from the share screen clears the save timestamp so the next save tap is
            // accepted at once.
            mLastClickTime = 0;
            save.setBackgroundResource(R.drawable.save);
        } else if (requestCode == REQUEST_FOR_STICKER) {
            // A null intent adds nothing; otherwise the byte array is decoded and added as a
            // "stickers" clip art at its own size.
            if (data != null) {
                byte[] byteArray = data.getByteArrayExtra("stickerImage");
                Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                addStickers(bitmap, "stickers");
            }
        }
    }

    /**
     * Reads the text, an optional asset font path (absent means the default typeface), the size
     * and the color. An int color of 0 is fully transparent, so 0 is turned into opaque black.
     */
    private void getText(Intent data) {
        String text = null;
        Typeface typeface = null;
        int textsize = 0;
        int textcolor = 0;
        if (data != null) {
            text = data.getExtras().getString("text");
            typeface = data.getExtras().getString("typeface") == null ? Typeface.DEFAULT : Typeface.createFromAsset(getAssets(), data.getExtras().getString("typeface"));
            textsize = data.getExtras().getInt("textsize");
            textcolor = data.getExtras().getInt("textcolor");
            if (textcolor == 0) {
                textcolor = android.graphics.Color.BLACK;
            }
        }
        // The bitmap is null for empty text, and in that case no sticker is added.
        Bitmap bitmap = textAsBitmap(text, textsize, textcolor, typeface);
        if (bitmap != null) {
            addStickers(bitmap, "text");
        }
    }

    private void addStickers(Bitmap bitmap, String type) {
        int extraWidth = 0;
        int extraHeight = 0;
        if (type == "text") {
            // Text stickers get extra room: extraWidth (screen width / 5) is added to the width
            // and extraHeight (screen height / 6) to the height. Example: a 1080x1920 screen adds
            // 216 and 320. Other types use the bitmap size as it is.
            extraWidth = screenDisplay.getWidth() / 5;
            extraHeight = screenDisplay.getHeight() / 6;
        }

        // The ClipArt is given the bitmap size plus any extra; for example, a 400x60 text bitmap
        // on a 1080x1920 screen gets 616x380.
        ca = new ClipArt(this, bitmap, bitmap.getWidth() + extraWidth, bitmap.getHeight() + extraHeight, true);
        mainframelayout.addView(ca);
        ca.setId(count++);
        // Clicking this clip art also deselects every clip art through disableall.
        ca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                disableall();

            }
        });
    }

    /**
     * Writes the view's drawing cache, built on the UI thread, as a PNG to filePath. filePath is
     * expected to lie inside the FOLDER_NAME directory that is created here. Exceptions are
     * ignored and the file removed, so callers must check for the file themselves.
     */
    public Bitmap saveFrameLayout(Bitmap b, String filePath) {
        FileOutputStream out = null;
        try {
            // Builds the folder path under external storage and creates it. mkdirs returns false
            // when the folder already exists, and that result is not used.
            String root = Environment.getExternalStorageDirectory() + File.separator + FOLDER_NAME + File.separator;

            File myDir = new File(root);
            myDir.mkdirs();

            out = new FileOutputStream(filePath);
            /* Compress bitmap */
            try {
                // A full disk makes compress return false instead of throwing.
                if (!b.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("PNG not written");
                /* Flush the bitmap and close it */
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // Any failure removes the partial file; callers check whether the file exists to see
            // if the save worked.
            new File(filePath).delete();
        }
        System.gc();
        // Returns the bitmap it was given, unchanged.
        return b;

    }

    /**
     * Opens Photoshare with the saved image URI and the share-page native ad id, for a result.
     * With "dialog_flag" false, an interstitial loaded and the mediation switch at "1", it then
     * shows the loading dialog and the interstitial, both started after Photoshare.
     */
    private void opensharekit(Uri filePath) {
        Intent intent = new Intent(this, Photoshare.class);
        intent.setData(filePath);
        intent.putExtra("NativeAdId", AdUtils.ADMOB_AD_UNIT_ID_SHAREPAGE_MEDIATION);
        startActivityForResult(intent, OPEN_SHAREKIT_REQUEST_CODE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


        if (!(msharedPreferences.getBoolean("dialog_flag", false))) {
            if (mInterstitialAd != null) {
                if (inter_pip_share_page_mediation.equals("1")) {
                    showLoadingAdDialog();
                    mInterstitialAd.show(this);
                }
            }
        }

    }

    /**
     * onPreExecute captures the collage on the UI thread, doInBackground writes it out, and
     * onPostExecute releases the cache and opens the share screen, or shows a toast when nothing
     * was saved.
     */
    private class SaveImageAsync extends AsyncTask<String, Void, Uri> {

        ProgressDialog dialog = new ProgressDialog(EditorActivity_4Grid.this);
        File isfile;
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Loading your image...");
            dialog.show();
            // The collage is drawn into its cache here, on the UI thread; the worker only writes it.
            mainframelayout.setDrawingCacheEnabled(true);
            mainframelayout.buildDrawingCache();
            // getDrawingCache returns a bitmap owned by the view. It is destroyed only in
            // onPostExecute, after the background write has finished with it.
            bitmap = mainframelayout.getDrawingCache();
        }

        @Override
        protected Uri doInBackground(String... params) {
            Uri path;
            // On Android Q and later the image goes to MediaStore as a JPEG, and
            // saveImagetoGallery adds ".jpg" to the UUID name. Earlier versions write a UUID-named
            // PNG file directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final String filename = UUID.randomUUID().toString();
                path = saveImagetoGallery(FOLDER_NAME, bitmap, filename);
            } else {
                final String filename = UUID.randomUUID().toString() + ".png";
                saveFrameLayout(bitmap, Environment.getExternalStorageDirectory() + "/" + FOLDER_NAME + "/" + filename);
                isfile = new File(Environment.getExternalStorageDirectory() + "/" + FOLDER_NAME + "/" + filename);

                // Scanning the new file lets gallery apps index it; the completion callback does
                // nothing.
                MediaScannerConnection.scanFile(
                        context,
                        new String[]{isfile.toString()},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                // The path stays null when saveFrameLayout failed and deleted the file, which
                // makes onPostExecute show the error toast.
                path = null;
                if (isfile.exists()) {
                    path = Uri.fromFile(isfile);
                }
            }
            return path;
        }

        @Override
        protected void onPostExecute(Uri filepath) {
            dialog.dismiss();
            // Frees the cached collage bitmap now that the write is done.
            mainframelayout.destroyDrawingCache();
            System.gc();
            if (filepath != null) {
                opensharekit(filepath);
            } else {
                Toast.makeText(getApplicationContext(), "Problem while saving image", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Inserts a row under Pictures/FOLDER_NAME and writes JPEG data into it. It returns null below
     * Android Q or when the insert or the write fails.
     */
    private Uri saveImagetoGallery(String folderName, Bitmap image, String myfilename) {
        FileOutputStream fos;
        Uri imageUri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, myfilename + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + folderName);
                // insert can return null; requireNonNull then throws inside the try, and the
                // method returns null.
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                fos = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(imageUri));
                if (!image.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    // A full disk makes compress return false: the partial entry is removed, not shared.
                    resolver.delete(imageUri, null, null);
                    imageUri = null;
                }
                // The stream is closed after compress whether compress succeeded or not; a throw
                // before this line is caught and also returns null.
                Objects.requireNonNull(fos).close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            imageUri = null;
        }
        return imageUri;

    }

    /**
     * Calls disableAll on each ClipArt child of mainframelayout and leaves all other children
     * untouched. Tool switches, text entry and save call it first.
     */
    public void disableall() {
        for (int i = 0; i < mainframelayout.getChildCount(); i++) {
            if (mainframelayout.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) mainframelayout.getChildAt(i)).disableAll();
            }
        }

    }

    /**
     * Toolbar handler. Its checks are separate ifs, one per button id. Each branch sets its own
     * icon to the green version and resets the others.
     */
    @Override
    public void onClick(View v) {
        if (IsNativeAdVisible) {
            return;
        }
        if (v.getId() == R.id.Pipframe_btn) {

            this.disableall();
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


            this.disableall();
            BackgroundGallery.setVisibility(View.VISIBLE);
            Pipframe_gallery.setVisibility(View.GONE);
            Pipframe_image.setBackgroundResource(R.drawable.pipframe);
            ChangeBackground_image.setBackgroundResource(R.drawable.changebackgroundgreen);
            Sticker_image.setBackgroundResource(R.drawable.sticker);
            Mirror_image.setBackgroundResource(R.drawable.mirror_normal);
            Text_image.setBackgroundResource(R.drawable.text);
            save.setBackgroundResource(R.drawable.save);

        }
        if (v.getId() == R.id.Sticker_btn) {


            this.disableall();
            StickerFragment fragment = new StickerFragment();
            fragment.setOnStickerGridClickListner(EditorActivity_4Grid.this);
            // Shows a new StickerFragment in stickerFragmentHolder, with this activity as its grid
            // listener, which calls stickerOnClick.
            getFragmentManager().beginTransaction().replace(R.id.stickerFragmentHolder, fragment, "stickerFragment").commit();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            Pipframe_image.setBackgroundResource(R.drawable.pipframe);
            ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
            Sticker_image.setBackgroundResource(R.drawable.stickergreen);
            Mirror_image.setBackgroundResource(R.drawable.mirror_normal);
            Text_image.setBackgroundResource(R.drawable.text);
            save.setBackgroundResource(R.drawable.save);

        }
        if (v.getId() == R.id.Mirror_btn) {

            // Mirror toggles Inflatelayout's horizontal scale between -1 and 1, using flipcount as
            // the state, without calling disableall.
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
            this.disableall();
            // The text editor returns under REQUEST_FOR_TEXT, which getText then turns into a text
            // clip art.
            startActivityForResult(new Intent(this, TextActivity.class), REQUEST_FOR_TEXT);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        if (v.getId() == R.id.save) {
            Pipframe_image.setBackgroundResource(R.drawable.pipframe);
            ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
            Sticker_image.setBackgroundResource(R.drawable.sticker);
            Mirror_image.setBackgroundResource(R.drawable.mirror_normal);
            Text_image.setBackgroundResource(R.drawable.text);
            save.setBackgroundResource(R.drawable.savegreen);

            // The icon turns green even for a tap that this guard then ignores. For example, a
            // save at 5000 ms and a tap at 12000 ms differ by 7000, which is under 10000, so the
            // second tap saves nothing.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 10000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            this.disableall();
            // Deselecting clip art comes before the save task starts; that task captures the
            // drawing cache in onPreExecute.
            new SaveImageAsync().execute();
        }
    }



    /**
     * Binds a native ad into the share-kit popup layout: media, headline, body, action and icon.
     * Its close button hides layoutContainer, clears IsNativeAdVisible and asks refreshAdPopUp for
     * another ad.
     */
    public void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        MediaView mediaView = adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_image);
        VideoController mVideoController = nativeAd.getMediaContent().getVideoController();
        mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Holds the screen height. The media view is made one third of it, e.g.
        // 1920 px gives 640.
        int imagescreenheight = context.getResources().getDisplayMetrics().heightPixels;

        ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
        layoutParams.height = (int) (imagescreenheight / 3.f);
        mediaView.setLayoutParams(layoutParams);

        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_app_icon));

        adView.findViewById(com.bramerel.sharekit.R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                layoutContainer.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
                refreshAdPopUp();

            }
        });
        // This method sets the text, images and the native ad, etc into the ad
        // view.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // With no icon the icon view is hidden; otherwise it is made visible again, because the
        // view may be reused.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * If slot 4 holds a SandboxView, the event goes to slot 3; otherwise, if slot 3 holds one, to
     * slot 2; otherwise, if slot 2 holds one, to slot 1. It always returns false, so the event is
     * never consumed here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (maskedframelayout4.getChildCount() > 0 && maskedframelayout4.getChildAt(0) instanceof SandboxView) {
            dispatchEventToView(maskedframelayout3, event);
        } else if (maskedframelayout3.getChildCount() > 0 && maskedframelayout3.getChildAt(0) instanceof SandboxView) {
            dispatchEventToView(maskedframelayout2, event);
        } else if (maskedframelayout2.getChildCount() > 0 && maskedframelayout2.getChildAt(0) instanceof SandboxView) {
            dispatchEventToView(maskedframelayout1, event);
        }
        return false;
    }

    /**
     * Sends the event to the slot's first child when that child is a SandboxView; otherwise the
     * slot layout dispatches it.
     */
    private void dispatchEventToView(FrameLayout targetLayout, MotionEvent event) {

        if (targetLayout.getChildAt(0) instanceof SandboxView) {
            targetLayout.getChildAt(0).dispatchTouchEvent(event);
        } else {
            targetLayout.dispatchTouchEvent(event);
        }


    }

    /**
     * ImageCamPicker is given the intent's path list on a worker thread, and this task registers
     * itself as the callback. The real work happens in multipleImageChosen, which also closes the
     * dialog opened in onPreExecute.
     */
    class GetResizedBitmaps extends AsyncTask<String, Void, String> implements ImageCamPickCallback.MultipleImagePick {
        ProgressDialog dialog = new ProgressDialog(EditorActivity_4Grid.this);
        ImageCamPicker imageCamPickerObj = new ImageCamPicker(getApplicationContext(), EditorActivity_4Grid.this);

        @Override
        protected String doInBackground(String... strings) {
            // The callback is registered after the handle call; doInBackground returns null and
            // there is no onPostExecute.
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
        public void multipleImageChosen(ArrayList<String> files) {
            // The loading dialog closes here rather than in onPostExecute.
            dialog.dismiss();

            try {
                // Each returned string is parsed as a URI and decoded at full size. files must
                // hold at least four entries, since get(3) would otherwise throw an exception that
                // is not caught.
                ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(Uri.parse(files.get(0)), "r");
                resizedBitmap1 = BitmapFactory.decodeFileDescriptor(
                        parcelFileDescriptor.getFileDescriptor(), null, new BitmapFactory.Options());
                parcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


            try {
                ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(Uri.parse(files.get(1)), "r");
                resizedBitmap2 = BitmapFactory.decodeFileDescriptor(
                        parcelFileDescriptor.getFileDescriptor(), null, new BitmapFactory.Options());
                parcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


            try {
                ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(Uri.parse(files.get(2)), "r");
                resizedBitmap3 = BitmapFactory.decodeFileDescriptor(
                        parcelFileDescriptor.getFileDescriptor(), null, new BitmapFactory.Options());
                parcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


            try {
                ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(Uri.parse(files.get(3)), "r");
                resizedBitmap4 = BitmapFactory.decodeFileDescriptor(
                        parcelFileDescriptor.getFileDescriptor(), null, new BitmapFactory.Options());
                parcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // All four photos must decode. A failed open leaves its field null (only
            // IOException is caught), and then the editor shows a toast and closes.
            if (resizedBitmap1 != null && resizedBitmap2 != null && resizedBitmap3 != null && resizedBitmap4 != null) {

                view1 = new SandboxView(context, resizedBitmap1);
                view2 = new SandboxView(context, resizedBitmap2);
                view3 = new SandboxView(context, resizedBitmap3);
                view4 = new SandboxView(context, resizedBitmap4);

                // The ids are set before the views receive touches, because SandboxView.onTouch
                // uses them to choose the mask to test.
                sandboxViewId1 = View.generateViewId();
                view1.setId(sandboxViewId1);
                sandboxViewId2 = View.generateViewId();
                view2.setId(sandboxViewId2);
                sandboxViewId3 = View.generateViewId();
                view3.setId(sandboxViewId3);
                sandboxViewId4 = View.generateViewId();
                view4.setId(sandboxViewId4);

                // The intent's design index picks the first layout; for example, 4 loads
                // mask4grid_5_1 to mask4grid_5_4 and pip4grid_5_1.
                tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne[positionOfImageInGrid]);
                tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo[positionOfImageInGrid]);
                tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree[positionOfImageInGrid]);
                tempBmp4 = BitmapFactory.decodeResource(res, maskImageFour[positionOfImageInGrid]);
                tempBmp5 = BitmapFactory.decodeResource(res, pipImages[positionOfImageInGrid]);

                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4), new BitmapDrawable(res, tempBmp5));
                // The galleries are built only after the photos load, so their click handlers
                // always find view1 to view4 set.
                setIconForPipGallery();
                setIconForChangeBackgoundGallery();

                if (resizedBitmap1 != null) {
                    // The first photo is cropped and blurred into the background.
                    new GetImageAsync().execute(resizedBitmap1);
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
                finish();
            }

        }
    }

    /**
     * Crops the given bitmap to a centered square, blurs it with FastBlur at radius 35 in the
     * background, and shows the result in squareImageview. Without a result it shows a retry
     * toast. Util.customToast runs either way.
     */
    private class GetImageAsync extends AsyncTask<Bitmap, Void, Bitmap> {


        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            Bitmap croppedImageBitmap = cropToSquare(bitmaps[0]);
            FastBlur mFastBlur = new FastBlur();
            Bitmap b = mFastBlur.fastblur(croppedImageBitmap, 35);


            return b;
        }


        @Override
        protected void onPostExecute(Bitmap b) {
            if (b != null) {
                EditorActivity_4Grid.this.squareImageview.setImageBitmap(b);
            } else {
                Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
            }
            new Util().customToast(EditorActivity_4Grid.this);

        }
    }


    /**
     * Back first closes an open subscription view. Otherwise it finishes with a slide animation,
     * recycles tempBmp1 and tempBmp2, drops view1 and detaches drawables from the whole parent
     * tree.
     */
    @Override
    public void onBackPressed() {

        if (subscriptionObj.isPurchasedDialogShown()) {
            subscriptionObj.closePurchase();
        } else {
            super.onBackPressed();
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            clearBitmap(tempBmp1);
            clearBitmap(tempBmp2);
            view1 = null;
            unbindDrawables(findViewById(R.id.parent));
            System.gc();
        }

    }

    /**
     * Skips null and already recycled bitmaps, so calling it twice on the same bitmap is harmless.
     */
    private void clearBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Walks the tree depth-first, clearing each background's callback before removing a group's
     * children. AdapterView throws UnsupportedOperationException from removeAllViews, and that
     * exception is caught and ends this level.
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
            } catch (UnsupportedOperationException e) {
                return;
            }

        }
    }

    /**
     * Does nothing when offline or when "dialog_flag" is true. Otherwise it loads one native ad,
     * muted if it is a video. On load it shows the ad's icon in the popup and starts its
     * animation; on failure it calls itself again with no delay.
     */
    private void refreshAdPopUp() {

        if (!(isConnectedToInternet())) {
            return;
        }
        if (!(msharedPreferences.getBoolean("dialog_flag", false))) {
            AdLoader.Builder builder = new AdLoader.Builder(context, "YOUR_NATIVE_AD_UNIT_ID");
            builder.forNativeAd(
                    new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            isNativeInstall = true;

                            Bitmap bitmap = null;
                            try {

                                // A missing icon uses the fallback resource. An icon whose
                                // drawable is null leaves bitmap null, which clears the image
                                // view.
                                if (nativeAd.getIcon() != null) {
                                    if (nativeAd.getIcon().getDrawable() != null) {
                                        // A drawable that is not a BitmapDrawable throws
                                        // ClassCastException, which the catch turns into the
                                        // fallback icon.
                                        bitmap = ((BitmapDrawable) nativeAd.getIcon().getDrawable()).getBitmap();
                                    }
                                } else {
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                                }
                            } catch (Exception e) {
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                            }

                            popUpImageView.setImageBitmap(bitmap);
                            adviewNative = nativeAd;
                            requestPopup.setVisibility(View.VISIBLE);
                            requestPopup.setEnabled(true);
                            requestPopup.startAnimation(animation);
                        }
                    });
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(
                    new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            refreshAdPopUp();

                        }
                    }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }


    /**
     * Returns true as soon as any network reports CONNECTED, and false when none does, when the
     * service is missing, or on any exception. It uses the deprecated getAllNetworkInfo.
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
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Draws one photo with its own pan, scale and rotation, driven by TouchManager. It accepts
     * touches only where its slot's mask is non-transparent, so a touch elsewhere falls through to
     * the views below.
     */
    public class SandboxView extends View implements View.OnTouchListener {

        private final Bitmap bitmap;
        private final int width;
        private final int height;
        Paint paint;
        private Matrix transform = new Matrix();
        private Vector2D position = new Vector2D();
        private float scale = 1.0f;
        private float angle = 0.0f;
        /**
         * Created with 2; onTouch reads pointers 0 and 1 from it.
         */
        public TouchManager touchManager = new TouchManager(2);
        private boolean isInitialized = false;
        /**
         * Current (vc) and previous (vp) points of pointers a and b. They are cleared at the start
         * of each accepted event.
         */
        private Vector2D vca = null;
        private Vector2D vcb = null;
        private Vector2D vpa = null;
        private Vector2D vpb = null;

        public SandboxView(Context context, Bitmap bitmap) {
            super(context);

            this.bitmap = bitmap;
            width = bitmap.getWidth();
            height = bitmap.getHeight();

            setOnTouchListener(this);

            paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setDither(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // On the first draw the view has its size, so the photo's centre goes to the view
            // centre; 1080x1080 gives (540, 540).
            if (!isInitialized) // placing the bitmap in the view center
            {
                int w = getWidth();
                int h = getHeight();
                position.set(w / 2, h / 2);
                isInitialized = true;
            }

            // Moves the bitmap centre to the origin, rotates by the angle converted from radians,
            // scales, and translates to position. With an 800x600 bitmap, angle 0, scale 2 and
            // position (540, 540), the corner (0, 0) goes to (-400, -300), then (-800, -600), then
            // (-260, -60).
            transform.reset();
            transform.postTranslate(-width / 2.0f, -height / 2.0f);
            transform.postRotate(getDegreesFromRadians(angle));
            transform.postScale(scale, scale);
            transform.postTranslate(position.getX(), position.getY());

            canvas.drawBitmap(bitmap, transform, paint);
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Returning false leaves the event unconsumed while the native popup is visible.
            if (IsNativeAdVisible) {
                return false;
            }
            // Clip art is deselected on any touch of a photo, even one the mask test below
            // rejects.
            disableall();
            // Each slot check requires the point to lie strictly inside the view and on a non-zero
            // mask pixel, where 0 is fully transparent. The bounds test runs first because
            // getPixel throws for out-of-range coordinates.
            if (view.getId() == sandboxViewId4) {

                positionX = (int) event.getX();
                positionY = (int) event.getY();
                if (positionX <= 0 || positionY <= 0 || positionX >= view.getWidth() || positionY >= view.getHeight() ||
                        (maskedframelayout4.getMaskBitmap().getPixel(positionX, positionY) == 0)) {
                    return false;
                }
            }

            if (view.getId() == sandboxViewId3) {

                positionX = (int) event.getX();
                positionY = (int) event.getY();
                if (positionX <= 0 || positionY <= 0 || positionX >= view.getWidth() || positionY >= view.getHeight() ||
                        (maskedframelayout3.getMaskBitmap().getPixel(positionX, positionY) == 0)) {
                    return false;
                }
            }
            if (view.getId() == sandboxViewId2) {

                int x = (int) event.getX();
                int y = (int) event.getY();
                if (x <= 0 || y <= 0 || x >= view.getWidth() || y >= view.getHeight() || (maskedframelayout2.getMaskBitmap().getPixel(x, y) == 0)) {
                    return false;
                }
            }
            if (view.getId() == sandboxViewId1) {

                positionX = (int) event.getX();
                positionY = (int) event.getY();
                if (positionX <= 0 || positionY <= 0 || positionX >= view.getWidth() || positionY >= view.getHeight() ||
                        (maskedframelayout1.getMaskBitmap().getPixel(positionX, positionY) == 0)) {
                    return false;
                }
            }


            vca = null;
            vcb = null;
            vpa = null;
            vpb = null;

            try {
                touchManager.update(event);
                // One pointer pans: position moves by that pointer's delta since the previous
                // event.
                if (touchManager.getPressCount() == 1) {
                    vca = touchManager.getPoint(0);
                    vpa = touchManager.getPreviousPoint(0);
                    position.add(touchManager.moveDelta(0));
                } else if (touchManager.getPressCount() == 2) {
                    vca = touchManager.getPoint(0);
                    vpa = touchManager.getPreviousPoint(0);
                    vcb = touchManager.getPoint(1);
                    vpb = touchManager.getPreviousPoint(1);

                    Vector2D va = touchManager.getVector(0, 1);
                    Vector2D vb = touchManager.getPreviousVector(0, 1);

                    float sa = va.getLength();
                    float sb = vb.getLength();

                    if (sb != 0) {
                        scale *= sa / sb;
                    }

                    angle -= Vector2D.getSignedAngleBetween(va, vb);
                }

                invalidate();
            } catch (Throwable t) {
            }

            // Consuming accepted events keeps the rest of the gesture coming to this view.
            return true;
        }

        /**
         * Converts radians to degrees for Matrix.postRotate; for example, π/2 gives 90.
         */
        private float getDegreesFromRadians(float angle) {
            return (float) (angle * 180 / Math.PI);
        }
    }


}
