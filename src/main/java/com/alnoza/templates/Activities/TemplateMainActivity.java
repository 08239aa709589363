/*
 * Shows a template catalogue as a horizontal category row above a two-column grid, in which header
 * rows span both columns. onCreate reads the catalogue JSON from a stored preference, or from a
 * bundled asset if none is stored, and parses it with Gson. It flattens the categories into header
 * and item rows in dataList and writes derived JSON back to preferences before building both
 * adapters. Tapping a tab scrolls the grid to that category's header, and dragging the grid moves
 * the tab selection to match. Tapping a template opens MaskingTemplate for a result, with an extra
 * that depends on the item's purchase flag and the "dialog_flag" preference. While that flag is
 * false, native and interstitial ads load, and back press may show the interstitial before the
 * activity finishes.
 */
package com.alnoza.templates.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.CreateSDKApplication;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alnoza.templates.Adapters.CategoryAdapter;
import com.alnoza.templates.Adapters.DataAdapter;
import com.alnoza.templates.Adapters.RecyclerViewClickListener;
import com.alnoza.templates.Changes.Category;
import com.alnoza.templates.Changes.MasterTemplate;
import com.alnoza.templates.R;
import com.alnoza.templates.Utils_Classes.AppUtils;
import com.alnoza.templates.Utils_Classes.Preference;
import com.alnoza.templates.databinding.TemplateActivityMainBinding;
import com.alnoza.templates.model.CatModel;
import com.alnoza.templates.model.MyModel;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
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
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnonex.subscription.BillingLifecyle.BillingClientLifecycle;
import com.bramerel.sharekit.homeclick.CommonMethods;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TemplateMainActivity extends AppCompatActivity  {

    /**
     * Re-read from the "BASEURL" preference on each template tap and put in front of the
     * template's metafile to build TEMPLATE_FILE_PATH.
     */
    public String mBaseUrl = null;
    private Context context;
    private SharedPreferences msharedPreferences;
    private SharedPreferences.Editor editor;
    private DataAdapter adapter;
    private CategoryAdapter catadapter;
    private List<Category> categories;
    /**
     * Flattened grid rows shared by the grid adapter, the scroll listener and both click
     * listeners, so an adapter position indexes straight into this list.
     */
    private ArrayList<MyModel> dataList = new ArrayList<>();
    /**
     * One entry per catalogue category, in catalogue order, so a tab's adapter position is its
     * index here; the click and scroll handlers leave at most one entry selected.
     */
    private ArrayList<CatModel> categoryList = new ArrayList<>();
    private MasterTemplate masterTemplate = null;
    private MaterialDialog dialog;
    private LinearLayoutManager cLayoutManager;
    private GridLayoutManager mLayoutManager;
    private int visibleItemPosition;
    private TemplateActivityMainBinding  binding;
    private InterstitialAd mInterstitialAd;
    Dialog loadingdialog;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private Preference preference;
    CommonMethods commonMethods;

    FrameLayout adContainerView;
    AdView adView;
    NativeAd nativeAd;
    ShimmerFrameLayout shimmerFrameLayout;

    /**
     * Both are read once in onCreate; the value "1" turns on the interstitial and the native ad
     * respectively.
     */
    String inter_template_backpress,templatewithoutImg;
    /**
     * Request code for every MaskingTemplate launch; onActivityResult reacts only to this code.
     */
    int AdsResult =50;

    private BillingClientLifecycle billingClientLifecycle;
    boolean clickedRecyclerview=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.template_activity_main);
        commonMethods =new CommonMethods(TemplateMainActivity.this);
        context = this;
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = msharedPreferences.edit();
        // The default "1" means a missing preference counts as enabled.
        inter_template_backpress = msharedPreferences.getString("inter_template_backpress", "1");
        preference = new Preference(context);
        templatewithoutImg = msharedPreferences.getString("native_templates_without_image", "1");
        // Requires the application object to be a CreateSDKApplication, or the cast throws before
        // any content loads.
        billingClientLifecycle = ((CreateSDKApplication)getApplicationContext()).getBillingClientLifecycle();
        getLifecycle().addObserver(billingClientLifecycle);
        // Neither ad is requested here while "dialog_flag" is true.
        if (!msharedPreferences.getBoolean("dialog_flag",false)){

            if (inter_template_backpress.equalsIgnoreCase("1")){
                setAdmodAds();
            }

            if (templatewithoutImg.equalsIgnoreCase("1")){
                displayNativeAdTemplate();
            }
        }


        try {
            // A catalogue saved by an earlier run wins over the asset; when the key is absent the
            // empty default sends the code to readJSONFromAsset, which also stores what it reads.
            String catalogueJson = preference.getString("MasterTemplatePurchase3", "");
            if (catalogueJson.isEmpty()){
                catalogueJson = readJSONFromAsset();
            }
            Gson gson = new Gson();

            // If the asset read failed, catalogueJson is null and Gson returns null, so the next line
            // throws and the catch below leaves the screen without adapters.
            masterTemplate = gson.fromJson(catalogueJson, new TypeToken<MasterTemplate>() {
            }.getType());

            categories = masterTemplate.getCategories();
            Category cat = null;
            // Each category adds one tab, plus one header row and one row per template. For
            // example, category A with 2 templates and B with 1 give rows 0 header A, 1 and 2 A
            // items, 3 header B, 4 B item. A category with no templates gets a tab but no header
            // row.
            for (int i = 0; i < categories.size(); i++) {
                cat = new Category();
                cat.setCatName(categories.get(i).getCatName());
                cat.setTemplates(categories.get(i).getTemplates());
                categoryList.add(new CatModel(false, categories.get(i).getCatName().trim()));
                for (int j = 0; j < categories.get(i).getTemplates().size(); j++) {
                    // view type 1 is a category header, 2 is a template item
                    if (j == 0) {
                        // The header row stores the trimmed name both as its header name, which
                        // the tab click matches on, and as its category name, which the drag
                        // handler matches on.
                        dataList.add(new MyModel(1, categories.get(i).getCatName().trim(), categories.get(i).getCatName().trim(), " ", "", "", false));
                        // Item rows have an empty header name, so a tab click can only land on
                        // header rows.
                        dataList.add(new MyModel(2, "", categories.get(i).getCatName().trim(), categories.get(i).getTemplates().get(j).getDrawable(), categories.get(i).getTemplates().get(j).getPreview(), categories.get(i).getTemplates().get(j).getMetafile(), categories.get(i).getTemplates().get(j).getPurchase()));

                    } else {
                        dataList.add(new MyModel(2, "", categories.get(i).getCatName().trim(), categories.get(i).getTemplates().get(j).getDrawable(), categories.get(i).getTemplates().get(j).getPreview(), categories.get(i).getTemplates().get(j).getMetafile(), categories.get(i).getTemplates().get(j).getPurchase()));
                    }
                }
            }
            categories.add(cat);
            String json = gson.toJson(categories);
            String MainJson = gson.toJson(masterTemplate);
            // BASEURL is read back by the template click listener, so this write must precede any
            // tap.
            preference.putString("BASEURL", masterTemplate.getBaseurl());
            preference.putString("collageTemplate", json);
            preference.putString("masterTemplate", MainJson);
            // setAdapter selects tab 0, so a catalogue with no categories throws here and ends in
            // the catch below.
            setAdapter();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any parse or build failure is only logged; the grid and category row stay without
            // adapters and nothing is shown to the user.
            e.printStackTrace();


        }
    }

    /**
     * Adds a collapsible adaptive banner to R.id.banner_container and reports each paid impression
     * to Adjust and to CommonMethods.
     */
    private void loadBannerAd() {
        // Set the ad view container and add the ad view.
        adContainerView = findViewById(R.id.banner_container);

        // Create an AdView and set the ad unit ID on it.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");

        adContainerView.addView(adView);
        // Create an extra parameter that aligns the bottom of the expanded ad to the bottom of the bannerView
        Bundle extras = new Bundle();
        extras.putString("collapsible","bottom");

        // Build the request.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        // Get the adaptive ad size and set it on the ad view.
        AdSize adSize = getAdSize();

        // Ad size and unit id have to be set on an AdView before loadAd, so this call must stay
        // above the load.
        adView.setAdSize(adSize);

        adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        adView.loadAd(adRequest);

        adView.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                // Converts micros to currency units, e.g. 1,250,000 micros become 1.25.
                adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                Adjust.trackAdRevenue(adRevenue);
                Log.e("paid", "day practice: " + adRevenue.revenue);
                commonMethods.Paid_Ad_Impression(adValue,"ca-app-pub-0000000000000000/0000000002");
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

    /**
     * Takes the banner container's width, or the screen width when the container has not been laid
     * out yet, and converts it to dp for the adaptive anchored banner size in the current
     * orientation.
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
        // Converts pixels to dp, because the adaptive size API takes dp. For example, 1080 px at
        // density 2.75 gives 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Initializes MobileAds, then loads one native ad into R.id.my_template. It runs from onCreate
     * and again from onActivityResult, so each return from MaskingTemplate requests a fresh ad.
     */
    private void displayNativeAdTemplate() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                AdLoader adLoader = new AdLoader.Builder(TemplateMainActivity.this, "ca-app-pub-0000000000000000/0000000003")
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

                                 TemplateView template = findViewById(R.id.my_template);
                                template.setStyles(styles);
                                // The template becomes visible only once an ad has loaded; a
                                // failed load leaves it as the layout sets it.
                                template.setVisibility(View.VISIBLE);
                                template.setBackgroundResource(R.drawable.shape_roundedwhite);

                                // Destroys the previous ad before the field is replaced, so only
                                // the latest ad is held and onDestroy can release it.
                                if (nativeAd != null) {
                                    nativeAd.destroy();
                                }
                                nativeAd = unifiedNativeAd;
                                template.setNativeAd(unifiedNativeAd);

                                unifiedNativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                                    @Override
                                    public void onPaidEvent(AdValue adValue) {
                                        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                                        Adjust.trackAdRevenue(adRevenue);
                                        commonMethods.Paid_Ad_Impression(adValue,"ca-app-pub-0000000000000000/0000000004");
                                        commonMethods.Daily_Ads_Revenue(adValue);

                                    }
                                });


                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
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
     * Builds both lists and wires them together: tab taps scroll the grid, and drags on the grid
     * update and scroll the tab row. It must run after dataList and categoryList are filled.
     */
    private void setAdapter() {
        // One scroller instance serves both directions. Its vertical snap puts the target row at
        // the top of the grid.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(context) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        // Uses the example rows from onCreate: tapping tab B searches dataList for the first row
        // whose header name is "B", finds row 3 and scrolls the grid there, then marks only B as
        // selected.
        RecyclerViewClickListener categoryClickListener = new RecyclerViewClickListener() {
            @Override
            public void onclick(View view, int position) {
                clickedRecyclerview=true;
             for (int i=0;i<dataList.size();i++){
                 if (dataList.get(i).getHeaderName().equals(categoryList.get(position).getName())){
                     smoothScroller.setTargetPosition(i);
                     mLayoutManager.startSmoothScroll(smoothScroller);
                     break;
                 }
             }

                for (int i = 0; i < categoryList.size(); i++) {
                    if (i == position)
                        categoryList.get(i).setSelected(true);
                    else
                        categoryList.get(i).setSelected(false);
                }

                catadapter.notifyDataSetChanged();
            }
        };


        // Template tap: purchase-flagged items go through onclickFrames, other items open
        // MaskingTemplate directly with subscrptnscreen "free".
        RecyclerViewClickListener dataClickListener = new RecyclerViewClickListener() {
            @Override
            public void onclick(View view, int position) {

                // Any exception here, such as a bad position, shows a toast and closes the whole
                // activity.
                try {
                    mBaseUrl = preference.getString("BASEURL", "");
                    if (dataList.get(position).isPurchase()){
                        // If the billing client field is null it is fetched again and registered
                        // as a lifecycle observer before use.
                        if (billingClientLifecycle != null){
                            onclickFrames(billingClientLifecycle,position);
                        }else {
                            billingClientLifecycle = ((CreateSDKApplication) getApplicationContext()).getBillingClientLifecycle();
                            getLifecycle().addObserver(billingClientLifecycle);
                            onclickFrames(billingClientLifecycle,position);
                            Log.e("CollagemakerSub", "home fragmnet billingclient null");
                        }
                    }else {


                        Intent intent = new Intent(getApplicationContext(), MaskingTemplate.class);
                        // The path is plain concatenation, e.g. base "t/" and metafile "a.json"
                        // give "t/a.json", so the base URL has to carry its own trailing
                        // separator.
                        intent.putExtra("TEMPLATE_FILE_PATH", mBaseUrl + dataList.get(position).getMetafile());
                        intent.putExtra("checkPreview", dataList.get(position).getPreview());
                        intent.putExtra("subscrptnscreen", "free");
                        // Launched for a result so that onActivityResult can reload the native ad
                        // on return.
                        startActivityForResult(intent, AdsResult);
                        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "problem while loading data", Toast.LENGTH_SHORT).show();
                    finish();

                    e.printStackTrace();

                }




            }
        };

        catadapter = new CategoryAdapter(categoryList, this,categoryClickListener);
        cLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        binding.rvCategories.setLayoutManager(cLayoutManager);
        binding.rvCategories.setAdapter(catadapter);
        // Tab 0 starts selected; this throws IndexOutOfBoundsException when categoryList is empty.
        categoryList.get(0).setSelected(true);
        catadapter.notifyDataSetChanged();


        adapter = new DataAdapter(dataList, this,dataClickListener,"thumbnailmaker");
        // Two columns. With the span lookup below, row types 1,2,2,2,1 place the header alone on a
        // row, two items on the next row, one item on the row after that, and then start the next
        // header on a new row.
        mLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // headers take the full row, everything else one column
                if (adapter.getItemViewType(position) != 1) {
                    return 1;
                }
                return 2;
            }
        });
        binding.rvData.setLayoutManager(mLayoutManager);
        binding.rvData.setAdapter(adapter);
        binding.rvData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The category row follows only finger-driven scrolls. Programmatic smooth scrolls
                // from a tab tap settle without dragging and do not re-enter this block.
                if (binding.rvData.isEnabled()&&newState==RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Uses the row after the first visible one, or the row before it when the
                    // first visible row is the last row, so a header sitting at the top still maps
                    // to its own category. Example: first visible row 0 (header A) checks row 1,
                    // an A item.
                    visibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                    int moveposition=visibleItemPosition;
                    if (visibleItemPosition<dataList.size()-1){
                        moveposition=visibleItemPosition+1;
                    }else {
                        moveposition=visibleItemPosition-1;
                    }

                    for (int i = 0; i < categoryList.size(); i++) {
                        categoryList.get(i).setSelected(false);
                            // Only the category named like the row's ends up selected. The loop
                            // clears each flag before testing it.
                            if (dataList.get(moveposition).getCategoryname().equals(categoryList.get(i).getName())) {
                                categoryList.get(i).setSelected(true);
                                // Scrolls the tab row to the matched tab so the selection stays on
                                // screen.
                                smoothScroller.setTargetPosition(i);
                                cLayoutManager.startSmoothScroll(smoothScroller);
                                catadapter.notifyDataSetChanged();

                        }
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Logs the scroll deltas on every scroll callback.
                Log.e("TAGS", "dx:: " + dx + " dy: " + dy);
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Both branches open MaskingTemplate and return true. The "alreadyPurchased" extra needs both
     * a non-null purchases field and "dialog_flag" already true. Otherwise the flag is written
     * false and the extra is "purchase".
     */
    private Boolean onclickFrames(BillingClientLifecycle billingClientLifecycle,int positon) {
        if (billingClientLifecycle.purchases != null && msharedPreferences.getBoolean("dialog_flag",false)) {
            editor.putBoolean("dialog_flag", true);
            editor.apply();
            Intent intent = new Intent(getApplicationContext(), MaskingTemplate.class);
            intent.putExtra("TEMPLATE_FILE_PATH", mBaseUrl + dataList.get(positon).getMetafile());
            intent.putExtra("checkPreview", dataList.get(positon).getPreview());
            intent.putExtra("subscrptnscreen", "alreadyPurchased");
            startActivityForResult(intent, AdsResult);
            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);


        } else {
            Log.e("CollagemakerSub", "purchase in homefragment");
            // Writing false here means later checks of "dialog_flag" in onActivityResult and
            // onBackPressed will allow ads again.
            editor.putBoolean("dialog_flag", false);
            editor.apply();
            Intent intent = new Intent(getApplicationContext(), MaskingTemplate.class);
            intent.putExtra("TEMPLATE_FILE_PATH", mBaseUrl + dataList.get(positon).getMetafile());
            intent.putExtra("checkPreview", dataList.get(positon).getPreview());
            intent.putExtra("subscrptnscreen", "purchase");
            startActivityForResult(intent, AdsResult);

            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);


            return true;
        }
        return true;
    }


    /**
     * Loads an interstitial, which is shown only from onBackPressed. Dismissal and show failure
     * both finish the activity, so the ad stands in for the back navigation.
     * CreateSDKApplication.INTER_SHOWN is true only between show and dismissal or failure.
     */
    private void setAdmodAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), AppUtils.TemplateMainActivityinterstialadid, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        mInterstitialAd = interstitialAd;

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                CreateSDKApplication.INTER_SHOWN = false;
                                mInterstitialAd = null;
                                finish();
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                CreateSDKApplication.INTER_SHOWN = false;
                                mInterstitialAd = null;
                                finish();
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
                        CreateSDKApplication.INTER_SHOWN = false;
                        mInterstitialAd = null;
                        // If the load fails while the back-press loading dialog is up, the dialog
                        // is closed; the delayed runnable then finds no ad and finishes.
                        if (loadingdialog != null && loadingdialog.isShowing()) {
                            loadingdialog.dismiss();
                        }
                        Log.e("TAG", loadAdError.getMessage());
                    }
                });

    }

    /**
     * Reads masterTemplate3.json from assets as UTF-8 and caches it under
     * "MasterTemplatePurchase3" so later launches take the preference path. It returns null on an
     * IOException.
     */
    public String readJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("masterTemplate3.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            preference.putString("MasterTemplatePurchase3", json);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A dialog still showing when the activity is destroyed leaks its window, so it is
        // dismissed here. This also closes the loading dialog after back press finishes the
        // activity.
        if (loadingdialog != null && loadingdialog.isShowing()) {
            loadingdialog.dismiss();
        }
        // Releases the last native ad kept by displayNativeAdTemplate.
        if (nativeAd != null) {
            nativeAd.destroy();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the "refreshPurchaseIconOnBackPress" flag once it is seen; nothing else happens
        // on resume.
        if (msharedPreferences.getBoolean("refreshPurchaseIconOnBackPress",false)){
            editor.putBoolean("refreshPurchaseIconOnBackPress",false);

            editor.apply();
        }

    }

    /**
     * Shows a non-cancelable "please wait" dialog kept in the dialog field.
     */
    private void showDialog() {
        dialog = new MaterialDialog.Builder(context)
                .backgroundColor(ContextCompat.getColor(context, R.color.white))
                .title(R.string.fetching)
                .titleColor(ContextCompat.getColor(context, R.color.textColorSecondary))
                .content(R.string.please_wait)
                .contentColor(ContextCompat.getColor(context, R.color.textColorSecondary))
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .show();

    }

    private void dismissDialog() {
        // The dialog field is set only by showDialog, so calling this first throws
        // NullPointerException.
        dialog.dismiss();
    }

    public boolean isConnectedToInternet() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // True only when an active network exists and reports connected; a missing service or
            // any exception gives false.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // "dialog_flag" is read fresh here, since onclickFrames may have changed it, while
       // templatewithoutImg is the value cached in onCreate.
       if (requestCode==AdsResult) {
                Log.e("TAGONACT", AdsResult + " ");

          if (!msharedPreferences.getBoolean("dialog_flag",false)){
              if (templatewithoutImg.equals("1")){

                  displayNativeAdTemplate();
              }
          }



           Log.e("refresh ad", "refresed");
             }

    }

    @Override
    public void onBackPressed() {
        // Three outcomes: flag true goes back normally; flag false with the interstitial setting
        // off also goes back normally; flag false with it on shows the loading dialog and waits.
        if (!msharedPreferences.getBoolean("dialog_flag",false)) {
            if (inter_template_backpress.equalsIgnoreCase("1")) {
                showLoadingAdDialog();

                // After 1000 ms, shows the interstitial if it has loaded, whose callbacks then
                // finish the activity, or otherwise finishes at once. The runnable runs even if
                // the user has cancelled the loading dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(TemplateMainActivity.this);

                        } else {
                            finish();

                        }
                    }
                }, 1000);
            } else {
                super.onBackPressed();
            }
        }else {

           super.onBackPressed();

        }
    }

    /**
     * Builds a full-screen dialog with a transparent window background and a "Loading ad" label.
     * Each call creates a new Dialog and replaces the field, which onDestroy and the failed-load
     * callback dismiss.
     */
    public void showLoadingAdDialog() {
        Log.e("TAG", "showLoadingAdDialog");

        loadingdialog = new Dialog(context, R.style.splashscreentheme);
        try {
            loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadingdialog.setContentView(R.layout.loading_ad);
        TextView textloading = loadingdialog.findViewById(R.id.textloading);
        textloading.setText("Loading ad");
        loadingdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Cancelable, so back or an outside tap can close it, but that does not cancel the pending
        // delayed finish.
        loadingdialog.setCancelable(true);

        loadingdialog.show();
    }



}
