/*
 * Runs the editor for a two-photo collage. The picker compresses the two chosen images; they are
 * then decoded, wrapped in touchable SandboxViews and placed in two masked slots under an overlay
 * taken from one of ten designs. Two galleries swap the design or the background: the first
 * background tile takes a new photo that is square-cropped and blurred, and the rest are
 * gradients. Some tiles are locked behind a rewarded video or a subscription view unless the
 * dialog_flag preference is set. Stickers and text become ClipArt views on the square collage
 * area, which saving captures, writes to shared storage and hands to the share screen with an
 * interstitial on top. Every view field is valid only after initViews has run in onCreate.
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * The editor of a 2-photo PIP design, in the form of EditorActivity_3Grid: two masked photo
 * slots under the design's overlay, on a blurred or gradient background, with stickers, text,
 * mirror and save. Started with "imagePathList" (two URI strings) and "positionOfImageInGrid"
 * (the design, 0..9).
 */
public class EditorActivity_2Grid extends AppCompatActivity implements View.OnClickListener, StickerFragment.StickerGridClickListner, ImageCamPickCallback.SingleImagePick {
    /**
     * Request codes that onActivityResult tells apart. They must stay distinct from each other and
     * from the two codes below, because the first matching branch there wins.
     */
    private final int REQUEST_FOR_TEXT = 1, REQUEST_FOR_STICKER = 8;
    /**
     * OPEN_SHAREKIT_REQUEST_CODE starts the share screen and, on return, resets the save debounce.
     * CHOOSE_IMAGE_REQUEST_CODE marks the background picker's result.
     */
    private static int OPEN_SHAREKIT_REQUEST_CODE = 3, CHOOSE_IMAGE_REQUEST_CODE = 123;
    /**
     * Designs 2, 4, 7 and 10 (gallery indexes) and backgrounds 1, 3, 5, 7 and 13 are locked while
     * dialog_flag is unset; they match the list's locked ids 16, 18, 21 and 24.
     */
    private static final List<Integer> LOCKED_DESIGNS = Arrays.asList(1, 3, 6, 9), LOCKED_BACKGROUNDS = Arrays.asList(1, 3, 5, 7, 13);
    /**
     * Pipframe_gallery holds the design tiles and BackgroundGallery the background tiles. onClick
     * shows one and hides the other, and onResume empties and refills both.
     */
    private LinearLayout Pipframe_gallery, BackgroundGallery;
    /**
     * Inflatelayout hosts the inflated two-slot frame and is the only part mirrored. framelayout3
     * carries the overlay drawable. mainframelayout is the square collage area that receives
     * ClipArts and is captured on save.
     */
    private FrameLayout Inflatelayout, framelayout3, mainframelayout;
    /**
     * The two slots. Each clips its SandboxView to the mask set in createPipCollage, and
     * SandboxView.onTouch reads their mask bitmaps to hit-test touches.
     */
    private MaskFrameLayout maskedframelayout1, maskedframelayout2;
    /**
     * The background behind the slots, either a blurred photo or a full-size gradient.
     */
    private SquareImageView squareImageview;
    /**
     * Thumbnails of the ten designs. Index i matches maskImageOne[i], maskImageTwo[i] and
     * pipImages[i], so the four arrays must keep the same length and order; the gallery loop runs
     * over this one's length.
     */
    private int[] pipFrameSmallImages = {R.drawable.prev2_1, R.drawable.prev2_2, R.drawable.prev2_3,
            R.drawable.prev2_4, R.drawable.prev2_5, R.drawable.prev2_6, R.drawable.prev2_7,
            R.drawable.prev2_8, R.drawable.prev2_9, R.drawable.prev2_10};

    /**
     * Masks for the first slot, one per design, in gallery order.
     */
    private int[] maskImageOne = {R.drawable.mask2grid_1_1, R.drawable.mask2grid_2_1, R.drawable.mask2grid_3_1,
            R.drawable.mask2grid_4_1, R.drawable.mask2grid_5_1, R.drawable.mask2grid_6_1,
            R.drawable.mask2grid_7_1, R.drawable.mask2grid_8_1, R.drawable.mask2grid_9_1,
            R.drawable.mask2grid_10_1};

    /**
     * Masks for the second slot, one per design, in gallery order.
     */
    private int[] maskImageTwo = {R.drawable.mask2grid_1_2, R.drawable.mask2grid_2_2, R.drawable.mask2grid_3_2,
            R.drawable.mask2grid_4_2, R.drawable.mask2grid_5_2, R.drawable.mask2grid_6_2,
            R.drawable.mask2grid_7_2, R.drawable.mask2grid_8_2, R.drawable.mask2grid_9_2,
            R.drawable.mask2grid_10_2};

    /**
     * Overlays drawn above both slots by framelayout3, one per design.
     */
    private int[] pipImages = {R.drawable.pip2grid_1_1, R.drawable.pip2grid_2_1, R.drawable.pip2grid_3_1,
            R.drawable.pip2grid_4_1, R.drawable.pip2grid_5_1, R.drawable.pip2grid_6_1,
            R.drawable.pip2grid_7_1, R.drawable.pip2grid_8_1, R.drawable.pip2grid_9_1,
            R.drawable.pip2grid_10_1};

    /**
     * Sixteen background thumbnails. Index 0 opens the photo picker and has no big image, which is
     * why backgroundBigImages is one entry shorter than this array.
     */
    private int[] backgroundSmallImages = {R.drawable.backgroundgallery, R.drawable.gradiantsmall1,
            R.drawable.gradiantsmall2, R.drawable.gradiantsmall3, R.drawable.gradiantsmall4,
            R.drawable.gradiantsmall5, R.drawable.gradiantsmall6, R.drawable.gradiantsmall7,
            R.drawable.gradiantsmall8, R.drawable.gradiantsmall9, R.drawable.gradiantsmall10,
            R.drawable.gradiantsmall11, R.drawable.gradiantsmall12, R.drawable.gradiantsmall13,
            R.drawable.gradiantsmall14, R.drawable.gradiantsmall15};

