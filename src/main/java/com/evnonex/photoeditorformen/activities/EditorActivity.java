/*
 * Runs a single-image editing screen. It scales the picture named by the imagePath intent extra,
 * saves it as a temporary copy and shows it under a sticker layer. Each toolbar button opens a
 * tool: adjust, filters, text, crop and focus load as fragments in a frame, while rotation and the
 * sticker picker run as separate activities. Every tool reports back through onEffectApplied,
 * onEffectCancel or onActivityResult, and any new output replaces the shared resultPath and
 * resultUri that the next tool starts from. Share captures the sticker container and opens
 * Photoshare. Banner and interstitial ads run alongside, gated by the dialog_flag preference and
 * by string preferences.
 */
package com.evnonex.photoeditorformen.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.CreateSDKApplication;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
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
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evnonex.global.stickers.ui.MainStickerActivity;
import com.evnonex.global.stickers.ui.MainStickerFragment;
import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.fragments.AdjustFragment;
import com.evnonex.photoeditorformen.fragments.BlurFragment;
import com.evnonex.photoeditorformen.fragments.CropFragment;
import com.evnonex.photoeditorformen.fragments.LiveFiltersFragment;
import com.evnonex.photoeditorformen.fragments.TextFragment;
import com.evnonex.photoeditorformen.util.AppUtils;
import com.evnonex.photoeditorformen.util.URotate;
import com.bramerel.sharekit.Photoshare;
import com.bramerel.sharekit.homeclick.CommonMethods;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

