/*
 * Holds app-wide settings as public static, non-final fields: ad unit and placement ids, store and
 * promotion addresses, a font asset path, an output folder path, preference key names and two
 * ad-overlap flags that other classes read and reassign at runtime.
 */
package com.belrolor.collagemaker.launcher.utils;

import android.os.Environment;

import java.io.File;

public class AppUtils {

    public static String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static String PIXEL_APPS = "http://market.android.com/search?q=pub:Example+Publisher";
    /**
     * Built once, when the class initializes, from the external storage root plus a subfolder; it
     * ends with a separator, so a file name can be appended directly.
     */
    public static String FOLDER_NAME = Environment.getExternalStorageDirectory() + File.separator + "Imageblur" + File.separator;
    public static String START_AD_URL = "http://ads.example/BadgeAd/Android/startadnew.php?id=com.example.imageblur";
    public static String FONT_STYLE = "fonts/Roboto-Light.ttf";
    public static String PAVAN_APPS = "http://market.android.com/search?q=pub:Sample+Apps";
    public static String cookingfest ="https://play.google.com/store/apps/details?id=com.example.cookinggame";
    public static String yogaloss ="https://play.google.com/store/apps/details?id=com.example.yogaforweightloss";



    //native share activity
    public static String NATIVE_AD_SHARE="YOUR_NATIVE_AD_SHARE_PLACEMENT_ID";
    //launch activity
    public static String NATIVE_AD_LAUNCH ="YOUR_NATIVE_AD_LAUNCH_PLACEMENT_ID";

    public static String INTERSTITIAL_AD = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    public static String INTERSTITIAL_SHARE_BACKPRESS = "YOUR_INTERSTITIAL_SHARE_BACKPRESS_AD_UNIT_ID";

    public static String shareactivitynative = "YOUR_SHARE_ACTIVITY_NATIVE_AD_UNIT_ID";


    public static String FCM_CROSS_PROMO_PREF = "fcm_cross_promo_pref";

    public static String APP_PACKAGE_NAME = "app_package_name";

    public static String APP_BANNER_URL = "app_banner_url";


    public static String Inter_AppLaunchAd = "YOUR_INTER_APP_LAUNCH_AD_UNIT_ID";

    public static String NativeAd_Language = "YOUR_NATIVE_LANGUAGE_AD_UNIT_ID";
    public static String Native_ad_backup_language = "YOUR_NATIVE_BACKUP_LANGUAGE_AD_UNIT_ID";

    public static String NativeAd_Cross_Home = "YOUR_NATIVE_CROSS_HOME_AD_UNIT_ID";
    /**
     * AppOpenAdLaunch sets this true when an app-open ad loads or shows, and false when the ad
     * fails or is dismissed; because it is static, every reader in the process sees the same
     * value.
     */
    public static boolean adOverlap = false;
    public static boolean inter_adOverlap = false;

    public static String NativeadTestAd = "ca-app-pub-3940256099942544/2247696110";
    public static String Inter_TestAd = "ca-app-pub-3940256099942544/1033173712";

    public static String Native_Template_TestId = "ca-app-pub-3940256099942544/2247696110";

}