    /**
     * The background applied by tile i (1..15) is backgroundBigImages[i - 1].
     */
    private int[] backgroundBigImages = {R.drawable.gradiantbig1, R.drawable.gradiantbig2,
            R.drawable.gradiantbig3, R.drawable.gradiantbig4, R.drawable.gradiantbig5,
            R.drawable.gradiantbig6, R.drawable.gradiantbig7, R.drawable.gradiantbig8,
            R.drawable.gradiantbig9, R.drawable.gradiantbig10, R.drawable.gradiantbig11,
            R.drawable.gradiantbig12, R.drawable.gradiantbig13, R.drawable.gradiantbig14,
            R.drawable.gradiantbig15};

    /**
     * Save toolbar button. highlight turns it green while a save runs, and it returns to plain
     * when the share screen comes back.
     */
    private ImageButton save;
    /**
     * Root layout. The subscription view is added into it over the editor.
     */
    private RelativeLayout parentView;
    /**
     * Holds stickers from onStickerSelected, which are separate from the ClipArts on
     * mainframelayout.
     */
    private StickerView stickerView;
    /**
     * Toolbar icons whose backgrounds highlight swaps between the green and the plain drawable.
     */
    private ImageView Pipframe_image, ChangeBackground_image, Sticker_image, Mirror_image, Text_image;
    /**
     * Read in onCreate. Its width sizes the square collage, and its width and height set the
     * padding around text ClipArts.
     */
    private Display screenDisplay;
    /**
     * count starts at 1000 for ClipArt ids. flipcount is 0 when the collage is unmirrored and 1
     * when mirrored.
     */
    private int count = 1000, flipcount = 0;
    /**
     * Time of the last accepted save tap, taken from SystemClock.elapsedRealtime so wall-clock
     * changes do not affect it. A value of 0 lets the next tap through.
     */
    private long mLastClickTime = 0;
    /**
     * Shows and closes the paywall view, used by openLocked, onResume and onBackPressed.
     */
    private Subscription subscriptionObj;
    /**
     * Default preferences. dialog_flag, vipmode, purchaseonResume and the two ad settings are all
     * read from here.
     */
    private SharedPreferences msharedPreferences;
    /**
     * Used only to clear purchaseonResume in onResume.
     */
    private SharedPreferences.Editor editor;
    /**
     * The activity itself, so dialogs built from it belong to this window.
     */
    private Context context;
    /**
     * URI strings of the two photos taken from the intent. If either is null, the activity
     * finishes.
     */
    private String imagePath1, imagePath2;
    /**
     * positionOfImageInGrid is the starting design, 0..9. The two ids are generated once the
     * photos decode and let onTouch find the right mask.
     */
    private int positionOfImageInGrid, sandboxViewId1, sandboxViewId2;
    private Resources res;
    /**
     * The two SandboxViews, created in multipleImageChosen. They are null until then, so
     * createPipCollage must not run earlier: adding a null child throws.
     */
    private View view1, view2;
    /**
     * Progress dialog shown while a picked background photo is handed over. imageChosen dismisses
     * it.
     */
    ProgressDialog dialog;
    /**
     * Interstitial loaded by setAdmodAds. It is null when none is ready and again after one has
     * been shown or has failed.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Full-screen overlay from showLoadingAdDialog. dismissLoadingDialogLater closes it after the
     * ad callbacks.
     */
    Dialog loadingdialog;
    /**
     * Display width in pixels, used as both sides of the square collage.
     */
    private int displaywidth;
    /**
     * Folder for saves: under Pictures from Android Q, under the storage root before it.
     */
    private String FOLDER_NAME = "Photocollage";
    /**
     * Holds the banner AdView. loadBanner clears it before adding a new one.
     */
    FrameLayout adContainerView;
    private RewardedAd mRewardedAd;
    /**
     * Shimmer shown in the banner slot while a banner is expected.
     */
    ShimmerFrameLayout shimmerFrameLayout;
    AdView adView;

    /**
     * Preference strings, both defaulting to "1". For the banner, "1" and "2" pick a style; for
     * the interstitial, "1" enables the share-page ad.
     */
    String banner_ad_at_pip_collage_madiatorpage, inter_pip_share_page_mediation;

    /**
     * Supplies the connectivity check and the app's own ad revenue counters.
     */
    CommonMethods commonMethods;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold every id that initViews looks up, or the casts and calls there
        // fail.
        setContentView(R.layout.activity_editor_pip);
        commonMethods = new CommonMethods(this);
        shimmerFrameLayout = findViewById(R.id.pip_banner_placeholder);

        // Stored before any dialog or view below is built from it.
        context = this;
        res = getResources();

        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = msharedPreferences.edit();

        // Any value other than "1" turns the share-page interstitial off, both its loading and its
        // showing.
        inter_pip_share_page_mediation = msharedPreferences.getString("inter_pip_share_page_mediation", "1");
        banner_ad_at_pip_collage_madiatorpage = msharedPreferences.getString("banner_ad_at_pip_collage_madiatorpage", "1");

        adContainerView = findViewById(R.id.ad_oneframe);
        parentView = (RelativeLayout) findViewById(R.id.parent);

        // GetResizedBitmaps.doInBackground reads this extra again from the intent, so it must stay
        // on the intent.
        ArrayList<String> imagePathList = getIntent().getStringArrayListExtra("imagePathList");
        // Defaults to design 0 when the extra is absent.
        positionOfImageInGrid = getIntent().getIntExtra("positionOfImageInGrid", 0);

