/*
 * Runs the launch screen: it obtains ad consent, drives a splash ad sequence that ends on a
 * one-time language list or the start screen, and checks storage or media permissions on the start
 * button before opening LaunchActivity. Ad results arrive through the primary interstitial
 * callbacks, the backup interstitial callbacks and setResult from the open-ad helper, which
 * coordinate through plain fields such as getOpenAdResult and getInter2Adresult. These paths set
 * countdownStart to stop the CountDownTimer fallback, whose onFinish otherwise ends the sequence.
 * When dialog_flag in default preferences is true, every ad load here is skipped.
 */
package com.belrolor.collagemaker.launcher.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CreateSDKApplication;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.facebook.FacebookSdk;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.evnonex.nativead.AdUtils;
import com.evnonex.subscription.BillingLifecyle.BillingClientLifecycle;
import com.evnonex.subscription.Subscription.SubIDs;
import com.evnonex.subscription.Subscription.Subscription;
import com.bramerel.sharekit.AdmobAds;
import com.bramerel.sharekit.FirebaseRemote;
import com.bramerel.sharekit.homeclick.CommonMethods;
import com.belrolor.collagemaker.R;
import com.belrolor.collagemaker.api.RetroClient;
import com.belrolor.collagemaker.api.VersionList;
import com.belrolor.collagemaker.crosspromotion.AppsList;
import com.belrolor.collagemaker.crosspromotion.CrossPromotionList;
import com.belrolor.collagemaker.fcm.AppInstalledReciever;
import com.belrolor.collagemaker.launcher.adapter.FirstScreenCrossPromoAdapter;
import com.belrolor.collagemaker.launcher.adapter.LanguageAdapter;
import com.belrolor.collagemaker.launcher.adapter.ListPopupWindowAdapter;
import com.belrolor.collagemaker.launcher.utils.AppUtils;
import com.belrolor.collagemaker.launcher.utils.InterstitalAdCallBack;
import com.belrolor.collagemaker.model.Menuitems;
import com.belrolor.collagemaker.receiver.NotificationReceiver;
import com.belrolor.collagemaker.utils.AppOpenAdLaunch;
import com.belrolor.collagemaker.utils.CrossPromotion;
import com.belrolor.collagemaker.utils.Library;
import com.belrolor.collagemaker.utils.OpenAdClassClicks;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements OpenAdClassClicks so the open-ad helper created in IntestitialAdWithTimer can report
 * back through setResult and dismissDialog; the View.OnClickListener side serves only the start
 * button.
 */
public class MainActivityEditor extends AppCompatActivity implements View.OnClickListener, OpenAdClassClicks {
    /**
     * Media-images permission, used on API levels above S_V2 in place of the storage pair below.
     */
    private static final String READ_MEDIA_IMAGES =Manifest.permission.READ_MEDIA_IMAGES;
    public static boolean exitDialog = false;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingLayout;
    private RecyclerView recycler_view_crosspromtionl;
    private List<AppsList> appsLists;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Debounce flag for the start button: it is set on a tap and cleared 1000 ms later, so further
     * taps inside that second are dropped.
     */
    private boolean IsClicked = false;
    private String interSplash,nativelanguage;
    /**
     * Checked as a pair below API Q; the start button goes straight on only when both are granted.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    AlertDialog termsconditionalertDialog;
    RelativeLayout ad_loading_layout;
    /**
     * Request code shared by every runtime permission request here, including READ_MEDIA_IMAGES,
     * so a single branch in onRequestPermissionsResult handles all of them.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private Library library;
    private Context context;
    private InterstitalAdCallBack interstitalAdCallBack;
    private Toolbar toolbar;
    private SharedPreferences preferences;
    private NotificationManager notificationManager;
    private Display display;
    private SharedPreferences launchDataPreferences1;
    private SharedPreferences msharedPreferences;
    private SharedPreferences.Editor editor;

    private InterstitialAd mInterstitialAdloading;
    private InterstitialAd interstitial;
    private String languageToLoad;
    private SharedPreferences.Editor prefsEditor;
    private boolean langScreenShown;
    private Dialog loadingdialog;
    /**
     * getInter2Adresult stays null until the backup interstitial finishes loading, then holds
     * "inter2AdLoaded" or "inter2AdFailed"; the primary-failure callback reads null as meaning the
     * backup is still loading.
     */
    String getInter1AdResult,getInter2Adresult,getInterAdResult;
    /**
     * Last result string from the open-ad helper, set in setResult; in open-ad mode the fallback
     * interstitial is shown only once this equals "onOpenAdFailed".
     */
    public String getOpenAdResult;
    private CountDownTimer countDownTimer;
    private int width, height;
    String appPackageNameFromFCM = null;
    String appPackageUrlFromFCM = null;
    private SharedPreferences.Editor sharedPreferenceEditorFCMPckg;
    private FirebaseAnalytics mFirebaseAnalytics;
    ImageView menubutn;
    SharedPreferences notificationprefs;
    CommonMethods commonMethods;
    private FirebaseRemote remoteConifg;
    AdmobAds admobAdsObject = null,admobAdsObject1 = null;
    private boolean countDownFinished = false;

    // google messaging consent
    public ConsentInformation consentInformation;

