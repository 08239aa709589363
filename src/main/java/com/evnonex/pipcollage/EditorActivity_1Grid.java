/*
 * Edits a picture-in-picture collage made from one photo. The single path in the intent is decoded
 * through ImageCamPicker and placed in a SandboxView, which the user pans, pinches and rotates
 * inside a masked frame; the same photo, square-cropped and blurred, becomes the backdrop. Toolbar
 * clicks switch between the frame and background galleries, add stickers and text as ClipArt views
 * on mainframelayout, mirror the frame or save. Saving copies mainframelayout's drawing cache on
 * the UI thread, writes it on a worker and opens the share screen. While the preference
 * dialog_flag is false, ads load and some gallery items stay locked.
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
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

/**
 * The activity is its own toolbar click listener. It receives sticker grid picks from
 * StickerFragment and the background photo picked through ImageCamPicker in imageChosen. Slow work
 * goes to three AsyncTasks: GetResizedBitmaps loads the collage photo, GetImageAsync crops and
 * blurs backdrops, and SaveImageAsync writes the result.
 */
public class EditorActivity_1Grid extends AppCompatActivity implements View.OnClickListener, StickerFragment.StickerGridClickListner,ImageCamPickCallback.SingleImagePick {

    /**
     * Content URI string of the collage photo. It is set only when the intent's imagePathList
     * holds exactly one entry, and onCreate finishes the activity when it stays null.
     */
    private String imagePath1;

    /**
     * Request codes tell results apart in onActivityResult: 1 for TextActivity, 8 for sticker
     * bytes, 3 for the share screen and 123 for the background picker. Each must stay distinct
     * from the others.
     */
    private final int REQUEST_FOR_TEXT = 1;
    private final int REQUEST_FOR_STICKER = 8;
    /**
     * mainframelayout is the square collage root whose drawing cache is saved, so every ClipArt
     * added to it ends up in the output. Inflatelayout holds the inflated frame layout and is the
     * view the Mirror button flips.
     */
    private FrameLayout mainframelayout, Inflatelayout;
    /**
     * Clips the SandboxView by the current mask drawable. SandboxView.onTouch also reads its mask
     * bitmap to decide which touches reach the photo.
     */
    private MaskFrameLayout	maskedframelayout1;
    /**
     * Shows the frame artwork as its background over the masked photo.
     */
    private FrameLayout	framelayout2;
    /**
     * Backdrop image: either a blurred square crop of a photo or one of the large gradient
     * resources.
     */
    private SquareImageView	squareImageview;
    /**
     * Album name. It is a subfolder of Pictures for MediaStore saves on Android Q and later, and a
     * subfolder of the external storage root on older releases.
     */
    private String FOLDER_NAME = "Photocollage";
    /**
     * Frame and background thumbnail strips; the frame and background buttons show one and hide
     * the other.
     */
    private LinearLayout Pipframe_gallery, BackgroundGallery;
    private ImageView Pipframe_image, ChangeBackground_image, Sticker_image, Mirror_image, Text_image;
    /**
     * Save button. Its icon turns green on press and resets when the share screen returns.
     */
    private	ImageButton	save;
    /**
     * Latest mask and frame bitmaps passed to createPipCollage. Each new frame choice replaces
     * them, and onBackPressed recycles the current pair.
     */
    private Bitmap tempBmp1, tempBmp2;
    private ClipArt ca;
    private  static int OPEN_SHAREKIT_REQUEST_CODE=3;

    private Context context;
    private Resources res;
    /**
     * Also used by addStickers to size the padding around text stickers.
     */
    private Display screenDisplay;
    private int displaywidth;

    /**
     * Frame gallery thumbnails. A thumbnail's index becomes its view id, and index k applies
     * mask1grid_(k+1) with pip1grid_(k+1).
     */
    private int[]	pipFrameSmallImages = { R.drawable.prev1, R.drawable.prev2, R.drawable.prev3, R.drawable.prev4, R.drawable.prev5,  R.drawable.prev6, R.drawable.prev7,R.drawable.prev8,R.drawable.prev9,R.drawable.prev10,R.drawable.prev11,R.drawable.prev12,R.drawable.prev13,R.drawable.prev14, R.drawable.prev15 };
    /**
     * Masks and frames chosen by positionOfImageInGrid when the photo first loads. Both arrays
     * have 15 entries, so the incoming position must lie in 0..14.
     */
    private int[]	maskImageOne = { R.drawable.mask1grid_1, R.drawable.mask1grid_2, R.drawable.mask1grid_3, R.drawable.mask1grid_4, R.drawable.mask1grid_5, R.drawable.mask1grid_6, R.drawable.mask1grid_7,R.drawable.mask1grid_8, R.drawable.mask1grid_9, R.drawable.mask1grid_10, R.drawable.mask1grid_11,R.drawable.mask1grid_12,R.drawable.mask1grid_13,R.drawable.mask1grid_14,R.drawable.mask1grid_15 };
    private int[]	pipImages = { R.drawable.pip1grid_1, R.drawable.pip1grid_2, R.drawable.pip1grid_3, R.drawable.pip1grid_4, R.drawable.pip1grid_5, R.drawable.pip1grid_6, R.drawable.pip1grid_7,R.drawable.pip1grid_8, R.drawable.pip1grid_9, R.drawable.pip1grid_10, R.drawable.pip1grid_11,R.drawable.pip1grid_12,R.drawable.pip1grid_13, R.drawable.pip1grid_14, R.drawable.pip1grid_15  };
    /**
     * Background gallery thumbnails, 16 entries: index 0 opens the photo picker, and each index k
     * from 1 upwards stands for gradiantbig k.
     */
    private int[]	backgroundSmallImages = { R.drawable.backgroundgallery, R.drawable.gradiantsmall1, R.drawable.gradiantsmall2, R.drawable.gradiantsmall3, R.drawable.gradiantsmall4, R.drawable.gradiantsmall5, R.drawable.gradiantsmall6, R.drawable.gradiantsmall7, R.drawable.gradiantsmall8, R.drawable.gradiantsmall9, R.drawable.gradiantsmall10, R.drawable.gradiantsmall11, R.drawable.gradiantsmall12, R.drawable.gradiantsmall13, R.drawable.gradiantsmall14, R.drawable.gradiantsmall15 };

    /**
     * count hands out ClipArt view ids from 1000 upwards, one per added sticker or text. flipcount
     * toggles between 0 and 1 to record whether the frame is mirrored.
     */
    private int count = 1000, flipcount = 0;
    /**
     * Time of the last accepted save press on the elapsedRealtime clock. Presses within 10 s of it
     * are ignored, and returning from the share screen resets it to 0.
     */
    private long mLastClickTime = 0;

    /**************Sharekit *********************/

    ProgressDialog dialog;

    /************ MULTI TOUCH PACK ************************/


    private View view1;
    /**
     * sandboxViewId1 is the generated id of the photo view, compared in onTouch. positionX and
     * positionY hold the last touch point on it, and positionOfImageInGrid is the frame index from
     * the intent.
     */
    private int sandboxViewId1,positionX,positionY,positionOfImageInGrid;


    /* ==========properties for get Resized images==========*/

    private float mOrientation;
    /**
     * getAspectRatio fits the image into a square of side mMaxResolution and stores the result in
     * mImageWidth and mImageHeight. getResizedOriginalBitmap then reads those as its target, so
     * the two must be called in that order.
     */
    private int mMaxResolution, mImageWidth, mImageHeight;


    /**
     * Target of onStickerSelected; looked up in initNativeAdvanced.
     */
    private StickerView stickerView;
    private NativeAd adviewNative;
    /**
     * Popup views that refreshAdPopup fills with a loaded native ad's icon and reveals with the
     * animation.
     */
    private LinearLayout requestPopup;
    LinearLayout layoutContainer;
    ImageView popUpImageView;
    Animation animation;
    /**
     * Keys read here: dialog_flag switches ads and locks off when true, and vipmode picks the
     * rewarded popup ("0") or the subscription view. purchaseonResume asks onResume to rebuild the
     * galleries, and two strings choose the interstitial and banner setup.
     */
    private SharedPreferences msharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Recreated by each showLoadingAdDialog call and closed from the interstitial callbacks.
     */
    Dialog loadingdialog;