public class EditorActivity extends FileHandlerActivity implements View.OnClickListener, AdjustFragment.EffectsClickListner,
        BlurFragment.EffectsClickListner, TextFragment.EffectsClickListner, CropFragment.EffectsClickListner, LiveFiltersFragment.EffectsClickListner
        , MainStickerFragment.StickerSelectedListner {

    /**
     * Set in onCreate to the width this class inherits less 4 dp, and h1 to the height less 109
     * dp; being public and static, both outlive this instance and can be read without a reference
     * to it.
     */
    public static int w1;
    /**
     * Used by swapToFragmentView both to look up an existing tool fragment and to run the replace
     * transaction into the edit frame.
     */
    FragmentManager fragmentManager = getSupportFragmentManager();
    private TextView btnAdjust, btnFilters, btnText, btnStickers, btnFocus, btnCrop, btnRotate;
    private FloatingActionButton btnShare;
    private ImageView imageContainer;
    /**
     * Current working image shared by every tool. On Android Q and later loadBitmap stores here
     * the string form of a MediaStore content URI, and below Q a file path; handleCropResult
     * always stores a file path.
     */
    private String resultPath;
    /**
     * Parsed form of resultPath; tool fragments receive it as srcUri, and startRotation reads it
     * as the rotation source.
     */
    private Uri resultUri;
    /**
     * Updated by swapToFragmentView; its enum name doubles as the back stack entry name searched
     * for there.
     */
    private FragmentsList currentFragment = FragmentsList.ADJUST;
    private FrameLayout fragmentLayout;
    private RelativeLayout stickerContainer;
    AdView adView;
    private StickerView stickerView;
    private FloatingActionButton stickerDone;
    private FloatingActionButton stickerCancel;
    /**
     * Shared by the sticker done and cancel buttons, which act alike: stickers are frozen, the
     * sticker holder and both buttons are hidden, and the toolbar listeners that rohitChanges
     * skipped for a sticker-category start are wired.
     */
    private View.OnClickListener floatingListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            stickerView.enableAll(false);
            stickerView.invalidate();
            findViewById(R.id.sticker_fragment_holder).setVisibility(View.GONE);
            stickerCancel.setVisibility(View.GONE);
            stickerDone.setVisibility(View.GONE);
            setonClickListeners();
        }
    };
    private SharedPreferences.Editor editor;
    private InterstitialAd mInterstitial;
    private AdRequest adRequest;
    /**
     * Source of dialog_flag and of the ad configuration strings read in onCreate; while
     * dialog_flag is true no ad is loaded or shown.
     */
    private SharedPreferences msharedPreferences;
    Fragment fragment;
    TextFragment textFragment;
    public static int h1;
    private AdRequest adRequestShare;
    /**
     * Debounce flag for the text, sticker and share buttons: set on a click and cleared 1000 ms
     * later by a runnable posted to the clicked view, so a second tap within that second is
     * ignored.
     */
    private boolean isClicked;
    /**
     * Full-screen "Loading ad" dialog. showLoadingAdDialog replaces it on every call, and the ad
     * callbacks or dismissLoadingDialog close it.
     */
    Dialog loadingdialog;
    /**
     * Read in onCreate with a default of "1": inter_edit_photo "1" loads interstitialAd1, and
     * inter_edit_share_page_mediator "1" loads interstitialShareAd.
     */
    String inter_edit_photo;
    /**
     * "1" loads a plain banner, "2" a collapsible one, and any other value loads none.
     */
    String banner_editor_page;
    String inter_edit_share_page_mediator;

    String native_template_editor;
    ShimmerFrameLayout shimmerFrameLayout;
    FrameLayout adContainerView;
    /**
     * Interstitial shown after an edit is applied or a rotation returns. It is nulled after it is
     * dismissed or fails, and setAdmodAds is only called from onCreate, so once it has been shown
     * later edits skip the ad.
     */
    private InterstitialAd interstitialAd1;
    /**
     * Interstitial shown while the share screen opens; like interstitialAd1, it is cleared after
     * use and loaded only once per onCreate.
     */
    private InterstitialAd interstitialShareAd;
    CommonMethods commonMethods;


    /**
     * Callback from a tool fragment with the path of its edited output. It restores the toolbar,
     * share button and banner, makes the output the working image, redraws it and offers the
     * interstitial.
     */
    @Override
    public void onEffectApplied(String resultPath) {
        enableOnClick();
        btnShare.setVisibility(View.VISIBLE);
        this.resultPath = resultPath;
        if (adView != null)
            adContainerView.setVisibility(View.VISIBLE);
        // On Q and later the incoming value is treated as the string form of a URI and parsed;
        // below Q it is a file path and is wrapped as a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            resultUri = Uri.parse(this.resultPath);
        } else {
            File file = new File(resultPath);
            resultUri = Uri.fromFile(file);
        }
        Log.e("path on effect", "resltpath: " + resultPath + "resltUri: " + resultUri);

        // Redraws from the new path; setResultBitmap also resets the sticker container so it can
        // be sized to the new picture.
        setResultBitmap(this.resultPath);

        // dispalyInterstitialAd checks the same flag again, so this outer test only avoids the
        // call.
        if (!msharedPreferences.getBoolean("dialog_flag", false))
            dispalyInterstitialAd();
    }


    /**
     * Reverses disableOnClicks. The share button's visibility is restored separately by each
     * caller.
     */
    private void enableOnClick() {
        btnAdjust.setEnabled(true);
        btnFilters.setEnabled(true);
        btnText.setEnabled(true);
        btnStickers.setEnabled(true);
        btnCrop.setEnabled(true);
        btnRotate.setEnabled(true);
        btnFocus.setEnabled(true);

    }

    /**
     * Called when a tool is closed without applying it. resultPath and resultUri keep their
     * previous image, and only the UI is restored and the fragment frame hidden.
     */
    @Override
    public void onEffectCancel() {
        enableOnClick();
        btnShare.setVisibility(View.VISIBLE);
        fragmentLayout.setVisibility(View.GONE);
        if (adView != null)
            adContainerView.setVisibility(View.VISIBLE);
    }

    /**
     * Tool identifiers. swapToFragmentView accepts only ADJUST, FILTERS, TEXT, CROP and FOCUS, and
     * throws IllegalStateException for STICKERS and ROTATE, which open separate activities
     * instead.
     */
    public enum FragmentsList {
        ADJUST, FILTERS, TEXT, STICKERS, CROP, ROTATE, FOCUS
    }

    /**
     * Deletes the MediaStore entry of the external Files collection whose DATA column equals the
     * file's absolute path, and retries once if the file still exists. It returns whether the file
     * is now absent, so a file that never existed also gives true.
     */
    public static boolean delete(Context context, File file) {
        String where = MediaStore.Images.Media.DATA + "=?";
        String[] selectionArgs = new String[]{
                file.getAbsolutePath()
        };
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri filesUri = MediaStore.Files.getContentUri("external");
        contentResolver.delete(filesUri, where, selectionArgs);
        if (file.exists()) {
            contentResolver.delete(filesUri, where, selectionArgs);
        }
        return !file.exists();
    }

    /**
     * Confirmation shown when back is pressed with no tool open. Yes removes this session's
     * temporary MediaStore images on Q and later and then finishes with a slide-out animation; No
     * only closes the dialog.
     */
    private void launchExitDialog() {
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.handsome_exit_confirm_dialog_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        TextView title = dialog.findViewById(R.id.progressDialogText);
        TextView msg = dialog.findViewById(R.id.progressDialogText2);
        title.setText(R.string.confirm);
        msg.setText(R.string.leave_page);
        dialog.findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Entries are the content URIs recorded by loadBitmap. Below Q nothing is
                    // deleted here, so temporary files under AppUtils.TEMP_PATH stay on disk.
                    if (AppUtils.allTempPaths != null) {
                        for (Uri allTempPath : AppUtils.allTempPaths) {
                            // The catch sits inside the loop, so a SecurityException on one URI
                            // skips only that entry and the remaining deletes still run.
                            try {
                                getApplicationContext().getContentResolver().delete(allTempPath, null, null);
                            } catch (SecurityException e) {
                            }
                        }
                    }

                }
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        });
        dialog.findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Callback from the MainStickerFragment that rohitChanges adds. The bitmap is wrapped as a
     * drawable and added as a centered sticker with editing enabled; any exception is printed and
     * the sticker is dropped.
     */
    @Override
    public void onStickerSelected(Bitmap stickerBitmap) {
        Toast.makeText(getApplicationContext(),"onstickerselect",Toast.LENGTH_SHORT).show();
        try {
            Drawable drawable = new BitmapDrawable(getResources(), stickerBitmap);
            stickerView.enableAll(true);
            stickerView.addSticker(new BitmapStickerIcon(drawable, Gravity.CENTER));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Setup order matters: views are bound first because the ad and image steps use them, ads are
     * configured next, then the image is loaded and its failure ends the activity before the tool
     * options are applied.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        commonMethods= new CommonMethods(EditorActivity.this);
        // A fresh list replaces any earlier one, so the exit dialog only deletes temporary images
        // added by loadBitmap during this screen.
        AppUtils.allTempPaths = new ArrayList<>();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Static flag that the interstitial callbacks set true while a full-screen ad is on screen
        // and false after dismissal, failure to show or failure to load.
        CreateSDKApplication.INTER_SHOWN = false;
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(EditorActivity.this);
        editor = msharedPreferences.edit();

        initView();

        shimmerFrameLayout = findViewById(R.id.ref_ad_shimmer);

        // Each default of "1" means a missing key still enables that ad.
        inter_edit_photo = msharedPreferences.getString("inter_edit_photo", "1");
        banner_editor_page = msharedPreferences.getString("banner_editor_page", "1");
        System.out.println("banner_editor_page" + banner_editor_page);
        adContainerView = findViewById(R.id.ad_oneframe);

        inter_edit_share_page_mediator = msharedPreferences.getString("inter_edit_share_page_mediator", "1");


        native_template_editor = msharedPreferences.getString("native_template_editor", "1");


        if (!msharedPreferences.getBoolean("dialog_flag", false)) {
            loadInterstiatialAd();
            if (inter_edit_photo.equals("1")) {
                setAdmodAds();
            }

            if (inter_edit_share_page_mediator.equals("1")) {
                setAdmodAds1();
            }

            // Posting defers the banner until after the container has been laid out, so getAdSize
            // can read its real width instead of falling back to the screen width.
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    // Re-checked because the runnable runs later; without a connection, or with
                    // the flag set, the shimmer placeholder is stopped and hidden instead of
                    // waiting for a banner.
                    if (!msharedPreferences.getBoolean("dialog_flag", false)) {
                        if (commonMethods.isConnectedToInternet()) {
                            if (banner_editor_page.equalsIgnoreCase("1") || banner_editor_page.equalsIgnoreCase("2")) {

                                loadBannerAd();
                            }
                        } else {
                            shimmerFrameLayout.setVisibility(View.GONE);
                            shimmerFrameLayout.stopShimmer();
                        }
                    } else {

                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmer();
                    }
                }
            });

        } else {
            // With ads off, the bottom edit bar is anchored to the bottom of the parent and the ad
            // frame is removed, so no space is kept for a banner.
            FrameLayout fl = findViewById(R.id.edit_bottom_layout);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fl.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.edit_bottom_layout);
            fl.setLayoutParams(layoutParams);
            adContainerView.setVisibility(View.GONE);
        }

        // A null or recycled bitmap ends the screen here, and the return keeps the later steps
        // from running against a missing image.
        Bitmap bitmap = loadBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            imageContainer.setImageBitmap(bitmap);
            // Size the sticker container to the displayed image bounds
            imageContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                try {
                    RectF bounds = new RectF();
                    bounds.right = imageContainer.getDrawable().getIntrinsicWidth();
                    bounds.bottom = imageContainer.getDrawable().getIntrinsicHeight();

                    // Maps the drawable's intrinsic bounds through the image matrix to get its
                    // on-screen size. For example, a 1200x800 drawable at a 0.5 scale gives a
                    // 600x400 container, so stickers and the share capture cover only the visible
                    // picture. The listener is never removed, so the size is recomputed on every
                    // layout pass, and a changed size asks for one more.
                    imageContainer.getImageMatrix().mapRect(bounds);
                    stickerContainer.getLayoutParams().height = (int) (bounds.height());
                    stickerContainer.getLayoutParams().width = (int) (bounds.width());
                    // The layout is requested only when the size actually changes; requesting it
                    // on every pass would trigger this listener again and loop without end.
                    if (stickerContainer.getWidth() != stickerContainer.getLayoutParams().width
                            || stickerContainer.getHeight() != stickerContainer.getLayoutParams().height) {
                        stickerContainer.requestLayout();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        } else {
            Toast.makeText(this, "Unsupported file...", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Runs before the option steps, because its normal branch wires the toolbar listeners and
        // its sticker branch leaves them unwired.
        rohitChanges();
        // Every tool is hidden first and handleEditOptions then shows only those named in the
        // intent, so this order must stay as it is.
        hideEditOptions();

        handleEditOptions(getIntent());

        // dpToPx multiplies by the system density and truncates: at density 2.75, 4 dp is 11 px,
        // so a width of 1080 gives w1 = 1069, and 109 dp is 299 px, so h1 = height minus 299.
        w1 = width - dpToPx(this, 4);
        h1 = height - dpToPx(this, 109);

        // Tapping the container outside any sticker freezes sticker editing; see the
        // stickerContainer branch of onClick.
        stickerContainer.setOnClickListener(this);

    }

    /**
     * Builds an anchored adaptive banner inside adContainerView. Variant "1" sends a plain
     * request, and variant "2" adds the collapsible=bottom network extra for the AdMob adapter;
     * both report paid events to Adjust and to CommonMethods.
     */
    private void loadBannerAd() {
        // Both variants show the shimmer until onAdLoaded or onAdFailedToLoad hides it.
        if (banner_editor_page.equalsIgnoreCase("1")) {
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmer();
            adView = new AdView(this);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            // Clearing the frame first keeps a single banner view in the container if this runs
            // again.
            adContainerView.removeAllViews();
            adContainerView.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();

            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
            adView.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                    // AdValue reports micros, so dividing by 1,000,000 gives currency units: 2,500
                    // micros becomes 0.0025 in the reported currency code.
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

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    shimmerFrameLayout.setVisibility(View.GONE);
                    shimmerFrameLayout.stopShimmer();
                }


            });
        } else if (banner_editor_page.equalsIgnoreCase("2")) {
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmer();
            adView = new AdView(this);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            adContainerView.removeAllViews();
            adContainerView.addView(adView);
            Bundle extras = new Bundle();
            // This extra bundle, passed through AdMobAdapter, is the only difference from variant
            // "1".
            extras.putString("collapsible", "bottom");
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);

            adView.loadAd(adRequest);
            adView.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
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

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    shimmerFrameLayout.setVisibility(View.GONE);
                    shimmerFrameLayout.stopShimmer();
                }


            });
        }

    }


    /**
     * Converts the ad frame's pixel width to dp for the adaptive banner size. If the frame has not
     * been laid out yet, its width is 0 and the screen width is used instead; for example, 1080 px
     * at density 2.75 gives 392 dp after truncation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    private void displayNativeTemplate() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                AdLoader adLoader = new AdLoader.Builder(EditorActivity.this, "YOUR_NATIVE_AD_UNIT_ID")
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                shimmerFrameLayout.stopShimmer();
                                shimmerFrameLayout.setVisibility(View.GONE);

                                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                                nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                                    @Override
                                    public void onPaidEvent(AdValue adValue) {
                                        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                                        Adjust.trackAdRevenue(adRevenue);
                                        Log.e("paid", "native_template" + adRevenue.revenue);
                                        commonMethods.Paid_Ad_Impression(adValue, "YOUR_NATIVE_AD_UNIT_ID");
                                        commonMethods.Daily_Ads_Revenue(adValue);
                                    }
                                });
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                shimmerFrameLayout.setVisibility(View.GONE);
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .build())
                        .build();
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        });

    }


    /**
     * Starts an asynchronous interstitial load into interstitialAd1. Until it completes,
     * dispalyInterstitialAd finds null and skips the ad. Every ending, whether dismissal, failure
     * to show or failure to load, clears INTER_SHOWN and closes any loading dialog half a second
     * later.
     */
    private void setAdmodAds() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getApplicationContext(), AppUtils.STICKER_MODULE_FULLSCREEN_INTERSTITIAL_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                interstitialAd1 = interstitialAd;
                interstitialAd1.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        CreateSDKApplication.INTER_SHOWN=false;

                        // The delayed close checks both null and isShowing, so it does nothing
                        // when no loading dialog was opened.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingdialog != null && loadingdialog.isShowing()) {
                                    loadingdialog.dismiss();
                                }
                            }
                        }, 500);
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        interstitialAd1 = null;
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        interstitialAd1 = null;
                        CreateSDKApplication.INTER_SHOWN=false;

                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Set only once the ad is actually on screen; both failure paths leave it
                        // false.
                        CreateSDKApplication.INTER_SHOWN=true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingdialog != null && loadingdialog.isShowing()) {
                                    loadingdialog.dismiss();
                                }
                            }
                        }, 500);
                        // Called when fullscreen content is shown.
                        Log.d("TAG", "The ad was shown.");
                    }
                });

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                CreateSDKApplication.INTER_SHOWN=false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingdialog != null && loadingdialog.isShowing()) {
                            loadingdialog.dismiss();
                        }
                    }
                }, 500);
                Log.e("TAG", loadAdError.getMessage());
                // With the field null, dispalyInterstitialAd's delayed runnable takes its no-ad
                // branch and closes the loading dialog.
                interstitialAd1 = null;

            }
        });

    }

    /**
     * Creates a new full-screen dialog on every call and overwrites loadingdialog, so only the
     * newest dialog can be closed through the field. It is cancelable, so back also closes it.
     */
    public void showLoadingAdDialog() {
        Log.e("TAG", "showLoadingAdDialog");
        loadingdialog = new Dialog(EditorActivity.this, R.style.splashscreentheme);
        try {
            loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        loadingdialog.setContentView(R.layout.loading_ad);

        TextView textView = loadingdialog.findViewById(R.id.textloading);
        textView.setText("Loading ad");
        loadingdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingdialog.setCancelable(true);
        loadingdialog.show();
    }

    /**
     * Same load and callback pattern as setAdmodAds, but for the share interstitial, which
     * opensharekit shows while starting the share screen.
     */
    private void setAdmodAds1() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getApplicationContext(), AppUtils.STICKER_MODULE_FULLSCREEN_INTERSTITIAL_ID_Share, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                interstitialShareAd = interstitialAd;
                interstitialShareAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        CreateSDKApplication.INTER_SHOWN=false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingdialog != null && loadingdialog.isShowing()) {
                                    loadingdialog.dismiss();
                                }
                            }
                        }, 500);
                        interstitialShareAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        CreateSDKApplication.INTER_SHOWN=false;
                        interstitialShareAd = null;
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
                        // Called when fullscreen content is shown.

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingdialog != null && loadingdialog.isShowing()) {
                                    loadingdialog.dismiss();
                                }
                            }
                        }, 500);
                        CreateSDKApplication.INTER_SHOWN=true;
                        Log.d("TAG", "The ad was shown.");
                    }
                });

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                CreateSDKApplication.INTER_SHOWN=false;
                Log.e("TAG", loadAdError.getMessage());

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingdialog != null && loadingdialog.isShowing()) {
                            loadingdialog.dismiss();
                        }
                    }
                }, 500);
                interstitialShareAd = null;

            }
        });

    }

    /**
     * Called from floatingListner and from the normal branch of rohitChanges. When the screen
     * starts on a sticker category, the toolbar has no listeners until the sticker done or cancel
     * button is tapped.
     */
    private void setonClickListeners() {
        btnAdjust.setOnClickListener(EditorActivity.this);
        btnFilters.setOnClickListener(EditorActivity.this);
        btnText.setOnClickListener(EditorActivity.this);
        btnStickers.setOnClickListener(EditorActivity.this);
        btnCrop.setOnClickListener(EditorActivity.this);
        btnRotate.setOnClickListener(EditorActivity.this);
        btnFocus.setOnClickListener(EditorActivity.this);
        btnShare.setVisibility(View.VISIBLE);
        btnShare.setOnClickListener(EditorActivity.this);
    }

    /**
     * Only binds views and the two sticker buttons; the toolbar listeners are attached later by
     * setonClickListeners.
     */
    private void initView() {
        stickerContainer = findViewById(R.id.stickerContainer);
        fragmentLayout = findViewById(R.id.edit_fragment_layout);
        btnAdjust = findViewById(R.id.text_adjust);
        btnFilters = findViewById(R.id.text_filters);
        btnText = findViewById(R.id.text_text);
        btnStickers = findViewById(R.id.text_stickers);
        btnFocus = findViewById(R.id.text_focus);
        btnCrop = findViewById(R.id.text_crop);
        btnRotate = findViewById(R.id.text_rotate);
        imageContainer = findViewById(R.id.edit_imageview);
        btnShare = findViewById(R.id.btn_share);
        stickerView = findViewById(R.id.sticker_view);
        stickerDone = findViewById(R.id.floating_sticker_frag_done);
        stickerCancel = findViewById(R.id.floating_sticker_frag_close);
        stickerCancel.setOnClickListener(floatingListner);
        stickerDone.setOnClickListener(floatingListner);
    }

    /**
     * Chooses between the two entry modes. With a sticker_category extra it embeds
     * MainStickerFragment with that category and an interstitial unit id and shows done and
     * cancel; otherwise the sticker UI is hidden and the toolbar is wired.
     */
    private void rohitChanges() {
        if (getIntent() != null && getIntent().hasExtra("sticker_category")) {
            // The default of 5 applies only when the extra is present but not stored as an int,
            // since hasExtra has already been checked.
            int cat_id = getIntent().getIntExtra("sticker_category", 5);
            MainStickerFragment mainStickerFragment = new MainStickerFragment();


            Bundle bundle = new Bundle();
            bundle.putInt("sticker_category", cat_id);
            bundle.putString("ad_unit_id", AppUtils.STICKER_MODULE_FULLSCREEN_INTERSTITIAL_ID);
            mainStickerFragment.setArguments(bundle);


            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.sticker_fragment_holder, mainStickerFragment, "MainStickerFragment")
                    .commitAllowingStateLoss();
            stickerDone.setVisibility(View.VISIBLE);
            stickerCancel.setVisibility(View.VISIBLE);
        } else {
            stickerDone.setVisibility(View.GONE);
            stickerCancel.setVisibility(View.GONE);
            findViewById(R.id.sticker_fragment_holder).setVisibility(View.GONE);
            stickerView.enableAll(false);
            stickerView.invalidate();
            findViewById(R.id.sticker_fragment_holder).setVisibility(View.GONE);
            stickerCancel.setVisibility(View.GONE);
            stickerDone.setVisibility(View.GONE);
            setonClickListeners();
        }
    }

    private void hideEditOptions() {
        btnAdjust.setVisibility(View.GONE);
        btnFilters.setVisibility(View.GONE);
        btnText.setVisibility(View.GONE);
        btnStickers.setVisibility(View.GONE);
        btnCrop.setVisibility(View.GONE);
        btnRotate.setVisibility(View.GONE);
        btnFocus.setVisibility(View.GONE);
    }

    /**
     * Each option is compared case-insensitively with AppUtils.EDIT_OPTIONS entries 0 to 6, which
     * map to adjust, filters, text, stickers, crop, rotate and focus in that order. Unknown
     * strings are ignored, repeats are harmless, and a missing array leaves every tool hidden.
     */
    private void handleEditOptions(Intent intent) {
        String[] options = intent.getStringArrayExtra("editOptions");
        if (options != null) {
            for (String option : options) {
                if (option.equalsIgnoreCase(AppUtils.EDIT_OPTIONS[0])) {
                    btnAdjust.setVisibility(View.VISIBLE);
                } else if (option.equalsIgnoreCase(AppUtils.EDIT_OPTIONS[1])) {
                    btnFilters.setVisibility(View.VISIBLE);
                } else if (option.equalsIgnoreCase(AppUtils.EDIT_OPTIONS[2])) {
                    btnText.setVisibility(View.VISIBLE);
                } else if (option.equalsIgnoreCase(AppUtils.EDIT_OPTIONS[3])) {
                    btnStickers.setVisibility(View.VISIBLE);
                } else if (option.equalsIgnoreCase(AppUtils.EDIT_OPTIONS[4])) {
                    btnCrop.setVisibility(View.VISIBLE);
                } else if (option.equalsIgnoreCase(AppUtils.EDIT_OPTIONS[5])) {
                    btnRotate.setVisibility(View.VISIBLE);
                } else if (option.equalsIgnoreCase(AppUtils.EDIT_OPTIONS[6])) {
                    btnFocus.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Shows the loading dialog only if an ad is already loaded, then waits 1000 ms before acting.
     * The field is tested again after the delay because an ad callback may have cleared it
     * meanwhile; without an ad the dialog is simply closed.
     */
    private void dispalyInterstitialAd() {
        if (!msharedPreferences.getBoolean("dialog_flag",false)){
            if (interstitialAd1 != null) {
                showLoadingAdDialog();
            }

            int milliseconds = 1000;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (interstitialAd1 != null) {

                        interstitialAd1.show(EditorActivity.this);

                    } else {
                        dismissLoadingDialog();
                    }

                }
            }, milliseconds);
        }
    }


    private void dismissLoadingDialog() {
        if (loadingdialog != null && loadingdialog.isShowing()) {
            loadingdialog.dismiss();
        }

    }

    /**
     * Uses the system density rather than the passed activity's resources and truncates the
     * product; for example, 4 dp at density 2.75 is 11 px.
     */
    private int dpToPx(EditorActivity activity, int dp) {
        activity.getResources();
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Scales the source to a target of width / 1.5, for example 720 for a width of 1080, then
     * saves a working copy: on Q and later a JPEG in Pictures under APP_NAME/TEMP with a random
     * UUID name whose URI is recorded for deletion on exit, and below Q a file under
     * AppUtils.TEMP_PATH.
     */
    private Bitmap loadBitmap() {
        Bitmap bitmap = null;
        try {
            bitmap = getScaledBitamp(getIntent().getStringExtra("imagePath"), (int) (width / 1.5f));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String fileName = UUID.randomUUID().toString();
                resultUri = saveImagetoGallery(AppUtils.APP_NAME + File.separator + AppUtils.TEMP, bitmap, fileName);
                if (AppUtils.allTempPaths != null)
                    AppUtils.allTempPaths.add(resultUri);
                resultPath = resultUri + "";


            } else {
                resultPath = saveBitmap(AppUtils.TEMP_PATH, bitmap);
                resultUri = Uri.fromFile(new File(resultPath));
            }


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unsupported file...", Toast.LENGTH_SHORT).show();
            finish();
        }
        return bitmap;
    }

    /**
     * Q and later only: it inserts a JPEG row into MediaStore Images with the given display name
     * and a relative path under Pictures, then writes the bitmap at quality 100. It returns the
     * new content URI, or null below Q or when the insert fails.
     */
    private Uri saveImagetoGallery(String local_name, Bitmap bitmap, String file_name) {
        Uri fos_uri = null;
        OutputStream fos = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();

                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME,
                        file_name + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES + File.separator + local_name);
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        contentValues);
                fos_uri = imageUri;
                fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                Objects.requireNonNull(fos).close();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fos_uri;
    }

    /**
     * Tools that open a fragment disable the whole toolbar and hide share until the fragment
     * reports back. Rotate and stickers leave for another activity and leave the toolbar enabled;
     * text, stickers and share are debounced for one second.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_adjust) {
            disableOnClicks();
            btnShare.setVisibility(View.INVISIBLE);
            swapToFragmentView(FragmentsList.ADJUST);
        } else if (id == R.id.text_filters) {
            if (adView != null)
                adContainerView.setVisibility(View.INVISIBLE);
            disableOnClicks();
            btnShare.setVisibility(View.INVISIBLE);
            swapToFragmentView(FragmentsList.FILTERS);
        } else if (id == R.id.text_text) {
            if(isClicked) return;
            if(adView!=null)
                adContainerView.setVisibility(View.INVISIBLE);
            disableOnClicks();
            this.isClicked = true;
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClicked = false;
                }
            }, 1000);

            btnShare.setVisibility(View.INVISIBLE);
            swapToFragmentView(FragmentsList.TEXT);
        } else if (id == R.id.text_stickers) {
            if (isClicked) return;
            if (adView != null)
                adContainerView.setVisibility(View.INVISIBLE);
            this.isClicked = true;
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClicked = false;
                }
            }, 1000);
            launchStickers();
        } else if (id == R.id.text_crop) {
            disableOnClicks();
            if (adView != null)
                adContainerView.setVisibility(View.INVISIBLE);
            btnShare.setVisibility(View.INVISIBLE);
            swapToFragmentView(FragmentsList.CROP);
        } else if (id == R.id.text_rotate) {
            if (adView != null)
                adContainerView.setVisibility(View.INVISIBLE);
            btnShare.setVisibility(View.INVISIBLE);
            startRotation(resultUri);
        } else if (id == R.id.text_focus) {
            if (adView != null)
                adContainerView.setVisibility(View.INVISIBLE);
            disableOnClicks();
            btnShare.setVisibility(View.INVISIBLE);
            swapToFragmentView(FragmentsList.FOCUS);
        } else if (id == R.id.btn_share) {
            if (isClicked) return;
            this.isClicked = true;
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClicked = false;
                }
            }, 1000);
            // Stickers are frozen before capture so their editing state is not drawn into the
            // output; the drawing cache then holds the picture and stickers at the container's
            // current size.
            btnShare.setVisibility(View.VISIBLE);
            try {
                stickerView.enableAll(false);
                stickerView.invalidate();
                File file = null;
                stickerContainer.setDrawingCacheEnabled(true);

                // Q and later save the capture into Pictures under APP_NAME through MediaStore;
                // older versions use the inherited saveImageToSdcard at quality 100 and share only
                // if the file exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String fileName = UUID.randomUUID().toString();
                    Uri uri = saveImagetoGallery(AppUtils.APP_NAME, stickerContainer.getDrawingCache(), fileName);
                    // The cache is destroyed right after saving, so the next share captures a
                    // fresh image.
                    stickerContainer.destroyDrawingCache();
                    opensharekit(uri);
                } else {
                    String saved_img_path = saveImageToSdcard(this, AppUtils.APP_NAME, 100, stickerContainer.getDrawingCache());
                    stickerContainer.destroyDrawingCache();
                    file = new File(saved_img_path);
                    if (file.exists()) {
                        opensharekit(Uri.fromFile(file));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.stickerContainer) {
            stickerView.enableAll(false);
            stickerView.invalidate();
        }
    }

    /**
     * Covers the seven tool buttons only; callers hide the share button themselves.
     */
    private void disableOnClicks() {
        btnAdjust.setEnabled(false);
        btnFilters.setEnabled(false);
        btnText.setEnabled(false);
        btnStickers.setEnabled(false);
        btnCrop.setEnabled(false);
        btnRotate.setEnabled(false);
        btnFocus.setEnabled(false);

    }

    /**
     * Request code 0x08 is matched in onActivityResult, where the returned stickerImage bytes
     * become a sticker.
     */
    private void launchStickers() {
        Intent intent = new Intent(this, MainStickerActivity.class);
        intent.putExtra("stickerInterstitialadid", AppUtils.STICKER_MODULE_FULLSCREEN_INTERSTITIAL_ID);
        intent.putExtra("rewardStickeradid", AppUtils.STICKER_MODULE_REWARDED_VIDEO_ID);
        startActivityForResult(intent, 0x08);
    }

    /**
     * Copies a file in 1024-byte chunks until read returns end of stream; any existing destination
     * is overwritten. The nested finally blocks close the output and then the input even when a
     * read or write throws.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }


    /**
     * With ads enabled it waits 1000 ms, starts Photoshare with the saved image URI and the native
     * ad id, and shows the share interstitial if one is loaded. When dialog_flag is set,
     * Photoshare starts at once with no delay.
     */
    private void opensharekit(Uri uri) {
        if (!msharedPreferences.getBoolean("dialog_flag", false)) {
            if (interstitialShareAd != null) {
                showLoadingAdDialog();
            }

            int milliseconds = 1000;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Photoshare is started before the interstitial is shown, so the share screen
                    // is already open behind the ad; the ad callbacks then close the loading
                    // dialog.
                    if (interstitialShareAd != null) {
                        Intent i = new Intent(getApplicationContext(), Photoshare.class);
                        i.setData(uri);
                        i.putExtra("NativeAdId", AppUtils.SHARE_SCREEN_ADMOB_AD);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                        interstitialShareAd.show(EditorActivity.this);
                    } else {
                        Intent i = new Intent(getApplicationContext(), Photoshare.class);
                        i.setData(uri);
                        i.putExtra("NativeAdId", AppUtils.SHARE_SCREEN_ADMOB_AD);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                        dismissLoadingDialog();
                    }

                }
            }, milliseconds);


        } else {
            Intent i = new Intent(getApplicationContext(), Photoshare.class);
            i.setData(uri);
            i.putExtra("NativeAdId", AppUtils.SHARE_SCREEN_ADMOB_AD);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        }
    }

    /**
     * Turns a content URI into a file the rotation tool can read. The image is decoded, re-encoded
     * as JPEG at quality 60 and written to testimage.jpg in the external cache, and that file is
     * overwritten on every call.
     */
    private File getFilePathFromBitmapQ(Uri uri) {
        Bitmap mBitmap = null;
        try {
            mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
        File destination = new File(getExternalCacheDir() + File.separator + "testimage.jpg");
        FileOutputStream fo;
        try {
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return destination;
    }

    /**
     * On Q and later the source is first copied to a cache file and the output goes to a uniquely
     * named PNG in the cache; below Q the output path under TEMP_PATH is fixed, so each rotation
     * overwrites the last. The result arrives in onActivityResult.
     */
    private void startRotation(Uri sourceUri) {
        Uri destinationUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            destinationUri = Uri.fromFile(new File(getExternalCacheDir() + File.separator + AppUtils.ROTATE + UUID.randomUUID().toString() + ".png"));
            sourceUri = Uri.fromFile(getFilePathFromBitmapQ(sourceUri));
        } else {
            File f = new File(AppUtils.TEMP_PATH);
            // Creates the temporary directory if it is missing, so the fixed destination can be
            // written.
            if (!f.exists()) f.mkdirs();
            destinationUri = Uri.fromFile(new File(AppUtils.TEMP_PATH, AppUtils.ROTATE + ".png"));

        }
        URotate uRotate = URotate.of(sourceUri, destinationUri);
        uRotate = basisConfig(uRotate);
        uRotate = advancedConfig(uRotate);
        uRotate.start(this);
    }

    /**
     * Applies a fixed 1:1 aspect ratio through withAspectRatio before the options are added.
     */
    private URotate basisConfig(@NonNull URotate uRotate) {
        uRotate = uRotate.withAspectRatio(1, 1);
        return uRotate;
    }

    /**
     * Sets PNG output at quality 100, keeps the bottom controls visible and turns on free-style
     * cropping through the URotate options.
     */
    private URotate advancedConfig(@NonNull URotate uRotate) {
        URotate.Options options = new URotate.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);

        return uRotate.withOptions(options);
    }

    /**
     * The share button is shown again for any result. The error code is handled before the switch,
     * and only RESULT_OK results are dispatched by request code: rotation output replaces the
     * working image, and code 0x08 decodes sticker bytes into a new sticker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        btnShare.setVisibility(View.VISIBLE);
        if (resultCode == URotate.RESULT_ERROR) {
            handleCropError(result);
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case URotate.REQUEST_ROTATE:
                    handleCropResult(result);
                    dispalyInterstitialAd();
                    break;
                case 0x08:
                    if (result != null) {
                        byte[] sticker_image_bytes = result.getByteArrayExtra("stickerImage");
                        Bitmap bit = BitmapFactory.decodeByteArray(sticker_image_bytes, 0, sticker_image_bytes.length);
                        loadStcker(bit);
                    }
                    break;
            }
        }
    }

    /**
     * Adds a centered sticker with editing enabled and replaces the listener each time. Only the
     * click callback acts, re-enabling editing so a sticker frozen by share or a container tap can
     * be moved again.
     */
    private void loadStcker(Bitmap bit) {
        stickerView.enableAll(true);
        Drawable drawable = new BitmapDrawable(getResources(), bit);
        stickerView.addSticker(new BitmapStickerIcon(drawable, Gravity.CENTER));
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                stickerView.enableAll(true);
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {

            }
        });
    }

    /**
     * The local resultUri shadows the field. Because the destination was a file URI, getPath
     * yields a file path, so after a rotation resultPath is a plain path even on Q and later; a
     * missing output keeps the old image and shows a toast.
     */
    private void handleCropResult(@NonNull Intent result) {
        btnShare.setVisibility(View.VISIBLE);
        final Uri resultUri = URotate.getOutput(result);
        if (resultUri != null) {

            this.resultUri = resultUri;
            this.resultPath = resultUri.getPath();
            setResultBitmap(this.resultPath);
        } else {
            Toast.makeText(this, R.string.roatateFail, Toast.LENGTH_SHORT).show();
        }
    }

    private void setResultBitmap(String resultPath) {
        // The new picture is fitted to the whole editing area again before the container takes its size.
        stickerContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        stickerContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        stickerContainer.requestLayout();
        Bitmap bitmap = null;
        try {
            // On Q and later resultPath is often a content URI string, which decodeFile cannot
            // open, so the null result falls through to setImageURI below.
            bitmap = BitmapFactory.decodeFile(resultPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            imageContainer.setImageBitmap(bitmap);
        } else {
            imageContainer.setImageURI(Uri.parse(resultPath));
        }
    }

    /**
     * Shows the rotation tool's error message if one is present, and a generic message otherwise.
     */
    private void handleCropError(@NonNull Intent result) {
        btnShare.setVisibility(View.VISIBLE);
        final Throwable cropError = URotate.getError(result);
        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reuses a tool fragment already found under the id its class exposes, or builds a new one
     * whose arguments are the current srcPath and srcUri and whose listener is this activity. It
     * then pops any back stack entry named after the tool and replaces the edit frame's content
     * with a slide animation.
     */
    public void swapToFragmentView(FragmentsList screenList) {

        Bundle bundle = new Bundle();
        if (FragmentsList.ADJUST == screenList) {
            fragment = fragmentManager.findFragmentById(AdjustFragment.LAYOUT_ID);
            if (fragment == null) {
                AdjustFragment adjustFragment = new AdjustFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                adjustFragment.setArguments(bundle);
                fragment = adjustFragment;
                adjustFragment.setOnEfectClickListner(EditorActivity.this);
            }

        } else if (FragmentsList.FILTERS == screenList) {
            fragment = fragmentManager.findFragmentById(LiveFiltersFragment.LAYOUT_ID);
            if (fragment == null) {
                LiveFiltersFragment liveFiltersFragment = new LiveFiltersFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                liveFiltersFragment.setArguments(bundle);
                fragment = liveFiltersFragment;
                liveFiltersFragment.setOnEfectClickListner(EditorActivity.this);
            }
        } else if (FragmentsList.CROP == screenList) {
            fragment = fragmentManager.findFragmentById(CropFragment.LAYOUT_ID);
            if (fragment == null) {
                CropFragment cropFragment = new CropFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                // Only the crop tool gets this extra fixed argument.
                bundle.putString("bodyType" , "Beard");
                cropFragment.setArguments(bundle);
                fragment = cropFragment;
                cropFragment.setOnEfectClickListner(EditorActivity.this);
            }
        } else if (FragmentsList.FOCUS == screenList) {
            fragment = fragmentManager.findFragmentById(BlurFragment.LAYOUT_ID);
            if (fragment == null) {
                BlurFragment blurFragment = new BlurFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                blurFragment.setArguments(bundle);
                fragment = blurFragment;
                blurFragment.setOnEfectClickListner(EditorActivity.this);
            }
        } else if (FragmentsList.TEXT == screenList) {
            fragment = fragmentManager.findFragmentById(TextFragment.LAYOUT_ID);
            if (fragment == null) {
                textFragment = new TextFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                textFragment.setArguments(bundle);
                fragment =  textFragment;
                textFragment =  (TextFragment) fragment;
                textFragment.setOnEfectClickListner(EditorActivity.this);
            }
        } else {
            throw new IllegalStateException("Unrecognized ScreenList type");
        }
        currentFragment = screenList;

        FragmentManager.BackStackEntry entry = null;
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            FragmentManager.BackStackEntry candidate = fragmentManager.getBackStackEntryAt(i);
            if (candidate.getName().equals(currentFragment.name())) {
                entry = candidate;
                break;
            }
        }

        // POP_BACK_STACK_INCLUSIVE removes the named entry itself as well as everything added
        // above it.
        if (entry != null) {
            // Pops the named entry and everything above it.
            fragmentManager.popBackStack(currentFragment.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentLayout.setVisibility(View.VISIBLE);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_top);
        fragmentTransaction.replace(R.id.edit_fragment_layout, fragment);
        // commit is asynchronous, so the fragment attaches after this method returns.
        fragmentTransaction.commit();
        invalidateOptionsMenu();

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    /**
     * The superclass is never called, so back only closes the screen through the exit dialog or
     * closes the text tool. With no tool open, the share button is visible and the dialog appears;
     * a live TextFragment is asked to remove itself and the toolbar is restored.
     */
    @Override
    public void onBackPressed() {

        if (btnShare != null && btnShare.getVisibility() == View.VISIBLE) {
            launchExitDialog();
        }
        // instanceof is false for null, so this acts only after the text tool has been opened; any
        // exception from removeFragment is ignored and the UI is left as it was.
        if (textFragment instanceof TextFragment) {
            try {
                textFragment.removeFragment();
                textFragment = null;
                btnShare.setVisibility(View.VISIBLE);
                enableOnClick();
                fragmentLayout.setVisibility(View.GONE);

            } catch (Exception e) {
            }
        }


    }

    private void loadInterstiatialAd() {
    }

    private void dispalyShareInterstitialAd() {
    }

}