    /**
     * Set to true by the ad paths once an ad is ready or the flow has moved on; the timer's next
     * onTick then cancels it, so onFinish does not run. onFinish resets it to false.
     */
    private boolean countdownStart = false;
    private CrossPromotion crossPromoMain;
    LinearLayout nativeAdContainercross;
    /**
     * Request code for LaunchActivity; onActivityResult refreshes the home native ad only for this
     * code.
     */
    int AdsResult = 50;
    LinearLayout nativeAdContainercrosslang;
    /**
     * Set when the primary interstitial fails before the backup has any result, so the backup's
     * onAdLoaded shows the backup as soon as it arrives.
     */
    boolean inter1failed_adloded2Late;
    /**
     * Holds the backup interstitial once it has loaded; set to null when the backup load fails.
     */
    InterstitialAd interAd1FailedShowOther;
    SharedPreferences sharedPreferences;
    /**
     * Photo version that LoadVersionFirebase stored; it is compared with the cached server version
     * to choose between the cached cross-promotion list and a fresh fetch.
     */
    int fbphotoVersion;
    /**
     * getAndSet in initializeMobileAdsSdk makes SDK initialization and its loadAdsWithTimer call
     * happen at most once per instance. Consent can report canRequestAds both at the end of
     * onCreate and from the form callback.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private ActivityResultLauncher<String> requestPermissionLauncher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteConifg = new FirebaseRemote(this);
        remoteConifg.fetchRemoteConfig();

        commonMethods = new CommonMethods(this);
        // Fullscreen window flag plus hidden system bars; onResume repeats the hide call each time
        // the activity returns.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        commonMethods.hidesystemBars(this);

        setContentView(R.layout.launch_activity);
        context = this;

        // msharedPreferences, preferences, notificationprefs and launchDataPreferences1 all point
        // at the default preferences file, so a key written through one of them is read back
        // through any other.
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        library = new Library(context);
        editor = msharedPreferences.edit();
        shimmerFrameLayout=findViewById(R.id.ad_place);
        ad_loading_layout = findViewById(R.id.ad_loading_layout);
        nativeAdContainercross=findViewById(R.id.nativeAdContainercross);

        // When this activity is not the root of its task, it closes before any subscription,
        // consent, ad or receiver setup. br then stays null, so onDestroy skips unregistering.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        SubIDs.initSubsIds(
                "com.belrolor.collagemaker.premium",
                "com.belrolor.collagemaker.yearly",
                "com.belrolor.collagemaker.weekly");

        new Subscription(this);

        // Runs asynchronously, so the fbPhotVersion it stores may not be written yet when the
        // cross-promotion check further down reads it. In that case the check sees the value from
        // an earlier launch, or 0 on a first run.
        LoadVersionFirebase();
        notificationprefs = PreferenceManager.getDefaultSharedPreferences(context);


        // Held true while consent is pending; loadAdsWithTimer clears it, and the primary
        // interstitial callbacks set and clear it around full-screen display.
        CreateSDKApplication.INTER_SHOWN= true;
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    Log.e("TAGGDP", UserMessagingPlatform.getConsentInformation(this) + " infor");
                    Log.e("TAGGDP", consentInformation.getConsentStatus() + " consentstatus");
                    // Calls back once the form is finished or not needed. On a form error the
                    // splash flow starts directly, and if consent still allows ads the SDK is
                    // initialized too; initializeMobileAdsSdk's guard keeps that to a single SDK
                    // start.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            loadAndShowError -> {
                                if (loadAndShowError != null) {
                                    Log.e("TAGGDP", "error making");
                                    // Consent gathering failed.
                                    Log.e("TAGGDP", String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                    Log.d("CHECKTAG", "onCreate: LOADS AD CAALED1");
                                    loadAdsWithTimer();
                                }
                                // Consent has been gathered.
                                if (consentInformation.canRequestAds()) {
                                    Log.e("TAGGDP", "error making initializeMobileAdsSdk1");
                                    initializeMobileAdsSdk();
                                }
                            }
                    );
                },
                requestConsentError -> {
                    Log.e("TAGGDP", "error making updatefailure");
                    // Consent gathering failed.
                    Log.e("TAGGDP", String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                    // Same fallback as a form error: when the consent info update fails, the
                    // splash flow still proceeds through loadAdsWithTimer so the user is not left
                    // on the loading screen, unless consent stored earlier has already started it
                    // through initializeMobileAdsSdk below.
                    Log.d("CHECKTAG", "onCreate: LOADS AD CAALED2");
                    if (!isMobileAdsInitializeCalled.get()) {
                        loadAdsWithTimer();
                    }
                }
        );
        // Consent stored on an earlier launch can already allow ads, so initialization can start
        // here without waiting for the asynchronous update; the AtomicBoolean guard absorbs the
        // later call from the callback.
        if (consentInformation.canRequestAds()) {
            Log.e("TAGGDP", "error making initializeMobileAdsSdk2");
            initializeMobileAdsSdk();
        }

        layoutManager = new GridLayoutManager(context, 3);

        // The billing lifecycle object belongs to the application and is attached to this
        // activity's lifecycle as an observer; the Unsubscribe menu item reads its purchases
        // field.
        billingClientLifecycle = ((CreateSDKApplication) getApplication()).getBillingClientLifecycle();
        getLifecycle().addObserver(billingClientLifecycle);

        display = getWindowManager().getDefaultDisplay();
        // Pixel size of the default display; width sets the popup menu to half the screen and
        // sizes the promo image in launchFCMDialog.
        width = display.getWidth();
        height = display.getHeight();

        menubutn = (ImageView) findViewById(R.id.menubutton);
        //creating a popup menu
        final ListPopupWindow popupMenuButton = new ListPopupWindow(getApplicationContext());

//giving a background to popup menu
        popupMenuButton.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_toolabr)));

//setting height and width of popup menu
        popupMenuButton.setWidth(width / 2);
        popupMenuButton.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

//ArrayList
        List<Menuitems> menuitems = new ArrayList<Menuitems>();
        // The order matters: onItemClick switches on positions 0, 1 and 2 in this sequence.
        menuitems.add(new Menuitems("Privacy Policy", R.drawable.privacy));
        menuitems.add(new Menuitems("Terms & Conditions", R.drawable.termsncond));
        menuitems.add(new Menuitems("Unsubscribe", R.drawable.unsubscribe1));

//populating list items
        ListAdapter adapter = new ListPopupWindowAdapter(this, menuitems);

        menubutn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //displayng popup menu
                popupMenuButton.setAnchorView(v);

//make the popup menu adapter
                popupMenuButton.setAdapter(adapter);

                // The adapter and this listener are set again on every tap of the menu button;
                // only the latest listener is active.
                popupMenuButton.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

//dismissing popup menu on clicking an item
                        if (popupMenuButton != null && popupMenuButton.isShowing()) {
                            popupMenuButton.dismiss();
                        }
                        switch (position) {
                            case 0: {
                                startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://legal.example/p/privacy-policy.html")));

                                break;
                            }

                            case 1: {

                                startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://legal.example/p/terms-and-condtions.html")));

                                break;
                            }

                            case 2: {
                                // Unsubscribe opens the store subscription page only when
                                // dialog_flag is set and the billing lifecycle holds a purchases
                                // value; otherwise a toast explains why nothing opened.
                                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dialog_flag", false)) {

                                    if (billingClientLifecycle.purchases != null) {

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        String packageName = context.getApplicationContext().getPackageName();
                                        // With a known productID the URI carries ?package=<this
                                        // app>&sku=<productID>, which narrows the page to that
                                        // subscription; without one, the general subscriptions
                                        // page opens.
                                        if (BillingClientLifecycle.productID != null) {
                                            intent.setData(
                                                    Uri.parse("http://play.google.com/store/account/subscriptions" + "?package=" + packageName + "&sku=" + BillingClientLifecycle.productID));
                                        } else {
                                            intent.setData(
                                                    Uri.parse("https://play.google.com/store/account/subscriptions"));
                                        }
                                        startActivity(intent);

                                    } else {
                                        Toast.makeText(getApplicationContext(), "Not purchased", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "you have not subscribed", Toast.LENGTH_SHORT).show();

                                }


                                break;
                            }

                        }

                    }
                });

//showing the popup menu
                popupMenuButton.show();
            }
        });

        // The Facebook SDK gets auto-init, full initialization, automatic app-event logging and
        // advertiser ID collection, all switched on at launch.
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);

        // Handles a launch intent that carries a promoted app's package name and banner URL;
        // onNewIntent handles the same extras when the activity is already running.
        fcmNotificationProccessing();



        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        start = findViewById(R.id.btnStart);
        start.setOnClickListener(this);

        // first_time_picgrid marks the first launch; only on that launch is the daily alarm
        // scheduled.
        if (!preferences.getBoolean("first_time_picgrid", false)) {

            SharedPreferences.Editor editor = preferences.edit();

            editor.putBoolean("first_time_picgrid", true);

            editor.apply();

            setAlarm();

        }
        // Receives only "onInter1AdFailed", from the primary interstitial's failure path. If the
        // backup has loaded, it is shown; if it is marked loaded but the ad reference is null, the
        // flow ends on the language step. If the backup has no result yet,
        // inter1failed_adloded2Late makes setAdmodAds2 show it on arrival. A backup that already
        // failed needs nothing here, because its own failure callback has already ended the flow.
        interstitalAdCallBack=new InterstitalAdCallBack() {
            @Override
            public void setResultInterAd(String result) {
                switch (result)
                {
                    case "onInter1AdFailed":
                        Log.e("TAG", "setResultInterAd onInter1AdFailed"+getInter2Adresult );
                        if (getInter2Adresult!=null)
                        {
                            if (getInter2Adresult.equals("inter2AdLoaded"))
                            {

                                if (interAd1FailedShowOther!=null) {
                                    Log.e("TAG", "setResultInterAd if: "+getInter2Adresult );
                                    show2InterstitialAd(interAd1FailedShowOther);
                                }else
                                {
                                    Log.e("TAG", "setResultInterAd else: "+getInter2Adresult );
                                    countdownStart = true;
                                    showLanguage();
                                    ad_loading_layout.setVisibility(View.GONE);
                                }

                            }
                        }else {
                            inter1failed_adloded2Late=true;
                            Log.e("TAG", "setResultInterAd else main: "+getInter2Adresult );
                        }
                        break;
                }
            }


        };
        sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        final int serverVersionPhoto = sharedPreferences.getInt("server_version_photo", 0);
        fbphotoVersion = sharedPreferences.getInt("fbPhotVersion", 0);
        // A stored server version of 0 means the list was never confirmed, so it is fetched.
        // Otherwise the cache is used when the stored server version is at least fbPhotVersion.
        // Example: stored 3 with fbPhotVersion 3 reads the cache; stored 3 with fbPhotVersion 4
        // fetches again.
        if (serverVersionPhoto != 0) {
            if (serverVersionPhoto >= fbphotoVersion) {
                getSavedCrossPrmtList();
            } else {
                LoadCross();
            }

        } else {
            LoadCross();
        }
        // App installed Receiver
        br = new AppInstalledReciever();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        // Package-added and package-install broadcasts carry a package: data URI, and an intent
        // filter that names no data scheme would not match them.
        filter.addDataScheme("package");
        // Unregistered in onDestroy.
        registerReceiver(br, filter);



    }

    /**
     * Initializes the Mobile Ads SDK and then starts the splash flow. getAndSet returns the
     * previous value, so the first caller sees false and proceeds, and every later caller returns
     * early.
     */
    private void initializeMobileAdsSdk() {
        Log.e("TAGGDP", " initializeMobileAdsSdk");
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            Log.e("TAGGDP", " getAndSet");
            Log.d("CHECKTAG", "onCreate: LOADS AD CAALED3");
            return;
        }
        MobileAds.initialize(this);
        // Load an ad.
        Log.e("TAGGDP", " load Ads");
        Log.d("CHECKTAG", "onCreate: LOADS AD CAALED4");
        loadAdsWithTimer();
    }

    /**
     * Starts the launch sequence. It asks for the notification permission on API levels above
     * S_V2, then shows either the terms screen, which starts the splash ad only after its button
     * is tapped, or the splash ad directly. For users without dialog_flag it then preloads the
     * exit-dialog native ad and the language and home native ads.
     */
    private void loadAdsWithTimer() {
        CreateSDKApplication.INTER_SHOWN= false;
        // The permission is asked only while notification_req is false; reqestPermissions stores
        // true once the user grants it or denies it without "never ask again".
        if(android.os.Build.VERSION.SDK_INT>Build.VERSION_CODES.S_V2){

            if( !(notificationprefs.getBoolean("notification_req",false))) {
                Log.e("notification_req",""+notificationprefs.getBoolean("notification_req",false));
            reqestPermissions();
            }
        }
        // termsncondonce defaults to true, so a fresh install sees the terms dialog; its start
        // button writes false and runs IntestitialAdWithTimer itself.
        if (preferences.getBoolean("termsncondonce", true)) {
            callTermsAndCondtition();
        } else {
            IntestitialAdWithTimer();
        }


        // Preloads the native ad for the exit dialog; onBackPressed later checks whether it has
        // loaded.
        if (!msharedPreferences.getBoolean("dialog_flag", false)) {
            admobAdsObject1 = new AdmobAds(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            admobAdsObject1.refreshAd_dialog();
        }

        nativelanguage = msharedPreferences.getString("native_language","1");
        boolean showLangDialoOnce = msharedPreferences.getBoolean("languageOnce", true);
        String sharednativehome = msharedPreferences.getString("native_home", "1");

        // Language-screen native ads load only while the language list can still appear:
        // languageOnce is true, dialog_flag is unset, and native_language is "1", the same value
        // showLanguage checks.
        if (showLangDialoOnce && !msharedPreferences.getBoolean("dialog_flag", false)&&nativelanguage.equals("1")) {

            Log.e("NativeLanguageAd","NativeLanguageAd dfa");
            System.out.println("NativeAdLaungue");
            displayNativeAd1();
        }

        // With dialog_flag set there is no home native ad, so the shimmer placeholder and the
        // cross container are hidden instead.
        if (!msharedPreferences.getBoolean("dialog_flag", false)) {
            if(sharednativehome.equals("1")){
                System.out.println("inside nativehome");
                displayNativeAd();
            }

        } else {
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
            nativeAdContainercross.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the MD5 digest of the text's bytes, encoded in the platform default charset, as 32
     * lowercase hex digits; it returns an empty string if the runtime offers no MD5.
     */
    public static final String md5(final String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes());
            byte[] hash = digest.digest();

            // two hex digits per byte
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                // & 0xff turns the signed byte into the range 0..255 before formatting; without it
                // a byte of -1 would format as ffffffff instead of ff.
                String hex = Integer.toHexString(hash[i] & 0xff);
                // Pads values below 16: the byte 0x0a gives "a", which becomes "0a", keeping
                // exactly two digits per byte.
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }


    /**
     * Shows the backup interstitial after 1000 ms. As soon as it is visible the language step
     * starts, while dismissal only closes the loading dialog and clears privacy_start_clicked.
     */
    private void show2InterstitialAd(InterstitialAd interAd1FailedShowOther) {
        interAd1FailedShowOther.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {

                AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                // getValueMicros is in millionths of the currency unit, so 2500 micros becomes
                // 0.0025 before it is reported to Adjust.
                adRevenue.setRevenue((double) adValue.getValueMicros() / 1000000, adValue.getCurrencyCode());
                Adjust.trackAdRevenue(adRevenue);
                commonMethods.Paid_Ad_Impression(adValue, AdUtils.Inter_splash_backup);
                commonMethods.Daily_Ads_Revenue(adValue);
            }
        });
        interAd1FailedShowOther.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared on dismissal; startTimer's onFinish checks it together with
                // AppUtils.adOverlap before it closes the loading dialog.
                AppUtils.inter_adOverlap = false;
                // Called when fullscreen content is dismissed.
                if (loadingdialog != null && loadingdialog.isShowing())
                    loadingdialog.dismiss();
                commonMethods.saveBoolean("privacy_start_clicked", false, context);
                Log.e("TAG", "onAdDismissedFullScreenContent");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                AppUtils.inter_adOverlap = false;
                if (loadingdialog != null && loadingdialog.isShowing())
                    loadingdialog.dismiss();
                commonMethods.saveBoolean("privacy_start_clicked", false, context);

                ad_loading_layout.setVisibility(View.GONE);
                showLanguage();

                Log.e("TAG", "onAdFailedToShowFullScreenContent");
            }

            @Override
            public void onAdShowedFullScreenContent() {

                AppUtils.inter_adOverlap = true;

                Log.e("TAG", "onAdShowedFullScreenContent");

                // The language step starts as soon as the ad is visible, so it is already in place
                // underneath when the ad closes.
                ad_loading_layout.setVisibility(View.GONE);
                showLanguage();
                Log.d("TAG", "The ad was shown.");
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // countdownStart is set just before show, so the running timer cancels itself on
                // its next tick instead of ending the flow while the ad is up.
                countdownStart = true;
                interAd1FailedShowOther.show(MainActivityEditor.this);
            }
        }, 1000);



    }

    /**
     * Chooses the splash ad strategy from inter_splash and starts the fallback timer. With
     * dialog_flag set, no ad is loaded: the language step runs at once, and any loading dialog is
     * closed 2000 ms later if the activity is not finishing.
     */
    private void IntestitialAdWithTimer() {
        interSplash = msharedPreferences.getString("inter_splash", "2");
        Log.e("TAG", "interSplash: " + interSplash);
        int splashMode = -1;
        // Remote value to mode: "0" maps to 0 (no splash ad), "1" maps to 1, and "2" maps to 3
        // (open ad first). "2" is also the default when the key is missing. Any other string
        // leaves splashMode at -1.
        switch (interSplash) {
            case "0":
                splashMode = 0;
                break;
            case "1":
                splashMode = 1;
                break;
            case "2":
                splashMode = 3;
                break;
            default:
                break;
        }
        // splashMode 1 and -1 both fall to default, which loads the primary interstitial and the backup
        // interstitial in parallel. Only 3 goes through AppOpenAdLaunch.
        switch (splashMode) {

            case 0:

                showLanguage();

                break;
            case 3:
                // Open-ad mode: the open-ad helper and a fallback interstitial load in parallel,
                // and the interstitial is shown only after the helper reports "onOpenAdFailed"
                // through setResult.
                if (!msharedPreferences.getBoolean("dialog_flag", false)) {
                    new AppOpenAdLaunch(getApplication(), this);
                    setAdmodAds("OpenAdFailedInterstitial");
                    startTimer();
                } else {

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (loadingdialog != null) {

                                // Dismissing a dialog whose window is already detached throws
                                // IllegalArgumentException; the isFinishing check and the catch
                                // both guard against that.
                                if (!((Activity) context).isFinishing()) {
                                    try {
                                        loadingdialog.dismiss();
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    }, 2000);

                    showLanguage();
                }
                break;
            default:
                // The primary and backup interstitials load in parallel; the primary is shown when
                // it is ready, and the backup is used only after the primary fails.
                if (!msharedPreferences.getBoolean("dialog_flag", false)) {
                    setAdmodAds("InterstitialAd");
                    setAdmodAds2("Inter1_Fails_ShowInter2", AdUtils.Inter_splash_backup);
                    startTimer();

                } else {

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (loadingdialog != null) {

                                if (!((Activity) context).isFinishing()) {
                                    try {
                                        loadingdialog.dismiss();
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    }, 2000);

                    showLanguage();
                }
                break;
        }
    }

    /**
     * Loads the backup interstitial into interAd1FailedShowOther and records the outcome in
     * getInter2Adresult for the primary-failure callback.
     */
    private void setAdmodAds2(String remoteAdValue, String ad_unit_id) {
        Log.e("TAG", "interstitial ads 2 method called");
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, ad_unit_id, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        getInter2Adresult="inter2AdLoaded";
                        AppUtils.inter_adOverlap = true;

                        interAd1FailedShowOther = interstitialAd;
                        // The primary already failed while this was loading and found nothing to
                        // show, so the backup is shown now.
                        if (inter1failed_adloded2Late) {
                            Log.e("TAG", "interstitial ads 2 onadloaded: inside"+inter1failed_adloded2Late);
                            show2InterstitialAd(interAd1FailedShowOther);
                        }
                        Log.e("TAG", "interstitial ads 2 onadloaded: ");


                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        super.onAdFailedToLoad(loadAdError);
                        // A backup failure ends the splash step on its own: the loading dialog and
                        // loading layout are cleared, the language step runs, and the timer is
                        // told to stop.
                        getInter2Adresult="inter2AdFailed";
                        AppUtils.inter_adOverlap = false;
                        interAd1FailedShowOther = null;
                        if (loadingdialog != null && loadingdialog.isShowing())
                            loadingdialog.dismiss();

                        countdownStart = true;
                        showLanguage();
                        ad_loading_layout.setVisibility(View.GONE);
                        Log.e("TAG", "interstitial ads 2 onAdFailedToLoad");

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from LaunchActivity (request code AdsResult, which is 50) the home native ad
        // reloads; native_home is read through preferences, the same default file as
        // msharedPreferences.
        if(requestCode == AdsResult)
        {
            Log.e("TAGONACT",AdsResult+" ");
            String sharednativehome = preferences.getString("native_home", "1");
            if (!msharedPreferences.getBoolean("dialog_flag", false)) {
                if (sharednativehome.equals("1")) {

                    displayNativeAd();

                }

            }
            Log.e("refresh ad","refresed");
        }


    }

    /**
     * Shows the full-screen terms dialog on the first run. When online with inter_flash set to
     * "1", the loading dialog opens first and sits beneath the terms dialog until the ad flow
     * closes it. When offline and the language list has not yet appeared, it is shown right away
     * and marked as done.
     */
    private void callTermsAndCondtition() {
        if (commonMethods.isConnectedToInternet()) {

            if (msharedPreferences.getString("inter_flash", "1").equals("1")) {
                showLoadingAdDialog();
            }
        } else if (preferences.getBoolean("languageOnce", true)) {

            setLanguageDialog();
            library.saveBoolean("languageOnce", false, context);

        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        View promptsView = getLayoutInflater().inflate(R.layout.terms_conditions_layout, null);
        alert.setView(promptsView);
        termsconditionalertDialog = alert.create();
        // Consumes the release of the back key, so back does not close the terms dialog.
        termsconditionalertDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // consume the release of the back key
                return keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP;
            }
        });
        alert.setCancelable(false);
        RelativeLayout termslay = promptsView.findViewById(R.id.startbutton);

        termslay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // commit writes synchronously, so termsncondonce is already false on disk when the
                // ad flow starts. privacy_start_clicked makes the interstitial and open-ad load
                // callbacks skip opening another loading dialog, and the ad end callbacks clear it
                // again.
                preferences.edit().putBoolean("termsncondonce", false).commit();
                commonMethods.saveBoolean("privacy_start_clicked", true, context);

                if (termsconditionalertDialog != null) {
                    if (termsconditionalertDialog.isShowing())
                        termsconditionalertDialog.dismiss();
                }
                IntestitialAdWithTimer();
            }
        });

        TextView termstext = promptsView.findViewById(R.id.termstext);
        customTextView(termstext);

        termsconditionalertDialog.show();

    }

    /**
     * Builds "By Continuing, you accept our Term of services and acknowledge of our Privacy
     * Policy" with both link phrases clickable; LinkMovementMethod is what routes taps on a
     * ClickableSpan to its onClick.
     */
    private void customTextView(TextView view) {
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(
                "By Continuing, you accept our ");
        spanTxt.append("Term of services");
        spanTxt.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spanTxt.length(), 0);
        // The start index is 46 - 16 = 30, the end of the 30-character prefix, so only "Term of
        // services" is clickable.
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://legal.example/p/terms-and-condtions.html")));
            }
        },  spanTxt.length() - "Term of services".length(), spanTxt.length(), 0);

        spanTxt.append(" and acknowledge of our");
        // 46 is the text length after the prefix and the first link (30 + 16), so this black span
        // covers only the newly appended words.
        spanTxt.setSpan(new ForegroundColorSpan(Color.BLACK), 46, spanTxt.length(), 0);
        spanTxt.append(" Privacy Policy");

        // The clickable range begins at the space before "Privacy Policy", because the length
        // subtracted includes that leading space.
        spanTxt.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {

                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://legal.example/p/privacy-policy.html")));
            }
        }, spanTxt.length() - " Privacy Policy".length(), spanTxt.length(), 0);

        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(spanTxt, TextView.BufferType.SPANNABLE);
    }

    /**
     * Requests the language-screen native ad twice into the same container, first with the main
     * unit ("original") and then with the backup unit ("backup"); afterwards admobAdsObject holds
     * the backup loader.
     */
    private void displayNativeAd1() {


        nativeAdContainercrosslang=findViewById(R.id.nativeAdContainerlang);
        admobAdsObject = new AdmobAds(context, nativeAdContainercrosslang, AppUtils.NativeAd_Language);
        admobAdsObject.refreshAd_Lang("original");
        admobAdsObject = new AdmobAds(context, nativeAdContainercrosslang, AppUtils.Native_ad_backup_language);
        admobAdsObject.refreshAd_Lang("backup");

    }

    TextView txt_try_app;
    ShimmerFrameLayout shimmerFrameLayout;


    /**
     * Fetches the cross-promotion list, stores it as JSON under json_stringphotoapp, and falls
     * back to that stored copy when the request fails. A response that is not successful changes
     * nothing.
     */
    private void LoadCross(){

        Call<CrossPromotionList> getJSON = RetroClient.getApiService().getMyJSON();

        getJSON.enqueue(new Callback<CrossPromotionList>() {
            @Override
            public void onResponse(Call<CrossPromotionList> call, retrofit2.Response<CrossPromotionList> response) {
                if (response.isSuccessful()) {
                    int serverVersionPhoto = response.body().getPhotoVersion();
                    Log.e("Success","Success");
                    appsLists = response.body().getItemArray();

                    String json = new Gson().toJson(appsLists);
                    SharedPreferences sharedPreferences = context.getSharedPreferences("user", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("json_stringphotoapp", json);
                    editor.commit();

                    fbphotoVersion = sharedPreferences.getInt("fbPhotVersion", 0);

                    // server_version_photo is written, with the current fbPhotVersion as its
                    // value, only when the server's photo version is not newer. Example: server 4
                    // with fbPhotVersion 4 stores 4; server 5 with fbPhotVersion 4 stores nothing,
                    // so the next launch fetches again.
                    if(!(serverVersionPhoto>fbphotoVersion)) {
                        editor.putInt("server_version_photo", fbphotoVersion);
                        editor.commit();
                    }

                    try {
                        ReomveExistingAppsListPkgName(appsLists);
                        new FirstScreenCrossPromoAdapter(context, appsLists);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<CrossPromotionList> call, Throwable t) {
                getSavedCrossPrmtList();
            }
        });

    }

    /**
     * Removes this app's own package from the list in place, comparing package names without
     * regard to case.
     */
    private void ReomveExistingAppsListPkgName(List<AppsList> appsLists) {

        for (int i = 0; i < appsLists.size(); i++) {

            //remove same package which app is currently installed
            if (appsLists.get(i).getAppPackage().equalsIgnoreCase(context.getPackageName())) {
                // i-- after remove keeps the index on the element that shifted into this slot;
                // without it, of two adjacent matches the second would stay in the list.
                appsLists.remove(i--);
            }

        }
    }

    private void getSavedCrossPrmtList() {

        SharedPreferences sharedPreferences = context.getSharedPreferences("user", MODE_PRIVATE);
        Gson gson = new Gson();
        // The empty default means nothing has been cached yet, and then the method does nothing.
        String json = sharedPreferences.getString("json_stringphotoapp", "");
        try {
            if (!json.isEmpty()) {

                //list saved in shared prefrence
                appsLists = gson.fromJson(json, new TypeToken<List<AppsList>>() {
                }.getType());

                try {
                    ReomveExistingAppsListPkgName(appsLists);
                    new FirstScreenCrossPromoAdapter(context, appsLists);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Starts the shimmer placeholder and asks AdmobAds to load the home native ad into
     * nativeAdContainercross; the shimmer stops here only if that container is already visible
     * right after the request.
     */
    private void displayNativeAd() {
        shimmerFrameLayout.startShimmer();
        Log.e("else_refresh", "" + AdmobAds.isbackpressedCl);
        admobAdsObject = new AdmobAds(context, nativeAdContainercross, AppUtils.NativeAd_Cross_Home);
        admobAdsObject.refreshAd();
        if(admobAdsObject!=null){
            if(nativeAdContainercross.getVisibility()==View.VISIBLE) {
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the primary splash interstitial, with remoteAdValue choosing the mode. With
     * "InterstitialAd" the ad is shown 1000 ms after it loads; with "OpenAdFailedInterstitial" it
     * is shown only if the open ad has already failed. On a load failure, the interstitial mode
     * hands off to the backup through interstitalAdCallBack.
     */
    private void setAdmodAds(String remoteAdValue) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                this,
                AppUtils.Inter_AppLaunchAd,
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);

                        switch (remoteAdValue) {
                            case "OpenAdFailedInterstitial":
                                // The loading dialog opens here only if the terms start button has
                                // not already set privacy_start_clicked.
                                if (!preferences.getBoolean("privacy_start_clicked", false)) {

                                    if (getOpenAdResult != null) {
                                        if (getOpenAdResult.equals("onOpenAdFailed")) {
                                            showLoadingAdDialog();
                                        }
                                    }

                                }
                                break;
                            case "InterstitialAd":
                                AppUtils.inter_adOverlap = true;
                                if (!preferences.getBoolean("privacy_start_clicked", false)) {
                                    showLoadingAdDialog();

                                }
                                break;
                        }

                        // Stored in a field so that the delayed show below and the full-screen
                        // callbacks reach the same ad; those callbacks set it back to null when
                        // the ad closes or fails to show.
                        interstitial = interstitialAd;
                        Log.e("TAG1", "onAdLoaded");
                        // Any loaded primary ad stops the timer, in both modes.
                        countdownStart = true;
                        interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                                adRevenue.setRevenue((double) adValue.getValueMicros() / 1000000, adValue.getCurrencyCode());
                                Adjust.trackAdRevenue(adRevenue);
                                Log.e("paid", "day practice: " + adRevenue.revenue);
                                commonMethods.Paid_Ad_Impression(adValue, AppUtils.Inter_AppLaunchAd);
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });

                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            // Called when fullscreen content is dismissed.
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                AppUtils.inter_adOverlap = false;

                                Log.e("TAG1", "onAdDismissedFullScreenContent");
                                if (loadingdialog != null && loadingdialog.isShowing()) {
                                    loadingdialog.dismiss();
                                }
                                ad_loading_layout.setVisibility(View.GONE);
                                // Cleared when the ad closes; onAdShowedFullScreenContent sets it
                                // to true while the ad is up.
                                CreateSDKApplication.INTER_SHOWN= false;
                                commonMethods.saveBoolean("privacy_start_clicked", false, context);

                                interstitial = null;
                            }

                            // Called when fullscreen content failed to show.
                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                if (loadingdialog != null && loadingdialog.isShowing()) {
                                    loadingdialog.dismiss();
                                }
                                AppUtils.inter_adOverlap = false;
                                CreateSDKApplication.INTER_SHOWN= false;
                                commonMethods.saveBoolean("privacy_start_clicked", false, context);

                                ad_loading_layout.setVisibility(View.GONE);
                                showLanguage();
                                interstitial = null;
                                Log.e("TAG1", "onAdFailedToShowFullScreenContent");
                            }

                            // Called when fullscreen content is shown.
                            @Override
                            public void onAdShowedFullScreenContent() {
                                CreateSDKApplication.INTER_SHOWN= true;
                                AppUtils.inter_adOverlap = true;
                                Log.e("TAG1", "onAdShowedFullScreenContent");
                                // The loading views close 500 ms after the ad appears, while it
                                // covers them.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingdialog != null && loadingdialog.isShowing())
                                            loadingdialog.dismiss();
                                        commonMethods.saveBoolean("privacy_start_clicked", false, context);
                                        ad_loading_layout.setVisibility(View.GONE);
                                    }
                                }, 500);


                                showLanguage();

                            }
                        });


                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 1000 ms after the load. In open-ad mode the ad is shown
                                // only if the open ad has failed by this point; otherwise it stays
                                // unshown in interstitial.
                                switch (remoteAdValue) {
                                    case "OpenAdFailedInterstitial":

                                        Log.e("TAG", "OpenAdResult  getOpenAdResult: "+getOpenAdResult );
                                        if (getOpenAdResult != null) {
                                            if (getOpenAdResult.equals("onOpenAdFailed")) {
                                                interstitial.show(MainActivityEditor.this);
                                            }
                                        }




                                        break;
                                    case "InterstitialAd":
                                        Log.e("TAG", "InterstitialAd setadmobads");
                                        interstitial.show(MainActivityEditor.this);

                                        break;
                                }

                            }
                        }, 1000);


                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        // Handle the error
                        super.onAdFailedToLoad(adError);
                        Log.e("TAG1", " onAdFailedToLoad");
                        Log.e("TAG", adError.getMessage());

                        interstitial = null;
                        CreateSDKApplication.INTER_SHOWN= false;
                        AppUtils.inter_adOverlap = false;
                        // In the interstitial mode the failure goes to interstitalAdCallBack,
                        // which may show the backup. In open-ad mode the splash step ends here
                        // only if the open ad has already failed; otherwise setResult ends it
                        // later by reading getInterAdResult.
                        switch (remoteAdValue) {

                            case "InterstitialAd":
                            case "Inter1_Fails_ShowInter2":

                                getInter1AdResult="interAdfailed";

                                interstitalAdCallBack.setResultInterAd("onInter1AdFailed");

                                interstitial = null;
                                break;

                            case "OpenAdFailedInterstitial":
                                // Read by setResult: if the open ad fails after this point, this
                                // value lets setResult end the flow.
                                getInterAdResult = "InterstitiaAdFailed";
                                if (getOpenAdResult != null) {
                                    if (getOpenAdResult.equals("onOpenAdFailed")) {
                                        Log.e("TAG", " inside Interstitial Ad - onAdFailedToLoad");
                                        countdownStart = true;
                                        showLanguage();
                                        ad_loading_layout.setVisibility(View.GONE);
                                    }
                                }

                                break;
                        }


                    }
                });


    }

    /**
     * Common end point of the splash ad paths and of the timer. The language list appears once:
     * setLanguageDialog clears languageOnce, so later calls only hide the loading layout.
     */
    public void showLanguage() {
        Log.e("SPLASH", "showLanguage");
        String laung_sel = preferences.getString("native_language", "1");
        boolean showLangDialoOnce = preferences.getBoolean("languageOnce", true);

        System.out.println("laung_sel" + laung_sel);
        System.out.println("showLangDialoOnce" + showLangDialoOnce);
        // Every end of the splash ad flow comes here, so the "Loading ad" dialog goes here too.
        if (loadingdialog != null && loadingdialog.isShowing()) {
            loadingdialog.dismiss();
        }
        // A native_language of "1" with languageOnce still true opens the list; any other
        // combination only hides the loading layout.
        if (laung_sel.equals("1") && showLangDialoOnce) {
            setLanguageDialog();

        } else {
            Log.e("SPLASH", "setLanguageDialog else");

            ad_loading_layout.setVisibility(View.GONE);

        }

    }

    private void startTimer() {
        // Upper limit on how long the splash waits for an ad. loadingad holds milliseconds (the
        // default 20000 gives about 20 one-second ticks) and must parse as an int, since parseInt
        // throws on anything else.
        final int loadingTime = Integer.parseInt(preferences.getString("loadingad", "20000"));
        Log.e("TAG", "loadingTime---" + loadingTime);
        countDownTimer = new CountDownTimer(loadingTime, 1000) {


            public void onTick(long millisUntilFinished) {
                Log.e("TAG", "onTick " + countdownStart);

                // Cancelling from onTick means onFinish does not run, so the ad path that set
                // countdownStart controls the rest of the flow.
                if (countdownStart == true) {
                    Log.e("TAG", "adloaded inside: tick countdowm " + countdownStart);
                    countDownTimer.cancel();   //Stop the counter
                }
                Log.e("TAG", "inter milisec: " + millisUntilFinished + " sec: " + millisUntilFinished / 1000);

            }

            // Timeout path: it ends on the language step, closes the loading dialog only when both
            // overlap flags are set, and hides the loading layout if it is still visible.
            public void onFinish() {
                Log.e("TAG", "OnFinish");
                countDownFinished = true;
                showLanguage();
                // Reset so that a timer started later is not cancelled on its first tick by this
                // run's value.
                countdownStart = false;
                if (AppUtils.adOverlap && AppUtils.inter_adOverlap) {
                    if (loadingdialog != null && loadingdialog.isShowing()) {
                        loadingdialog.dismiss();
                    }
                }

                if (ad_loading_layout != null && ad_loading_layout.getVisibility() == View.VISIBLE) {
                    ad_loading_layout.setVisibility(View.GONE);
                }

            }
        };
        countDownTimer.start();
    }

    LinearLayout langLay;

    /**
     * Shows the inline language list. languageOnce is cleared first, so showLanguage and
     * loadAdsWithTimer do not bring the list or its ads back on later launches. The done button
     * only hides the list and the loading layout.
     */
    public void setLanguageDialog() {
        ad_loading_layout.setVisibility(View.GONE);

        System.out.println("Inside_language");
        library.saveBoolean("languageOnce", false, context);

        launchDataPreferences1 = PreferenceManager
                .getDefaultSharedPreferences(context);
        prefsEditor = launchDataPreferences1.edit();
        languageToLoad = launchDataPreferences1.getString("languageToLoad",
                "en");

        langLay = findViewById(R.id.langLay);
        langLay.setVisibility(View.VISIBLE);
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        donelang = (ImageView) findViewById(R.id.donelang);

        RecyclerView languageRecyclerview = (RecyclerView) findViewById(
                R.id.recycler_language);

        languageRecyclerview.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManagerHorizontal = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

        String[] Languagenames = context.getResources().getStringArray(R.array.languagenames);
        TypedArray Languageflags = this.getResources().obtainTypedArray(R.array.languageflags);
        String[] Languagecodes = {"en", "zh", "ru", "fr", "es", "ar", "ja", "de", "ko", "pt", "it", "in", "nl"};

        LanguageAdapter languageAdapter = new LanguageAdapter(Languagenames, Languageflags, context);
        languageRecyclerview.setLayoutManager(linearLayoutManagerHorizontal);
        languageRecyclerview.setAdapter(languageAdapter);
        // When online, the list gets a bottom margin of dimen450; when offline, it keeps its
        // original layout parameters.
        if (library.isConnectedToInternet()) {
            Log.e("internet", "internet connected");
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(languageRecyclerview.getLayoutParams());
            layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.dimen450));
            languageRecyclerview.setLayoutParams(layoutParams);
        }
        donelang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                langLay.setVisibility(View.GONE);
                ad_loading_layout.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Opens a new full-screen "Loading ad" dialog and stores it in loadingdialog, replacing the
     * previous reference, so later dismiss calls reach only the newest one. The dialog is
     * cancelable, so back closes it.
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

        TextView textloading = (TextView) loadingdialog.findViewById(R.id.textloading);
        textloading.setText("Loading ad");

        loadingdialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        loadingdialog.setCancelable(true);

        loadingdialog.show();
    }

    ImageView donelang, start;
    BillingClientLifecycle billingClientLifecycle;

    @Override
    protected void onResume() {
        super.onResume();

        // With dialog_flag set, the held native ad loader is destroyed and purchaseonResume is
        // written as false; the loader reference is then null, so later resumes skip this block.
        if (msharedPreferences.getBoolean("dialog_flag", false)) {

            System.out.println("purchase_on_resume_called");
            if (admobAdsObject != null) {
                admobAdsObject.destroyAdObject();
                admobAdsObject = null;
                editor.putBoolean("purchaseonResume", false);
                editor.apply();
            }
        }
        commonMethods.hidesystemBars(this);

    }

    /************************************************************************************
     * Loads the app version numbers from the server and stores them
     ************************************************************************************/
    private void LoadVersionFirebase() {

        // Stores fbPhotVersion and fbhealthwVersion in the "user" file, where onCreate and
        // LoadCross compare fbPhotVersion with server_version_photo. On a network failure the
        // stored values stay as they were.
        Call<VersionList> getJSON = RetroClient.getApiService().getVersion();

        getJSON.enqueue(new Callback<VersionList>() {
            @Override
            public void onResponse(Call<VersionList> call, retrofit2.Response<VersionList> response) {

                SharedPreferences sharedPreferences = context.getSharedPreferences("user", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // response.body() is null for an unsuccessful response; then nothing is stored.
                if (response.body() == null) {
                    return;
                }
                editor.putInt("fbPhotVersion", response.body().getPhotoVersion());
                editor.putInt("fbhealthwVersion", response.body().getHealthwVersion());
                editor.commit();
                Log.w("AppVersion", "fbPhotVersion: " + response.body().getPhotoVersion()
                        + " fbhealthwVersion: " + response.body().getHealthwVersion());

            }

            @Override
            public void onFailure(Call<VersionList> call, Throwable t) {
                Log.w("AppVersion", "Firebase Version Failure");

            }
        });
    }

    Dialog dialog;

    @Override
    public void onBackPressed() {
        // Back is ignored while the ad loading layout is visible, and super is not called, so back
        // never closes the activity directly. The exit dialog carries a native ad only when
        // dialog_flag is unset, native_exit_dialog is "1" and the preloaded dialog ad has loaded;
        // in every other case it opens without an ad.
        if (ad_loading_layout == null || ad_loading_layout.getVisibility() != View.VISIBLE) {

            if (admobAdsObject1 != null) {

                if (!msharedPreferences.getBoolean("dialog_flag", false)) {


                    if (preferences.getString("native_exit_dialog", "0").equals("1")) {


                        exitConfirmDialog(admobAdsObject1.getadLoaded_dialog());

                    } else {
                        exitConfirmDialog(false);

                    }


                } else {
                    exitConfirmDialog(false);

                }

            } else {
                exitConfirmDialog(false);

            }
        }
    }
    /**
     * isCheck true places the preloaded ad in the dialog. While the dialog shows that ad, the home
     * native container is hidden and AdmobAds.isbackpressedCl is set; answering No restores both.
     */
    private void exitConfirmDialog(boolean isCheck) {


        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_confirm_dialog_layout);
        dialog.setCancelable(false);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf");

        TextView heading = (TextView) dialog.findViewById(R.id.progressDialogHeadingText);
        heading.setTypeface(font);

        // if Yes button clicks
        TextView YesBtn = (TextView) dialog.findViewById(R.id.btnYes);

        YesBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                AdmobAds.isbackpressedCl = false;
                finish();
                // System.exit ends the whole process after finish, not only this activity.
                System.exit(0);

            }
        });

        TextView btnNo = (TextView) dialog.findViewById(R.id.btnNo);

        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AdmobAds.isbackpressedCl = false;
                nativeAdContainercross.setVisibility(View.VISIBLE);
                dialog.dismiss();

            }
        });

        LinearLayout layoutContainer = dialog.findViewById(R.id.layoutContainer_dialog);

        if (!msharedPreferences.getBoolean("dialog_flag", false)) {
            if (isCheck) {

                nativeAdContainercross.setVisibility(View.GONE);
                layoutContainer.setVisibility(View.VISIBLE);

                AdmobAds.isbackpressedCl = true;
                admobAdsObject1.displayAdmobAdOnLoad_Dialog(layoutContainer);

            }
        } else {
            if (isCheck) {
                admobAdsObject1=null;
                nativeAdContainercross.setVisibility(View.VISIBLE);
                layoutContainer.setVisibility(View.GONE);

            }
        }


        dialog.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnStart:

                if (IsClicked)
                    return;

                IsClicked = true;

                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IsClicked = false;
                    }
                }, 1000);

                // The permission route depends on the API level. Above S_V2 it uses
                // READ_MEDIA_IMAGES, from Q through S_V2 it asks only for READ_EXTERNAL_STORAGE
                // through Dexter, and older versions check both storage permissions. Each route
                // reaches launchMainScreen once the request is granted.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                    requestRuntimePermission();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    permissionGranted(MainActivityEditor.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    if (!hasPermission(PERMISSIONS_STORAGE[0]) || !hasPermission(PERMISSIONS_STORAGE[1])) {
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
                    } else {
                        launchMainScreen();
                    }
                }
                break;
        }
    }

    /**
     * Asks for POST_NOTIFICATIONS through XXPermissions. notification_req becomes true when the
     * permission is granted or denied without the never flag, and false on a permanent denial;
     * loadAdsWithTimer asks again only while it is false.
     */
    private void reqestPermissions() {

        XXPermissions.with(this)
                .permission(Permission.POST_NOTIFICATIONS)
                .unchecked()
               .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is false when only some of the requested permissions were granted,
                        // and nothing is stored then.
                        if (!all) {

                            return;
                        }

                        SharedPreferences.Editor editor= notificationprefs.edit();
                        editor.putBoolean("notification_req",true);
                        editor.apply();


                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {

                        if (never) {
                            SharedPreferences.Editor editor= notificationprefs.edit();
                            editor.putBoolean("notification_req",false);
                            editor.apply();
                        } else {

                            // editor is the field created from msharedPreferences, which is the
                            // same default file as notificationprefs, so this writes the same key.
                            editor.putBoolean("notification_req",true);
                            editor.apply();
                        }

                    }


                });


    }

    /**
     * Goes straight on only when READ_MEDIA_IMAGES is granted and READ_EXTERNAL_STORAGE is not.
     * Otherwise it requests READ_MEDIA_IMAGES, first through an explanation dialog when the system
     * reports that a rationale is due; the answer arrives in onRequestPermissionsResult under
     * REQUEST_EXTERNAL_STORAGE.
     */
    private void requestRuntimePermission() {
        if (ContextCompat.checkSelfPermission(this, READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            launchMainScreen();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_MEDIA_IMAGES)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // OK sends the permission request; Cancel leaves without asking, so the start button
            // has to be tapped again.
            builder.setMessage("The App requires write Externel storage  permission for particular features to work as expected.")
                    .setTitle("Permission Required")
                    .setCancelable(false)
                    .setPositiveButton("Ok", (dialog, id) -> {
                        ActivityCompat.requestPermissions(MainActivityEditor.this, new String[]{READ_MEDIA_IMAGES}, REQUEST_EXTERNAL_STORAGE);
                        dialog.dismiss();
                    })
                    .setNegativeButton("Cancel", (dialog, id) -> {
                        dialog.dismiss();
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            ActivityCompat.requestPermissions(MainActivityEditor.this, new String[]{READ_MEDIA_IMAGES}, REQUEST_EXTERNAL_STORAGE);
        }
    }
    /**
     * Opens LaunchActivity for a result under AdsResult, so coming back refreshes the home native
     * ad.
     */
    void launchMainScreen() {
        Intent intent = new Intent(this, LaunchActivity.class);
        startActivityForResult(intent, AdsResult);
        // The slide animations replace the default transition for this start.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Opens the link in a viewer only when a network is connected; a failed start, such as no app
     * able to handle the link, is swallowed.
     */
    public void actionView(String weblink) {
        if (isConnectedToInternet()) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(weblink));
                startActivity(i);
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns true if any network reported by getAllNetworkInfo is in the CONNECTED state; any
     * exception or a missing ConnectivityManager gives false.
     */
    public boolean isConnectedToInternet() {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] nwInfoArray = cm.getAllNetworkInfo();
                if (nwInfoArray != null) {
                    for (NetworkInfo nwInfo : nwInfoArray) {
                        if (nwInfo.getState() == NetworkInfo.State.CONNECTED) {
                            connected = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            connected = false;
        }
        return connected;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Checks one permission through Dexter. A grant opens LaunchActivity, a permanent denial opens
     * the settings prompt, and a rationale case shows an explanation that continues or cancels the
     * request. The one-element array lets the anonymous listener set the flag that the method
     * returns.
     */
    public boolean permissionGranted(Activity activity, String permission) {
        final boolean[] permitted = {false};
        Dexter.withActivity(activity)
                .withPermission(permission)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        permitted[0] = true;

                        launchMainScreen();


                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        if (response.isPermanentlyDenied()) {
                            showSettingsDialog(activity);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        showPermissionDialog(activity, token);
                    }
                }).check();

        return permitted[0];
    }

    /**
     * Offers to open this app's system settings page, where the permission can be granted by hand;
     * Cancel only closes the prompt.
     */
    private void showSettingsDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permissions to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings(activity);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Dexter waits on the token until one of its methods is called: OK continues the request,
     * while Cancel or dismissing the dialog cancels it.
     */
    private void showPermissionDialog(Activity activity, PermissionToken token) {
        new AlertDialog.Builder(activity).setMessage(R.string.MSG_ASK_PERMISSION)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }

    /**
     * Opens the system app-details screen for this package, addressed by a package: URI built from
     * the package name.
     */
    private void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, 101);
    }

    /**
     * Handles notification extras while the activity is already running. A "type" of "test type"
     * shows the message as a toast. A promoted package name and banner URL are saved under
     * FCM_CROSS_PROMO_PREF and shown in the promo dialog, and both must be present for that.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("type")) {
                if (extras.getString("type").equals("test type")) {
                    Toast.makeText(this, extras.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }
            appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);
            Log.d("onNewIntent", "appPackageNameFromFCM: " + appPackageNameFromFCM);
            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                SharedPreferences sharedPreferences = getApplicationContext()
                        .getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE);
                sharedPreferenceEditorFCMPckg = sharedPreferences.edit();
                sharedPreferenceEditorFCMPckg.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                sharedPreferenceEditorFCMPckg.apply();
                launchFCMDialog();
            }
        }
    }

    /**
     * Drops the native ad loaders and unregisters the package receiver; br is null when onCreate
     * returned early for a non-root instance, and the catch covers an unregister that the system
     * rejects.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        admobAdsObject=null;
        admobAdsObject1=null;

        try {
            if (br != null) {
                unregisterReceiver(br);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // App installed Broadcast
    private AppInstalledReciever br = null;

    /**
     * Returns true in every case, so hasPermission comes down to the plain permission check.
     */
    private boolean isAboveLollipop() {
        return true;
    }

    private boolean hasPermission(String permission) {
        return isAboveLollipop() && ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only the first result is checked: a grant opens LaunchActivity, and anything else, including
     * the empty result of an interrupted request, shows the settings prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchMainScreen();
                } else {
                    showSettingsDialog(this);
                }
                return;
        }
    }

    /**
     * Schedules a repeating daily broadcast to NotificationReceiver at 07:00:00 device time; if
     * that time has already passed today, the trigger time lies in the past and AlarmManager fires
     * it at once. The fixed request code 100 with FLAG_UPDATE_CURRENT yields the same
     * PendingIntent on each call, so a new call replaces the earlier alarm; FLAG_IMMUTABLE is
     * required for PendingIntents from API 31 on.
     */
    public void setAlarm() {
        // daily notification at 7:00
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 7);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        Intent alarmIntent = new Intent(getApplicationContext(), NotificationReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

    }

    /**
     * Reads the same extras as onNewIntent, but from the launch intent; here the dialog opens
     * before the package name is saved.
     */
    void fcmNotificationProccessing() {
        Intent intent = getIntent();
        if (intent != null) {
            appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);
            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                launchFCMDialog();
                SharedPreferences sharedPreferences = getApplicationContext()
                        .getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE);
                sharedPreferenceEditorFCMPckg = sharedPreferences.edit();
                sharedPreferenceEditorFCMPckg.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                sharedPreferenceEditorFCMPckg.apply();
            }
        }
        Log.d("onCreate", "appPackageUrlFromFCM: " + appPackageNameFromFCM);
    }

    /**
     * Full-screen promotion for another app. The banner loads from appPackageUrlFromFCM, and the
     * close button appears once loading ends either way. Tapping the image opens the store page
     * for appPackageNameFromFCM and logs a select-content event.
     */
    void launchFCMDialog() {
        final Dialog dialog = new Dialog(MainActivityEditor.this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.FCMDialogAnimation;
        dialog.setContentView(R.layout.launch_fcm_dialog);
        dialog.setCancelable(false);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // This later call wins over setCancelable(false) above, so back closes the dialog.
        dialog.setCancelable(true);
        final ImageView ad_close = (ImageView) dialog.findViewById(R.id.ad_close);
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        FrameLayout layoutContainer = (FrameLayout) dialog.findViewById(R.id.layoutContainer_dialog);
        layoutContainer.setVisibility(View.VISIBLE);


        ImageView image = layoutContainer.findViewById(R.id.image);
        // The image is 90% of the screen width wide and as tall as the full width; for a width of
        // 1080 pixels that is 972 x 1080, with width / 10 done in integer division.
        image.getLayoutParams().width = width - width / 10;
        image.getLayoutParams().height = width;

        try {

            if (appPackageUrlFromFCM != null) {
                // NO_CACHE and NO_STORE make Picasso skip its memory cache both when reading and
                // when keeping the loaded bitmap.
                Picasso.with(this).load(appPackageUrlFromFCM)
                        .resize(width - width / 10, width)
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.error)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(image, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                ad_close.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onError() {
                                ad_close.setVisibility(View.VISIBLE);
                            }
                        });
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageNameFromFCM)));
                    dialog.dismiss();

                    try {
                        // The item ID carries the promoted package name; a logging error is
                        // caught, and the store page and dismissal have already happened by then.
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPackageNameFromFCM);
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "clicked");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


        dialog.show();
    }

    /**
     * Callback from the open-ad helper, which also records the result in getOpenAdResult for the
     * interstitial callbacks. A loaded open ad opens the loading dialog unless
     * privacy_start_clicked is set, and stops the timer. A failed one ends the flow here only if
     * the fallback interstitial has already failed; the opposite order is handled in the failure
     * path of setAdmodAds.
     */
    @Override
    public void setResult(String result) {
        getOpenAdResult = result;
        switch (result) {
            case "onOpenAdLoaded":
                Log.e("TAG","onOpenAdLoaded"+!(preferences.getBoolean("privacy_start_clicked", false)));
                if (!preferences.getBoolean("privacy_start_clicked", false)) {
                    Log.e("TAG","inside loadingad");
                    showLoadingAdDialog();
                }
                countdownStart = true;
                break;
            case "onOpenAdFailed":
                Log.e("TAG","onOpenAdFailed");
                if (getInterAdResult != null) {
                    if (getInterAdResult.equals("InterstitiaAdFailed")) {
                        Log.e("TAG", " inside onOpenAdFailed");
                        countdownStart = true;
                        showLanguage();
                    }
                }
                ad_loading_layout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * OpenAdClassClicks callback that closes the splash: the loading dialog is dismissed, the
     * language step runs, privacy_start_clicked is cleared and the loading layout is hidden.
     */
    @Override
    public void dismissDialog() {
        if (loadingdialog != null && loadingdialog.isShowing())
            loadingdialog.dismiss();

        showLanguage();
        commonMethods.saveBoolean("privacy_start_clicked", false, context);
        ad_loading_layout.setVisibility(View.GONE);

    }
}
