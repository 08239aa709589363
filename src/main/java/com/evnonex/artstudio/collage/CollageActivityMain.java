/*
 * Lets the user pick images into a grid, delete them on tap, and pass the remaining list on to
 * CollageActivity, with banner and interstitial ads around these steps. Tag 1 in collage_click1
 * opens CustomGalleryActivity for request 200. onActivityResult keeps paths whose decoded bounds
 * exceed 5 pixels, removes duplicates into supportd_imgs and refills GalleryAdapter; tag 2 runs
 * imagesCollection, which forwards the list. Ads run only while the "dialog_flag" preference is
 * false. One interstitial plays on back press and finishes the activity when closed; the other
 * plays over CollageActivity after it starts. supportd_imgs, adapter and loadingdialog are shared
 * across these callbacks, and initImageLoader must run before init because the adapter takes
 * imageLoader.
 */
package com.evnonex.artstudio.collage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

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
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evnonex.artstudio.Global;
import com.evnonex.artstudio.R;
import com.evnonex.nativead.AdUtils;
import com.evnonex.subscription.BillingLifecyle.BillingClientLifecycle;
import com.bramerel.sharekit.homeclick.CommonMethods;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class CollageActivityMain extends AppCompatActivity {

    /**
     * Raw path array from the latest result's "all_path" extra; each result replaces it, while
     * supportd_imgs keeps growing.
     */
    public String[] select_images = null;
    public ViewSwitcher viewSwitcher;
    String banner_ad_at_collage_mixer, inter_mix_backpress, inter_mix_mediator, inter_collage_mixer;

    ShimmerFrameLayout shimmerFrameLayout;
    private Context mContext;
    /**
     * URI strings that passed the size check, deduplicated in first-seen order; nothing clears it,
     * so every new pick is appended to the earlier ones.
     */
    ArrayList<String> supportd_imgs;
    /**
     * Snapshot built in imagesCollection and sent as "items_to_parse"; it is always built as an
     * ArrayList, which the cast at putStringArrayListExtra requires.
     */
    List<String> uniqueList = null;
    ImageLoader imageLoader;
    GridView gridGallery;
    Handler handler;
    GalleryAdapter adapter;
    int width;
    /**
     * Null until showLoadingAdDialog first runs; each call builds a new Dialog and overwrites this
     * reference, and the ad callbacks dismiss whichever dialog it points to at that moment.
     */
    Dialog loadingdialog;
    public static BillingClientLifecycle billingClientLifecycle;
    Dialog picmaker_dialog;

    /**
     * Back-press interstitial; stays null until a load succeeds and is reset to null after it
     * closes or fails, which makes onBackPressed simply finish.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Interstitial shown when forwarding to CollageActivity; null means imagesCollection forwards
     * without an ad.
     */
    private InterstitialAd mInterstitialAd2;
    private AdRequest adRequest1;
    FrameLayout adContainerView;
    AdView adView;
    private SharedPreferences.Editor editor;
    private SharedPreferences msharedPreferences;
    CommonMethods commonMethods;

    /**
     * Debounce shared by both buttons in collage_click1, so a tap on either one blocks both for
     * one second.
     */
    private boolean isClicked=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_activitymain_change_sec);
        mContext=this;
        commonMethods = new CommonMethods(CollageActivityMain.this);
        shimmerFrameLayout = findViewById(R.id.adplaceforbanner);

        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);

        // Screen width in pixels, used both for the padding bands in setmargintop1 and for sizing
        // the grid cells in GalleryAdapter.
        width = display.widthPixels;

        supportd_imgs = new ArrayList<String>();

        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        setmargintop1(width);

        adContainerView = findViewById(R.id.adView);
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = msharedPreferences.edit();
        // Each ad flag defaults to "1" when the preference is absent, so a fresh install gets the
        // plain banner and both interstitials.
        banner_ad_at_collage_mixer = msharedPreferences.getString("banner_ad_at_collage_mixer", "1");

        inter_mix_backpress = msharedPreferences.getString("inter_mix_backpress","1");
        inter_mix_mediator = msharedPreferences.getString("inter_mix_mediator","1");

        // A true "dialog_flag" turns ads off everywhere: neither interstitial is loaded here,
        // showBannerAd does nothing, and back press and forwarding skip the loading overlay.
        if (!msharedPreferences.getBoolean("dialog_flag", false)) {
            if (inter_mix_backpress.equalsIgnoreCase("1")){
                setAdmodAds();
            }
            if (inter_mix_mediator.equalsIgnoreCase("1")){
                setAdmodAds1();
            }
        }
        // The image loader must exist before init, because init hands imageLoader to the
        // GalleryAdapter constructor.
        initImageLoader();
        init();

        if (Global.RESULT_LOAD_IMAGE == 21) {
            // Replays the launching intent as a pick result, so an "all_path" extra passed in at
            // start is loaded at once; this has to come after init because onActivityResult uses
            // adapter and viewSwitcher.
            onActivityResult(200, RESULT_OK, getIntent());
        }
        picmaker_dialog = new Dialog(this);

        // A tap opens a delete confirmation for that grid position instead of selecting the item.
        gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

                CollageDidalog("Confirm", "Do you want to Delete this Image?", "Delete", "No",position);
            }
        });

    }

    /**
     * Called only from onActivityResult, so no banner appears before the first successful pick,
     * and every later pick builds a new one.
     */
    private void showBannerAd() {
        if (!msharedPreferences.getBoolean("dialog_flag", false)) {
            // The shimmer placeholder shows only while online, and onAdLoaded hides it again;
            // offline it stays hidden, so no empty placeholder is left on screen.
            if(commonMethods.isConnectedToInternet()){
                shimmerFrameLayout.setVisibility(View.VISIBLE);
                shimmerFrameLayout.startShimmer();
            }else {
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmer();
            }

            // Any earlier banner is destroyed before the container is cleared, so repeated picks
            // never keep two live AdViews.
            if (adView != null) {
                adView.destroy();
            }
            // "2" requests a collapsible banner anchored to the bottom through the AdMob network
            // extras; "1" requests an ordinary banner; any other value shows nothing.
            if (banner_ad_at_collage_mixer.equals("2")){
                adView = new AdView(this);
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                adContainerView.removeAllViews();
                adContainerView.addView(adView);

                Bundle extras = new Bundle();
                extras.putString("collapsible", "bottom");
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                AdSize adSize = getAdSize();
                adView.setAdSize(adSize);
                adView.loadAd(adRequest);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmer();
                    }

                });
                adView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                        // AdValue reports micros, so 2,500,000 micros becomes 2.5 in the given
                        // currency before it goes to Adjust.
                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0d, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adRevenue);
                        Log.e("paid", "day practice: " + adRevenue.revenue);
                        // The same paid value is also passed to the app's own impression and
                        // daily-revenue reporting.
                        commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/0000000000");
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });

            }else if (banner_ad_at_collage_mixer.equalsIgnoreCase("1")){

                adView = new AdView(this);
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                adContainerView.removeAllViews();
                adContainerView.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                AdSize adSize = getAdSize();
                adView.setAdSize(adSize);
                adView.loadAd(adRequest);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmer();
                    }
                });

                adView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0d, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adRevenue);
                        Log.e("paid", "day practice: " + adRevenue.revenue);
                        commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/0000000000");
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });
            }
        }
    }  private AdSize getAdSize() {
        // Builds an anchored adaptive banner size from the container width converted to dp.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // For example a 1080-pixel width at density 2.75 gives (int) 392.7, so 392 dp is
        // requested.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Loads the back-press interstitial; only onBackPressed shows it, and its callbacks are what
     * end the activity on that path.
     */
    private void setAdmodAds() {
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                getApplicationContext(),
                AdUtils.CollageActivityMain1,
                interstitialAdRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);

                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                                adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0d, adValue.getCurrencyCode());
                                Adjust.trackAdRevenue(adRevenue);
                                commonMethods.Paid_Ad_Impression(adValue, AdUtils.CollageActivityMain1);
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });



                        // Closing the ad or failing to show it both finish the activity, because
                        // onBackPressed has already returned without finishing on this path.
                        mInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // INTER_SHOWN is an app-wide flag set true while a
                                        // full-screen ad is up and cleared here.
                                        CreateSDKApplication.INTER_SHOWN = false;
                                        mInterstitialAd = null;
                                        finish();
                                        Log.d("TAG", "The ad was dismissed.");
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        CreateSDKApplication.INTER_SHOWN = false;
                                        mInterstitialAd = null;
                                        finish();
                                        Log.d("TAG", "The ad failed to show.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        CreateSDKApplication.INTER_SHOWN = true;

                                        // Closes the loading overlay opened by onBackPressed once
                                        // the ad covers the screen.
                                        if (loadingdialog.isShowing()) {
                                            loadingdialog.dismiss();
                                        }

                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("TAG", loadAdError.getMessage());
                        // With the ad cleared, the delayed check in onBackPressed takes the
                        // finish() branch.
                        mInterstitialAd = null;
                        CreateSDKApplication.INTER_SHOWN = false;
                        // Also closes an overlay that may already be showing if the load fails
                        // late.
                        if (loadingdialog != null && loadingdialog.isShowing()) {
                            loadingdialog.dismiss();
                        }


                    }
                });
    }

    /**
     * Loads the forwarding interstitial used by imagesCollection; unlike the back-press ad,
     * closing it does not finish this activity.
     */
    private void setAdmodAds1(){
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(),
                AdUtils.CollageActivityMain2,
                interstitialAdRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);

                        mInterstitialAd2 = interstitialAd;

                        mInterstitialAd2.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                                adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0d, adValue.getCurrencyCode());
                                Adjust.trackAdRevenue(adRevenue);
                                Log.e("paid", "day practice: " + adRevenue.revenue);
                                commonMethods.Paid_Ad_Impression(adValue, AdUtils.CollageActivityMain2);
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });


                        mInterstitialAd2.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // The user is already in CollageActivity when this ad
                                        // closes, so only the overlay is cleaned up and the ad is
                                        // dropped, and it is not reloaded.
                                        CreateSDKApplication.INTER_SHOWN = false;
                                        if (loadingdialog.isShowing()) {
                                            loadingdialog.dismiss();
                                        }
                                        mInterstitialAd2 = null;
                                        Log.d("TAG", "The ad was dismissed.");
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        mInterstitialAd2 = null;
                                        CreateSDKApplication.INTER_SHOWN = false;

                                        if (loadingdialog != null && loadingdialog.isShowing()) {
                                            loadingdialog.dismiss();
                                        }
                                        Log.d("TAG", "The ad failed to show.");

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        CreateSDKApplication.INTER_SHOWN = true;

                                        if (loadingdialog != null && loadingdialog.isShowing()) {
                                            loadingdialog.dismiss();
                                        }
                                        Log.d("TAG", "The ad was shown.");

                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        CreateSDKApplication.INTER_SHOWN = false;
                        // The overlay is closed after a 500 ms delay rather than at once when the
                        // load fails.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (loadingdialog != null && loadingdialog.isShowing()) {
                                    loadingdialog.dismiss();
                                }
                            }
                        }, 500);

                        Log.e("TAG", loadAdError.getMessage());
                        mInterstitialAd2 = null;
                    }

                });
    }

    /**
     * Builds a fresh full-screen transparent "Loading ad" overlay each time and replaces
     * loadingdialog with it.
     */
    public void showLoadingAdDialog() {
        Log.e("TAG", "showLoadingAdDialog");
        loadingdialog = new Dialog(this, R.style.splashscreentheme);
        try {
            loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingdialog.setContentView(R.layout.loading_ad);

        TextView textView = (TextView) loadingdialog.findViewById(R.id.textloading);
        textView.setText("Loading ad");

        loadingdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Being cancelable lets the user close the overlay, but the delayed runnables that opened
        // it still run and show the ad or forward.
        loadingdialog.setCancelable(true);
        loadingdialog.show();
    }

    /**
     * Reuses the single picmaker_dialog and rebinds its texts and buttons for the tapped position
     * each time it opens.
     */
    public void CollageDidalog(String textconfirm, String textconfirmtext, String yes, String no,  int position) {


        picmaker_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Setting the content view again on each call gives fresh views, so listeners from an
        // earlier position are not kept.
        picmaker_dialog.setContentView(R.layout.pic_reset_dialog);

        TextView reset_text = (TextView) picmaker_dialog.findViewById(R.id.pic_reset_txt);
        TextView confirm_text = (TextView) picmaker_dialog.findViewById(R.id.pic_reset_confirm);
        reset_text.setText(textconfirmtext);
        confirm_text.setText(textconfirm);


        TextView ok = (TextView) picmaker_dialog.findViewById(R.id.pic_dialog_yes);
        TextView cancel = (TextView) picmaker_dialog.findViewById(R.id.pic_dialog_no);
        ok.setText(yes);
        cancel.setText(no);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no images held there is nothing to remove, so the dialog just closes.
                if (supportd_imgs.size() != 0) {
                    // The same index is removed from the adapter and from supportd_imgs, so both
                    // lists have to hold the same paths in the same order for the delete to hit
                    // the same image in each.
                    adapter.removeElement(position);
                    adapter.notifyDataSetChanged();
                    supportd_imgs.remove(position);

                }
                picmaker_dialog.dismiss();


            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picmaker_dialog.dismiss();
            }
        });

        // Prevents a second show() on a dialog that is already open.
        if (!picmaker_dialog.isShowing()) {
            picmaker_dialog.show();

        }


    }

    /**
     * Shows a short centered toast that uses the designtoast layout instead of the default text
     * toast.
     */
    private void customToast(String msg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.designtoast, (ViewGroup) findViewById(R.id.toastcustom));

        TextView textpick = (TextView) layout.findViewById(R.id.texttoast);
        textpick.setText(msg);

        Toast toast = new Toast(getBaseContext());
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void initImageLoader() {
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and EXACTLY scales each
        // image to its target view size.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // A weak-reference memory cache lets the VM reclaim cached bitmaps under memory pressure.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache());

        ImageLoaderConfiguration config = builder.build();
        // ImageLoader is a process-wide singleton, and it is configured here on every onCreate.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Sets up the single-pick gallery grid and shows the empty-state child of the switcher.
     */
    private void init() {
        handler = new Handler();
        gridGallery = (GridView) findViewById(R.id.gridGallery);
        gridGallery.setFastScrollEnabled(true);
        // The screen width goes to the adapter for its cell sizing.
        adapter = new GalleryAdapter(getApplicationContext(), imageLoader, width);
        adapter.setMultiplePick(false);
        gridGallery.setAdapter(adapter);

        // Child 1 is shown until images arrive; onActivityResult switches to child 0, the grid.
        viewSwitcher.setDisplayedChild(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code used by collage_click1 case 1 and by the replay in onCreate.
        if (requestCode == 200 && resultCode == RESULT_OK) {

            if (banner_ad_at_collage_mixer.equalsIgnoreCase("1") || banner_ad_at_collage_mixer.equalsIgnoreCase("2")){
                showBannerAd();
            }

            // A missing extra leaves this null; the for-each then throws a NullPointerException,
            // which the catch below swallows, leaving the grid unchanged.
            select_images = data.getStringArrayExtra("all_path");

            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixel memory.
            options.inJustDecodeBounds = true;

            try {
                for (String imagePath : select_images) {
                    if (imagePath != null) {
                        InputStream ims = null;
                        try {
                            ims = getApplicationContext().getContentResolver().openInputStream(
                                    Uri.parse(imagePath));

                            BitmapFactory.decodeStream(ims, null, options);
                            ims.close();

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // A single missing file aborts the whole result, so the remaining
                            // paths, the view switch and the adapter update are all skipped.
                            return;
                        }

                        int height = options.outHeight;
                        int width = options.outWidth;

                        // A failed decode sets both bounds to -1, so unreadable data and images 5
                        // pixels or smaller on either side are dropped.
                        if (height > 5 && width > 5)
                            supportd_imgs.add(imagePath);
                        // Rebuilding through a LinkedHashSet drops repeats but keeps first-seen
                        // order, e.g. [a, b, a] becomes [a, b].
                        LinkedHashSet<String> hashSet = new LinkedHashSet<>(supportd_imgs);
                        supportd_imgs = new ArrayList<>(hashSet);
                    }
                }
                // Second pass over the kept paths, read through the content resolver as above. Only
                // items that pass the same size rule reach the adapter.
                for (int i = 0; i < supportd_imgs.size(); i++) {
                    CustomGallery item = new CustomGallery();

                    item.sdcardPath = supportd_imgs.get(i);

                    InputStream ims = getApplicationContext().getContentResolver().openInputStream(
                            Uri.parse(item.sdcardPath));
                    // options still has inJustDecodeBounds set, so this pass again reads only
                    // sizes; a FileNotFoundException here is caught by the outer Exception handler
                    // and leaves the adapter untouched.
                    BitmapFactory.decodeStream(ims, null, options);
                    ims.close();
                    int height = options.outHeight;
                    int width = options.outWidth;
                    if (height > 5 && width > 5)
                        dataT.add(item);
                }

                viewSwitcher.setDisplayedChild(0);
                // The hint depends on supportd_imgs rather than on dataT, so it counts every path
                // kept so far.
                if (supportd_imgs.size() == 0) {
                    customToast("Please Add Images.");
                } else {
                    customToast("Tap on image to delete.");
                }
                // The adapter is rebuilt from the full accumulated list rather than only the new
                // pick, so earlier images stay in the grid.
                adapter.clear();
                adapter.addAll(dataT);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks vertical padding by screen-width band, e.g. 600 px gives 30/30, and anything above 720
     * gives 60 on top and none below.
     */
    private void setmargintop1(int width) {
        if (width <= 240) {
            viewSwitcher.setPadding(0, 5, 0, 5);
        } else if (width > 240 && width <= 320) {
            viewSwitcher.setPadding(0, 10, 0, 10);
        } else if (width > 320 && width <= 480) {
            viewSwitcher.setPadding(0, 20, 0, 20);
        } else if (width > 480 && width <= 720) {
            viewSwitcher.setPadding(0, 30, 0, 30);
        } else if (width > 720) {
            viewSwitcher.setPadding(0, 60, 0, 0);
        }
    }

    /**
     * Forwards the deduplicated paths to CollageActivity, optionally behind the forwarding
     * interstitial, or shows a toast when nothing is selected.
     */
    void imagesCollection() {

        if (supportd_imgs.size() != 0) {

            // Deduplicates again so the list sent on has no repeated paths, keeping first-seen
            // order.
            LinkedHashSet<String> listToSet = new LinkedHashSet<>(supportd_imgs);
            uniqueList = new ArrayList<String>(listToSet);
            if (!msharedPreferences.getBoolean("dialog_flag", false)) {
                showLoadingAdDialog();
                // The one-second delay behind the overlay gives mInterstitialAd2 time to finish
                // loading if it was still pending.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mInterstitialAd2 != null) {

                            Intent mystart = new Intent(CollageActivityMain.this, CollageActivity.class);
                            mystart.putStringArrayListExtra("items_to_parse", (ArrayList<String>) uniqueList);
                            startActivity(mystart);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            // The collage screen is started first, so the ad appears over it, and
                            // closing the ad reveals CollageActivity rather than this grid.
                            mInterstitialAd2.show(CollageActivityMain.this);

                        } else {


                            Intent mystart = new Intent(CollageActivityMain.this, CollageActivity.class);
                            mystart.putStringArrayListExtra("items_to_parse", (ArrayList<String>) uniqueList);
                            startActivity(mystart);
                            // Without an ad the overlay is closed here, since no ad callback will
                            // close it.
                            dismissLoadingDialog();

                        }
                    }
                }, 1000);

            } else {
                // With ads disabled the list is forwarded at once, with no overlay or delay.
                Intent mystart = new Intent(CollageActivityMain.this, CollageActivity.class);
                mystart.putStringArrayListExtra("items_to_parse", (ArrayList<String>) uniqueList);
                startActivity(mystart);
            }
        } else {
            // Nothing is forwarded while the list is empty.
            Toast.makeText(getApplicationContext(), "please select images from gallery", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Null-checked because loadingdialog is null until the first overlay is shown.
     */
    private void dismissLoadingDialog() {
        if (loadingdialog != null && loadingdialog.isShowing()) {
            loadingdialog.dismiss();
        }


    }

    /**
     * With ads on and the back-press flag "1", the exit waits one second behind the overlay and
     * then shows the interstitial or finishes; otherwise it leaves at once.
     */
    @Override
    public void onBackPressed() {
        try {
            if (!msharedPreferences.getBoolean("dialog_flag", false)) {

                if (inter_mix_backpress.equalsIgnoreCase("1")) {
                    showLoadingAdDialog();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // If the ad is present, finishing is left to its dismiss or failure
                            // callback in setAdmodAds.
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(CollageActivityMain.this);
                            } else {
                                finish();
                            }

                        }

                    }, 1000);
                    // Returning here skips the exit transition and finish below, which would
                    // otherwise close the activity under the ad.
                    return;
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }


            // This transition and finish() run on every path that does not throw but the ad path,
            // which finishes once the ad is closed or found missing.
            overridePendingTransition(com.alnoza.templates.R.anim.slide_in_left, com.alnoza.templates.R.anim.slide_out_right);
            finish();
        } catch (Exception e) {
            // Any exception while leaving still finishes the activity, so back press always exits.
            e.printStackTrace();
            finish();
        }

    }

    /**
     * Button handler that reads the view's tag as an integer; a missing or non-numeric tag leaves
     * id at 0 and does nothing.
     */
    public void collage_click1(View v) {
        int id = 0;
        try {
            id = Integer.parseInt(v.getTag().toString());
        } catch (Exception e) {
        }
        switch (id) {

            case 1:

                // A second tap within one second is ignored, and the delayed reset clears the flag
                // again.
                if (isClicked)
                {
                    return;
                }

                isClicked=true;
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked=false;
                    }
                },1000);

                Intent mypick = new Intent(CollageActivityMain.this, CustomGalleryActivity.class);
                mypick.setAction("ACTION_MULTIPLE_PICK");
                // Request code 200 sends the picked paths back through onActivityResult.
                startActivityForResult(mypick, 200);
                break;

            case 2:

                if(isClicked){return;}
                isClicked=true;
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked=false;
                    }
                },1000);

                imagesCollection();
                break;


            default:
                break;
        }

    }

    /**
     * Recursively detaches background drawables and empties every ViewGroup, working depth-first
     * before removing children.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            // Clearing the callback stops the drawable from keeping a reference to its view after
            // destruction.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any failure here, such as the layout id not being found, is swallowed so the cleanup
            // below still runs.
            unbindDrawables(findViewById(R.id.collage_main_layout));
            System.gc();
        } catch (Exception e) {
        }
        if (loadingdialog != null && loadingdialog.isShowing()) {
            loadingdialog.dismiss();
        }
        if (adView != null) {
            // Destroying the banner releases its ad resources together with the activity.
            adView.destroy();
        }
    }
}