    /**
     * The loaded rewarded ad, or null while one is loading. showBuyPopup checks it before playing
     * the video.
     */
    private RewardedAd mRewardedAd;
    boolean isNativeInstall;
    /**
     * While true, gallery clicks, toolbar clicks, ClipArt clicks and photo touches are ignored.
     * The native ad close button in populateUnifiedNativeAdView sets it back to false.
     */
    private boolean IsNativeAdVisible=false;//Native Ad code
    ShimmerFrameLayout shimmerFrameLayout;
    /*............ controller variable ...........*/

    private Subscription subscriptionObj;

    /**
     * Holds a loaded interstitial until it is shown or fails; every callback resets it to null.
     * Only onCreate calls setAdmodAds, so at most one interstitial appears per activity instance.
     */
    private InterstitialAd mInterstitialAd;
    AdView adView;
    AdView mAdView;
    /**
     * Both default to "1". The interstitial is used only for "1"; the banner is adaptive for "1",
     * collapsible for "2" and absent otherwise.
     */
    String banner_ad_at_pip_collage_madiatorpage,inter_pip_share_page_mediation;
    RelativeLayout parentView;
    FrameLayout adContainerView;

    /**
     * Helper for the connectivity check and for reporting paid ad events.
     */
    CommonMethods commonMethods; //Admob Ad-Impression

