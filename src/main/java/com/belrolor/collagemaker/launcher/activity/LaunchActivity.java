/*
 * Runs the home screen: a vertical list of five feature rows, an optional horizontal row of
 * outside links, a promo overlay, a subscription view and native ad slots. When the "dialog_flag"
 * preference is false and each feature's string flag is "1", onCreate preloads one interstitial
 * per feature plus one for leaving the screen. A row tap then shows a loading dialog, waits one
 * second, starts the feature screen and shows any loaded ad above it, and the ad callbacks close
 * that dialog. The edit row goes through the image picker: onImagesChosen resolves a file path,
 * verifyImagePath checks that its size can be read, and openPickedImage routes it by btnClick. The
 * fields btnClick and outputPath survive recreation through the saved instance state, while
 * loadingdialog and the static INTER_SHOWN flag are shared between tap handlers and ad callbacks.
 */
package com.belrolor.collagemaker.launcher.activity;

import static com.CreateSDKApplication.INTER_SHOWN;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CreateSDKApplication;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.android.billingclient.api.BillingClient;
import com.alnoza.templates.Activities.TemplateMainActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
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
import com.google.gson.Gson;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.evnonex.artstudio.collage.CollageActivityMain;
import com.evnonex.nativead.AdUtils;
import com.evnonex.photoeditorformen.activities.EditorActivity;
import com.evnonex.pipcollage.MainActivityGridList;
import com.evnonex.subscription.BillingLifecyle.BillingClientLifecycle;
import com.evnonex.subscription.Subscription.Subscription;
import com.bramerel.sharekit.AdmobAds;
import com.bramerel.sharekit.AppsListHealthApp;
import com.bramerel.sharekit.FirebaseRemote;
import com.bramerel.sharekit.homeclick.CommonMethods;
import com.belrolor.collagemaker.R;
import com.belrolor.collagemaker.api.RetroClient;
import com.belrolor.collagemaker.crosspromotion.CrossPromotionListHealthApp;
import com.belrolor.collagemaker.launcher.adapter.CustomAdapter;
import com.belrolor.collagemaker.launcher.utils.AppUtils;
import com.belrolor.collagemaker.utils.RecyclerItemClickListener;
import com.belrolor.collagemaker.utils.ScanFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Is the activity that receives both picker callbacks; onImagesChosen and onError are called by
 * the gallery picker and by the camera picker, because each is given this activity as its
 * callback.
 */
public class LaunchActivity extends AppCompatActivity implements ImagePickerCallback {
    /**
     * Request code used for the storage request in the templates row and in galleryOnClick; on
     * grant, onRequestPermissionsResult starts the templates screen for this code, not the picker.
     */
    private static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery = 100;
    /**
     * Request code whose grant starts cameraPicker in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_Camera = 101;
    /**
     * Request code whose result counts as granted only when both the first and the second entries
     * of grantResults are granted.
     */
    private static final int PERMISSIONS_GRID = 105;
    private Context context;
    private RecyclerView recycler_view_apps, recycler_view_stickers;

    private TypedArray apps_template_image, advertise_template_image;
    private String[] advertise_template_textView;
    private String[] apps_template_textView;
    private String[] apps_template_desc;
    private CustomAdapter customAdapterObj;
    private CameraImagePicker cameraimagePicker;
    private ImagePicker imagePicker;
    /**
     * Index 0 is the write permission and index 1 the read permission; the templates row checks
     * both, while galleryOnClick checks only index 0.
     */
    private String PERMISSIONS_STORAGE[] = {

            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
    };
    private LinearLayout recycler_view_templates_lay, recycler_view_sticker_lay;
    private LinearLayout nativeAdContainer;

    int length = 0;

    private AdmobAds admobAdsObject = null;
    private AdmobAds admobAdsBottom = null;
    /**
     * Set to "Grid" by row 0 and "edit" by row 2, then read by openPickedImage when a picked image
     * arrives; any other value sends the image to the templates screen.
     */
    private String btnClick = null;
    /**
     * Progress dialog shown while a picked image is processed; showDialog replaces it and
     * dismissDialog closes it.
     */
    private ProgressDialog dialog;

    private MyBounceInterpolator interpolator;
    private Animation myAnim;

    private ImageView toolbar_button;
    private BillingClientLifecycle billingClientLifecycle;
    private Subscription subscriptionObj;
    private FirebaseRemote remoteConifg;
    private NestedScrollView scrollView;
    private ImageView quizAd;
    private SharedPreferences msharedPreferences;
    private SharedPreferences.Editor editor;
    private LinearLayout layoutContainer;
    String adv_templates_homescrn;

    private ImageView promofreetrial, promoclose;
    RelativeLayout promoview;
    private FrameLayout nativeAdContainer2;
    int currentapiVersion;
    /**
     * Request code for the feature screens started from the rows; onActivityResult does not test
     * it, so an OK result from any of them only refreshes the native ad.
     */
    private int AdsResult = 50;
    /**
     * Interstitial for leaving this screen, shown by onBackPressed; its dismiss and show-failure
     * callbacks finish the activity.
     */
    InterstitialAd mInterstitial;
    InterstitialAd minterpip;
    CommonMethods commonMethods;

    private int mCurrentApiVersion;

    ShimmerFrameLayout shimmerFrameLayout;


    private int fbhealthVersion;
    private List<AppsListHealthApp> appsListsHealthApp;
    /**
     * One loading dialog at a time is tracked here; each showLoadingAdDialog call replaces the
     * reference, and tap handlers, ad callbacks and onDestroy all close whatever it currently
     * points to.
     */
    Dialog loadingdialog;

    /**
     * String flags read from the default preferences in onCreate; "1" enables the matching
     * interstitial, and because they are read only there, a value stored later takes effect on the
     * next onCreate.
     */
    String inter_secondpage, inter_grid_module_start, inter_edit_modulestart, inter_mixer_modulestart, inter_template__modulestart, inter_pipmodulestart;
    String native_grid_bottom;
    /**
     * Each is non-null only from a successful load until that ad is dismissed or fails to show;
     * tap handlers test for null to choose between the ad path and the plain path.
     */
    private InterstitialAd minteredit, mintergrid, mintertemplate, mintermixer;
    RelativeLayout relativeLaunch;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to come before setContentView, because the platform rejects window features
        // requested after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.second_screen_view_pager);

