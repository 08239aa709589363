/*
 * Shows a grid of collage layout previews under pinned headers, in five sections. A tapped tile
 * opens SelectPIPImagesActivity with its section number and its index inside that section.
 * initPositions flattens the five drawable arrays into one list plus header offsets, and
 * initControls wraps an ImageAdapter over that list in a SimpleSectionedGridAdapter. ShowAd then
 * decides, per flat position, whether a tile opens at once or is gated behind a rewarded video or
 * the Subscription view. Unless the preference dialog_flag is true, the activity also loads a
 * native ad, an interstitial and a rewarded ad, and may show the interstitial on tile taps and on
 * back. Each paid event is reported to Adjust and CommonMethods, and preference switches read once
 * in onCreate decide which ads run.
 */
package com.evnonex.pipcollage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.CreateSDKApplication;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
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
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.evnonex.nativead.AdUtils;
import com.evnonex.pipcollage.view.CacheActivity;
import com.evnonex.stickygridheader.SimpleSectionedGridAdapter;
import com.evnonex.stickygridheader.ui.PinnedSectionGridView;
import com.evnonex.subscription.Subscription.Subscription;
import com.bramerel.sharekit.homeclick.CommonMethods;

import java.util.ArrayList;

public class MainActivityGridList extends CacheActivity {

