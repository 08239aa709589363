/*
 * Shows a picture passed in as the intent's data URI and lets the user lay text and sticker
 * overlays on it. It then saves the composed layout and hands the result to a sharing screen.
 * onCreate decodes the image through getImage, which then deletes the source item, and sizes the
 * frame to the displayed picture. Depending on stored preferences, it also preloads an
 * interstitial and requests a native ad for the bottom template. Button taps are routed by tag
 * through shreStkrTxtClick; results from the text, sticker and share screens come back through
 * onActivityResult, which adds ClipArt children to mFrameLayout or shows the preloaded
 * interstitial.
 */
package com.belrolor.collagemaker.launcher.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CreateSDKApplication;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.dalretix.ImageCamPicker;
import com.out.multitouch.ClipArt;
import com.evnonex.global.stickers.ui.MainStickerActivity;
import com.evnonex.global.stickers.ui.TextActivity;
import com.evnonex.nativead.AdUtils;
import com.bramerel.sharekit.Photoshare;
import com.bramerel.sharekit.homeclick.CommonMethods;
import com.belrolor.collagemaker.R;
import com.belrolor.collagemaker.utils.PicFramesUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.UUID;

/**
 * Implements OnTouchListener so that onTouch can consume every touch on the sticker and text bar.
 */
public class ShareActivity extends Activity implements View.OnTouchListener{
    /**
     * Displays the decoded source picture; its displayed bounds decide the size of mFrameLayout.
     */
    private ImageView mImageView;
    private ImageCamPicker imageCamPickerObj;
    /**
     * Holds the picture plus every ClipArt overlay; its drawing cache is what gets saved and
     * shared.
     */
    private FrameLayout mFrameLayout;
    private RelativeLayout stickertextLay;
    private TextView mAddTextView, mStickerTextView, mShareTextView, mTopTextView;
    private Context mContext;
    private String mImagePath;
    private int mHeight, mWidth, mCurrentApiVersion;
    private DisplayMetrics mDisplayMetrics;
    /**
     * Tag values of the three buttons. shreStkrTxtClick parses the clicked view's tag as an int
     * and matches it here, so a tag of "600" opens the text screen. A tag that is not numeric
     * throws NumberFormatException.
     */
    private final int ADD_TEXT = 600;
    private final int ADD_STICKER = 601;
    private final int SHARE_FRAME = 602;
    /**
     * Source of view ids for overlays; each new ClipArt takes the current value and increments it,
     * so the ids run 0, 1, 2 and so on.
     */
    private int count = 0;
    private final String INTENT_FINAL_IMAGE_URI = "final_img_path";
    private Bitmap mFinalBitmap = null;
    private Bitmap mBitmap = null;
    private Bitmap mTextImage = null;
    /**
     * Request codes that onActivityResult uses to tell the share, text and sticker screens apart.
     */
    private final int REQUEST_FULL_SCREEN_ADD_FROM_SHAREKIT = 30;
    private final int REQUEST_FOR_TEXT = 1;
    private final int REQUEST_FOR_STICKER = 8;
    private NativeAd adviewNative;
    private LinearLayout requestPopup;
    private SharedPreferences.Editor editor;
    private SharedPreferences msharedPreferences;
    CommonMethods commonMethods;
    private AdRequest mAdRequest1;
        boolean isNativeInstall;