        // The paths are taken only when exactly two are passed. Otherwise they stay null and the
        // activity finishes below.
        if (imagePathList != null && imagePathList.size() == 2) {
            imagePath1 = imagePathList.get(0);
            imagePath2 = imagePathList.get(1);
        }
        screenDisplay = getWindowManager().getDefaultDisplay();
        // Pixels: a 1080 x 2340 screen gives 1080 here and, below, a 1080 x 1080 collage.
        displaywidth = screenDisplay.getWidth();
        // Must run before anything below touches mainframelayout, the galleries or the shimmer.
        initViews();
        // When dialog_flag is true, no ads are loaded and locked designs and backgrounds apply
        // directly.
        if (!msharedPreferences.getBoolean("dialog_flag", false)) {
            if (inter_pip_share_page_mediation.equals("1")) {
                setAdmodAds();
            }
            // The rewarded ad loads whatever the mediation setting is, because locked tiles need
            // it.
            loadRewardedAd();
        }

        // Makes the collage area a square whose side is the display width.
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) mainframelayout.getLayoutParams();
        // The cast above needs mainframelayout's parent to be a RelativeLayout. Width and height
        // take the same pixel value.
        layoutparams.width = displaywidth;
        layoutparams.height = displaywidth;
        mainframelayout.setLayoutParams(layoutparams);

        // Created before any tile exists, so openLocked and onBackPressed always find it.
        subscriptionObj = new Subscription(this);

        // The image work starts only when both paths are present.
        if (imagePath1 != null && imagePath2 != null) {
            new GetResizedBitmaps().execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
            // finish does not return from onCreate, so the ads initialisation and banner code
            // below still run.
            finish();
        }
        // Initialises the ads library with an empty completion callback. The loads above and below
        // do not wait for it.
        MobileAds.initialize(this, initializationStatus -> {
        });

        // With dialog_flag set, the shimmer is stopped and hidden at once and no banner is
        // requested.
        if (!msharedPreferences.getBoolean("dialog_flag", false)) {
            loadBanner();
        } else {
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * "1" requests an adaptive banner and "2" the same banner collapsible at the top. Any other
     * value shows no banner. The shimmer placeholder shows while online until the banner loads.
     */
    private void loadBanner() {
        // Returns before the shimmer is touched, so it keeps whatever visibility the layout gives
        // it.
        if (!banner_ad_at_pip_collage_madiatorpage.equals("1") && !banner_ad_at_pip_collage_madiatorpage.equalsIgnoreCase("2")) {
            return;
        }
        // Offline, the shimmer is hidden at once because no banner can arrive. Online, it runs
        // until onAdLoaded.
        if (commonMethods.isConnectedToInternet()) {
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmer();
        } else {
            shimmerFrameLayout.setVisibility(View.GONE);
            shimmerFrameLayout.stopShimmer();
        }
        // Each call builds a new AdView, and removeAllViews drops any earlier one from the
        // container first.
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdRequest.Builder builder = new AdRequest.Builder();
        // The collapsible extra is added only for "2"; "1" sends a plain request.
        if (banner_ad_at_pip_collage_madiatorpage.equalsIgnoreCase("2")) {
            Bundle extras = new Bundle();
            extras.putString("collapsible", "top");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        // The size is set before loadAd, as the ads library requires.
        adView.setAdSize(getAdSize());
        adView.loadAd(builder.build());
        // Every paid impression of the banner is reported under the same unit id used for it.
        adView.setOnPaidEventListener(adValue -> trackRevenue(adValue, "YOUR_BANNER_AD_UNIT_ID"));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Once the banner has loaded, the shimmer makes way for it.
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmer();
            }
        });
    }

    /**
     * Ad values come in micros: 1,500,000 micros is reported as 1.5 in the ad's currency.
     */
    private void trackRevenue(AdValue adValue, String adUnitId) {
        // Reports to the attribution SDK under the admob_sdk source, then to the app's own
        // counters.
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
        adjustAdRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
        Adjust.trackAdRevenue(adjustAdRevenue);
        Log.e("paid", "day practice: " + adjustAdRevenue.revenue);
        // commonMethods receives the raw AdValue, still in micros, for its per-impression and
        // daily totals.
        commonMethods.Paid_Ad_Impression(adValue, adUnitId);
        commonMethods.Daily_Ads_Revenue(adValue);
    }

    /**
     * The ad width in dp; before layout the container reports 0, so the screen width is used.
     */
    private AdSize getAdSize() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Before layout this is 0; with the container already laid out, its own width is used.
        float adWidthPixels = adContainerView.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // Converted to dp for the adaptive size: 1080 px at density 2.625 gives 411 dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / outMetrics.density));
    }

    /**
     * Loads only when no rewarded ad is held. A failed load retries; a dismissed or failed show
     * drops the used ad and loads a new one.
     */
    private void loadRewardedAd() {
        // The guard skips the request while an ad is already held.
        if (mRewardedAd == null) {
            RewardedAd.load(getApplicationContext(), "YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.e("TAG", loadAdError.getMessage());
                    mRewardedAd = null;
                    loadRewardedAd();
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    // Held until shown. showBuyPopup checks it for null before offering the video.
                    mRewardedAd = rewardedAd;
                    mRewardedAd.setOnPaidEventListener(adValue -> trackRevenue(adValue, "YOUR_REWARDED_AD_UNIT_ID"));
                    mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            mRewardedAd = null;
                            loadRewardedAd();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Cleared whether or not the reward was earned; the reward itself is
                            // applied in showBuyPopup's callback.
                            mRewardedAd = null;
                            loadRewardedAd();
                        }
                    });
                }
            });
        }
    }

    /**
     * Loads the interstitial that opensharekit shows. Every outcome closes the loading dialog
     * after 500 ms. INTER_SHOWN is true only while the ad is on screen.
     */
    private void setAdmodAds() {
        // Loaded once per activity. After it is shown or fails, mInterstitialAd becomes null and
        // no new load starts here.
        InterstitialAd.load(getApplicationContext(), AdUtils.EditorActivity_2grid, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setOnPaidEventListener(adValue -> trackRevenue(adValue, AdUtils.EditorActivity_2grid));
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                // Static flag on the application class, cleared once the ad leaves
                                // the screen.
                                CreateSDKApplication.INTER_SHOWN = false;
                                dismissLoadingDialogLater();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;
                                CreateSDKApplication.INTER_SHOWN = false;
                                dismissLoadingDialogLater();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // The loading dialog is dismissed half a second after the ad
                                // appears, while it is behind the ad.
                                CreateSDKApplication.INTER_SHOWN = true;
                                dismissLoadingDialogLater();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed load also clears the flag and closes the loading dialog if one
                        // was shown.
                        CreateSDKApplication.INTER_SHOWN = false;
                        dismissLoadingDialogLater();
                        Log.e("TAG", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    private void dismissLoadingDialogLater() {
        // new Handler() binds to the calling thread's looper, so the dismissal runs on that thread
        // 500 ms later. The checks cover a dialog never built or already closed.
        new Handler().postDelayed(() -> {
            if (loadingdialog != null && loadingdialog.isShowing()) {
                loadingdialog.dismiss();
            }
        }, 500);
    }

    /**
     * Full-screen, transparent, cancelable overlay shown while the interstitial opens.
     */
    public void showLoadingAdDialog() {
        // Replaces the field each time, so only the latest dialog is closed by the ad callbacks.
        loadingdialog = new Dialog(context, R.style.splashscreentheme);
        loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadingdialog.setContentView(R.layout.loading_ad);
        ((TextView) loadingdialog.findViewById(R.id.textloading)).setText("Loading ad");
        loadingdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Cancelable, so back can close it if no ad callback arrives.
        loadingdialog.setCancelable(true);
        loadingdialog.show();
    }

    void initViews() {
        stickerView = (StickerView) findViewById(R.id.sticker_view);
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

        // Inflated with mainframelayout only to resolve layout params (attachToRoot false), then
        // added to Inflatelayout.
        View view = getLayoutInflater().inflate(R.layout.frameinflate_for2grid, mainframelayout, false);
        Inflatelayout.addView(view);
        // The slot views are looked up in the inflated frame, not in the activity layout.
        maskedframelayout1 = (MaskFrameLayout) view.findViewById(R.id.two_maskedframelayout1);
        maskedframelayout2 = (MaskFrameLayout) view.findViewById(R.id.two_maskedframelayout2);
        framelayout3 = (FrameLayout) view.findViewById(R.id.two_framelayout3);
        // Opens with the design gallery showing, matching the highlighted button.
        Pipframe_gallery.setVisibility(View.VISIBLE);
        BackgroundGallery.setVisibility(View.GONE);
        highlight(R.id.Pipframe_btn);
    }

    /**
     * Shows the toolbar button with this id in green and the others plain.
     */
    private void highlight(int id) {
        // Each line tests one id, so any id outside the toolbar leaves all six plain.
        Pipframe_image.setBackgroundResource(id == R.id.Pipframe_btn ? R.drawable.pipframegreen : R.drawable.pipframe);
        ChangeBackground_image.setBackgroundResource(id == R.id.ChangeBackground_btn ? R.drawable.changebackgroundgreen : R.drawable.changebackground);
        Sticker_image.setBackgroundResource(id == R.id.Sticker_btn ? R.drawable.stickergreen : R.drawable.sticker);
        Mirror_image.setBackgroundResource(id == R.id.Mirror_btn ? R.drawable.mirrorgreen : R.drawable.mirror_normal);
        Text_image.setBackgroundResource(id == R.id.Text_btn ? R.drawable.textgreen : R.drawable.text);
        save.setBackgroundResource(id == R.id.save ? R.drawable.savegreen : R.drawable.save);
    }

    @Override
    public void stickerOnClick(int drawableResId) {
        // The resource bitmap becomes a ClipArt on the collage, not a StickerView sticker, and the
        // sticker button returns to plain.
        AddBitmapOnFramelayout(BitmapFactory.decodeResource(getResources(), drawableResId));
        Sticker_image.setBackgroundResource(R.drawable.sticker);
    }

    /**
     * After a purchase both galleries are rebuilt so the lock icons follow the new state.
     */
    @Override
    protected void onResume() {
        // Cleared below after handling, so the rebuild runs once each time the flag is set.
        if (msharedPreferences.getBoolean("purchaseonResume", false)) {
            subscriptionObj.closePurchase();
            // Both galleries are emptied first because the builders only append tiles.
            Pipframe_gallery.removeAllViews();
            BackgroundGallery.removeAllViews();
            setIconForPipGallery();
            setIconForChangeBackgoundGallery();
            editor.putBoolean("purchaseonResume", false);
            editor.apply();
        }
        super.onResume();
    }

    @Override
    public void onStickerSelected(Bitmap bitmap) {
        // enableAll comes before addSticker so the StickerView accepts the new sticker.
        stickerView.enableAll(true);
        stickerView.addSticker(new BitmapStickerIcon(new BitmapDrawable(getResources(), bitmap), Gravity.CENTER));
    }

    /**
     * Sticker ClipArts get ids counting up from 1000. Tapping one deselects every ClipArt.
     */
    public void AddBitmapOnFramelayout(Bitmap bm) {
        if (bm != null) {
            // The ClipArt gets the bitmap's own size; a null bitmap adds nothing.
            addClipArt(new ClipArt(EditorActivity_2Grid.this, bm, bm.getWidth(), bm.getHeight(), true));
        }
    }

    private void addClipArt(ClipArt ca) {
        // Added as the last child of mainframelayout, so it draws above the children already
        // there.
        mainframelayout.addView(ca);
        // Ids run 1000, 1001 and so on; the counter is never reset.
        ca.setId(count++);
        // A click on the ClipArt runs disableall, which deselects every ClipArt, this one
        // included.
        ca.setOnClickListener(v -> disableall());
    }

    private void showDialog() {
        // Not cancelable. imageChosen dismisses it when the picker answers.
        dialog = new ProgressDialog(EditorActivity_2Grid.this);
        dialog.setCancelable(false);
        dialog.setMessage("Loading...");
        dialog.show();
    }

    /**
     * Decodes the image at a URI string at full size; null when it cannot be read.
     */
    private Bitmap decodeUri(String uri) {
        // try-with-resources closes the descriptor after decoding. A URI the resolver cannot open
        // throws FileNotFoundException, an IOException, so it also yields null.
        try (ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(Uri.parse(uri), "r")) {
            // decodeFileDescriptor returns null for data it cannot decode, which callers treat
            // like an unreadable file.
            return BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, new BitmapFactory.Options());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The picked background photo is square-cropped and blurred into the background.
     */
    @Override
    public void imageChosen(Uri mediaUri) {
        // This is the progress dialog from showDialog in onActivityResult.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (mediaUri != null) {
            // Decoding runs on the UI thread; only the crop and blur go to GetImageAsync.
            Bitmap bitmap = decodeUri(mediaUri.toString());
            if (bitmap != null) {
                new GetImageAsync().execute(bitmap);
            } else {
                Toast.makeText(context, getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A locked design ("pipgrids") or background: applied at once when dialog_flag is set.
     * Otherwise vipmode "0" offers a rewarded video and any other value opens the paywall.
     */
    private void openLocked(int position, String value) {
        if (msharedPreferences.getBoolean("dialog_flag", false)) {
            applyItem(position, value);
        } else if (msharedPreferences.getString("vipmode", "0").equals("0")) {
            showBuyPopup(position, value);
        } else {
            // The paywall view is added inside parentView over the editor.
            View view = subscriptionObj.getView();
            subscriptionObj.setPurchasedDialog(true);
            parentView.addView(view);
        }
    }

    private void applyItem(int position, String value) {
        // Any value other than "pipgrids" is taken as a background position.
        if (value.equals("pipgrids")) {
            setPip2Grid(position);
        } else {
            setBackground(position);
        }
    }

    /**
     * The video's reward applies the item this once; it is not unlocked for later taps.
     */
    private void showBuyPopup(int position, String value) {
        // This local dialog shadows the dialog field, which stays untouched.
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_watchvideo);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);

        ((Button) dialog.findViewById(R.id.vediobtnYes)).setOnClickListener(v -> {
            dialog.dismiss();
            // With no ad held the user only gets a toast, and nothing is applied.
            if (mRewardedAd != null) {
                // The reward callback applies the item. If the video is closed before the reward
                // is earned, nothing changes.
                mRewardedAd.show(EditorActivity_2Grid.this, rewardItem -> applyItem(position, value));
            } else {
                Toast.makeText(getApplicationContext(), "Presently Video Ads are not served, please try after some time", Toast.LENGTH_SHORT).show();
            }
        });
        ((Button) dialog.findViewById(R.id.vediobtnNo)).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Background tile 1..15 shows gradiantbigN.
     */
    private void setBackground(int positionId) {
        // Only tiles 1..15 reach here, because tile 0 goes to chooseImage, so the index stays
        // within 0..14.
        squareImageview.setImageBitmap(BitmapFactory.decodeResource(res, backgroundBigImages[positionId - 1]));
    }

    /**
     * Applies design position (0..9): its two masks and its overlay.
     */
    private void setPip2Grid(int position) {
        // Decodes all three resources at full size on the UI thread at each call. Passing res
        // keeps the drawables at screen density.
        createPipCollage(new BitmapDrawable(res, BitmapFactory.decodeResource(res, maskImageOne[position])),
                new BitmapDrawable(res, BitmapFactory.decodeResource(res, maskImageTwo[position])),
                new BitmapDrawable(res, BitmapFactory.decodeResource(res, pipImages[position])));
    }

    /**
     * Adds tile i of a gallery (its id set to i) with the thumbnail, and the lock icon when i is
     * in locked and dialog_flag is unset.
     */
    private LinearLayout addGalleryTile(LinearLayout gallery, int i, int thumbnail, List<Integer> locked) {
        // Inflated without a parent, then added whole to the gallery. The returned inner
        // LinearLayout carries the id and gets the click listener.
        View view = getLayoutInflater().inflate(R.layout.pip_galleryinflate_layout, null);
        LinearLayout lookupImg = (LinearLayout) view.findViewById(R.id.pip_lookup_img);
        // The tile index is stored as the view id so the shared click lambdas can read which tile
        // was tapped.
        lookupImg.setId(i);
        ImageView purchasePip = (ImageView) lookupImg.findViewById(R.id.purchasePip);
        // With dialog_flag unset, unlocked tiles keep the layout's own icon visibility.
        if (!msharedPreferences.getBoolean("dialog_flag", false)) {
            if (locked.contains(i)) {
                purchasePip.setImageResource(R.drawable.subsicon);
                purchasePip.setVisibility(View.VISIBLE);
            }
        } else {
            purchasePip.setVisibility(View.INVISIBLE);
        }
        lookupImg.setBackgroundResource(thumbnail);
        lookupImg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gallery.addView(view);
        return lookupImg;
    }

    void setIconForPipGallery() {
        // Ten tiles, one per design. Indexes 1, 3, 6 and 9 go through openLocked, the rest apply
        // at once.
        for (int i = 0; i < pipFrameSmallImages.length; i++) {
            addGalleryTile(Pipframe_gallery, i, pipFrameSmallImages[i], LOCKED_DESIGNS).setOnClickListener(v -> {
                if (LOCKED_DESIGNS.contains(v.getId())) {
                    openLocked(v.getId(), "pipgrids");
                } else {
                    setPip2Grid(v.getId());
                }
            });
        }
    }

    /**
     * Tile 0 opens the image picker; the others are gradients.
     */
    void setIconForChangeBackgoundGallery() {
        for (int i = 0; i < backgroundSmallImages.length; i++) {
            addGalleryTile(BackgroundGallery, i, backgroundSmallImages[i], LOCKED_BACKGROUNDS).setOnClickListener(v -> {
                // Tile 0 is checked first, so the picker tile is never treated as locked.
                if (v.getId() == 0) {
                    chooseImage();
                } else if (LOCKED_BACKGROUNDS.contains(v.getId())) {
                    openLocked(v.getId(), "background");
                } else {
                    setBackground(v.getId());
                }
            });
        }
    }

    /**
     * view1 and view2 are the same SandboxViews on every call, so a design change keeps the
     * user's pan, zoom and rotation.
     */
    void createPipCollage(Drawable mask1, Drawable mask2, Drawable image) {
        // The masks are set before the views are re-added, so each slot clips with its new shape.
        maskedframelayout1.setmDrawableMask(mask1);
        maskedframelayout2.setmDrawableMask(mask2);
        framelayout3.setBackgroundDrawable(image);
        // Each SandboxView is detached by clearing its slot before being re-added; adding a view
        // that still has a parent would throw.
        maskedframelayout1.removeAllViews();
        maskedframelayout1.addView(view1);
        maskedframelayout2.removeAllViews();
        maskedframelayout2.addView(view2);
    }

    /**
     * Centre-crops to a square with side min(width, height).
     */
    private Bitmap cropToSquare(Bitmap bitmap) {
        // Example: 4000 x 3000 gives side 3000, an x offset of 500 and a y offset of 0.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    /**
     * The text drawn on a bitmap as tall as ascent plus descent; null when it measures 0 wide.
     */
    public Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface typeface) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        // ascent is negative, so its absolute value is the distance from the top to the baseline.
        float baseline = Math.abs(paint.ascent());
        // Adding 0.5f before the cast rounds to the nearest pixel: 41.6 becomes 42.
        int width = (int) (paint.measureText(text) + 0.5f);
        int height = (int) (baseline + paint.descent() + 0.5f);
        // Empty text measures 0 wide, and createBitmap would throw on a zero width.
        if (width == 0) {
            return null;
        }
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(image).drawText(text, 0, baseline, paint);
        return image;
    }

    private void chooseImage() {
        // The picker returns its path in the NewImagePath extra, which onActivityResult reads.
        startActivityForResult(new Intent(this, MyImagePickerActivity.class), CHOOSE_IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick is handled; a cancelled pick shows no dialog.
        if (requestCode == CHOOSE_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            showDialog();
            // ImageCamPicker answers through imageChosen, the SingleImagePick callback this
            // activity implements.
            ImageCamPicker imagePicker = new ImageCamPicker(EditorActivity_2Grid.this, this);
            imagePicker.setImagePickerCallback(this);
            imagePicker.handleImageRequestIntentMultiple(data.getStringExtra("NewImagePath"));
        } else if (requestCode == REQUEST_FOR_TEXT) {
            // The text button returns to plain on any result, cancelled or not.
            Text_image.setBackgroundResource(R.drawable.text);
            if (resultCode == RESULT_OK && data != null) {
                getText(data);
            }
        } else if (requestCode == OPEN_SHAREKIT_REQUEST_CODE) {
            // Clears the save debounce so the next save tap is accepted at once.
            mLastClickTime = 0;
            // The save button returns to plain once the share screen closes.
            save.setBackgroundResource(R.drawable.save);
        } else if (requestCode == REQUEST_FOR_STICKER) {
            if (resultCode == RESULT_OK && data != null) {
                // The sticker arrives as encoded bytes. decodeByteArray returns null for bytes it
                // cannot decode, and AddBitmapOnFramelayout ignores null.
                byte[] bytes = data.getByteArrayExtra("stickerImage");
                AddBitmapOnFramelayout(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            }
        }
    }

    /**
     * Adds TextActivity's text as a ClipArt with room of a fifth of the screen width and a sixth
     * of its height around it. A textcolor of 0 (absent) gives black.
     */
    private void getText(Intent data) {
        String typeface = data.getStringExtra("typeface");
        // The typeface extra names an asset path; without it the default face is used.
        Typeface tf = typeface == null ? Typeface.DEFAULT : Typeface.createFromAsset(getAssets(), typeface);
        // A colour int of 0 is transparent black, so 0 is treated as unset.
        int textColor = data.getIntExtra("textcolor", 0);
        // A missing textsize gives 0, which measures 0 wide, so textAsBitmap returns null and
        // nothing is added.
        Bitmap textBitmap = textAsBitmap(data.getStringExtra("text"), data.getIntExtra("textsize", 0),
                textColor == 0 ? android.graphics.Color.BLACK : textColor, tf);
        if (textBitmap != null) {
            // On a 1080 x 2340 screen, a 300 x 80 text bitmap gets a 516 x 470 ClipArt.
            addClipArt(new ClipArt(this, textBitmap, textBitmap.getWidth() + screenDisplay.getWidth() / 5,
                    textBitmap.getHeight() + screenDisplay.getHeight() / 6, true));
        }
    }

    /**
     * Opens the share screen, then the interstitial over it when one is loaded and the mediation
     * setting is "1".
     */
    private void opensharekit(Uri mediaUri) {
        Intent intent = new Intent(this, Photoshare.class);
        // The saved image's Uri goes to the share screen as the intent data.
        intent.setData(mediaUri);
        intent.putExtra("NativeAdId", AdUtils.ADMOB_AD_UNIT_ID_SHAREPAGE_MEDIATION);
        // Started for a result, so the save debounce and the save button reset when it returns.
        startActivityForResult(intent, OPEN_SHAREKIT_REQUEST_CODE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        if (!msharedPreferences.getBoolean("dialog_flag", false)) {
            if (mInterstitialAd != null && inter_pip_share_page_mediation.equals("1")) {
                // The loading dialog is shown first, and the ad's callbacks close it.
                showLoadingAdDialog();
                mInterstitialAd.show(EditorActivity_2Grid.this);
            }
        }
    }

    /**
     * Captures the collage on the UI thread and writes it off it: from Android Q a JPEG in
     * MediaStore Pictures/Photocollage, before Q a PNG in /sdcard/Photocollage passed to the media
     * scanner. A null Uri gives an error toast instead of the share screen.
     */
    private class SaveImageAsync extends AsyncTask<Void, Void, Uri> {
        /**
         * Its own progress dialog, separate from the activity's dialog field.
         */
        ProgressDialog dialog = new ProgressDialog(EditorActivity_2Grid.this);
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Loading your image...");
            dialog.show();
            // The cache is built on the UI thread before doInBackground reads it. onPostExecute
            // destroys it, so the bitmap is used only between the two.
            mainframelayout.setDrawingCacheEnabled(true);
            mainframelayout.buildDrawingCache();
            // Captures mainframelayout at its on-screen size, ClipArts included, since they are
            // its children.
            bitmap = mainframelayout.getDrawingCache();
        }

        @Override
        protected Uri doInBackground(Void... params) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // A random UUID names each save, so new saves do not reuse an earlier name.
                return saveImagetoGallery(FOLDER_NAME, bitmap, UUID.randomUUID().toString());
            }
            // The storage root plus the folder, saved as PNG; PNG is lossless and ignores the
            // quality of 100.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + FOLDER_NAME, UUID.randomUUID() + ".png");
            // The mkdirs result is not checked. If the folder is missing, the stream throws an
            // IOException and the method returns null.
            file.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (IOException e) {
                return null;
            }
            // Lets the gallery index the new file. The scan runs asynchronously and is not
            // awaited.
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
            // A file Uri is handed to the share screen.
            return Uri.fromFile(file);
        }

        @Override
        protected void onPostExecute(Uri mediaUri) {
            dialog.dismiss();
            mainframelayout.destroyDrawingCache();
            if (mediaUri != null) {
                opensharekit(mediaUri);
            } else {
                Toast.makeText(getApplicationContext(), "Problem while saving image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private Uri saveImagetoGallery(String folderName, Bitmap bitmap, String filename) {
        ContentResolver resolver = getContentResolver();
        ContentValues contentValues = new ContentValues();
        // JPEG at quality 100; the .jpg name and the MIME type match the compress format.
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename + ".jpg");
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH puts the file in Pictures/Photocollage. The column exists from Android Q,
        // which is why only the Q branch calls this method.
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + folderName);
        // insert can return null. requireNonNull then throws inside the try's resource, the catch
        // below handles it, and the caller gets null.
        Uri mediaUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        try (OutputStream out = resolver.openOutputStream(Objects.requireNonNull(mediaUri))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return mediaUri;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deselects every ClipArt child of the collage area.
     */
    public void disableall() {
        // Only ClipArt children are deselected; any other child is skipped.
        for (int i = 0; i < mainframelayout.getChildCount(); i++) {
            if (mainframelayout.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) mainframelayout.getChildAt(i)).disableAll();
            }
        }
    }

    /**
     * The toolbar, attached by android:onClick in activity_editor_pip.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The pressed button is highlighted first, whichever branch runs.
        highlight(id);
        if (id == R.id.Pipframe_btn || id == R.id.ChangeBackground_btn) {
            disableall();
            // The galleries exclude each other: one VISIBLE, the other GONE.
            Pipframe_gallery.setVisibility(id == R.id.Pipframe_btn ? View.VISIBLE : View.GONE);
            BackgroundGallery.setVisibility(id == R.id.Pipframe_btn ? View.GONE : View.VISIBLE);
        } else if (id == R.id.Sticker_btn) {
            disableall();
            StickerFragment stickerFragment = new StickerFragment();
            stickerFragment.setOnStickerGridClickListner(EditorActivity_2Grid.this);
            // replace swaps out any sticker fragment already in the holder, so repeated taps do
            // not stack them. This is the framework FragmentManager.
            getFragmentManager().beginTransaction().replace(R.id.stickerFragmentHolder, stickerFragment, "stickerFragment").commit();
        } else if (id == R.id.Mirror_btn) {
            // Only Inflatelayout (the photos, masks and overlay) is mirrored.
            flipcount = 1 - flipcount;
            // flipcount toggles 0, 1, 0. A scaleX of -1 mirrors about the view's pivot, which
            // defaults to its centre.
            Inflatelayout.setScaleX(flipcount == 1 ? -1 : 1);
        } else if (id == R.id.Text_btn) {
            disableall();
            // The text comes back in onActivityResult under REQUEST_FOR_TEXT.
            startActivityForResult(new Intent(EditorActivity_2Grid.this, TextActivity.class), REQUEST_FOR_TEXT);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (id == R.id.save) {
            // Further save taps are ignored for 10 seconds, or until the share screen returns.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 10000) {
                return;
            }
            // Stamped before saving: a tap at 50,000 ms blocks further taps until 60,000 ms.
            mLastClickTime = SystemClock.elapsedRealtime();
            // Deselects all ClipArts before onPreExecute takes the capture.
            disableall();
            new SaveImageAsync().execute();
        }
    }

    /**
     * One photo in its slot: one finger moves it, two fingers scale and turn it. Touches outside
     * the view or on a transparent pixel of its mask are left to the slot below.
     */
    public class SandboxView extends View implements View.OnTouchListener {
        /**
         * Each SandboxView keeps its own bitmap. width and height are the bitmap's pixel size,
         * used to centre it.
         */
        private final Bitmap bitmap;
        private Matrix transform = new Matrix();
        private final int width;
        private final int height;
        /**
         * Where the photo's centre is drawn, in view coordinates. It is set on the first draw and
         * then moved by panning.
         */
        private Vector2D position = new Vector2D();
        /**
         * Multiplied on each pinch, with no lower or upper bound.
         */
        private float scale = 1.0f;
        /**
         * Kept in radians and converted to degrees in onDraw.
         */
        private float angle = 0f;
        public TouchManager touchManager = new TouchManager(2);
        private boolean isInitialized = false;
        /**
         * Filtering and dithering smooth the bitmap when it is scaled or rotated.
         */
        Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        public SandboxView(Context c, Bitmap b) {
            super(c);
            this.bitmap = b;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            this.setOnTouchListener(this);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The first draw centres the photo; the view has no size before layout.
            if (!isInitialized) {
                // Integer division: a view 1080 wide gives 540.
                this.position.set(getWidth() / 2, getHeight() / 2);
                isInitialized = true;
            }
            // Centre on the origin, turn and scale about the centre, then move to position.
            transform.reset();
            // Example: a 2000 x 1500 photo at scale 0.5 and angle 0, placed at (540, 540), covers
            // 40..1040 by 165..915.
            transform.postTranslate(-width / 2.0f, -height / 2.0f);
            transform.postRotate((float) (angle * 180.0 / Math.PI));
            transform.postScale(scale, scale);
            transform.postTranslate(position.getX(), position.getY());
            canvas.drawBitmap(bitmap, transform, mPaint);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch on a photo deselects the ClipArts first.
            disableall();
            // Any id other than sandboxViewId2, view1's included, uses the first mask.
            MaskFrameLayout mask = v.getId() == sandboxViewId2 ? maskedframelayout2 : maskedframelayout1;
            int positionX = (int) event.getX();
            int positionY = (int) event.getY();
            // Bounds are checked first so getPixel is never called outside the view's area. A
            // value of 0 is a fully transparent black pixel, outside the slot's shape.
            if (positionX <= 0 || positionY <= 0 || positionX >= v.getWidth() || positionY >= v.getHeight()
                    || mask.getMaskBitmap().getPixel(positionX, positionY) == 0) {
                return false;
            }
            // One finger pans by the move delta. Two fingers scale by the ratio of the finger
            // distances and turn by the signed angle between the finger vectors.
            try {
                touchManager.update(event);
                if (touchManager.getPressCount() == 1) {
                    // One finger: a drag of (12, -5) moves the centre by the same amount.
                    position.add(touchManager.moveDelta(0));
                } else if (touchManager.getPressCount() == 2) {
                    Vector2D v1 = touchManager.getVector(0, 1);
                    Vector2D v2 = touchManager.getPreviousVector(0, 1);
                    // A previous distance of 0 would divide by zero, so the scale is then left
                    // unchanged.
                    if (v2.getLength() != 0) {
                        // Example: fingers moving from 200 to 300 px apart multiply the scale by
                        // 1.5.
                        scale *= v1.getLength() / v2.getLength();
                    }
                    // The angle builds up in radians with each move event.
                    angle -= Vector2D.getSignedAngleBetween(v1, v2);
                }
                // invalidate schedules onDraw with the updated transform.
                invalidate();
            } catch (Throwable t) {
            }
            // Returns true even when the update threw, so the gesture stays with this view.
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes a shown paywall before it can leave the editor.
        if (subscriptionObj.isPurchasedDialogShown()) {
            subscriptionObj.closePurchase();
        } else {
            super.onBackPressed();
            // The reverse of the slide used when the share and text screens open.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Square-crops and blurs (radius 35) a photo into the background.
     */
    private class GetImageAsync extends AsyncTask<Bitmap, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            // Crops and then blurs off the UI thread. The square crop matches the square collage
            // area.
            return new FastBlur().fastblur(cropToSquare(bitmaps[0]), 35);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result from the blur gives a retry toast instead.
            if (bitmap != null) {
                squareImageview.setImageBitmap(bitmap);
            } else {
                Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
            }
            // customToast runs on every result, success or not.
            new Util().customToast(EditorActivity_2Grid.this);
        }
    }

    /**
     * Hands the two chosen images to the picker, which compresses them and answers in
     * multipleImageChosen: both decoded, they fill the design's slots and the first, blurred,
     * the background; otherwise the editor finishes.
     */
    class GetResizedBitmaps extends AsyncTask<String, Void, String> implements ImageCamPickCallback.MultipleImagePick {
        /**
         * Stays up until multipleImageChosen dismisses it.
         */
        ProgressDialog dialog = new ProgressDialog(EditorActivity_2Grid.this);
        /**
         * Built on the UI thread when the task object is created.
         */
        ImageCamPicker imageCamPickerObj = new ImageCamPicker(getApplicationContext(), EditorActivity_2Grid.this);

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The callback is set before the request, so the answer reaches multipleImageChosen.
            imageCamPickerObj.setImagePickerCallback(GetResizedBitmaps.this);
            imageCamPickerObj.handleImageRequestTestMultiple1(getIntent().getStringArrayListExtra("imagePathList"));
            // Returns null at once. The result arrives through the callback, not through
            // onPostExecute.
            return null;
        }

        @Override
        public void multipleImageChosen(ArrayList<String> imagePathList) {
            dialog.dismiss();
            // The picker's returned paths are decoded at full size, not the intent's.
            Bitmap resizedBitmap1 = decodeUri(imagePathList.get(0));
            Bitmap resizedBitmap2 = decodeUri(imagePathList.get(1));
            if (resizedBitmap1 != null && resizedBitmap2 != null) {
                view1 = new SandboxView(context, resizedBitmap1);
                view2 = new SandboxView(context, resizedBitmap2);
                // Generated ids let SandboxView.onTouch pick the matching mask.
                sandboxViewId1 = View.generateViewId();
                view1.setId(sandboxViewId1);
                sandboxViewId2 = View.generateViewId();
                view2.setId(sandboxViewId2);
                // The slots are built before the galleries, so no tile can be tapped while view1
                // or view2 is null.
                setPip2Grid(positionOfImageInGrid);
                setIconForPipGallery();
                setIconForChangeBackgoundGallery();
                // The first photo, blurred, becomes the default background.
                new GetImageAsync().execute(resizedBitmap1);
            } else {
                Toast.makeText(context, getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
                // Finishes when either image fails to decode, so the editor never runs with an
                // empty slot.
                finish();
            }
        }
    }
}