        imageviewas = findViewById(R.id.imageviewas);
        more = findViewById(R.id.more);
        whatsnew = findViewById(R.id.whatsnew);
        shimmerFrameLayout = findViewById(R.id.ad_place);
        commonMethods = new CommonMethods(this);
        commonMethods.hidesystemBars(this);
        relativeLaunch = findViewById(R.id.relativeLaunch);

        context = this;
        subscriptionObj = new Subscription(this);
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Every ad flag defaults to "1", so ads stay enabled until a stored value says otherwise.
        inter_secondpage = msharedPreferences.getString("inter_secondPage", "1");
        inter_grid_module_start = msharedPreferences.getString("inter_grid_module_start", "1");
        inter_template__modulestart = msharedPreferences.getString("inter_template_modulestart", "1");
        inter_edit_modulestart = msharedPreferences.getString("inter_edit_modulestart", "1");
        inter_mixer_modulestart = msharedPreferences.getString("inter_mixer_modulestart", "1");
        inter_pipmodulestart = msharedPreferences.getString("inter_pipmodulestart", "1");
        // Unlike the ad flags, the outside-links row defaults to "0" and appears only when the
        // stored value is exactly "1".
        adv_templates_homescrn = msharedPreferences.getString("adv_templates_homescrn", "0");
        editor = msharedPreferences.edit();
        billingClientLifecycle = ((CreateSDKApplication) getApplication()).getBillingClientLifecycle();
        // Registering as an observer lets the billing lifecycle follow this activity's start, stop
        // and destroy events.
        getLifecycle().addObserver(billingClientLifecycle);
        BillingClient billingClient = billingClientLifecycle.billingClient;
        remoteConifg = new FirebaseRemote(this);
        // Fetched on create and again in onRestart; the values it fetches are read from the
        // preferences only on later onCreate calls.
        remoteConifg.fetchRemoteConfig();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenheight = displayMetrics.heightPixels;
        screenwidth = displayMetrics.widthPixels;
        scrollView = findViewById(R.id.mainScollview);
        quizAd = findViewById(R.id.quizAd);
        // Starts the scroll view at the top, so the promo and the ad slot are in view when the
        // screen opens.
        scrollView.smoothScrollTo(0, 0);
        SharedPreferences sp_s = context.getSharedPreferences("user", MODE_PRIVATE);
        int serverVersionhealth = sp_s.getInt("server_version_health", 0);
        fbhealthVersion = sp_s.getInt("fbhealthwVersion", 0);
        // Fetch only when no server version was ever stored (0) or when it is behind the stored
        // "fbhealthwVersion"; for example, 3 against 5 fetches, while 5 against 5 skips the
        // request.
        if (serverVersionhealth == 0 || serverVersionhealth < fbhealthVersion)
            LoadCrossHealthApps();


        nativeAdContainer = findViewById(R.id.nativeAdContainer);

        toolbar_button = findViewById(R.id.toolbar_button);

        promofreetrial = findViewById(R.id.promofreetrial_button);
        promoclose = findViewById(R.id.promoclose);
        promoview = findViewById(R.id.promoview);
        nativeAdContainer2 = findViewById(R.id.nativeAdContainer2);
        // Wires the promo free-trial button before the overlay's visibility is decided below.
        promoclick();

        Animation myanim = AnimationUtils.loadAnimation(LaunchActivity.this, R.anim.slide_in_right_sec);
        nativeAdContainer.startAnimation(myanim);


        myAnim = AnimationUtils.loadAnimation(LaunchActivity.this, R.anim.fadeout);
        // Builds the bounce curve for the fade animation; myAnim is prepared here only, and no
        // view starts it in this class.
        interpolator = new MyBounceInterpolator(0.2, 10);

        myAnim.setInterpolator(interpolator);

        // The promo overlay shows only while "dialog_flag" is false; onResume and onBackPressed
        // can hide it afterwards.
        if (!(msharedPreferences.getBoolean("dialog_flag", false))) {
            promoview.setVisibility(View.VISIBLE);

        } else {
            promoview.setVisibility(View.GONE);

        }

        mCurrentApiVersion = android.os.Build.VERSION.SDK_INT;