    /**
     * Preference strings where "1" turns on the bottom native ad and the interstitial shown after
     * sharing; a missing key defaults to "1".
     */
    String nativetemplate_withoutImg_sharePageMediator, interstial_text_sticker_back;
    Animation animation;
ShimmerFrameLayout shimmerFrameLayout;
    Dialog loadingdialog;
    LinearLayout layoutContainer;
    /**
     * Set when an interstitial finishes loading and reset to null once it is dismissed or fails,
     * so each loaded ad is shown at most once.
     */
    private InterstitialAd mInterstitial1;
    ImageView popUpImageView ;
    private boolean IsNativeAdVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);
        commonMethods = new CommonMethods(ShareActivity.this);
        shimmerFrameLayout = findViewById(R.id.ref_ad_shimmer);



        // Screen size in pixels, used later to give text overlays extra room.
        mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        mHeight = mDisplayMetrics.heightPixels;
        mWidth = mDisplayMetrics.widthPixels;
        mImageView = findViewById(R.id.frameImageview);
        mFrameLayout = findViewById(R.id.finalImageLayout);
        // Tapping the frame outside any overlay deselects all overlays.
        mFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableall();
            }
        });
        mContext = this;
        mCurrentApiVersion = Build.VERSION.SDK_INT;


        stickertextLay = findViewById(R.id.sticker_text_lay);
        // onTouch returns true, so touches on this bar never reach the views behind it.
        stickertextLay.setOnTouchListener(this);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
        mAddTextView = findViewById(R.id.text_txt_btn);
        mStickerTextView = findViewById(R.id.text_stickertxt);
        mShareTextView = findViewById(R.id.text_sharetxt);
        mTopTextView = findViewById(R.id.txt_sharestikerpic);

        mAddTextView.setTypeface(tf);
        mStickerTextView.setTypeface(tf);
        mShareTextView.setTypeface(tf);
        mTopTextView.setTypeface(tf);


        //======================Initialize SharedPreferences====================//
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = msharedPreferences.edit();


        nativetemplate_withoutImg_sharePageMediator = msharedPreferences.getString("nativetemplate_withoutImg_sharePageMediator", "1");

        interstial_text_sticker_back = msharedPreferences.getString("interstial_text_sticker_back", "1");

        try {
            // The interstitial is preloaded only when the stored "dialog_flag" is false and the
            // interstitial preference is "1". Loading it here gives it time to be ready when the
            // user comes back from the share screen.
            if (!msharedPreferences.getBoolean("dialog_flag", false)) {

                if (interstial_text_sticker_back.equalsIgnoreCase("1")) {

                    setAdmodAds1();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must be created before getImage, which uses it to decode the incoming URI.
        imageCamPickerObj = new ImageCamPicker(this, this);

        try {
            getImage();
        } catch (Exception e) {
            e.printStackTrace();
        }




        // A null bitmap means decoding failed or no URI was given, so the activity shows a toast
        // and closes.
        if (mBitmap != null) {
            mImageView.setImageBitmap(mBitmap);
            mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            // Runs after layout, once the image matrix is in place. The drawable's intrinsic
            // bounds are mapped through that matrix to get the on-screen size. With a 0.5 scale, a
            // 1000×800 drawable maps to 500×400, and the frame is given that size so overlays and
            // the saved snapshot cover only the picture.
            mImageView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                try {
                    RectF drawableRect = new RectF();
                    drawableRect.right = mImageView.getDrawable().getIntrinsicWidth();
                    drawableRect.bottom = mImageView.getDrawable().getIntrinsicHeight();

                    // Map the drawable bounds through the image matrix to get the displayed size
                    Matrix m = mImageView.getImageMatrix();
                    m.mapRect(drawableRect);

                    mFrameLayout.getLayoutParams().height = (int) drawableRect.height();
                    mFrameLayout.getLayoutParams().width = (int) drawableRect.width();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        } else {
            Toast.makeText(mContext, "Unsupported file...", Toast.LENGTH_SHORT).show();
            finish();
        }


        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.next_btn_insta);


        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both sides come from the bitmap's width, so the params are square: a 100 px wide image
        // gives 110×110.
        lp.width = (int) (bitmap.getWidth() * 1.1);
        lp.height = (int) (bitmap.getWidth() * 1.1);


        try {

            // The shimmer placeholder starts only when a network is connected. The native ad
            // request depends only on the preference, and its callbacks stop the shimmer again.
            if (!msharedPreferences.getBoolean("dialog_flag", false)) {
                if (commonMethods.isConnectedToInternet()){
                    shimmerFrameLayout.startShimmer();
                    shimmerFrameLayout.setVisibility(View.VISIBLE);
                }
                if (nativetemplate_withoutImg_sharePageMediator.equals("1")) {
                    displayNativeAdAtBottom();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Initialises the Mobile Ads SDK and builds and loads the native request only in the
     * completion callback. A loaded ad hides the shimmer and is bound to the sharepagetemplate
     * view. A failed load only hides the shimmer, leaving the template as the layout defines it.
     */
    private void displayNativeAdAtBottom() {
        MobileAds.initialize(ShareActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                AdLoader adLoader;
                adLoader = new AdLoader.Builder(ShareActivity.this, "YOUR_SHARE_NATIVE_AD_UNIT_ID")
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                if (shimmerFrameLayout != null) {
                                    shimmerFrameLayout.stopShimmer();
                                    shimmerFrameLayout.setVisibility(View.GONE);
                                }
                                System.out.println("temmplate_Ad_sharegrid");
                                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

                                TemplateView template = findViewById(R.id.sharepagetemplate);
                                template.setStyles(styles);
                                template.setVisibility(View.VISIBLE);
                                template.setNativeAd(nativeAd);

                                nativeAd.setOnPaidEventListener(adValue -> {

                                    AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                                    // Ad value arrives in micros, so dividing by 1,000,000 gives
                                    // currency units: 1,500,000 micros becomes 1.5.
                                    adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                                    Adjust.trackAdRevenue(adRevenue);
                                    Log.e("ShareActivity", "native_template_share" + adRevenue.revenue);


                                });
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                if (shimmerFrameLayout != null) {
                                    shimmerFrameLayout.stopShimmer();
                                    shimmerFrameLayout.setVisibility(View.GONE);
                                }

                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

                adLoader.loadAd(new AdRequest.Builder().build());

            }

        });
    }


    /**
     * Loads an interstitial for the unit AdUtils.MainActivity1 into mInterstitial1; nothing is
     * shown here. onActivityResult shows it after the share screen returns. No callback reloads
     * the ad, so after one show or failure another load needs a new call.
     */
    private void setAdmodAds1() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), AdUtils.MainActivity1, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                mInterstitial1 = interstitialAd;

                // Each paid impression goes to Adjust and also to the CommonMethods tracking
                // helpers, together with the unit id.
                mInterstitial1.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {

                        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adRevenue);

                        commonMethods.Paid_Ad_Impression(adValue, AdUtils.MainActivity1);
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });
                // While the ad is on screen, CreateSDKApplication.INTER_SHOWN is true. Dismissal
                // or a failure to show resets it, closes the loading dialog and drops the ad
                // reference.
                mInterstitial1.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        CreateSDKApplication.INTER_SHOWN = false;
                        if (loadingdialog != null && loadingdialog.isShowing()) {

                            loadingdialog.dismiss();
                        }
                        mInterstitial1 = null;
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        CreateSDKApplication.INTER_SHOWN = false;
                        if (loadingdialog != null && loadingdialog.isShowing()) {
                            loadingdialog.dismiss();
                        }

                        mInterstitial1 = null;
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        CreateSDKApplication.INTER_SHOWN = true;
                        Log.d("TAG", "The ad was shown.");
                    }
                });

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed load also closes a loading dialog that may already be up, so the user
                // is not left waiting on it.
                CreateSDKApplication.INTER_SHOWN = false;
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
                // Handle the error
                Log.e("TAG", loadAdError.getMessage());
                mInterstitial1 = null;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The slide-right transition is applied after finish so the exit animates.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    /**
     * Simple debounce: a tap sets this, and a delayed runnable clears it 1000 ms later. A second
     * tap on a guarded button inside that second returns early.
     */
    boolean isClicked = false;

    /**
     * Dispatches a button tap by the numeric tag of the clicked view. Each case first deselects
     * overlays so none stays selected while another screen is open or the frame is captured.
     */
    public void shreStkrTxtClick(View view) {

        switch (Integer.parseInt(view.getTag().toString())) {
            case ADD_TEXT:
                disableall();

                if (isClicked) {
                    return;
                }
                isClicked = true;
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked = false;
                    }
                },1000);


                // The result comes back in onActivityResult under REQUEST_FOR_TEXT and is turned
                // into an overlay by getText.
                Intent intent1 = new Intent(ShareActivity.this, TextActivity.class);
                startActivityForResult(intent1, REQUEST_FOR_TEXT);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                break;
            case ADD_STICKER:
                disableall();
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked = false;
                    }
                },1000);
                // The sticker screen is opened only when this class's own connectivity check finds
                // a connected network; otherwise the user gets a toast.
                if(isConnectedToInternet()) {

                    Intent intent = new Intent(ShareActivity.this, MainStickerActivity.class);
                    // The sticker screen receives its interstitial and rewarded unit ids as
                    // extras.
                    intent.putExtra("stickerInterstitialadid", "YOUR_STICKER_AD_UNIT_ID");
                    intent.putExtra("rewardStickeradid", "YOUR_STICKER_AD_UNIT_ID");
                    startActivityForResult(intent, REQUEST_FOR_STICKER);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Please check the Internet Connection",Toast.LENGTH_SHORT).show();

                }
                break;
            case SHARE_FRAME:
                // Guarded by the debounce so a double tap does not save the image twice or open
                // two share screens.
                if (isClicked) {
                    return;
                }
                isClicked = true;
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked = false;
                    }
                },1000);


                shareImageToShareKit();
                break;
        }
    }


    /**
     * Captures mFrameLayout, overlays included, as a bitmap and saves it. The resulting URI is
     * passed to Photoshare as intent data. When that screen returns, onActivityResult shows the
     * interstitial whatever its result code.
     */
    private void shareImageToShareKit() {
        disableall();
        // With the drawing cache enabled, getDrawingCache returns a bitmap of the frame as it is
        // drawn.
        mFrameLayout.setDrawingCacheEnabled(true);
        Uri mUri;
        // On Android 10 and later the JPEG goes through MediaStore under a random UUID name.
        // Earlier versions write a PNG into PicFramesUtils.FOLDER_PATH and share a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String bitmapName = UUID.randomUUID().toString();
            mUri = saveImagetoGallery(PicFramesUtils.APP_NAME, mFrameLayout.getDrawingCache(), bitmapName);
        } else {
            String fileName = saveImage(PicFramesUtils.FOLDER_PATH, 100, mFrameLayout.getDrawingCache());
            File fileWithinMyDir  = new File(fileName);
            mUri= Uri.fromFile(fileWithinMyDir);

        }
        // Freed only after both branches have finished compressing the cached bitmap.
        mFrameLayout.destroyDrawingCache();

        Intent intent = new Intent(ShareActivity.this, Photoshare.class);
        intent.setData(mUri);
        intent.putExtra("NativeAdId","YOUR_SHAREKIT_NATIVE_AD_UNIT_ID");
        startActivityForResult(intent, REQUEST_FULL_SCREEN_ADD_FROM_SHAREKIT);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        System.gc();
    }

    /**
     * Inserts a row into MediaStore images named fileName plus ".jpg", under Pictures/folderName,
     * then writes the bitmap as JPEG at quality 100. Every exception is swallowed. If the insert
     * fails, the result is null; if a later step throws, the already inserted URI is still
     * returned.
     */
    private Uri saveImagetoGallery(String folderName, Bitmap bitmap, String fileName) {
        FileOutputStream stream = null;
        Uri mUri = null;
        try {
            ContentResolver resolver ;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + folderName);
                mUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // requireNonNull turns a failed insert into an exception caught below, instead of
                // writing to a null URI.
                stream = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(mUri));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                Objects.requireNonNull(stream);
                stream.close();
            }
        } catch (Exception e) {
        }
        return mUri;
    }


    /**
     * Writes finalPic as a PNG named with a random UUID and returns its path. The name is built by
     * plain concatenation, so filePath must end with a separator: "/a/b/" gives "/a/b/<uuid>.png".
     * The path is returned even when writing failed. PNG is lossless, so the quality argument has
     * no effect on the output.
     */
    private String saveImage(String filePath, int quality, Bitmap finalPic) {
        File homeDirectory = new File(filePath);
        homeDirectory.mkdirs();

        File file;
        FileOutputStream outStream = null;
        String temp = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 5;
            String uuid = UUID.randomUUID().toString();
            temp = filePath + uuid + ".png";
            file = new File(temp);

            // Any existing file is deleted and recreated, so the write always starts from an empty
            // file.
            if (!file.exists()) {
                try {

                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                file.delete();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            outStream = new FileOutputStream(file);

            BufferedOutputStream bos = new BufferedOutputStream(outStream);
            try {
                // A null finalPic makes compress throw, and that is swallowed, so an empty file is
                // left at the returned path.
                finalPic.compress(Bitmap.CompressFormat.PNG, quality, bos);
                bos.flush();
            } catch (NullPointerException ne) {
            } finally {
                bos.close();
            }
            // Asks the media scanner to index the new file so it appears in the gallery; nothing
            // happens when the scan completes.
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

            callGc();


        } catch (IOException e) {
        }


        return temp;
    }

    /**
     * Acts only when mFinalBitmap is set: it drops that reference, clears the frame's disappearing
     * children and drawing cache, then requests a collection.
     */
    private void callGc() {

        if (mFinalBitmap != null) {
            mFinalBitmap = null;
            mFrameLayout.clearDisappearingChildren();
            mFrameLayout.destroyDrawingCache();
            System.gc();
        }
    }

    /**
     * Creates and shows a full-screen, cancelable dialog with a transparent background before an
     * interstitial. It is kept in loadingdialog so the ad callbacks and the one-second timer can
     * dismiss it. Each call replaces the previous reference.
     */
    public  void showLoadingAdDialog() {
        Log.e("TAG", "showLoadingAdDialog");
        loadingdialog = new Dialog(mContext, R.style.splashscreentheme);
        try {
            loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Text and sticker results are used only when the child screen reports RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQUEST_FOR_STICKER:
                    if (data != null) {
                        // The sticker arrives as encoded image bytes in the "stickerImage" extra.
                        // A missing extra leaves bmpdata null, and reading its length throws.
                        byte[] bmpdata = data.getByteArrayExtra("stickerImage");
                        Bitmap stickerBitmap = BitmapFactory.decodeByteArray(bmpdata, 0, bmpdata.length);
                        // Unlike text overlays, a sticker overlay is given exactly the sticker
                        // bitmap's size.
                        ClipArt clipArt = new ClipArt(mContext, stickerBitmap, stickerBitmap.getWidth(), stickerBitmap.getHeight(), true);
                        mFrameLayout.addView(clipArt);

                        clipArt.setId(count++);

                        clipArt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                disableall();
                            }
                        });

                    }
                    break;
                case REQUEST_FOR_TEXT:
                    getText(data);
                    break;

                default:
                    break;
            }
        }




        // Checked apart from resultCode, so any return from the share screen triggers this. The
        // loading dialog appears at once, and one second later either the preloaded interstitial
        // is shown or the dialog is closed. If no interstitial was loaded, for example because
        // "dialog_flag" was true, the dialog just closes.
        if (requestCode == REQUEST_FULL_SCREEN_ADD_FROM_SHAREKIT) {
            if (interstial_text_sticker_back.equalsIgnoreCase("1")) {
                showLoadingAdDialog();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mInterstitial1 != null) {
                            mInterstitial1.show(ShareActivity.this);
                        } else {
                            if (loadingdialog != null && loadingdialog.isShowing()) {

                                loadingdialog.dismiss();
                            }

                        }
                    }
                }, 1000);


            }

        }
    }




    /**
     * Renders a single line of text into a bitmap sized tightly to it. The baseline sits at the
     * ascent's magnitude, so glyph tops touch row 0. With ascent -30 and descent 8, the height is
     * (int) 38.5 = 38 and the text is drawn at y = 30. Empty text measures 0 wide and returns
     * null.
     */
    public Bitmap textAsBitmap(String text, float textSize, int textColor,Typeface type) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);

        paint.setTypeface(type);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        float baseline = Math.abs(paint.ascent()); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);

        if (width == 0)
            return null;
        // Kept in mTextImage so onDestroy can recycle it; each new call replaces the reference to
        // the previous one.
        mTextImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mTextImage);
        canvas.drawText(text, 0, baseline, paint);
        return mTextImage;
    }


    /**
     * Builds a text overlay from the extras "text", "typeface" (an asset path), "textsize" and
     * "textcolor". A missing typeface falls back to Typeface.DEFAULT. A colour of 0 becomes black,
     * so a missing colour or fully transparent black still renders visibly.
     */
    private void getText(Intent data) {

        String text = null;
        int textSize = 0;
        int textColor = 0;
        Bitmap myBitmap = null;
        Typeface tf1 = null;
        if (data != null) {
            text = data.getExtras().getString("text");
            if (data.getExtras().getString("typeface") == null) {
                tf1 = Typeface.DEFAULT;
            } else {
                tf1 = Typeface.createFromAsset(getAssets(), data.getExtras().getString("typeface"));
            }

            textSize = data.getExtras().getInt("textsize");
            textColor = data.getExtras().getInt("textcolor");
            if (textColor == 0) {
                textColor = Color.BLACK;
            }
        }
        myBitmap = textAsBitmap(text, textSize, textColor,tf1);
        // Empty text yields no bitmap, and no overlay is added.
        if (myBitmap == null)
            return;


        // The overlay is padded beyond the text bitmap by a fifth of the screen width and a sixth
        // of its height. On a 1080×1920 screen that adds 216 px and 320 px.
        final ClipArt clipArt = new ClipArt(ShareActivity.this, myBitmap, myBitmap.getWidth() + mWidth / 5, myBitmap.getHeight() + mHeight / 6, true);
        mFrameLayout.addView(clipArt);

        clipArt.setId(count++);

        clipArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                disableall();
            }
        });

    }

    /**
     * Calls disableAll on each ClipArt child of the frame and leaves other child views alone. It
     * runs before capture and on taps outside overlays.
     */
    public void disableall() {

        for (int i = 0; i < mFrameLayout.getChildCount(); i++) {
            if (mFrameLayout.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) mFrameLayout.getChildAt(i)).disableAll();
            }
        }
    }

    /**
     * Decodes the intent's data URI into mBitmap, then deletes the source item, so the decoded
     * bitmap is the only copy left. On Android 10 and later the URI is deleted through the
     * ContentResolver. Earlier versions treat the URI's path as a file and remove it. Deletion
     * happens even when decoding returned null, and any exception leaves mBitmap null, which makes
     * onCreate finish.
     */
    private void getImage() {

        try {
            Intent intent = getIntent();
            if (intent != null) {
                Uri imageuri = intent.getData();
                if (imageuri != null) {
                    mBitmap = null;
                    mBitmap = imageCamPickerObj.getBitmapFromContentUri(imageuri);
                    if (mBitmap == null) {
                        Toast.makeText(getApplicationContext(), "in sufficient Memory", Toast.LENGTH_SHORT).show();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentResolver resolver = getContentResolver();
                        resolver.delete(imageuri, null, null);
                    }else{
                        try {
                            File file = new File(imageuri.getPath());
                            if (file.exists()) {
                                // From Honeycomb on, the MediaStore row is deleted by path; older
                                // versions delete the file directly.
                                if (mCurrentApiVersion >= Build.VERSION_CODES.HONEYCOMB) {
                                    deleteFileFromMediaStore(getApplicationContext().getContentResolver(), file);
                                } else {
                                    file.delete();
                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
                        }
                    }


                }
            }
        } catch (Exception e) {

        }
    }





    /**
     * Deletes rows in the external Files table whose DATA column equals the URI's path, logging
     * the path, table URI and row count.
     */
    private void deleteFileFromMediaStore1(ContentResolver contentResolver, Uri uri) {
        String absolutePath = uri.getPath();
        Log.e("ANDROID 113_1", "" + absolutePath);
        Uri externalUri = MediaStore.Files.getContentUri("external");
        Log.e("ANDROID 113_2", "" + externalUri);
        int rowsDeleted = contentResolver.delete(externalUri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
        Log.e("ANDROID 113_3", "" + rowsDeleted);
        if (rowsDeleted == 0) {
            String path = uri.getPath();
            if (!path.equals(absolutePath)) {
                Log.e("ANDROID 113_4", "" + path);
                contentResolver.delete(externalUri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{path});
            }
        }
    }

    /**
     * Deletes the Files row matching the file's canonical path, which has symbolic links resolved.
     * If resolving throws, it uses the absolute path instead. When nothing matched and the
     * absolute path differs, it tries once more with that path, because the stored DATA value may
     * use either form.
     */
    private void deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        Uri externalUri = MediaStore.Files.getContentUri("external");
        int rowsDeleted = contentResolver.delete(externalUri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (rowsDeleted == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(externalUri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }
    /**
     * Recycles the source, final and text bitmaps when present and not yet recycled, and drops
     * each reference, before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
            System.gc();
        }
        if (mFinalBitmap != null && !mFinalBitmap.isRecycled()) {
            mFinalBitmap.recycle();
            mFinalBitmap = null;
            System.gc();
        }
        if (mTextImage != null && !mTextImage.isRecycled()) {
            mTextImage.recycle();
            mTextImage = null;
            System.gc();
        }

        super.onDestroy();
    }

    /**
     * Copies the view's drawing cache and rescales it to the source picture's size. For example, a
     * 540×432 view becomes 1080×864. mBitmap must be non-null. Scaling uses no filtering.
     */
    private Bitmap getBitmap(View v) {
        v.setDrawingCacheEnabled(true);

        v.buildDrawingCache();

        Bitmap myBitmap = Bitmap.createBitmap(v.getDrawingCache());
        myBitmap = Bitmap.createScaledBitmap(myBitmap, mBitmap.getWidth(), mBitmap.getHeight(), false);

        return myBitmap;
    }

    /**
     * Draws bmp2 over bmp1 at the origin into a new bitmap of bmp1's size and config; any part of
     * bmp2 beyond those bounds is clipped.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        return bmOverlay;
    }

    /**
     * Returns true as soon as any network reports CONNECTED. A missing service, a null list or any
     * exception gives false.
     */
    private boolean isConnectedToInternet() {
        try {
            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {

                NetworkInfo[] netInfo = cm.getAllNetworkInfo();

                if (netInfo != null) {
                    for (NetworkInfo ni : netInfo) {
                        if (ni.getState() == NetworkInfo.State.CONNECTED)
                            return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }



    /**
     * Returns true so every touch on the sticker and text bar is consumed here.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {


        return true;
    }




}