    /**
     * Sets up the views and reads the single photo and the frame index from the intent. It then
     * sizes the collage square and starts loading the photo. Unless dialog_flag is set, it also
     * starts the interstitial, rewarded and banner ads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editor_pip);

        commonMethods = new CommonMethods(EditorActivity_1Grid.this);

        context = this;
        res = getResources();

        // Shimmer placeholder shown where the banner will appear, until the banner loads.
        shimmerFrameLayout = findViewById(R.id.pip_banner_placeholder);

        parentView = findViewById(R.id.parent);

        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = msharedPreferences.edit();

        //Mediator Sharpreference code
        inter_pip_share_page_mediation = msharedPreferences.getString("inter_pip_share_page_mediation", "1");
        // Read once here. Later preference changes take effect only in a new activity instance.
        banner_ad_at_pip_collage_madiatorpage = msharedPreferences.getString("banner_ad_at_pip_collage_madiatorpage", "1");

        //AdmodBannerAd
        adContainerView = findViewById(R.id.ad_oneframe);

        // The caller passes the photo as a one-element list. Any other size leaves imagePath1 null
        // and closes the screen below.
        ArrayList<String>		imageUris = getIntent().getStringArrayListExtra("imagePathList");
        // Frame index chosen on the previous screen, 0 when absent; it indexes maskImageOne and
        // pipImages.
        positionOfImageInGrid = getIntent().getIntExtra("positionOfImageInGrid", 0);
        if ((imageUris != null) && (imageUris.size() == 1)) {
            imagePath1 = imageUris.get(0);
        }

        screenDisplay = getWindowManager().getDefaultDisplay();
        // Screen width in pixels, used below as both sides of the square collage area.
        displaywidth = screenDisplay.getWidth();

        // Views must be bound before initFunction, because the photo loading callback writes into
        // maskedframelayout1, framelayout2 and the galleries.
        initViews();

        // Ads are requested only while dialog_flag is false. The rewarded ad is preloaded so the
        // unlock popup can play it at once.
        if (!msharedPreferences.getBoolean("dialog_flag", false)) {
            //mediation Ad code
            if (inter_pip_share_page_mediation.equals("1")) {
                setAdmodAds();
            }
            loadRewardedAd();
        }

        else {
            shimmerFrameLayout.stopShimmer();
        }

        // Forces the collage area to a square of screen width, e.g. 1080 x 1080 on a
        // 1080-pixel-wide display, so the saved image is square.
        RelativeLayout.LayoutParams mainFramelayoutNew = (RelativeLayout.LayoutParams) mainframelayout.getLayoutParams();
        mainFramelayoutNew.width = displaywidth;
        mainFramelayoutNew.height = displaywidth;
        mainframelayout.setLayoutParams(mainFramelayoutNew);
        // Must exist before onResume and onBackPressed, which both call into it.
        subscriptionObj=new Subscription(EditorActivity_1Grid.this);

        // Without a photo the screen closes with a toast. finish() only schedules the close, so
        // the statements after this block still run.
        if(imagePath1 !=null)
            initFunction();
        else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
            this.finish();
        }

        // Starts Mobile Ads SDK initialization and binds stickerView.
        initNativeAdvanced();

        //NewAdMob Ad
        //Adaptive Banner Ad
        if (!msharedPreferences.getBoolean("dialog_flag", false)) {

            // Banner choice "1": an anchored adaptive banner with a plain request.
            if(banner_ad_at_pip_collage_madiatorpage.equals("1")){

                // The shimmer runs only when a network is connected; onAdLoaded hides it once the
                // banner arrives.
                if(commonMethods.isConnectedToInternet()){
                    shimmerFrameLayout.setVisibility(View.VISIBLE);
                    shimmerFrameLayout.startShimmer();
                }
                else {
                    shimmerFrameLayout.setVisibility(View.GONE);
                    shimmerFrameLayout.stopShimmer();
                }

                adView = new AdView(this);
                adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                // Clearing the container first keeps exactly one banner in it.
                adContainerView.removeAllViews();
                adContainerView.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                // The container has no width yet during onCreate, so getAdSize falls back to the
                // full screen width.
                AdSize adSize = getAdSize();
                adView.setAdSize(adSize);
                adView.loadAd(adRequest);

                adView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        //Attach call back for Day Wise admob price
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                        // Revenue arrives in micros, so dividing by 1,000,000 gives currency
                        // units: 2,500 micros become 0.0025.
                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adRevenue);
                        Log.e("paid","day practice: "+adRevenue.revenue);

                        //Attach call back for admob Paid event
                        commonMethods.Paid_Ad_Impression(adValue, "YOUR_BANNER_AD_UNIT_ID");
                        //Attach call back for Day Wise admob price
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });

                // Hides the placeholder once the banner has content.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmer();
                    }
                });
            }

            //Collapsible banner
            else if(banner_ad_at_pip_collage_madiatorpage.equalsIgnoreCase("2")){

                // Banner choice "2" uses the same setup. The only difference is that its request
                // carries the collapsible=top extra through AdMobAdapter, so the banner is
                // requested as collapsible and anchored at the top.
                if(commonMethods.isConnectedToInternet()){
                    shimmerFrameLayout.setVisibility(View.VISIBLE);
                    shimmerFrameLayout.startShimmer();
                }
                else {
                    shimmerFrameLayout.setVisibility(View.GONE);
                    shimmerFrameLayout.stopShimmer();
                }

                adView = new AdView(this);
                adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                adContainerView.removeAllViews();
                adContainerView.addView(adView);

                //Collapsible banner Code Start
                Bundle extras = new Bundle();
                extras.putString("collapsible", "top");
                AdRequest adRequest =
                        new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                //Collapsible banner Code End

                AdSize adSize = getAdSize();
                adView.setAdSize(adSize);
                adView.loadAd(adRequest);

                adView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        //Attach call back for Day Wise admob price
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adRevenue);
                        Log.e("paid","day practice: "+adRevenue.revenue);

                        //Attach call back for admob Paid event
                        commonMethods.Paid_Ad_Impression(adValue, "YOUR_BANNER_AD_UNIT_ID");
                        //Attach call back for Day Wise admob price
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

            Log.e("adview","loaded");
        }
        else {
            // Ad-free users never see the placeholder.
            shimmerFrameLayout.setVisibility(View.GONE);
            shimmerFrameLayout.stopShimmer();
        }

    }

    //.Admob Ad.
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        // Converts the container width from pixels to density-independent pixels, as the adaptive
        // size call expects. For example, 1080 px at density 2.625 gives 411 dp, with the cast
        // truncating 411.43.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            // A width of 0 means no layout pass has happened yet.
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Covers the screen with a transparent, cancelable "Loading ad" dialog just before the
     * interstitial is shown. The interstitial callbacks close it 500 ms after the ad is shown,
     * dismissed or fails to show.
     */
    public void showLoadingAdDialog() {
        Log.e("TAG", "showLoadingAdDialog");
        loadingdialog = new Dialog(context, R.style.splashscreentheme);
        try {
            // Only this call is guarded; if it fails, the dialog keeps its default background.
            loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingdialog.setContentView(R.layout.loading_ad);


        TextView textloading = loadingdialog.findViewById(R.id.textloading);
        textloading.setText("Loading ad");



        loadingdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        loadingdialog.setCancelable(true);

        loadingdialog.show();
    }

    /**
     * Loads one interstitial with the application context and keeps it in mInterstitialAd for
     * opensharekit to show. Its callbacks hold CreateSDKApplication.INTER_SHOWN true only while
     * the ad is on screen. They also close the loading dialog after a 500 ms delay.
     */
    private void setAdmodAds(){
        //load admod interstitials add
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getApplicationContext(),AdUtils.EditorActivity_1grid, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);

                        mInterstitialAd = interstitialAd;
                        // Paid events go to Adjust in currency units and through commonMethods
                        // with the ad unit id.
                        mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                //Attach call back for Day Wise admob price
                                AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                                adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                                Adjust.trackAdRevenue(adRevenue);

                                //Attach call back for admob Paid event
                                commonMethods.Paid_Ad_Impression(adValue,AdUtils.EditorActivity_1grid);
                                //Attach call back for Day Wise admob price
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent ()  {
                                CreateSDKApplication.INTER_SHOWN = false;

                                // Dismissal is posted 500 ms later instead of done at once. The
                                // null and isShowing checks cover a user who already cancelled the
                                // dialog.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingdialog != null && loadingdialog.isShowing()) {
                                            loadingdialog.dismiss();
                                        }
                                    }
                                }, 500);

                                // An InterstitialAd shows once, so the reference is dropped after
                                // it has been dismissed.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent ( AdError adError)  {
                                // Called when ad fails to show.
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
                            public void onAdShowedFullScreenContent ()  {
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
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        // After a failed load mInterstitialAd stays null, so opensharekit skips
                        // the interstitial and shows no loading dialog.
                        CreateSDKApplication.INTER_SHOWN = false;

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingdialog != null && loadingdialog.isShowing()) {
                                    loadingdialog.dismiss();
                                }
                            }
                        }, 500);

                        Log.e("TAG", adError.getMessage());
                        mInterstitialAd = null;
                    }

                });

    }

    /**
     * Starts Mobile Ads SDK initialization, whose completion callback does nothing, then binds
     * stickerView.
     */
    private void initNativeAdvanced() {

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        stickerView = findViewById(R.id.sticker_view);
        final Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.sticker);
        LinearLayout.LayoutParams layoutparamsLinear = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both sides come from the sticker bitmap's width times 1.1, so a 100-pixel-wide bitmap
        // yields 110 x 110 params.
        layoutparamsLinear.width = (int) ((bm.getWidth()) * 1.1);
        layoutparamsLinear.height = (int) ((bm.getWidth()) * 1.1);
    }




    /**
     * Binds the toolbar and gallery views, inflates the one-cell frame layout into Inflatelayout,
     * and opens on the frame gallery with its icon highlighted.
     */
    void initViews() {
        Inflatelayout = findViewById(R.id.Inflatelayout);
        Pipframe_gallery = findViewById(R.id.Pipframe_gallery);
        BackgroundGallery = findViewById(R.id.BackgroundGallery);

        mainframelayout = findViewById(R.id.mainframelayout);

        // Tapping empty collage space deselects every ClipArt.
        mainframelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                disableall();

            }
        });
        squareImageview = findViewById(R.id.squareImageview);
        save = findViewById(R.id.save);
        Pipframe_image = findViewById(R.id.Pipframe_image);
        ChangeBackground_image = findViewById(R.id.ChangeBackground_image);
        Sticker_image = findViewById(R.id.Sticker_image);
        Mirror_image = findViewById(R.id.Mirror_image);
        Text_image = findViewById(R.id.Text_image);

        // mainframelayout is passed only for layout params; with attachToRoot false, the view is
        // added to Inflatelayout instead.
        View frameView = getLayoutInflater().inflate(R.layout.frameinflate_for1grid, mainframelayout, false);

        Inflatelayout.addView(frameView);

        maskedframelayout1 = frameView.findViewById(R.id.one_maskedframelayout1);
        framelayout2 = frameView.findViewById(R.id.one_framelayout2);
        // Initial toolbar state: the frame gallery is shown and only its icon uses the green
        // variant.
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
     * Starts the background load of the intent's photo; the rest of the setup happens in
     * GetResizedBitmaps.multipleImageChosen.
     */
    void initFunction(){
                new GetResizedBitmaps().execute();
    }

    @Override
    public void stickerOnClick(int drawableResId) {
        // Decodes the chosen sticker resource at full size and adds it as a selectable ClipArt,
        // then returns the sticker icon to its normal state.
        AddBitmapOnFramelayout(this, BitmapFactory.decodeResource(getResources(), drawableResId));
        Sticker_image.setBackgroundResource(R.drawable.sticker);

    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Mirrored and undefined orientations fall
     * to 0, and a file that cannot be read also gives 0 after its stack trace is printed.
     */
    private float getImageOrientation(String imagePath) {
        float rotate;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
                    rotate = 0;
                    break;
            }
            return rotate;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Reads only the image bounds through the content resolver and scales the longer side to
     * mMaxResolution. With mMaxResolution 1024, a 4000 x 3000 photo has ratio 1.333, so
     * mImageWidth is 1024 and mImageHeight is 768. A 3000 x 4000 portrait gives 768 x 1024, and a
     * square image gives 1024 x 1024 through the else branch.
     */
    private void getAspectRatio(String imagePath) {
        //Get the width of Image.
        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
        mOptions.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFileDescriptor(getContentResolver().openFileDescriptor(Uri.parse(imagePath), "r").getFileDescriptor(), null, mOptions);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        float aspectRatio = (float) mOptions.outWidth / (float) mOptions.outHeight;

        if (aspectRatio > 1) {
            mImageWidth = mMaxResolution;
            mImageHeight = (int) (mMaxResolution / aspectRatio);

        } else {
            mImageHeight = mMaxResolution;
            mImageWidth = (int) (mMaxResolution * aspectRatio);
        }
    }

    /**
     * Decodes the image in two passes: bounds only first, then pixels with a power-of-two
     * inSampleSize. The decoded bitmap is finally rescaled from values read out of a rect-to-rect
     * matrix. Any exception along the way returns null.
     */
    private Bitmap getResizedOriginalBitmap(String imagePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream inputStream = getContentResolver().openInputStream(Uri.parse(imagePath));
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;

            int mWidth = mImageWidth;
            int mHeight = mImageHeight;
            int inSampleSize = 1;
            // Halves while half the width still exceeds the target. For 4000 px against 1024, one
            // step gives 2000 and inSampleSize 2, and the loop stops there because 1000 would fall
            // below the target. The height is halved alongside, so imageWidth and imageHeight
            // approximate the decoded size.
            while (imageWidth / 2 > mWidth) {
                imageWidth /= 2;
                imageHeight /= 2;
                inSampleSize *= 2;
            }
            // The bounds pass consumed the first stream, so a fresh stream is opened for the pixel
            // decode.
            inputStream = getContentResolver().openInputStream(Uri.parse(imagePath));
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = inSampleSize;
            options.inScaled = false;
            // inScaled false stops density scaling, so only inSampleSize changes the decoded size.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            Matrix matrix = new Matrix();
            RectF matrix_rect_src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF matrix_rect_dst = new RectF(0, 0, ((float) mWidth / (float) imageWidth), ((float) mHeight / (float) imageHeight));

            matrix.setRectToRect(matrix_rect_src, matrix_rect_dst, Matrix.ScaleToFit.CENTER);
            float[] matrix_value = new float[9];
            matrix.getValues(matrix_value);
            return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * matrix_value[Matrix.MSCALE_X]), (int) (bitmap.getHeight() * matrix_value[Matrix.MSCALE_Y]), true);
        } catch (Exception e) {
            return null;
        }
    }

    /********** Methods To Show and Dismiss Progress Dialog ********************/

    private void showDialog(){
        // Non-cancelable spinner shown during the background photo decode; onActivityResult opens
        // it and imageChosen closes it.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Loading...");
        dialog.show();
    }

    private void dismissDialog(){
        // Does nothing if no dialog has been created yet.
        if(dialog != null)
            dialog.dismiss();
    }

    /**
     * Receives the background photo from ImageCamPicker, decodes it at full size through a file
     * descriptor, and hands it to GetImageAsync to become the blurred backdrop. A null URI only
     * closes the progress dialog. An undecodable image shows a toast, and a read error is only
     * logged.
     */
    @Override
    public void imageChosen(final Uri originalUri) {
        dismissDialog();
        if(originalUri != null){
            Bitmap original = null;
            try {
                ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(originalUri, "r");
                original = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, new BitmapFactory.Options());
                // The descriptor is closed right after decoding because the Bitmap no longer
                // depends on it.
                parcelFileDescriptor.close();
                if(original != null){
                    new GetImageAsync().execute(original);
                }else{
                    Toast.makeText(context,getResources().getString(R.string.image_not_supported),Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*************************************************************
     Fill the PIP frame gallery with its thumbnails
     *************************************************************/
    void setIconForPipGallery() {
        // Builds one thumbnail per frame, giving each thumbnail its index as id so the click
        // listener can switch on it. Indexes 2, 3, 4, 7, 8, 11 and 13 are locked while dialog_flag
        // is false; the rest apply at once. A second call without clearing Pipframe_gallery would
        // duplicate the thumbnails, which is why onResume removes them first.
        LinearLayout.LayoutParams layoutParamsLinear;
        for (int con = 0; con < pipFrameSmallImages.length; con++) {
            View view_pip = getLayoutInflater().inflate(R.layout.pip_galleryinflate_layout, null);
            LinearLayout pip_lookup_img = view_pip.findViewById(R.id.pip_lookup_img);
            pip_lookup_img.setId(con);
            ImageView mainPurchaseImageView = pip_lookup_img.findViewById(R.id.purchasePip);
            pip_lookup_img.setBackgroundResource(pipFrameSmallImages[con]);


            // Locked items show the badge. For ad-free users the badge is hidden on every
            // thumbnail.
            if(!msharedPreferences.getBoolean("dialog_flag", false)){
                switch (con){
                    case 2:
                    case 3:
                    case 4:
                    case 7:
                    case 8:
                    case 11:
                    case 13:
                        mainPurchaseImageView.setImageResource(R.drawable.subsicon);
                        mainPurchaseImageView.setVisibility(View.VISIBLE);
                }
            }
            else{
                mainPurchaseImageView.setVisibility(View.INVISIBLE);
            }
            layoutParamsLinear = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pip_lookup_img.setLayoutParams(layoutParamsLinear);

            Pipframe_gallery.addView(view_pip);
            pip_lookup_img.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // Clicks are dropped while a native ad popup is on screen.
                    if(!IsNativeAdVisible) {
                        try {
                            switch (v.getId()) {
                                // Free frames: thumbnail index k loads mask1grid_(k+1) and
                                // pip1grid_(k+1); for example, index 5 uses mask1grid_6 and
                                // pip1grid_6.
                                case 0:

                                    tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask1grid_1);
                                    tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pip1grid_1);
                                    createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                    break;
                                case 1:

                                    tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask1grid_2);
                                    tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pip1grid_2);
                                    createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                    break;
                                case 5:

                                    tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask1grid_6);
                                    tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pip1grid_6);
                                    createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                    break;
                                case 6:

                                    tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask1grid_7);
                                    tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pip1grid_7);
                                    createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                    break;
                                case 9:

                                    tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask1grid_10);
                                    tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pip1grid_10);
                                    createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                    break;
                                case 10:

                                    tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask1grid_11);
                                    tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pip1grid_11);
                                    createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                    break;
                                case 12:

                                    tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask1grid_13);
                                    tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pip1grid_13);
                                    createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                    break;
                                case 14:

                                    tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask1grid_15);
                                    tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pip1grid_15);
                                    createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                                    break;


                                // Locked frames: ad-free users get the frame directly. Otherwise
                                // vipmode "0" offers a rewarded video, and any other value adds
                                // the subscription view to parentView.
                                case 2:
                                case 3:
                                case 4:
                                case 7:
                                case 8:
                                case 11:
                                case 13:
                                    if(!msharedPreferences.getBoolean("dialog_flag", false)) {
                                        if(msharedPreferences.getString("vipmode","0").equals("0")) {
                                            showBuyPopup(v.getId(), "pipgrids");
                                        }
                                        else{
                                            View subscriptionView = subscriptionObj.getView();
                                            subscriptionObj.setPurchasedDialog(true);
                                            parentView.addView(subscriptionView);
                                        }
                                    }
                                    else {
                                        setPip1Grid(v.getId());
                                    }

                            }
                        } catch (Exception e) {
                            // Decode or layout failures are logged after a garbage collection
                            // request.
                            System.gc();
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }

    /**
     * Applies a locked frame with the same index-to-resource rule as the free ones; for example,
     * index 13 loads mask1grid_14 and pip1grid_14. It is reached from the rewarded video's reward
     * or directly for ad-free users. Any other index does nothing.
     */
    private void setPip1Grid(int positionId){
        switch (positionId)
        {
            case 2:
                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask1grid_3);
                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pip1grid_3);
                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                break;
            case 3:
                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask1grid_4);
                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pip1grid_4);
                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                break;
            case 4:
                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask1grid_5);
                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pip1grid_5);
                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                break;
            case 7:
                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask1grid_8);
                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pip1grid_8);
                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                break;
            case 8:
                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask1grid_9);
                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pip1grid_9);
                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                break;
            case 11:
                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask1grid_12);
                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pip1grid_12);
                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                break;
            case 13:
                tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask1grid_14);
                tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.pip1grid_14);
                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2));
                break;

        }
    }

    /**
     * Swaps the mask on the masked layout and the frame artwork behind it, then re-attaches the
     * photo view. view1 must already exist, since multipleImageChosen creates it. Removing all
     * children first is needed because a view can have only one parent; the same SandboxView
     * object keeps its pan, zoom and rotation.
     */
    void createPipCollage(Drawable mask, Drawable frameImage) {

        maskedframelayout1.setmDrawableMask(mask);
        framelayout2.setBackgroundDrawable(frameImage);
        maskedframelayout1.removeAllViews();
        maskedframelayout1.addView(view1);
    }

    /**
     * Offers a rewarded video for a locked item. With an ad loaded, the dialog closes and the ad
     * plays; the reward applies the item through setPip1Grid for "pipgrids" or setBackground for
     * anything else. Nothing records the unlock, so the same item asks again on its next click.
     * Without a loaded ad, the dialog closes with a toast.
     */
    private void showBuyPopup(final int positionId, final String gridValue) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        // Window animation and transparent background are set before the dialog is shown.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_watchvideo);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);


        Button vediobtnYes = dialog.findViewById(R.id.vediobtnYes);
        vediobtnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vw) {

                if (mRewardedAd != null) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    mRewardedAd.show(EditorActivity_1Grid.this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            // Handle the reward.
                            if(gridValue.equals("pipgrids")){
                                setPip1Grid(positionId);
                            }
                            else {
                                setBackground(positionId);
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

        Button vediobtnNo = (Button) dialog.findViewById(R.id.vediobtnNo);
        vediobtnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vw) {

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();

    }

    /**
     * Keeps one rewarded ad ready. It loads only when none is held, and a failed load requests
     * again straight away. An ad that was shown or failed to show is dropped and replaced, so the
     * next popup has a fresh one.
     */
    private void loadRewardedAd() {
        if (mRewardedAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(getApplicationContext(), "YOUR_REWARDED_AD_UNIT_ID", adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.e("TAG", loadAdError.getMessage());
                    mRewardedAd = null;
                    loadRewardedAd();
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    mRewardedAd = rewardedAd;
                    mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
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

    /*************************************************************
     Fill the background gallery with its thumbnails
     *************************************************************/
    void setIconForChangeBackgoundGallery() {
        // Builds the 16 background thumbnails the same way as the frame gallery, with ids equal to
        // indexes. Index 0 opens the photo picker, and indexes 1, 3, 5, 7 and 13 are locked while
        // dialog_flag is false. Every other index k puts gradiantbig k straight onto
        // squareImageview.
        LinearLayout.LayoutParams layoutParamsLinear;

        for (int changebackground_con = 0; changebackground_con < backgroundSmallImages.length; changebackground_con++) {

            View view_pip = getLayoutInflater().inflate(R.layout.pip_galleryinflate_layout, null);
            LinearLayout pip_lookup_img = view_pip.findViewById(R.id.pip_lookup_img);
            pip_lookup_img.setId(changebackground_con);
            ImageView mainPurchaseImageView = pip_lookup_img.findViewById(R.id.purchasePip);

            if(!msharedPreferences.getBoolean("dialog_flag", false)){
                switch (changebackground_con){
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 13:
                        mainPurchaseImageView.setImageResource(R.drawable.subsicon);
                        mainPurchaseImageView.setVisibility(View.VISIBLE);
                }
            }else{
                mainPurchaseImageView.setVisibility(View.INVISIBLE);
            }

            pip_lookup_img.setBackgroundResource(backgroundSmallImages[changebackground_con]);
            layoutParamsLinear = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pip_lookup_img.setLayoutParams(layoutParamsLinear);

            BackgroundGallery.addView(view_pip);


            pip_lookup_img.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    if(!IsNativeAdVisible) {
                        switch (v.getId()) {
                            case 0:
                                // The picked photo returns through onActivityResult and
                                // imageChosen.
                                chooseImage();
                                break;
                            // Free gradients: index k decodes gradiantbig k at full size; for
                            // example, index 9 shows gradiantbig9.
                            case 2:

                                Bitmap bmp2 = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.gradiantbig2);
                                squareImageview.setImageBitmap(bmp2);
                                break;
                            case 4:

                                Bitmap bmp4 = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.gradiantbig4);
                                squareImageview.setImageBitmap(bmp4);
                                break;

                            case 6:

                                Bitmap bmp6 = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.gradiantbig6);
                                squareImageview.setImageBitmap(bmp6);
                                break;
                            case 8:

                                Bitmap bmp8 = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.gradiantbig8);
                                squareImageview.setImageBitmap(bmp8);
                                break;

                            case 9:

                                Bitmap bmp9 = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.gradiantbig9);
                                squareImageview.setImageBitmap(bmp9);
                                break;

                            case 10:

                                Bitmap bmp10 = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.gradiantbig10);
                                squareImageview.setImageBitmap(bmp10);
                                break;
                            case 11:

                                Bitmap bmp11 = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.gradiantbig11);
                                squareImageview.setImageBitmap(bmp11);
                                break;
                            case 12:

                                Bitmap bmp12 = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.gradiantbig12);
                                squareImageview.setImageBitmap(bmp12);
                                break;

                            case 14:

                                Bitmap bmp14 = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.gradiantbig14);
                                squareImageview.setImageBitmap(bmp14);
                                break;
                            case 15:

                                Bitmap bmp15 = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.gradiantbig15);
                                squareImageview.setImageBitmap(bmp15);
                                break;


                            // Locked gradients make the same choice as locked frames between the
                            // rewarded video, the subscription view and direct use.
                            case 1:
                            case 3:
                            case 5:
                            case 7:
                            case 13:
                                if(!msharedPreferences.getBoolean("dialog_flag", false)){
                                    if(msharedPreferences.getString("vipmode","0").equals("0")) {
                                        showBuyPopup(v.getId(), "background");
                                    }
                                    else{
                                        View subscriptionView = subscriptionObj.getView();
                                        subscriptionObj.setPurchasedDialog(true);
                                        parentView.addView(subscriptionView);
                                    }
                                }
                                else{
                                    setBackground(v.getId());
                                }
                        }
                    }
                }
            });
        }
    }


    /**
     * Applies a locked gradient after a reward or for ad-free users. Index k shows gradiantbig k;
     * indexes other than 1, 3, 5, 7 and 13 do nothing.
     */
    private void setBackground(int position){
        switch (position)
        {
            case 1:

                Bitmap bmp1 = BitmapFactory.decodeResource(getResources(),
                        R.drawable.gradiantbig1);
                squareImageview.setImageBitmap(bmp1);
                break;
            case 3:

                Bitmap bmp3 = BitmapFactory.decodeResource(getResources(),
                        R.drawable.gradiantbig3);
                squareImageview.setImageBitmap(bmp3);
                break;
            case 5:

                Bitmap bmp5 = BitmapFactory.decodeResource(getResources(),
                        R.drawable.gradiantbig5);
                squareImageview.setImageBitmap(bmp5);
                break;
            case 7:

                Bitmap bmp7 = BitmapFactory.decodeResource(getResources(),
                        R.drawable.gradiantbig7);
                squareImageview.setImageBitmap(bmp7);
                break;
            case 13:

                Bitmap bmp13 = BitmapFactory.decodeResource(getResources(),
                        R.drawable.gradiantbig13);
                squareImageview.setImageBitmap(bmp13);
                break;
        }
    }

    @Override
    protected void onResume() {

        // When purchaseonResume is set, the subscription view closes and both galleries are
        // emptied and rebuilt, so badges and locks follow the current dialog_flag. Clearing the
        // flag afterwards makes the rebuild happen once.
        if(msharedPreferences.getBoolean("purchaseonResume",false)){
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
     * Cuts the centred square whose side is the shorter edge. For a 3000 x 4000 portrait, the side
     * is 3000, cropW of -500 clamps to 0 and cropH is 500, so rows 500 to 3499 are kept. For a
     * 4000 x 3000 landscape, cropW is 500 and cropH clamps to 0.
     */
    private Bitmap cropToSquare(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int newWidth;
        newWidth = (height > width) ? width : height;
        int newHeight = (height > width) ? height - (height - width)
                : height;
        int cropW = (width - height) / 2;
        cropW = (cropW < 0) ? 0 : cropW;
        int cropH = (height - width) / 2;
        cropH = (cropH < 0) ? 0 : cropH;
        Bitmap cropImg = Bitmap.createBitmap(bmp, cropW, cropH, newWidth,
                newHeight);

        return cropImg;
    }

    /**
     * Renders one line of text into a bitmap sized to fit it: the width is the measured advance
     * rounded to nearest, and the height runs from ascent to descent. For example, an ascent of
     * -37 and a descent of 10 give baseline 37 and height (int)(47.5) = 47. Text that measures 0
     * wide returns null.
     */
    private Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface font) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTypeface(font);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        if (width == 0)
            return null;

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;

    }


    /********** Code For Choose Image and Handle Result of Same ********************/

    private static int CHOOSE_IMAGE_REQUEST_CODE = 123;

    /**
     * Opens the in-app picker. Its result carries the chosen path in NewImagePath and comes back
     * under CHOOSE_IMAGE_REQUEST_CODE.
     */
    private void chooseImage(){
        Intent intent = new Intent(this,MyImagePickerActivity.class);
        startActivityForResult(intent,CHOOSE_IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the request code. A picked background starts the progress dialog and hands
        // the path to ImageCamPicker, which reports back through imageChosen. Text is added only
        // on RESULT_OK, though the text icon resets either way. Returning from the share screen
        // resets the save debounce and icon, and sticker results are read whenever data is
        // present, whatever the result code.
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == CHOOSE_IMAGE_REQUEST_CODE && resultCode == RESULT_OK){
            showDialog();
            ImageCamPicker imageCamPicker = new ImageCamPicker(this,this);
            imageCamPicker.handleImageRequestIntentMultiple(data.getStringExtra("NewImagePath"));
            imageCamPicker.setImagePickerCallback(this);

        }
        else if(requestCode == REQUEST_FOR_TEXT){
            Text_image.setBackgroundResource(R.drawable.text);
            if(resultCode == RESULT_OK){

                getText(data);
            }
        }
        else if(requestCode == OPEN_SHAREKIT_REQUEST_CODE){
            mLastClickTime=0;
            save.setBackgroundResource(R.drawable.save);
        }

        else if(requestCode == REQUEST_FOR_STICKER){
            if(data != null){
                // The sticker arrives as encoded image bytes in the stickerImage extra.
                byte[] bitmapData = data.getByteArrayExtra("stickerImage");
                Bitmap stickersBitmap = BitmapFactory.decodeByteArray(bitmapData,0,bitmapData.length);
                addStickers(stickersBitmap,"stickers");
            }
        }
    }

    /**
     * Turns TextActivity's result into a text sticker from four extras: text, an optional asset
     * font path (default typeface when absent), size and colour. A colour of 0, which is fully
     * transparent black, is treated as unset and becomes opaque black.
     */
    private void getText(Intent data){
        String text = null;
        int textlength = 0;
        int color = 0;
        Typeface typeface = null;
        if(data != null){
            text = data.getExtras().getString("text");
            if(data.getExtras().getString("typeface")==null){
                typeface = Typeface.DEFAULT;
            }
            else
                typeface = Typeface.createFromAsset(getAssets(), data.getExtras().getString("typeface"));
            textlength = data.getExtras().getInt("textsize");
            color = data.getExtras().getInt("textcolor");
            if(color == 0){
                color = Color.BLACK;
            }
        }

        addStickers(textAsBitmap(text, textlength,color, typeface),"text");
    }

    /**
     * Wraps a bitmap in a ClipArt on mainframelayout, so it is part of the saved image, and gives
     * it the next id from count. Calls from getText pass "text" and get extra room of a fifth of
     * the screen width and a sixth of its height; on a 1080 x 2340 display that adds 216 and 390
     * pixels. A click on the ClipArt calls disableall().
     */
    private void addStickers(final Bitmap bp,String type) {

        int extraWidth = 0;
        int extraHeight = 0;

        if(type == "text"){
            extraWidth=screenDisplay.getWidth()/5;
            extraHeight=screenDisplay.getHeight()/6;
        }


            ca = new ClipArt(this, bp, bp.getWidth()+extraWidth, bp.getHeight()+extraHeight, true);
            mainframelayout.addView(ca);
            ca.setId(count++);


        ca.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {


                disableall();
            }
        });
    }

    /**
     * Used below Android Q. Writes the frame's drawing cache, built on the UI thread, as a PNG at
     * quality 100 to filePath. Only external storage plus FOLDER_NAME is created, so filePath must
     * lie inside it. Write errors are swallowed and the file removed, so the caller checks that the
     * file exists.
     */
    public Bitmap saveFrameLayout(Bitmap b, String filePath) {
        try {
            String filpath = Environment.getExternalStorageDirectory()
                    + File.separator + FOLDER_NAME + File.separator;
            File file = new File(filpath);
            // The return value of mkdirs is ignored; it is false when the folder already exists.
            file.mkdirs();
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            try {
                // A full disk makes compress return false instead of throwing.
                if (!b.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) throw new IOException("PNG not written");
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }

        } catch (Exception e) {
            new File(filePath).delete();
        }
        System.gc();

        return b;
    }

    /**
     * Opens the share screen with the saved image's URI and that screen's native ad unit id. For
     * users with ads whose interstitial has loaded and whose setting is "1", it then shows the
     * loading dialog and the interstitial on top. The share screen's return lands in the
     * OPEN_SHAREKIT_REQUEST_CODE branch of onActivityResult.
     */
    private void opensharekit(Uri uri){
        Intent i = new Intent(this, Photoshare.class);
        i.setData(uri);
        i.putExtra("NativeAdId",AdUtils.ADMOB_AD_UNIT_ID_SHAREPAGE_MEDIATION);
        startActivityForResult(i,OPEN_SHAREKIT_REQUEST_CODE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        //Admob Inter Ad
            if (!msharedPreferences.getBoolean("dialog_flag", false) && mInterstitialAd !=null) {
                if(inter_pip_share_page_mediation.equals("1")) {
                    showLoadingAdDialog();
                    mInterstitialAd.show(EditorActivity_1Grid.this);


                }
            }
    }

    /**
     * On Android Q and later, inserts a JPEG row named img_name.jpg under Pictures/foldername,
     * writes the bitmap into it at quality 100 and returns the new content URI. Below Q nothing is
     * written and null is returned, so SaveImageAsync uses saveFrameLayout there. Any exception,
     * including a null insert result caught by requireNonNull, yields null.
     */
    private Uri saveImagetoGallery(String foldername, Bitmap finalBitmap,String img_name) {
        Uri savedImageUri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                String filename = img_name + ".jpg";
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES +File.separator+foldername);
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                savedImageUri = imageUri;
                OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    // A full disk makes compress return false: the partial entry is removed, not shared.
                    resolver.delete(imageUri, null, null);
                    savedImageUri = null;
                }
                Objects.requireNonNull(fos);
                fos.close();

        }

        } catch (Exception e) {
            e.printStackTrace();
            savedImageUri = null;
        }
        return savedImageUri;
    }

    /**************************************************************************************************************
     * Deselects every clip art on the main frame
     *********************************************************************************************************/
    public void disableall()
    {

        // Only direct ClipArt children of mainframelayout are affected; stickerView and other
        // views keep their state.
        for(int i=0;i<mainframelayout.getChildCount();i++)
        {
            if(mainframelayout.getChildAt(i) instanceof ClipArt)
                ((ClipArt)mainframelayout.getChildAt(i)).disableAll();
        }
    }


    @Override
    public void onClick(View buttonView) {
        if(!IsNativeAdVisible)
        {
            if (buttonView.getId() == R.id.Pipframe_btn) {
                disableall();
                Pipframe_gallery.setVisibility(View.VISIBLE);
                BackgroundGallery.setVisibility(View.GONE);
                Pipframe_image.setBackgroundResource(R.drawable.pipframegreen);
                ChangeBackground_image
                        .setBackgroundResource(R.drawable.changebackground);
                Sticker_image.setBackgroundResource(R.drawable.sticker);
                Mirror_image.setBackgroundResource(R.drawable.mirror_normal);
                Text_image.setBackgroundResource(R.drawable.text);
                save.setBackgroundResource(R.drawable.save);

            }

            if (buttonView.getId() == R.id.ChangeBackground_btn) {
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

            if (buttonView.getId() == R.id.Sticker_btn) {

                disableall();


                // Shows StickerFragment in stickerFragmentHolder, replacing any earlier one. Grid
                // picks come back through stickerOnClick.
                StickerFragment stickerFragment = new StickerFragment();
                stickerFragment.setOnStickerGridClickListner(this);
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.stickerFragmentHolder, stickerFragment, "stickerFragment")
                        .commit();

                Pipframe_image.setBackgroundResource(R.drawable.pipframe);
                ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
                Sticker_image.setBackgroundResource(R.drawable.stickergreen);
                Mirror_image.setBackgroundResource(R.drawable.mirror_normal);
                Text_image.setBackgroundResource(R.drawable.text);
                save.setBackgroundResource(R.drawable.save);


            }

            if (buttonView.getId() == R.id.Mirror_btn) {


                // Alternates Inflatelayout's horizontal scale between -1 and 1, mirroring only
                // that layout and its children; flipcount records the current state.
                if (flipcount == 0) {
                    Inflatelayout.setScaleX(-1);
                    flipcount = flipcount + 1;


                } else {
                    Inflatelayout.setScaleX(1);
                    flipcount = flipcount - 1;


                }

                Pipframe_image.setBackgroundResource(R.drawable.pipframe);
                ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
                Sticker_image.setBackgroundResource(R.drawable.sticker);
                Mirror_image.setBackgroundResource(R.drawable.mirrorgreen);
                Text_image.setBackgroundResource(R.drawable.text);
                save.setBackgroundResource(R.drawable.save);

            }

            if (buttonView.getId() == R.id.Text_btn) {

                Pipframe_image.setBackgroundResource(R.drawable.pipframe);
                ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
                Sticker_image.setBackgroundResource(R.drawable.sticker);
                Mirror_image.setBackgroundResource(R.drawable.mirror_normal);
                Text_image.setBackgroundResource(R.drawable.textgreen);
                save.setBackgroundResource(R.drawable.save);
                disableall();
                // TextActivity's result returns under REQUEST_FOR_TEXT and becomes a text sticker
                // in getText.
                Intent i = new Intent(this, TextActivity.class);
                startActivityForResult(i, REQUEST_FOR_TEXT);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }


            if (buttonView.getId() == R.id.save) {
                Pipframe_image.setBackgroundResource(R.drawable.pipframe);
                ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
                Sticker_image.setBackgroundResource(R.drawable.sticker);
                Mirror_image.setBackgroundResource(R.drawable.mirror_normal);
                Text_image.setBackgroundResource(R.drawable.text);
                save.setBackgroundResource(R.drawable.savegreen);

                // The icons change before this check. A press accepted at 60,000 ms blocks further
                // presses until 70,000 ms: one at 66,000 ms differs by 6,000 ms and returns early.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 10000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();


                // Deselection runs before SaveImageAsync.onPreExecute captures the drawing cache,
                // so ClipArts are captured in their deselected state.
                disableall();


                new SaveImageAsync().execute();

            }

        }


    }

    //Native Ad code

    public void populateUnifiedNativeAdView(final NativeAd currentNativeAd, NativeAdView adView) {

        // Binds a loaded native ad to a NativeAdView from the share kit layout. The media view is
        // sized to a third of the screen height, 800 px on a 2400 px screen. Headline, body,
        // button and icon views are then registered and filled, and setNativeAd runs last on the
        // populated view. The close button empties layoutContainer and clears IsNativeAdVisible,
        // which turns the editor's touch handling back on.
        VideoController vc = currentNativeAd.getMediaContent().getVideoController();

        // The video end callback only calls the default.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override

            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        int HeightOfScreen = context.getResources().getDisplayMetrics().heightPixels;

        MediaView mediaView = adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_image);
        android.view.ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
        layoutParams.height = (int) (HeightOfScreen / 3.0f);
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
                IsNativeAdVisible=false;

            }
        });

        ((TextView) adView.getHeadlineView()).setText(currentNativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(currentNativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(currentNativeAd.getCallToAction());

        // Ads without an icon hide the icon view rather than showing an empty one.
        if (currentNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(currentNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(currentNativeAd);
    }

    /**
     * If the subscription view is showing, only it is closed. Otherwise the screen closes, the
     * frame bitmaps are recycled and every view under R.id.parent is unbound.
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
            // Clearing drawable callbacks and removing child views lets the view tree and its
            // bitmaps be collected.
            unbindDrawables(findViewById(R.id.parent));
            System.gc();
        }
    }

    /**
     * A null or already recycled bitmap is left alone, so a bitmap is recycled at most once.
     */
    private void clearBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Walks the view tree depth-first, clearing each background drawable's callback so the
     * drawable no longer refers to its view. It empties each ViewGroup after its children are
     * handled. AdapterView subclasses throw UnsupportedOperationException from removeAllViews;
     * that is swallowed so the walk goes on.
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

            }
        }
    }

    /**************************************************************************************************************
     * Load NativeAd on Popup
     ********************************************************************/

    private void refreshAdPopup() {
        // Requests one native ad when a network is connected and dialog_flag is false. On load it
        // keeps the ad in adviewNative, puts its icon in popUpImageView and animates requestPopup
        // into view. The icon falls back to ic_action_ads when the ad has none or the cast to
        // BitmapDrawable throws. An icon with a null drawable leaves the image empty, and load
        // failures are ignored.
        if (isConnectedToInternet() ) {
            if (!msharedPreferences.getBoolean("dialog_flag", false)) {
                AdLoader.Builder builder = new AdLoader.Builder(context, "YOUR_NATIVE_AD_UNIT_ID");
                builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        isNativeInstall = true;
                        Bitmap icon;
                        try {
                            if (nativeAd.getIcon() == null) {
                                icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                            } else {
                                if (nativeAd.getIcon().getDrawable() != null) {

                                    Drawable drawable = nativeAd.getIcon().getDrawable();
                                    BitmapDrawable bd = (BitmapDrawable) drawable;

                                    icon = bd.getBitmap();
                                } else {
                                    icon = null;
                                }
                            }
                        } catch (Exception e) {
                            icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                        }
                        popUpImageView.setImageBitmap(icon);
                        adviewNative = nativeAd;

                        requestPopup.setVisibility(View.VISIBLE);
                        requestPopup.setEnabled(true);
                        requestPopup.startAnimation(animation);


                    }
                });

                // Video assets start muted.
                VideoOptions videoOptions = new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();

                NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build();

                builder.withNativeAdOptions(adOptions);

                AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }


                }).build();

                adLoader.loadAd(new AdRequest.Builder().build());
            }
        }

    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED. A missing service,
     * a null array or any exception gives false.
     */
    public boolean isConnectedToInternet() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                if (netInfo != null) {
                    for (int i = 0; i < netInfo.length; i++) {
                        if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }



    /********************************************************************************************************************************
     * AddBitmapOnFramelayout
     * @param mContext
     * @param bmp
     **********************************************************************************************************************************/

    public void AddBitmapOnFramelayout(Context mContext, Bitmap bmp) {
        // Adds a sticker bitmap at its own size as a ClipArt on mainframelayout, with the next id
        // from count; a null bitmap adds nothing. Unlike addStickers, its click handler skips
        // disableall while a native ad popup is visible.
        if (bmp != null) {
                ca = new ClipArt(this, bmp, bmp.getWidth(), bmp.getHeight(), true);
                mainframelayout.addView(ca);
                ca.setId(count++);

            ca.setOnClickListener(new View.OnClickListener() {


                public void onClick(View v) {


                    if(IsNativeAdVisible){

                    }
                    else {
                        disableall();
                    }
                }
            });
        }
    }

    /*****************************************************************************************************************
     * Saves the collage image
     ****************************************************************************************************************/
    private class SaveImageAsync extends AsyncTask<String, Void, Uri> {

        /**
         * File written below Android Q; checked afterwards to decide whether a URI is returned.
         */
        File isfile;
        ProgressDialog dialog = new ProgressDialog(EditorActivity_1Grid.this);
        Bitmap b;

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
        protected Uri doInBackground(String... params) {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String name = UUID.randomUUID().toString();
                uri = saveImagetoGallery(FOLDER_NAME, b, name);

            } else {
                String fileNamePath = UUID.randomUUID().toString() + ".png";

                saveFrameLayout(b, Environment
                        .getExternalStorageDirectory() + "/" + FOLDER_NAME + "/" + fileNamePath);
                isfile = new File(Environment
                        .getExternalStorageDirectory() + "/" + FOLDER_NAME + "/" + fileNamePath);

                // The completion callback is empty, so the returned URI does not wait for the scan
                // to finish.
                MediaScannerConnection.scanFile(context, new String[]{isfile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
                if (isfile.exists()) {
                    uri = Uri.fromFile(isfile);
                } else
                    uri = null;
            }
            return uri;
        }

        @Override
        protected void onPostExecute(Uri value) {
            // Runs on the UI thread: the dialog closes and the drawing cache is released before
            // the share screen opens. A null URI shows an error toast instead.
            dialog.dismiss();
            mainframelayout.destroyDrawingCache();
            System.gc();
            if (value != null) {
                opensharekit(value);
            } else {

                Toast.makeText(getApplicationContext(), "Problem while saving image", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Crops a photo to its centred square and blurs it with FastBlur at radius 35 off the UI
     * thread, then shows the result as the backdrop. Util's custom toast appears after either
     * outcome.
     */
    private class GetImageAsync extends AsyncTask<Bitmap,Void,Bitmap>{

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            Bitmap formattedBitmap = cropToSquare(bitmaps[0]);
            Bitmap blurredBitmap = new FastBlur().fastblur(formattedBitmap,35);
            return blurredBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if(bitmap != null){
                squareImageview.setImageBitmap(bitmap);
            }else{
                Toast.makeText(context,"Please try again",Toast.LENGTH_SHORT).show();
            }
            new Util().customToast(EditorActivity_1Grid.this);
        }
    }

    /*************************************************************************************************************************
     *
     *                                AsyncTask:  GetResizedBitmaps
     ****************************************************************************************************************************/
    class GetResizedBitmaps extends AsyncTask<String, Void, String> implements ImageCamPickCallback.MultipleImagePick{

        Bitmap resizedBitmap1;
        /**
         * Shown from onPreExecute and closed at the start of multipleImageChosen.
         */
        ProgressDialog dialog = new ProgressDialog(EditorActivity_1Grid.this);

        ImageCamPicker imageCamPickerObj = new ImageCamPicker(getApplicationContext(), EditorActivity_1Grid.this);

        /**
         * Re-reads the intent's path list, hands it to ImageCamPicker and registers this task as
         * the callback. The real setup happens later in multipleImageChosen, and its outcome
         * decides whether the editor goes on or closes.
         */
        @Override
        protected String doInBackground(String... params) {

            ArrayList<String> imagePathList = getIntent().getStringArrayListExtra("imagePathList");

            imageCamPickerObj.handleImageRequestTestMultiple1(imagePathList);
            imageCamPickerObj.setImagePickerCallback(this);

            return null;
        }

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Loading...");
            dialog.show();
        }


        /**
         * Only the first path is used. The photo is decoded and wrapped in a SandboxView with a
         * fresh id, and the mask and frame at positionOfImageInGrid are applied. Both galleries
         * are then built and the blurred backdrop is started. An image that cannot be decoded
         * closes the editor with a toast.
         */
        @Override
        public void multipleImageChosen(ArrayList<String> urisArrayList) {
            dialog.dismiss();
            Bitmap original = null;
            try {
                ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(Uri.parse(urisArrayList.get(0)),"r");
                original = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null,new BitmapFactory.Options());
                parcelFileDescriptor.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            if(original != null){
                view1 = new SandboxView(EditorActivity_1Grid.this,original);

                // A generated id does not clash with layout ids, so onTouch can tell the photo
                // view apart.
                sandboxViewId1 = View.generateViewId();
                view1.setId(sandboxViewId1);

                tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne[positionOfImageInGrid]);
                tempBmp2 = BitmapFactory.decodeResource(res,pipImages[positionOfImageInGrid]);

                createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res,tempBmp2));

                setIconForPipGallery();
                setIconForChangeBackgoundGallery();

                if(original != null)
                    new GetImageAsync().execute(original);
            }

            else {
                Toast.makeText(context, getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
                EditorActivity_1Grid.this.finish();
            }
        }
    }

    //--------------------code for multi touch framework ------------------
    public class SandboxView extends View implements View.OnTouchListener {
        /**
         * Photo view of the collage. It draws the bitmap through a transform built from position,
         * scale and angle, and updates those values from one- or two-finger touches.
         */
        private final Bitmap bitmap;
        private final int width;
        private final int height;
        /**
         * Rebuilt on every draw from position, scale and angle, which is kept in radians.
         */
        private Matrix transform = new Matrix();
        private Vector2D position = new Vector2D();
        private float scale = 1.0f, angle = 0.0f;
        /**
         * Tracks up to two pointers and their previous positions between events.
         */
        public TouchManager touchManager = new TouchManager(2);
        /**
         * position is set to the view centre on the first draw, once the size is known.
         */
        private boolean initialized = false;
        private Vector2D vca = null, vcb = null, vpa = null, vpb = null;
        Paint paint;

        public SandboxView(Context context,Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            width = this.bitmap.getWidth();
            height = this.bitmap.getHeight();
            this.setOnTouchListener(this);
            paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setDither(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            /* Set a reasonable position at the center of the canvas. */
            if (!initialized) {
                // getWidth and getHeight are valid only after layout, which is why centring waits
                // for the first draw.
                int dw = this.getWidth(), dh = this.getHeight();
                position.set(dw / 2, dh / 2);
                initialized = true;
            }

            // Order matters. The bitmap's centre is moved to the origin, rotated, scaled and then
            // moved to position, so rotation and zoom pivot on the bitmap centre. A 1000 x 800
            // bitmap at scale 0.5 and position (540, 540) is drawn 500 x 400, centred on (540,
            // 540).
            transform.reset();
            transform.postTranslate(-width / 2f, -height / 2f);
            transform.postRotate(getDegreesFromRadians(angle));
            transform.postScale(scale, scale);
            transform.postTranslate(position.getX(), position.getY());
            canvas.drawBitmap(bitmap, transform, paint);

        }

        private float getDegreesFromRadians(float angle) {
            return (float) (angle * 180.0 / Math.PI);
        }

        @Override
        public boolean onTouch(View v, MotionEvent rawEvent) {

            // While a native ad popup is visible, touches are consumed without effect.
            if(IsNativeAdVisible){
                return true;
            }
            disableall();

            if( v.getId() == sandboxViewId1) {

                // The touch point in view coordinates doubles as the pixel position read from the
                // mask bitmap.
                positionX = (int)rawEvent.getX();
                positionY = (int)rawEvent.getY();

                // Ignore touches outside the view or on transparent parts of the mask.
                if( positionX <= 0 || positionY <= 0 || positionX >= v.getWidth() || positionY >= v.getHeight()
                        || maskedframelayout1.getMaskBitmap().getPixel(positionX, positionY) == 0){
                    // Returning false leaves the event unconsumed, so a touch outside the view or
                    // on a mask pixel of 0 (fully transparent) does not move the photo.
                    return false;
                }
            }


            vca = null;
            vcb = null;
            vpa = null;
            vpb = null;
            try {
                touchManager.update(rawEvent);
                // One pointer pans by its movement since the previous event.
                if (touchManager.getPressCount()==1) {

                    vca=touchManager.getPoint(0);
                    vpa=touchManager.getPreviousPoint(0);
                    position.add(touchManager.moveDelta(0));
                }else if(touchManager.getPressCount()==2){
                    vca=touchManager.getPoint(0);
                    vpa=touchManager.getPreviousPoint(0);
                    vcb=touchManager.getPoint(1);
                    vpb=touchManager.getPreviousPoint(1);

                    // Two pointers zoom by the ratio of finger spacing: spacing that goes from 200
                    // to 250 px multiplies scale by 1.25. A previous spacing of 0 skips the zoom
                    // rather than divide by zero.
                    Vector2D currentDiff = touchManager.getVector(0, 1);
                    Vector2D previousDiff = touchManager.getPreviousVector(0, 1);
                    float currLen = currentDiff.getLength();
                    float prevLen = previousDiff.getLength();

                    if (prevLen != 0.0f) {
                        scale *= currLen / prevLen;
                    }

                    // angle accumulates the signed change, in radians, between the previous and
                    // current directions of the line joining the fingers.
                    angle -= Vector2D.getSignedAngleBetween(currentDiff, previousDiff);
                }

                invalidate(); // Force a redraw.
            } catch (Throwable e) {

            }
            // Handled events are consumed, so later events of the same gesture keep arriving here.
            return true;
        }
    }

    /**
     * Enables stickerView and adds the chosen bitmap to it as a centred BitmapStickerIcon, after a
     * short toast. Failures are only logged.
     */
    @Override
    public void onStickerSelected(Bitmap bitmap) {
        Toast.makeText(getApplicationContext(), "onstickerselect", Toast.LENGTH_SHORT).show();

        try {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),bitmap);
            stickerView.enableAll(true);
            stickerView.addSticker(new BitmapStickerIcon(bitmapDrawable, Gravity.CENTER));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