    /**
     * Caches child lookups for each tile view in a SparseArray stored as that view's tag, so
     * findViewById runs once per id for each inflated tile and recycled tiles reuse the cached
     * children. The tag must hold nothing else: any other object stored there makes the cast on
     * the first line fail.
     */
    public static class ViewHolder {
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<>();
                view.setTag(viewHolder);
            }
            // A miss triggers findViewById; a null result is stored too, and because
            // SparseArray.get returns null for it, an id the view lacks is looked up again on
            // every call.
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            // The target type is chosen by the caller and is unchecked; asking for the wrong view
            // class throws ClassCastException at the caller's assignment, not here.
            return (T) childView;
        }
    }

    private Context mContext;
    private PinnedSectionGridView stickyGridView;
    private ImageAdapter mAdapter;
    /**
     * Flat list of every preview drawable in section order; its indices are the positions getView,
     * ShowAd and getNoOfGridChoosen work with, 52 in all with the current arrays.
     */
    private ArrayList<Integer> mImageIds;
    private ArrayList<String> mHeaderNames;
    /**
     * Flat index where each section starts, parallel to mHeaderNames; with the current arrays it
     * holds 0, 15, 25, 35 and 44.
     */
    private ArrayList<Integer> mHeaderPositions;
    private SharedPreferences msharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Index within its section of the last position passed to getNoOfGridChoosen, so it is only
     * meaningful right after that call.
     */
    private int gridPosition;
    private ArrayList<SimpleSectionedGridAdapter.Section> sections = new ArrayList<SimpleSectionedGridAdapter.Section>();
    /**
     * Request code for the picker started from ShowAd; onActivityResult never compares it and
     * reacts to any RESULT_OK.
     */
    int AdsResult = 50;
    SimpleSectionedGridAdapter simpleSectionedGridAdapter;
    private RelativeLayout main_layout;

    /**
     * Previews for section 1, flat positions 0 to 14. The order of these five arrays fixes the
     * section number sent to the picker, and resizing or reordering any of them shifts every flat
     * position that the hard-coded cases in getView and ShowAd depend on.
     */
    private int[] mImageIdsOneGrid = {
            R.drawable.prev1,
            R.drawable.prev2,
            R.drawable.prev3,
            R.drawable.prev4,
            R.drawable.prev5,
            R.drawable.prev6,
            R.drawable.prev7,
            R.drawable.prev8,
            R.drawable.prev9,
            R.drawable.prev10,
            R.drawable.prev11,
            R.drawable.prev12,
            R.drawable.prev13,
            R.drawable.prev14,
            R.drawable.prev15
    };
    /**
     * Section 2: ten previews at flat positions 15 to 24.
     */
    private int[] mImageIdsTwoGrid = {
            R.drawable.prev2_1,
            R.drawable.prev2_2,
            R.drawable.prev2_3,
            R.drawable.prev2_4,
            R.drawable.prev2_5,
            R.drawable.prev2_6,
            R.drawable.prev2_7,
            R.drawable.prev2_8,
            R.drawable.prev2_9,
            R.drawable.prev2_10
    };
    /**
     * Section 3: ten previews at flat positions 25 to 34.
     */
    private int[] mImageIdsThreeGrid = {
            R.drawable.prev3_1,
            R.drawable.prev3_2,
            R.drawable.prev3_3,
            R.drawable.prev3_4,
            R.drawable.prev3_5,
            R.drawable.prev3_6,
            R.drawable.prev3_7,
            R.drawable.prev3_8,
            R.drawable.prev3_9,
            R.drawable.prev3_10
    };
    /**
     * Section 4: nine previews at flat positions 35 to 43.
     */
    private int[] mImageIdsFourGrid = {
            R.drawable.prev4_1,
            R.drawable.prev4_2,
            R.drawable.prev4_3,
            R.drawable.prev4_4,
            R.drawable.prev4_5,
            R.drawable.prev4_6,
            R.drawable.prev4_7,
            R.drawable.prev4_8,
            R.drawable.prev4_9
    };
    /**
     * Section 5: eight previews at flat positions 44 to 51, the highest index the switch
     * statements cover.
     */
    private int[] mImageIdsFiveGrid = {
            R.drawable.prev5_1,
            R.drawable.prev5_2,
            R.drawable.prev5_3,
            R.drawable.prev5_4,
            R.drawable.prev5_5,
            R.drawable.prev5_6,
            R.drawable.prev5_7,
            R.drawable.prev5_8
    };

    private Subscription subscriptionObj;
    private int[] pipPurchaseList;
    private int[] pipPurchaseList1;
    CommonMethods commonMethods;
    /**
     * Ad switches read once from preferences in onCreate; for each one, only the value "1" turns
     * the matching ad on.
     */
    String native_withoutimg_pip, inter_pipCollage, inter_pipCollage_back;
    /**
     * Reassigned by every showLoadingAdDialog call; the interstitial callbacks and onDestroy
     * dismiss whichever dialog it points to last.
     */
    Dialog loadingdialog;
    /**
     * Null while no rewarded ad is ready; loadRewardedAd fills it and the full-screen callbacks
     * clear it again.
     */
    private RewardedAd mRewardedAd;
    /**
     * Set only by setAdmodAds, which onCreate calls once; after a dismissal or failed show it
     * stays null, so later taps in this activity show no interstitial.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Set just before the back-key show so the dismiss and failed-show callbacks finish the
     * activity; nothing resets it.
     */
    boolean adOnBack;
    /**
     * The native ad currently bound to the template, kept so it can be destroyed when replaced or
     * when the activity is destroyed.
     */
    private NativeAd mNativeAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        mContext = MainActivityGridList.this;
        main_layout = findViewById(R.id.main_layout);
        subscriptionObj = new Subscription(this);
        commonMethods = new CommonMethods(MainActivityGridList.this);
        // initPositions must run before initControls, because the sections are built from the
        // header lists it fills.
        initPositions();
        initControls();
        // Preferences are read after the grid is built; the adapter only reads them in getView,
        // which runs during layout.
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = msharedPreferences.edit();
        inter_pipCollage = msharedPreferences.getString("inter_pipCollage", "1");
        native_withoutimg_pip = msharedPreferences.getString("native_withoutimg_pip_1stpage", "1");
        inter_pipCollage_back = msharedPreferences.getString("inter_pipCollage_back", "1");
        // dialog_flag true turns off every ad in this activity; the native template also needs its
        // own switch to be "1".
        if (!(msharedPreferences.getBoolean("dialog_flag", false)) && native_withoutimg_pip.equals("1")) {
            displayNativeAdTemplate();
        }
        if (!(msharedPreferences.getBoolean("dialog_flag", false))) {

            // The interstitial is loaded only when the back-key switch is "1", even though tile
            // taps show it under the separate inter_pipCollage switch.
            switch (inter_pipCollage_back) {
                case "1":
                    setAdmodAds();
                    break;

            }
            // A rewarded ad is preloaded so the unlock prompt in showBuyPopup can show one without
            // waiting.
            loadRewardedAd();
        }
        // Replaces the empty listener set in initControls. ShowAd receives the long id, not the
        // raw position, and treats it as the flat index into mImageIds.
        stickyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,
                                    View v, int position, long id) {

               ShowAd(id);
            }
        });
    }

    /**
     * Initializes MobileAds, then loads one native ad into the my_template TemplateView, making
     * the template visible only once an ad arrives. onCreate calls it, and so does each RESULT_OK
     * in onActivityResult, so a later call can replace the shown ad. Load failures are ignored and
     * leave the template as it was.
     */
    private void displayNativeAdTemplate() {

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The loader is built inside the initialization callback, so the request starts
                // only after the SDK reports it is ready.
                AdLoader adLoader = new AdLoader.Builder(MainActivityGridList.this, // my native ad
                        "ca-app-pub-0000000000000000/NATIVE_AD_UNIT_ID")
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                                NativeTemplateStyle styles = new
                                        NativeTemplateStyle.Builder().build();

                                TemplateView template = findViewById(R.id.my_template);
                                template.setStyles(styles);
                                template.setVisibility(View.VISIBLE);
                                template.setNativeAd(unifiedNativeAd);
                                // The ad it replaces is released; the last one goes in onDestroy.
                                if (mNativeAd != null) {
                                    mNativeAd.destroy();
                                }
                                mNativeAd = unifiedNativeAd;
                                // AdValue carries revenue in micros, so 1,250 micros becomes
                                // 0.00125 in the reported currency. Each paid event goes to Adjust
                                // and to both CommonMethods reporting calls.
                                unifiedNativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                                    @Override
                                    public void onPaidEvent(AdValue adValue) {
                                        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                                        Adjust.trackAdRevenue(adRevenue);
                                        commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/IMPRESSION_AD_UNIT_ID");
                                        commonMethods.Daily_Ads_Revenue(adValue);
                                    }
                                });
                            }

                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                // Methods in the NativeAdOptions.Builder class can be
                                // used here to specify individual options settings.
                                .build())
                        .build();
                AdRequest adRequest = new AdRequest.Builder().build();
                adLoader.loadAd(adRequest);
            }
        });

    }


    /**
     * Loads one rewarded ad unless one is already held, and wires callbacks that refill the slot
     * after every dismissal or failed show. A load failure clears the slot and calls this method
     * again straight away, so while loads keep failing, requests follow one another with no pause.
     */
    private void loadRewardedAd() {
        if (mRewardedAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();

            // The application context is used for loading; the activity is supplied later, when
            // showBuyPopup calls show.
            RewardedAd.load(this.getApplicationContext(), "ca-app-pub-0000000000000000/REWARDED_AD_UNIT_ID",
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error.
                            Log.e("TAG", loadAdError.getMessage());
                            mRewardedAd = null;
                            loadRewardedAd();
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            mRewardedAd = rewardedAd;

                            mRewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(AdValue adValue) {
                                    AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                                    // Micros are divided by one million, so 500,000 micros is
                                    // reported as 0.5 in the ad's currency code.
                                    adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                                    Adjust.trackAdRevenue(adRevenue);
                                    commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/REWARDED_AD_UNIT_ID");
                                    commonMethods.Daily_Ads_Revenue(adValue);
                                }
                            });
                            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                    Log.e("TAG", "Ad was shown.");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    Log.e("TAG", "Ad failed to show.");
                                    // Clearing before reloading is required, because
                                    // loadRewardedAd skips the request while the field is
                                    // non-null.
                                    mRewardedAd = null;
                                    loadRewardedAd();
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                    // Set the ad reference to null so you don't show the ad a second time.
                                    Log.e("TAG", "Ad was dismissed.");
                                    mRewardedAd = null;
                                    // Reloading at once keeps an ad ready for the next locked
                                    // tile.
                                    loadRewardedAd();

                                }
                            });
                        }
                    });
        }
    }


    /**
     * Loads the single interstitial used both for tile taps and for the back key. Every path that
     * shows it first calls showLoadingAdDialog, and the dismiss and failed-show callbacks call
     * loadingdialog.dismiss() without a null check. Any new path that shows this ad must therefore
     * create the dialog first.
     */
    private void setAdmodAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this.getApplicationContext(), AdUtils.MainActivityGridList, adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                                // Same micros-to-currency conversion as the other ad types:
                                // 2,000,000 micros is reported as 2.0.
                                adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                                Adjust.trackAdRevenue(adRevenue);
                                commonMethods.Paid_Ad_Impression(adValue, AdUtils.MainActivityGridList);
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            // Dismissal closes the loading dialog, and finishes this activity
                            // only when the ad was shown for the back key; after a tile click or
                            // the reward flow the list stays under the picker. The shared
                            // INTER_SHOWN flag is cleared at the same time.
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                mInterstitialAd = null;
                                CreateSDKApplication.INTER_SHOWN = false;
                                loadingdialog.dismiss();
                                if (adOnBack) finish();


                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;
                                CreateSDKApplication.INTER_SHOWN = false;
                                loadingdialog.dismiss();
                                if (adOnBack) finish();
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Raised while the ad covers the screen; the dismiss and
                                // failed-show callbacks lower it again, and so does a failed load.
                                CreateSDKApplication.INTER_SHOWN = true;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        CreateSDKApplication.INTER_SHOWN = false;
                        // Unlike the show callbacks, this path checks for null, since a load can
                        // fail before any loading dialog was ever created.
                        if (loadingdialog != null && loadingdialog.isShowing()) {
                            loadingdialog.dismiss();
                        }

                        Log.e("TAG", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }

                });
    }


    /**
     * Covers the screen with a full-size dialog on a transparent background reading "Loading ad"
     * while an interstitial is about to appear. A new Dialog is built on each call and replaces
     * the field, so only the latest one is dismissed later.
     */
    @SuppressLint("ResourceType")
    public void showLoadingAdDialog() {
        Log.e("TAG", "showLoadingAdDialog");

        loadingdialog = new Dialog(this, R.style.splashscreentheme);
        // A failure while setting the transparent background is only printed; the dialog is still
        // built and shown.
        try {
            loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingdialog.setContentView(R.layout.loading_ad);
        TextView textLoading = loadingdialog
                .findViewById(R.id.textloading);
        textLoading.setText("Loading ad");
        loadingdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // Cancelable, so the user can close it with back before the ad appears.
        loadingdialog.setCancelable(true);
        loadingdialog.show();
    }

    /**
     * Maps a flat position to its section number, 1 to 5, and stores the index inside that section
     * in gridPosition as a side effect. Sections are walked in order while a running start offset
     * grows by each length. Example: position 30 is past section 1 (0 to 14) and section 2 (15 to
     * 24), lands in section 3 (25 to 34), sets gridPosition to 5 and returns 3. A position outside
     * 0 to 51 returns 0 and leaves gridPosition unchanged.
     */
    private int getNoOfGridChoosen(int position) {
        int countForNoOfGrid = 0;
        /*************** Grid 1 ***************/
        if (mImageIdsOneGrid != null && mImageIdsOneGrid.length > 0) {
            // Section 1 adds its length before the range test and the later sections after theirs;
            // both orders give the same start offsets.
            countForNoOfGrid += mImageIdsOneGrid.length;
            if (position >= 0 && position < countForNoOfGrid) {
                this.gridPosition = position;
                return 1;
            }
        }
        /*************** Grid 2 ***************/
        if (mImageIdsTwoGrid != null && mImageIdsTwoGrid.length > 0) {
            if (position >= countForNoOfGrid && position < (countForNoOfGrid + mImageIdsTwoGrid.length)) {
                this.gridPosition = position - countForNoOfGrid;
                return 2;
            }
            countForNoOfGrid += mImageIdsTwoGrid.length;
        }
        /*************** Grid 3 ***************/
        if (mImageIdsThreeGrid != null && mImageIdsThreeGrid.length > 0) {
            if (position >= countForNoOfGrid && position < (countForNoOfGrid + mImageIdsThreeGrid.length)) {
                this.gridPosition = position - countForNoOfGrid;
                return 3;
            }
            countForNoOfGrid += mImageIdsThreeGrid.length;
        }
        /*************** Grid 4 ***************/
        if (mImageIdsFourGrid != null && mImageIdsFourGrid.length > 0) {
            if (position >= countForNoOfGrid && position < (countForNoOfGrid + mImageIdsFourGrid.length)) {
                this.gridPosition = position - countForNoOfGrid;
                return 4;
            }
            countForNoOfGrid += mImageIdsFourGrid.length;
        }
        /*************** Grid 5 ***************/
        if (mImageIdsFiveGrid != null && mImageIdsFiveGrid.length > 0) {
            if (position >= countForNoOfGrid && position < (countForNoOfGrid + mImageIdsFiveGrid.length)) {
                this.gridPosition = position - countForNoOfGrid;
                return 5;
            }
        }

        return 0;
    }

    /**
     * Builds one Section per header entry and hands the image adapter and the sections to
     * SimpleSectionedGridAdapter, which places the header cells. Relies on initPositions having
     * filled mHeaderPositions and mHeaderNames with matching sizes.
     */
    private void initControls() {
        stickyGridView = findViewById(R.id.gridView);
        stickyGridView.setShadowVisible(false);
        mAdapter = new ImageAdapter(this);
        /**
         * add sections to the adapter.
         */
        for (int i = 0; i < mHeaderPositions.size(); i++) {
            sections.add(new SimpleSectionedGridAdapter.Section(mHeaderPositions.get(i),
                    mHeaderNames.get(i)));
        }
        /**
         * Add sectionedGridAdapter with default adapter
         */
        simpleSectionedGridAdapter
                = new SimpleSectionedGridAdapter(this, mAdapter, R.layout.pip_grid_item_header,
                R.id.pip_header_layout, R.id.pip_header);
        simpleSectionedGridAdapter.setGridView(stickyGridView);
        // Passing an empty array makes toArray return a Section array sized to the list.
        simpleSectionedGridAdapter.setSections(sections.toArray(new SimpleSectionedGridAdapter.Section[0]));
        stickyGridView.setAdapter(simpleSectionedGridAdapter);

        // A no-op placeholder; onCreate installs the real listener after this method returns.
        stickyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,
                                    View v, int position, long id) {
            }
        });
    }

    /**
     * Back first closes the Subscription view if it is open. Otherwise, with ads allowed and the
     * back switch on, it shows the loading dialog and waits 1000 ms. It then shows the
     * interstitial with adOnBack set, so dismissal finishes the activity, or finishes at once when
     * none is loaded. In every other case the default back handling applies.
     */
    @Override
    public void onBackPressed() { //subscription mode
        if (subscriptionObj.isPurchasedDialogShown()) {
            subscriptionObj.closePurchase();
            if (stickyGridView.getVisibility() == View.GONE) {
                // Brings the grid back if it was hidden while the subscription view was up.
                stickyGridView.setVisibility(View.VISIBLE);
            }
        } else if (!(msharedPreferences.getBoolean("dialog_flag", false))) {

            if (inter_pipCollage_back.equalsIgnoreCase("1")) {
                showLoadingAdDialog();

                // The no-argument Handler binds to the looper of the calling main thread, so the
                // delayed show runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mInterstitialAd != null) {
                            adOnBack = true;
                            mInterstitialAd.show(MainActivityGridList.this);
                        } else {
                            // finish is called while the loading dialog is still up; onDestroy
                            // dismisses it.
                            finish();
                        }
                    }
                }, 1000);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onDestroy() {
        // Releases what the activity still holds: the last loading dialog, if showing, and the
        // current native ad.
        super.onDestroy();
        if (loadingdialog != null && loadingdialog.isShowing()) {
            loadingdialog.dismiss();
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    /**
     * Flattens the five preview arrays into mImageIds and records each section's header name and
     * start offset. With the current arrays the starts are 0, 15, 25, 35 and 44, and mImageIds
     * ends with 52 entries. A null or empty array gets no header and no entries, which would shift
     * every later flat position.
     */
    private void initPositions() {
        mImageIds = new ArrayList<Integer>();
        mHeaderNames = new ArrayList<String>();
        mHeaderPositions = new ArrayList<Integer>();
        int noOfElementsInPreviousArray = 0;
        /*************** Grid 1 ***************/
        if (mImageIdsOneGrid != null && mImageIdsOneGrid.length > 0) {
            mHeaderNames.add("1");
            mHeaderPositions.add(0);
            noOfElementsInPreviousArray += mImageIdsOneGrid.length;
            for (Integer integer :
                    mImageIdsOneGrid) {
                mImageIds.add(integer);
            }
        }
        /*************** Grid 2 ***************/
        if (mImageIdsTwoGrid != null && mImageIdsTwoGrid.length > 0) {
            mHeaderNames.add("2");
            // The running total before this section's length is added is the section's start
            // offset, here 15.
            mHeaderPositions.add(noOfElementsInPreviousArray);
            noOfElementsInPreviousArray += mImageIdsTwoGrid.length;
            // Each later section overwrites pipPurchaseList, so after this method it holds the
            // section 5 values 3 and 4.
            pipPurchaseList = new int[]{2, 4};
            for (Integer integer :
                    mImageIdsTwoGrid) {
                pipPurchaseList1 = new int[]{4, 5};
                mImageIds.add(integer);
            }
        }
        /*************** Grid 3 ***************/
        if (mImageIdsThreeGrid != null && mImageIdsThreeGrid.length > 0) {
            mHeaderNames.add("3");
            mHeaderPositions.add(noOfElementsInPreviousArray);
            noOfElementsInPreviousArray += mImageIdsThreeGrid.length;
            pipPurchaseList = new int[]{0, 5};
            for (Integer integer :
                    mImageIdsThreeGrid) {
                mImageIds.add(integer);
            }
        }
        /*************** Grid 4 ***************/
        if (mImageIdsFourGrid != null && mImageIdsFourGrid.length > 0) {
            mHeaderNames.add("4");
            mHeaderPositions.add(noOfElementsInPreviousArray);
            pipPurchaseList = new int[]{6};
            noOfElementsInPreviousArray += mImageIdsFourGrid.length;
            for (Integer integer :
                    mImageIdsFourGrid) {
                mImageIds.add(integer);
            }
        }
        /*************** Grid 5 ***************/
        if (mImageIdsFiveGrid != null && mImageIdsFiveGrid.length > 0) {
            mHeaderNames.add("5");
            // The last section does not advance the running offset, since no header follows it.
            mHeaderPositions.add(noOfElementsInPreviousArray);
            pipPurchaseList = new int[]{3, 4};
            for (Integer integer :
                    mImageIdsFiveGrid) {
                mImageIds.add(integer);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The purchaseonResume flag is consumed once: the subscription view is closed, the flag is
        // cleared, and the grid is redrawn so getView re-reads dialog_flag for the lock icons.
        if (msharedPreferences.getBoolean("purchaseonResume", false)) {
            subscriptionObj.closePurchase();
            editor.putBoolean("purchaseonResume", false);
            editor.apply();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRestart() {
        // Redraws the tiles after returning from another activity, so a changed dialog_flag shows
        // up in the lock icons.
        super.onRestart();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Supplies one tile per entry in mImageIds to SimpleSectionedGridAdapter. Item ids equal
     * positions and getItem returns null, so callers must work from the position or id.
     */
    private class ImageAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public ImageAdapter(Context c) {
            mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return mImageIds.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        // builds a grid tile with its preview image and, if needed, the subscription icon
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled tiles keep the lock-icon state from their previous position, so every
            // branch below sets the visibility explicitly.
            if (convertView == null) {  // if it's not recycled, initialize some attributes
                convertView = mInflater.inflate(R.layout.pip_grid_item, parent, false);
            }
            ImageView purchaseEnableIcon = ViewHolder.get(convertView, R.id.purchaseenable);

            if (!(msharedPreferences.getBoolean("dialog_flag", false))) {
                // The two case groups together cover each of positions 0 to 51 exactly once and
                // match the free and locked groups in ShowAd. A position outside them would keep
                // whatever icon state the recycled view had.
                switch (position) {

                    case 0:
                    case 1:
                    case 5:
                    case 6:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                    case 17:
                    case 19:
                    case 20:
                    case 22:
                    case 23:
                    case 25:
                    case 26:
                    case 29:
                    case 31:
                    case 33:
                    case 35:
                    case 36:
                    case 39:
                    case 40:
                    case 43:
                    case 44:
                    case 47:
                    case 49:
                    case 50:
                    case 51:
                        purchaseEnableIcon.setVisibility(View.GONE);//no purchase required
                        break;


                    case 2:
                    case 3:
                    case 4:
                    case 7:
                    case 8:
                    case 11:
                    case 13:
                    case 16:
                    case 18:
                    case 21:
                    case 24:
                    case 27:
                    case 28:
                    case 30:
                    case 32:
                    case 34:
                    case 37:
                    case 38:
                    case 41:
                    case 42:
                    case 45:
                    case 46:
                    case 48:
                        // The icon image is set every time, because the free branch only hides the
                        // view.
                        purchaseEnableIcon.setImageResource(R.drawable.subsicon);
                        purchaseEnableIcon.setVisibility(View.VISIBLE);
                        break;

                }
            } else {
                Log.e("sub in purchase", position + "");
                // With dialog_flag true, no tile shows the lock icon.
                purchaseEnableIcon.setVisibility(View.GONE);
            }

            LinearLayout tile = ViewHolder.get(convertView, R.id.pip_imgTile);
            // loadBitmap is inherited from CacheActivity and receives the preview drawable id and
            // the tile container.
            loadBitmap(mImageIds.get(position), tile);
            return convertView;
        }
    }

    /**
     * Decides what a tap on flat position id does. Free positions open SelectPIPImagesActivity for
     * a result, then show the interstitial when one is loaded, ads are allowed and
     * inter_pipCollage is "1". Locked positions, while ads are allowed, open the rewarded-video
     * prompt when vipmode is "0" and the Subscription view otherwise; with dialog_flag true they
     * open the picker directly. Ids outside 0 to 51 do nothing.
     */
    public void ShowAd(long id) {
        switch ((int) id) {
            case 0:
            case 1:
            case 5:
            case 6:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
            case 17:
            case 19:
            case 20:
            case 22:
            case 23:
            case 25:
            case 26:
            case 29:
            case 31:
            case 33:
            case 35:
            case 36:
            case 39:
            case 40:
            case 43:
            case 44:
            case 47:
            case 49:
            case 50:
            case 51:
                Intent intent0 = new Intent(this, SelectPIPImagesActivity.class);
                // getNoOfGridChoosen must run before gridPosition is read on the next line, since
                // it sets that field.
                intent0.putExtra("NoOfSelectdImage", getNoOfGridChoosen((int) id));
                intent0.putExtra("positionOfImageInGrid", gridPosition);
                startActivityForResult(intent0, AdsResult);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                if (!(msharedPreferences.getBoolean("dialog_flag", false))) {

                    if (mInterstitialAd != null && (inter_pipCollage.equalsIgnoreCase("1"))) {
                        showLoadingAdDialog();
                        // The interstitial is started after the picker, and its dismissal leaves
                        // this activity open unless adOnBack was set by the back key.
                        mInterstitialAd.show(MainActivityGridList.this);
                    }
                }

                break;

            case 2:
            case 3:
            case 4:
            case 7:
            case 8:
            case 11:
            case 13:
            case 16:
            case 18:
            case 21:
            case 24:
            case 27:
            case 28:
            case 30:
            case 32:
            case 34:
            case 37:
            case 38:
            case 41:
            case 42:
            case 45:
            case 46:
            case 48:

                if (!(msharedPreferences.getBoolean("dialog_flag", false))) {
                    // vipmode picks between the rewarded-video unlock ("0", also the default when
                    // unset) and the subscription view (any other value).
                    String vipmode = msharedPreferences.getString("vipmode", "0");

                    if (vipmode.equals("0")) {
                        showBuyPopup((int) id);
                    } else {
                        // The view is added over the grid and marked as shown, so the next back
                        // press closes it through onBackPressed.
                        View buyPopUp = subscriptionObj.getView();
                        subscriptionObj.setPurchasedDialog(true);
                        main_layout.addView(buyPopUp);
                    }
                } else {
                    // The condition lists the same 23 positions as the locked case labels, so
                    // every locked position opens the picker here.
                    if (id == 2 ||
                            id == 3 ||
                            id == 4 ||
                            id == 7 ||
                            id == 8 ||
                            id == 11 ||
                            id == 13 ||
                            id == 16 ||
                            id == 18 ||
                            id == 21 ||
                            id == 24 ||
                            id == 30 ||
                            id == 32 ||
                            id == 34 ||
                            id == 48 ||
                            id == 27 ||
                            id == 28 ||
                            id == 37 ||
                            id == 38 ||
                            id == 41 ||
                            id == 42 ||
                            id == 45 ||
                            id == 46) {
                        Intent intent = new Intent(this, SelectPIPImagesActivity.class);
                        // As above, the section lookup runs first so gridPosition holds this
                        // tile's index within its section.
                        intent.putExtra("NoOfSelectdImage", getNoOfGridChoosen((int) id));
                        intent.putExtra("positionOfImageInGrid", gridPosition);
                        startActivityForResult(intent, AdsResult);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        if (!(msharedPreferences.getBoolean("dialog_flag", false))) {
                            if (mInterstitialAd != null && inter_pipCollage.equalsIgnoreCase("1")) {
                                showLoadingAdDialog();
                                mInterstitialAd.show(MainActivityGridList.this);
                            }
                        }
                    }
                }

                break;

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, reloads the native ad under the same
        // conditions as onCreate. The picker opened after a reward uses startActivity, so it never
        // reports here.
        if (resultCode == RESULT_OK) {
            Log.e("TAGONACT", AdsResult + " ");

            if (!(msharedPreferences.getBoolean("dialog_flag", false)) && native_withoutimg_pip.equals("1")) {
                displayNativeAdTemplate();
            }
            Log.e("refresh ad", "refresed");
        }
    }

    /**
     * Asks whether to watch a rewarded video to open locked position id. Yes shows the preloaded
     * rewarded ad and, on reward, opens the picker with startActivity; if no rewarded ad is ready,
     * a toast appears instead. No, or cancelling, only closes the prompt.
     */
    private void showBuyPopup(int id) {
        final int position = id;
        //custom dialog
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_watchvideo);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);

        Button btnYes = (Button) dialog.findViewById(R.id.vediobtnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRewardedAd != null) {
                    if (dialog != null)
                        dialog.dismiss();
                    // The picker opens only from onUserEarnedReward, so closing the ad before the
                    // reward opens nothing; loadRewardedAd's callbacks then fetch the next ad.
                    mRewardedAd.show(MainActivityGridList.this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {



                                    Intent intent = new Intent(MainActivityGridList.this, SelectPIPImagesActivity.class);
                                    // gridPosition is read only after getNoOfGridChoosen has set
                                    // it from the captured position.
                                    intent.putExtra("NoOfSelectdImage", getNoOfGridChoosen(position));
                                    intent.putExtra("positionOfImageInGrid", gridPosition);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    if (!(msharedPreferences.getBoolean("dialog_flag", false))) {

                                        if (mInterstitialAd != null && inter_pipCollage.equalsIgnoreCase("1")) {
                                            showLoadingAdDialog();
                                            // As with free tiles, the interstitial is started
                                            // after the picker and needs the loading dialog
                                            // created just before it.
                                            mInterstitialAd.show(MainActivityGridList.this);
                                        }
                                    }


                        }
                    });


                }
                else {
                    if (dialog != null)
                        dialog.dismiss();
                    Toast.makeText(MainActivityGridList.this, "Presently Video Ads are not served, please try after some time", Toast.LENGTH_SHORT).show();

                }
            }
        });
        Button btnNo = (Button) dialog.findViewById(R.id.vediobtnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });


        dialog.show();
    }


    /**
     * Opens url with ACTION_VIEW only when some network is connected. If starting the activity
     * throws, for example when no app handles the link, nothing is shown. The toast appears only
     * when offline.
     */
    private void actionView(String url) {
        boolean isNotVisit = false;

        if (isConnectedToInternet()) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } catch (Exception e) {
            }
        } else {
            isNotVisit = true;
        }

        if (isNotVisit) {
            Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is in the CONNECTED state.
     * A missing service, a null array or any exception gives false. A connected network is not
     * probed for actual internet reachability.
     */
    private boolean isConnectedToInternet() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo netInfo[] = cm.getAllNetworkInfo();
                if (netInfo != null) {
                    for (int i = 0; i < netInfo.length; i++) {
                        if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