        int height = getResources().getDisplayMetrics().heightPixels;
        ViewGroup.LayoutParams lp_table = nativeAdContainer2.getLayoutParams();
        nativeAdContainer2.setLayoutParams(lp_table);
        promoclose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                promoview.setVisibility(View.GONE);

            }
        });
        // actionView handles the no-network case with a toast, but finish still runs, so this
        // screen closes either way.
        quizAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionView(ADD_IMAGE);
                finish();
            }
        });
        // Marking the purchase dialog as shown before adding its view lets onBackPressed close it
        // before any other back handling.
        toolbar_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View adsView = subscriptionObj.getView();
                subscriptionObj.setPurchasedDialog(true);
                relativeLaunch.addView(adsView);
            }
        });

        currentapiVersion = android.os.Build.VERSION.SDK_INT;
        apps_template_image = getResources().obtainTypedArray(R.array.apps_template_image);
        apps_template_textView = getResources().getStringArray(R.array.apps_template_texView);
        apps_template_desc = getResources().getStringArray(R.array.apps_template_desc);
        advertise_template_image = getResources().obtainTypedArray(R.array.advertise_template_image);
        advertise_template_textView = getResources().getStringArray(R.array.advertise_template_textView);
        // Loads are asynchronous; a row tapped before its ad arrives finds the field null after
        // the one-second wait and opens the feature without an ad, and no edit-row load is started
        // here.
        if (!(msharedPreferences.getBoolean("dialog_flag", false))) {

            if (inter_secondpage.equals("1")) {
                setAdmodAds();
            }
            if (inter_grid_module_start.equals("1")) {
                setAdmodAds1();
            }
            if (inter_template__modulestart.equals("1")) {
                setAdmodAds2();
            }
            if (inter_mixer_modulestart.equals("1")) {
                setAdmodAds4();
            }

            if (inter_pipmodulestart.equals("1")) {

                setAdmodAds5();
            }
        }
        margin = 0;
        //apps recycler view setup
        context = this;
        native_gallary = msharedPreferences.getString("native_grid", "1");
        // The shimmer is only a placeholder; displayNativeAd hides and stops it once it decides
        // between the native ad and the fallback image.
        if (native_gallary.equals("1")) {
            if (isConnectedToInternet()) {
                shimmerFrameLayout.setVisibility(View.VISIBLE);
                shimmerFrameLayout.startShimmer();
                displayNativeAd();
            } else {
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
            }
        }
        imagePicker = new ImagePicker(this);
        // Metadata and thumbnails are skipped for gallery picks, because only the query URI and
        // original path are read in onImagesChosen.
        imagePicker.shouldGenerateMetadata(false);
        imagePicker.shouldGenerateThumbnails(false);
        // Results of pickImage come back through onActivityResult, where submit passes them to
        // onImagesChosen or onError.
        imagePicker.setImagePickerCallback(this);
        recycler_view_apps = findViewById(R.id.recycler_view_apps);
        recycler_view_apps.setFocusable(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycler_view_apps.setLayoutManager(mLayoutManager);
        recycler_view_templates_lay = findViewById(R.id.recycler_view_templates_lay);

        // The "apps_templates" tag selects the adapter's layout; the five array entries line up
        // with the switch positions 0 to 4 below.
        customAdapterObj = new CustomAdapter(this, apps_template_image, apps_template_textView, apps_template_desc, "apps_templates");
        recycler_view_apps.setAdapter(customAdapterObj);

        // Taps are detected by a touch listener on the list, not by the adapter, so the position
        // alone picks the action, and reordering the resource arrays changes which feature each
        // row opens.
        recycler_view_apps.addOnItemTouchListener(new RecyclerItemClickListener(context,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        switch (position) {
                            case 0: //grid
                                btnClick = "Grid";
                                // With "dialog_flag" set, no loading dialog or ad is involved and
                                // the grid screen opens at once.
                                if (!(msharedPreferences.getBoolean("dialog_flag", false))) {
                                    showLoadingAdDialog();
                                    // The one-second delay keeps the loading dialog up and reads
                                    // mintergrid only after it, so an ad that finishes loading
                                    // during that second is still shown.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (mintergrid != null) {
                                                // The module screen is started before the
                                                // interstitial is shown. The ad then opens above
                                                // that screen, and closing it lands directly on the
                                                // module. That is why the dismiss callback only has
                                                // to close the loading dialog through dismissLoadingDialog.
                                                startActivityForResult(new Intent(LaunchActivity.this, MainActivity.class), AdsResult);
                                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                                mintergrid.show(LaunchActivity.this);

                                            } else {
                                                startActivityForResult(new Intent(LaunchActivity.this, MainActivity.class), AdsResult);
                                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                                // Without an ad, dismissLoadingDialog only dismisses the
                                                // loading dialog opened before the delay.
                                                dismissLoadingDialog();
                                            }


                                        }
                                    }, 1000);
                                } else {
                                    startActivityForResult(new Intent(LaunchActivity.this, MainActivity.class), AdsResult);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                }
                                break;
                            case 1: //templates

                                // From Android Q the templates screen opens without any storage
                                // permission check.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {


                                    if (!(msharedPreferences.getBoolean("dialog_flag", false))) {
                                        showLoadingAdDialog();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                //launching ads for(templates)
                                                if (mintertemplate != null) {

                                                    launchTemplate();
                                                    mintertemplate.show(LaunchActivity.this);

                                                } else {
                                                    dismissLoadingDialog();
                                                    launchTemplate();
                                                }

                                            }
                                        }, 1000);

                                    } else {
                                        // dismissLoadingDialog is guarded, so when no loading
                                        // dialog is showing this call does nothing before
                                        // launching.
                                        dismissLoadingDialog();
                                        launchTemplate();
                                    }
                                } else {
                                    // JELLY_BEAN is API 16, so API 16 and below get only the toast
                                    // and no templates screen.
                                    if (currentapiVersion <= Build.VERSION_CODES.JELLY_BEAN) {
                                        //templates
                                        Toast.makeText(getApplicationContext(), "Collage supports From version 17", Toast.LENGTH_SHORT).show();
                                    } else {
                                        //templates below Android Q need storage permissions
                                        if (hasPermission(PERMISSIONS_STORAGE[0]) && hasPermission(PERMISSIONS_STORAGE[1])) {
                                            if (!(msharedPreferences.getBoolean("dialog_flag", false))) {
                                                showLoadingAdDialog();
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        //launching ads for(templates)
                                                        if (mintertemplate != null) {

                                                            launchTemplate();
                                                            mintertemplate.show(LaunchActivity.this);

                                                        } else {
                                                            dismissLoadingDialog();
                                                            launchTemplate();
                                                        }

                                                    }
                                                }, 1000);


                                            } else {
                                                launchTemplate();
                                            }
                                        } else {
                                            ActivityCompat.requestPermissions(LaunchActivity.this, new String[]
                                                    {
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                                    }, PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery);
                                        }
                                    }
                                }
                                break;
                            // No ad or loading dialog is used here; the chosen image returns
                            // through onActivityResult and is routed by btnClick in
                            // openPickedImage to the editor.
                            case 2: //edit
                                btnClick = "edit";
                                // Raises the shared INTER_SHOWN flag before the picker opens; only
                                // the ad callbacks set it back to false.
                                INTER_SHOWN = true;
                                imagePicker.pickImage();
                                break;

                            case 3://mixer
                                // Same dialog, delay and ad order as the grid row, with
                                // mintermixer and the collage mixer screen.
                                if (!(msharedPreferences.getBoolean("dialog_flag", false))) {
                                    showLoadingAdDialog();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (mintermixer != null) {
                                                startActivityForResult(new Intent(LaunchActivity.this, CollageActivityMain.class), AdsResult);
                                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                                mintermixer.show(LaunchActivity.this);

                                            } else {
                                                startActivityForResult(new Intent(LaunchActivity.this, CollageActivityMain.class), AdsResult);
                                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                                dismissLoadingDialog();
                                            }


                                        }
                                    }, 1000);
                                } else {
                                    startActivityForResult(new Intent(LaunchActivity.this, CollageActivityMain.class), AdsResult);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                }
                                break;
                            case 4:
                                // Same pattern as the grid row, with minterpip and the grid list
                                // screen.
                                if (!(msharedPreferences.getBoolean("dialog_flag", false))) {
                                    showLoadingAdDialog();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (minterpip != null) {
                                                startActivityForResult(new Intent(LaunchActivity.this, MainActivityGridList.class), AdsResult);
                                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                                minterpip.show(LaunchActivity.this);

                                            } else {
                                                startActivityForResult(new Intent(LaunchActivity.this, MainActivityGridList.class), AdsResult);
                                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                                dismissLoadingDialog();
                                            }


                                        }
                                    }, 1000);
                                } else {
                                    startActivityForResult(new Intent(LaunchActivity.this, MainActivityGridList.class), AdsResult);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                }
                                break;


                        }
                    }
                }));

        //sticker recycler view setup
        recycler_view_stickers = findViewById(R.id.recycler_view_stickers);
        // A horizontal strip, unlike the vertical feature list above.
        LinearLayoutManager mLayoutManagers = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycler_view_stickers.setLayoutManager(mLayoutManagers);

        recycler_view_sticker_lay = findViewById(R.id.recycler_view_sticker_lay);
        // The link rows reuse apps_template_desc for their descriptions; when the flag is not "1"
        // the strip and both headings are hidden and no tap listener is attached.
        if (adv_templates_homescrn.equals("1")) {
            customAdapterObj = new CustomAdapter(this, advertise_template_image, advertise_template_textView, apps_template_desc, "advertise_templates");
            recycler_view_stickers.setAdapter(customAdapterObj);


            recycler_view_stickers.addOnItemTouchListener(new RecyclerItemClickListener(context,
                    new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Each position opens one link constant from AppUtils through
                            // actionView, which checks for a network first.
                            switch (position) {
                                case 0: //pixel
                                    actionView(AppUtils.PIXEL_APPS);
                                    break;
                                case 1:
                                    actionView(AppUtils.PAVAN_APPS);
                                    break;
                                case 2: //cookingFest
                                    actionView(AppUtils.cookingfest);
                                    break;
                                case 3: //yogaLossed
                                    actionView(AppUtils.yogaloss);
                                    break;
                            }
                        }
                    }));
        } else {
            recycler_view_stickers.setVisibility(View.GONE);
            whatsnew.setVisibility(View.GONE);
            more.setVisibility(View.GONE);

        }
        // Kept in a field because admobNativeAdinit reads it to decide whether the bottom native
        // ad is shown.
        native_grid_bottom = msharedPreferences.getString("native_grid_bottom", "1");


        if (!(msharedPreferences.getBoolean("dialog_flag", false))) {
            if (native_grid_bottom.equalsIgnoreCase("1")) {
            }
        }


    }


    /**
     * Builds a new full-screen dialog on every call and keeps it in loadingdialog for later
     * dismissal; it is cancelable, so the back key can close it while the delayed launch still
     * runs.
     */
    public void showLoadingAdDialog() {

        Log.e("TAG", "showLoadingAdDialog");
        loadingdialog = new Dialog(context, R.style.splashscreentheme1);
        try {
            // A failure while setting the transparent background is only logged, and the dialog is
            // still shown.
            loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingdialog.setContentView(R.layout.loading_ad);
        TextView text_tv = loadingdialog.findViewById(R.id.textloading);
        text_tv.setText("Loading ad");
        Window window = loadingdialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        loadingdialog.setCancelable(true);
        loadingdialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window; this also
        // closes the loading dialog left open by the exit-ad path in onBackPressed after finish.
        if (loadingdialog != null && loadingdialog.isShowing()) {
            loadingdialog.dismiss();
        }
    }

    /**
     * Loads the exit interstitial into mInterstitial; its callbacks end this screen whether the ad
     * is closed or cannot be shown.
     */
    private void setAdmodAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), AdUtils.LaunchActivity, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);


                mInterstitial = interstitialAd;

                mInterstitial.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                        // Revenue arrives in micros and is divided by one million, so 2,500,000
                        // micros become 2.5 in the reported currency.
                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adRevenue);
                        Log.e("paid", "secondclasslaungh: " + adRevenue.revenue);
                        // This exit ad reports its impressions under AdUtils.MainActivity1 instead
                        // of the unit it was loaded with.
                        commonMethods.Paid_Ad_Impression(adValue, AdUtils.MainActivity1);
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });
                mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {


                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitial = null;
                        INTER_SHOWN = false;
                        // Dismissing the exit ad is what closes this screen, so back press with a
                        // loaded ad ends here instead of in onBackPressed.
                        finish();
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitial = null;
                        INTER_SHOWN = false;
                        // A show failure also finishes, so the back press still leaves the screen.
                        finish();
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        INTER_SHOWN = true;
                        Log.d("TAG", "The ad was shown.");
                    }
                });


            }


            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                // With mInterstitial null after a failed load, onBackPressed finishes the activity
                // directly after its one-second wait.
                INTER_SHOWN = false;


                Log.e("TAG", loadAdError.getMessage());
                mInterstitial = null;

            }

        });

    }

    /**
     * Loads the grid row's interstitial; because the grid screen is started before show, its
     * callbacks only clear state and close the loading dialog.
     */
    private void setAdmodAds1() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), AdUtils.intergridstartId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                mintergrid = interstitialAd;
                mintergrid.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adRevenue);
                        Log.e("paid", "secondclasslaungh: " + adRevenue.revenue);
                        commonMethods.Paid_Ad_Impression(adValue, AdUtils.intergridstartId);
                        commonMethods.Daily_Ads_Revenue(adValue);

                    }
                });
                mintergrid.setFullScreenContentCallback(new FullScreenContentCallback() {


                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mintergrid = null;
                        dismissLoadingDialog();
                        INTER_SHOWN = false;

                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mintergrid = null;
                        dismissLoadingDialog();
                        INTER_SHOWN = false;
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        INTER_SHOWN = true;
                        Log.d("TAG", "The ad was shown.");


                    }
                });

            }


            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("TAG", loadAdError.getMessage());
                INTER_SHOWN = false;
                mintergrid = null;
                // A load that fails during a tap's one-second wait closes the loading dialog
                // early; the delayed runnable then sees null and opens the grid screen without an
                // ad.
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }


            }

        });
    }

    /**
     * Loads the templates row's interstitial; launchTemplate runs before show, so dismissal only
     * clears the field, the flag and the loading dialog.
     */
    private void setAdmodAds2() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), AdUtils.intertemplatestartId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                mintertemplate = interstitialAd;
                mintertemplate.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adRevenue);
                        Log.e("paid", "secondclasslaungh: " + adRevenue.revenue);
                        commonMethods.Paid_Ad_Impression(adValue, AdUtils.intertemplatestartId);
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });
                mintertemplate.setFullScreenContentCallback(new FullScreenContentCallback() {


                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mintertemplate = null;
                        dismissLoadingDialog();
                        INTER_SHOWN = false;

                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mintertemplate = null;
                        dismissLoadingDialog();
                        INTER_SHOWN = false;
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        INTER_SHOWN = true;
                        Log.d("TAG", "The ad was shown.");
                    }
                });


            }


            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("TAG", loadAdError.getMessage());
                INTER_SHOWN = false;
                mintertemplate = null;
                // Closes the loading dialog if a templates tap is waiting, as the grid loader
                // does.
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }


            }

        });
    }

    /**
     * Loads minteredit with the same unit id as the exit ad; its dismiss callback clears the field
     * and the loading dialog but leaves INTER_SHOWN unchanged.
     */
    private void setAdmodAds3() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), AdUtils.LaunchActivity, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                minteredit = interstitialAd;
                minteredit.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adRevenue);
                        Log.e("paid", "secondclasslaungh: " + adRevenue.revenue);
                        commonMethods.Paid_Ad_Impression(adValue, AdUtils.MainActivity1);
                        commonMethods.Daily_Ads_Revenue(adValue);

                    }
                });
                minteredit.setFullScreenContentCallback(new FullScreenContentCallback() {


                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        minteredit = null;
                        dismissLoadingDialog();
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        minteredit = null;
                        dismissLoadingDialog();
                        INTER_SHOWN = false;
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        INTER_SHOWN = true;
                        Log.d("TAG", "The ad was shown.");
                    }
                });


            }


            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                INTER_SHOWN = false;
                Log.e("TAG", loadAdError.getMessage());
                minteredit = null;


            }

        });
    }

    /**
     * Loads the mixer row's interstitial; the mixer screen is started before show, so the
     * callbacks only clear the field, the flag and the loading dialog.
     */
    private void setAdmodAds4() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), AdUtils.intermixerstartId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                mintermixer = interstitialAd;
                mintermixer.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adRevenue);
                        Log.e("paid", "secondclasslaungh: " + adRevenue.revenue);
                        commonMethods.Paid_Ad_Impression(adValue, AdUtils.intermixerstartId);
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });
                mintermixer.setFullScreenContentCallback(new FullScreenContentCallback() {


                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mintermixer = null;
                        dismissLoadingDialog();
                        INTER_SHOWN = false;
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mintermixer = null;
                        dismissLoadingDialog();
                        INTER_SHOWN = false;
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        INTER_SHOWN = true;
                        Log.d("TAG", "The ad was shown.");
                    }
                });


            }


            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                INTER_SHOWN = false;
                Log.e("TAG", loadAdError.getMessage());
                mintermixer = null;
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }


            }

        });
    }

    /**
     * Loads the fourth row's interstitial, with the same show order and callbacks as the mixer
     * loader.
     */
    private void setAdmodAds5() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), AdUtils.interpipstartId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                minterpip = interstitialAd;
                minterpip.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adRevenue);
                        Log.e("paid", "secondclasslaungh: " + adRevenue.revenue);
                        commonMethods.Paid_Ad_Impression(adValue, AdUtils.interpipstartId);
                        commonMethods.Daily_Ads_Revenue(adValue);

                    }
                });
                minterpip.setFullScreenContentCallback(new FullScreenContentCallback() {


                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        minterpip = null;
                        INTER_SHOWN = false;
                        dismissLoadingDialog();

                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        minterpip = null;
                        dismissLoadingDialog();
                        INTER_SHOWN = false;
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        INTER_SHOWN = true;
                        Log.d("TAG", "The ad was shown.");
                    }
                });


            }


            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                INTER_SHOWN = false;
                Log.e("TAG", loadAdError.getMessage());
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
                minterpip = null;


            }

        });
    }

    /**
     * This only closes the loading dialog. Navigation is started by the tap
     * handlers and launchTemplate.
     */
    private void dismissLoadingDialog() {
        // The null and isShowing checks let tap handlers and ad callbacks call this in either
        // order; a second call finds nothing showing and does nothing.
        if (loadingdialog != null && loadingdialog.isShowing()) {
            loadingdialog.dismiss();
        }
    }


    /**
     * Fetches the cross-promotion list through Retrofit; the callbacks arrive on the main thread,
     * and a failure is ignored, so the next onCreate tries again because no version was written.
     */
    private void LoadCrossHealthApps() {
        Call<CrossPromotionListHealthApp> call = RetroClient.getApiService().getMyJSONHealthApp();
        call.enqueue(new Callback<CrossPromotionListHealthApp>() {
            @Override
            public void onResponse(Call<CrossPromotionListHealthApp> call, Response<CrossPromotionListHealthApp> response) {

                if (response.isSuccessful()) {
                    int serverVersionhealth = response.body().getHealthWVersion();
                    appsListsHealthApp = response.body().getAppsList();
                    Gson gson = new Gson();
                    // Each successful response overwrites "json_string" in the "user" preferences
                    // with the whole list serialized by Gson.
                    String json = gson.toJson(appsListsHealthApp);
                    SharedPreferences sp = context.getSharedPreferences("user", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("json_string", json);
                    editor.commit();
                    fbhealthVersion = sp.getInt("fbhealthwVersion", 0);
                    // Only a server version at or below the stored "fbhealthwVersion" marks the
                    // cache as current; for example, server 4 with local 5 stores 5 and stops
                    // further fetches, while server 6 with local 5 stores nothing and onCreate
                    // fetches again.
                    if (serverVersionhealth <= fbhealthVersion) {
                        editor.putInt("server_version_health", fbhealthVersion);
                        editor.commit();
                    }
                }

            }

            @Override
            public void onFailure(Call<CrossPromotionListHealthApp> call, Throwable t) {

            }


        });
    }

    /**
     * Shared by the templates row, its permission grant path, and indirectly by openPickedImage,
     * which starts the same screen with the same request code.
     */
    private void launchTemplate() {
        Intent intent = new Intent(LaunchActivity.this, TemplateMainActivity.class);
        // The templates screen receives a string extra under the key "AD".
        intent.putExtra("AD", "facebook");
        // Request code 187 is shared with the templates path in openPickedImage. onActivityResult handles
        // it only as a generic OK result.
        startActivityForResult(intent, 187);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    private boolean isAboveLollipop() {
        // Returns true for every caller, so hasPermission always asks the platform for the grant
        // state.
        return true;
    }


    /**
     * Called from onCreate, onResume and onActivityResult; each call online with ads enabled
     * builds a new native ad loader for nativeAdContainer and requests a fresh ad.
     */
    void displayNativeAd() {

        if (isConnectedToInternet()) {
            // The native ad needs both "dialog_flag" false and the "native_grid" flag "1";
            // otherwise the static image imageviewas takes the slot and the container is hidden.
            if (!(msharedPreferences.getBoolean("dialog_flag", false)) && native_gallary.equalsIgnoreCase("1")) {
                nativeAdContainer.setVisibility(View.VISIBLE);
                imageviewas.setVisibility(View.GONE);
                admobAdsObject = new AdmobAds(context, nativeAdContainer, "ca-app-pub-0000000000000000/0000000001");
                admobAdsObject.refreshAd();
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmer();
            } else {
                imageviewas.setVisibility(View.VISIBLE);
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmer();
                nativeAdContainer.setVisibility(View.GONE);
            }


        } else {
            // Offline, only the shimmer is hidden; the ad container and the fallback image keep
            // whatever visibility they had.
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
        }
    }

    public void galleryOnClick() {

        // Only the write permission is checked; a missing grant leads to a request with the
        // gallery code, whose grant opens the templates screen.
        if (hasPermission(PERMISSIONS_STORAGE[0])) {
            imagePicker.pickImage();
        } else {
            ActivityCompat.requestPermissions(LaunchActivity.this, new String[]
                    {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery);
        }
    }

    private void cameraPicker() {
        //shows camera
        cameraimagePicker = new CameraImagePicker(this);
        cameraimagePicker.setDebugglable(true);
        cameraimagePicker.setCacheLocation(200);
        cameraimagePicker.setImagePickerCallback(this);
        cameraimagePicker.shouldGenerateMetadata(true);
        cameraimagePicker.shouldGenerateThumbnails(true);
        // The returned file path is kept so that a recreated activity can rebuild the picker in
        // onActivityResult with reinitialize.
        outputPath = cameraimagePicker.pickImage();
    }


    /**
     * Camera output path, written by cameraPicker and carried across recreation by the saved
     * instance state.
     */
    String outputPath;

    /**
     * The path and the tapped row (btnClick, which openPickedImage reads when the picked image arrives) are
     * written before super so they are saved in the same bundle the framework persists.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys "picker_path" and "btn_click" must match the ones read in onRestoreInstanceState.
        outState.putString("picker_path", outputPath);
        outState.putString("btn_click", btnClick);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // onSaveInstanceState writes "picker_path" even when it is null, so any bundle saved by
        // this activity restores both fields.
        if (savedInstanceState != null && savedInstanceState.containsKey("picker_path")) {
            outputPath = savedInstanceState.getString("picker_path");
            btnClick = savedInstanceState.getString("btn_click");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


    private void showDialog() {
        // Non-cancelable, so it stays until onImagesChosen or onError calls dismissDialog.
        dialog = new ProgressDialog(context);
        dialog.setTitle("Downloading file");
        dialog.setMessage("please wait.");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onRestart() {

        // Fetched before super, so the fetch starts each time the activity comes back from the
        // stopped state.
        if (remoteConifg != null) {
            remoteConifg.fetchRemoteConfig();
        }
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result refreshes the native ad, including results from the feature screens and
        // the templates screen.
        if (resultCode == RESULT_OK) {
            {
                displayNativeAd();
                if (requestCode == Picker.PICK_IMAGE_DEVICE) {
                    showDialog();
                    // The picker field is null here when the activity was recreated while the
                    // picker was open, so a new one is built and bound to this callback before
                    // submit.
                    if (imagePicker == null) {
                        imagePicker = new ImagePicker(this);
                        imagePicker.setImagePickerCallback(this);
                    }
                    imagePicker.submit(data);
                } else if (requestCode == Picker.PICK_IMAGE_CAMERA) {
                    showDialog();
                    if (cameraimagePicker == null) {
                        cameraimagePicker = new CameraImagePicker(this);
                        cameraimagePicker.setImagePickerCallback(this);
                        // A rebuilt camera picker must be told the output path saved before
                        // recreation, or it would not know which file the camera wrote.
                        cameraimagePicker.reinitialize(outputPath);
                    }
                    cameraimagePicker.submit(data);
                }
            }
        }
    }

    /**
     * The string is parsed as a URI for a view intent; any exception on start, such as no app
     * handling the URI, is swallowed with no message.
     */
    public void actionView(String appsName) {
        if (isConnectedToInternet()) {
            try {
                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
                playStoreIntent.setData(Uri.parse(appsName));
                startActivity(playStoreIntent);
            } catch (Exception e) {

            }
        } else {
            Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a missing service, a null list or an
     * exception all give false.
     */
    private boolean isConnectedToInternet() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                if (netInfo != null) {
                    for (NetworkInfo ni : netInfo) {
                        if (ni.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void dismissDialog() {
        try {
            // Swallows the exception thrown when no progress dialog was ever created, as when
            // onError arrives without showDialog.
            dialog.dismiss();
        } catch (Exception ex) {
        }
    }

    public void openPickedImage(String selectedImagePath) {
        // Calls equals on btnClick directly, so this expects one of the rows to have set it before
        // the picker returned.
        if (btnClick.equals("Grid")) {

            Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
            // The grid screen receives the file path under the key "image" and is started without
            // waiting for a result.
            intent.putExtra("image", selectedImagePath);
            startActivity(intent);

        } else if (btnClick.equals("edit")) {


            // These seven names are passed to the editor as the option list it receives under
            // "editOptions".
            String[] editOptions = {"ADJUST", "FILTERS", "TEXT", "STICKERS", "CROP", "ROTATE", "FOCUS"};
            Intent intent = new Intent(LaunchActivity.this, EditorActivity.class);
            intent.putExtra("blur", "editor");
            intent.putExtra("editOptions", editOptions);
            intent.putExtra("imagePath", selectedImagePath);
            startActivity(intent);


        } else {
            // API 16 and below get the toast; later versions open the templates screen with
            // request code 187.
            if (currentapiVersion <= Build.VERSION_CODES.JELLY_BEAN) {
                Toast.makeText(getApplicationContext(), "Collage supports From version 17", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent1 = new Intent(LaunchActivity.this, TemplateMainActivity.class);
                startActivityForResult(intent1, 187);

            }
        }

    }

    private boolean hasPermission(String permission) {
        if (isAboveLollipop()) {
            // ActivityCompat compares the grant state for this exact permission string.
            return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery:

                // An interrupted request can return an empty array, so the length check keeps this
                // from acting on no result.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchTemplate();
                }
                break;
            case PERMISSIONS_WRITE_EXTERNAL_STORAGE_Camera:


                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraPicker();
                }
                break;

            case PERMISSIONS_GRID:
                // The first two results must both be granted before the grid screen opens; any
                // other outcome shows the toast.
                if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                } else {
                    Toast.makeText(this, "To move forward please grant permissions.", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }


    /**
     * Link opened by the quizAd view through actionView.
     */
    public static String ADD_IMAGE = "https://138.win.qureka.com/";


    @Override
    public void onImagesChosen(List<ChosenImage> images) {

        try {

            // Only the first chosen image is used, even if the picker returned more.
            Uri imageUri = Uri.parse(images.get(0).getQueryUri());
            // The progress dialog is closed before the file work, so it is gone on both the
            // success and the error paths.
            dismissDialog();
            try {
                String fromPath;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // From Android Q the content is copied into app storage so that later code
                    // gets a file path it can open directly.
                    fromPath = copyFileToInternalStorage(imageUri, "ImagePicScope");
                } else {

                    // Before Q the picker's original file path is used as it is.
                    fromPath = images.get(0).getOriginalPath();
                }

                verifyImagePath(fromPath);

            } catch (Exception e) {
                dismissDialog();
                // Both catch blocks show the same toast, so a bad URI and a failed copy look the
                // same to the user.
                Toast.makeText(LaunchActivity.this, "image format not supported", Toast.LENGTH_LONG).show();

            }

        } catch (Exception e) {
            dismissDialog();
            Toast.makeText(LaunchActivity.this, "image format not supported", Toast.LENGTH_LONG).show();

        }
    }


    /**
     * Writes every pick to the same "temps.jpg" name, so each copy overwrites the previous one;
     * with an empty directory name the file goes straight into the files directory.
     */
    private String copyFileToInternalStorage(Uri uri, String newDirName) {
        File output;
        if (!newDirName.equals("")) {
            File dir = new File(getFilesDir() + "/" + newDirName);
            if (!dir.exists()) {
                // mkdir creates one level only, which is enough because the files directory itself
                // exists.
                dir.mkdir();
            }
            output = new File(getFilesDir() + "/" + newDirName + "/" + "temps" + ".jpg");
        } else {
            output = new File(getFilesDir() + "/" + "temps" + ".jpg");
        }
        try (InputStream inputStream = getContentResolver().openInputStream(uri);
             FileOutputStream outputStream = new FileOutputStream(output)) {
            int read = 0;
            int bufferSize = 1024;
            final byte[] buffers = new byte[bufferSize];
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((read = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, read);
            }

        } catch (Exception e) {

            // On failure the path is still returned; the bounds check in verifyImagePath then
            // rejects a missing or unreadable file.
            Log.e("Exception", e.getMessage());
        }

        return output.getPath();
    }


    private boolean verifyImageHeightAndWidth(String path) {
        FileInputStream in = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the image header, so the size is read without loading the pixels.
        options.inJustDecodeBounds = true;
        try {
            in = new FileInputStream(path);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            // An unreadable path leaves outWidth and outHeight at their default of zero, so the
            // check below returns false.
            e.printStackTrace();
        }
        // Both sides must be positive; a failed header decode leaves them non-positive, for
        // example a width of 800 with a height of -1 fails.
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * A null path and an image with no readable size both end in the same toast. Only images that
     * pass the check reach openPickedImage.
     */
    private void verifyImagePath(final String selectedImagePath) {
        if (selectedImagePath != null) {
            if (!verifyImageHeightAndWidth(selectedImagePath)) {
                // The toast and openPickedImage are posted to the UI thread, whichever thread delivered the
                // picker callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Image format not supported..", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openPickedImage(selectedImagePath);
                    }
                });

            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Image format not supported..", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    @Override
    public void onError(String message) {
        // The progress dialog is closed before the picker's error message is shown as a long
        // toast.
        dismissDialog();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onBackPressed() {
        // Back first closes the promo overlay, then the subscription view, and only then leaves
        // the screen.
        if (promoview.getVisibility() == View.VISIBLE) {
            promoview.setVisibility(View.GONE);
        } else {
            if (subscriptionObj.isPurchasedDialogShown()) {
                subscriptionObj.closePurchase();
            } else {
                if ((msharedPreferences.getBoolean("dialog_flag", false))) {


                    super.onBackPressed();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                } else {
                    // With the exit ad enabled, the loading dialog shows for one second, then
                    // either the ad appears and its callbacks finish the activity, or finish runs
                    // directly when no ad loaded.
                    if (inter_secondpage.equalsIgnoreCase("1")) {
                        showLoadingAdDialog();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (mInterstitial != null) {
                                    mInterstitial.show(LaunchActivity.this);
                                } else {
                                    finish();
                                }


                            }
                        }, 1000);
                    } else {
                        super.onBackPressed();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                }
                // Below Q this cleanup runs on the same back press that leaves the screen, and the
                // else-if chain deletes only the first existing folder: with both the temp and
                // "collagemaker" folders present, only the temp folder goes.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    File dir1 = new File(Environment.getExternalStorageDirectory().toString() + "/Photocollage Temp");
                    File dir2 = new File(Environment.getExternalStorageDirectory() + "/collagemaker");
                    File dir3 = new File(Environment.getExternalStorageDirectory() + "/Photocollage/photocollage Pictures/");
                    if (dir1.exists()) {
                        DeleteRecursive(dir1);
                    } else if (dir3.exists()) {
                        DeleteRecursive(dir3);
                    } else if (dir2.exists()) {
                        DeleteRecursive(dir2);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        displayNativeAd();
        // "purchaseonResume" is a one-shot flag: when set, the subscription view, promo overlay
        // and toolbar button are removed, and the flag is cleared so this runs once.
        if (msharedPreferences.getBoolean("purchaseonResume", false)) {
            if (subscriptionObj.isPurchasedDialogShown()) {
                subscriptionObj.closePurchase();
            }

            promoview.setVisibility(View.GONE);
            toolbar_button.clearAnimation();
            toolbar_button.setVisibility(View.GONE);
            editor.putBoolean("purchaseonResume", false);
            editor.apply();


        }
        // While "dialog_flag" is false the toolbar button stays visible and the subscription video
        // resumes if its view exists.
        if (!(msharedPreferences.getBoolean("dialog_flag", false))) {

            toolbar_button.setVisibility(View.VISIBLE);

            if (subscriptionObj != null && subscriptionObj.videoView != null) {
                subscriptionObj.videoView.start();
            }
        } else {

            promoview.setVisibility(View.GONE);
            toolbar_button.clearAnimation();
            toolbar_button.setVisibility(View.GONE);

        }

    }


    /**
     * Deletes depth-first, so each folder is empty by the time its own delete runs, and each child
     * is also removed from the media index.
     */
    private void DeleteRecursive(File dir) {
        if (dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                DeleteRecursive(child);
                deleteFromGallery(child.getPath());

            }
        }


        dir.delete();
        deleteFromGallery(dir.getPath());
        // The scan of the deleted path lets the media index drop its entry; the completion
        // callback does nothing.
        MediaScannerConnection.scanFile(LaunchActivity.this, new String[]{dir.getPath().toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

    }

    private void deleteFromGallery(String file) {
        ContentResolver contentResolver = getContentResolver();
        String[] projection = {MediaStore.Images.Media._ID};

        // Matches the media row whose stored file path equals the given path exactly.
        String selection = MediaStore.Images.Media.DATA + " = ?";
        String[] selectionArgs = {file};
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        // A matching row is deleted through its content URI, which removes the file and its index
        // entry; without a row the file is deleted directly and the gallery refreshed.
        if (cursor.moveToFirst()) {
            // File exists
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            contentResolver.delete(deleteUri, null, null);
        } else {
            new File(file).delete();
            new ScanFile().refreshGallery(context, file, mCurrentApiVersion);
        }
        cursor.close();
    }


    /**
     * Initializes the mobile ads SDK and sets up the bottom native ad slot; the completion
     * listener ignores the status.
     */
    private void admobNativeAdinit() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer23);

        LinearLayout.LayoutParams binearParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // setMargins takes pixels, so these margins do not scale with screen density.
        binearParam.setMargins(7, 2, 7, 2);
        layoutContainer.setLayoutParams(binearParam);
        // The bottom ad needs a network, "dialog_flag" false and "native_grid_bottom" equal to
        // "1"; offline, the container keeps its current visibility.
        if (isConnectedToInternet()) {
            if (!(msharedPreferences.getBoolean("dialog_flag", false))) {
                if (native_grid_bottom.equalsIgnoreCase("1")) {
                    layoutContainer.setVisibility(View.VISIBLE);
                    admobAdsBottom = new AdmobAds(context, layoutContainer, "ca-app-pub-0000000000000000/0000000002");
                    admobAdsBottom.refreshAd();
                } else {
                    layoutContainer.setVisibility(View.GONE);

                }
            } else {

                layoutContainer.setVisibility(View.GONE);

            }

        }
    }

    /**
     * The free-trial button opens the same subscription view as the toolbar button and also hides
     * the promo overlay.
     */
    void promoclick() {
        promofreetrial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                View adsView = subscriptionObj.getView();
                subscriptionObj.setPurchasedDialog(true);
                relativeLaunch.addView(adsView);
                promoview.setVisibility(View.GONE);

            }
        });

    }




    /**
     * Views and sizes filled in onCreate; margin is set to zero there and screenwidth and
     * screenheight come from the display metrics.
     */
    TextView more, whatsnew;
    ImageView imageviewas;
    int height, margin, screenwidth, screenheight;
    String native_gallary;
}
