/*
 * Holds the ad unit ID strings and an app ID that the app's screens look up by field name; the
 * class has no methods and no state beyond these static fields. Fields marked final are
 * compile-time constants, so classes that read them copy the value when they are compiled and must
 * be rebuilt after a change. The non-final fields can be reassigned at run time, and several of
 * them start out as copies of other fields' values.
 */
package com.evnonex.nativead;

public class AdUtils {

  public static final String VIDEO_TESTAD  = "ca-app-pub-3940256099942544/5224354917";
  public static final String VIDEO_AD  = "YOUR_ADMOB_AD_UNIT_ID_16";
  public static final String STICKER_SCREEN_VIDEO_AD_ID = "YOUR_ADMOB_AD_UNIT_ID_3";

  public static final String LOADING_FULLSCREEN_AD_ID = "YOUR_ADMOB_AD_UNIT_ID_11";
  /**
   * Same literal as STICKER_SCREEN_VIDEO_AD_ID above, and also as
   * ADMOB_AD_UNIT_ID_SHAREPAGE_MEDIATION and intereditstartId; editing one of these literals
   * leaves the others unchanged.
   */
  public static final String STICKER_SCREEN_FULLSCREEN_AD_ID = "YOUR_ADMOB_AD_UNIT_ID_3";
  public static final String TEMPLATE_SCREEN_FULLSCREEN_AD_ID = "YOUR_ADMOB_AD_UNIT_ID_14";

  public static final String STICKER_SCREEN_NATIVE_AD_ID = "YOUR_ADMOB_AD_UNIT_ID_13";
  public static final String TEMPLATE_SCREEN_NATIVE_AD_ID = "YOUR_ADMOB_AD_UNIT_ID_15";
  public static final String SHARE_SCREEN_NATIVE_AD_ID = "YOUR_ADMOB_AD_UNIT_ID_12";

  public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";


  public static final String ADMOB_AD_UNIT_IDShare1 = "YOUR_ADMOB_AD_UNIT_ID_1";  // Share Screen Ad Ids
  public static final String ADMOB_AD_UNIT_ID_DIALOG = "YOUR_ADMOB_AD_UNIT_ID_2";  //Dialog Ad Ids

  /**
   * Set from STICKER_SCREEN_VIDEO_AD_ID once, when the class initializes; because this field is
   * not final, a later assignment to it changes only this field, not the source or the other
   * fields copied from it.
   */
  public static String STICKER_MODULE_FULLSCREEN_INTERSTITIAL_ID = STICKER_SCREEN_VIDEO_AD_ID;
  public static String STICKER_MODULE_STICKERS_REWARDED_VIDEO_ID = STICKER_SCREEN_VIDEO_AD_ID;
  public static String ADMOB_AD_UNIT_ID_SHAREPAGE_MEDIATION = "YOUR_ADMOB_AD_UNIT_ID_3";

  public static String intergridstartId = "YOUR_ADMOB_AD_UNIT_ID_18";

  public static String intereditstartId = "YOUR_ADMOB_AD_UNIT_ID_3";

  public static String interpipstartId = "YOUR_ADMOB_AD_UNIT_ID_20";
  /**
   * Holds the same literal as Inter_TestAd below.
   */
  public static String interpipstartId_test="ca-app-pub-3940256099942544/1033173712";
  public static String Inter_splash_backup = "YOUR_ADMOB_AD_UNIT_ID_10";
  public static String CollageActivity1 = "YOUR_ADMOB_AD_UNIT_ID_6";
  public static String CollageActivity2 = "YOUR_ADMOB_AD_UNIT_ID_7";
  public static String CollageActivityMain1 = "YOUR_ADMOB_AD_UNIT_ID_8";
  public static String CollageActivityMain2 = "YOUR_ADMOB_AD_UNIT_ID_9";
  /**
   * LaunchActivity through MainActivity1, except Native_Template_TestId, all start from
   * STICKER_SCREEN_VIDEO_AD_ID, so by default these screens share one ID.
   */
  public static String LaunchActivity = STICKER_SCREEN_VIDEO_AD_ID;
  public static String EditorActivity_1grid = STICKER_SCREEN_VIDEO_AD_ID;
  public static String EditorActivity_2grid = STICKER_SCREEN_VIDEO_AD_ID;
  public static String EditorActivity_3grid = STICKER_SCREEN_VIDEO_AD_ID;
  public static String EditorActivity_4grid = STICKER_SCREEN_VIDEO_AD_ID;
  public static String EditorActivity_5grid = STICKER_SCREEN_VIDEO_AD_ID;
  public static String MainActivityGridList = STICKER_SCREEN_VIDEO_AD_ID;
  public static String Native_Template_TestId = "ca-app-pub-3940256099942544/2247696110";
  public static String EditorActivity2Grid = STICKER_SCREEN_VIDEO_AD_ID;
  public static String MainActivity1 = STICKER_SCREEN_VIDEO_AD_ID;
  public static String Inter_TestAd = "ca-app-pub-3940256099942544/1033173712";
  public static String intermixerstartId = "YOUR_ADMOB_AD_UNIT_ID_19";
  public static String intertemplatestartId = "YOUR_ADMOB_AD_UNIT_ID_21";



  /**
   * Same literal as SHARE_SCREEN_NATIVE_AD_ID, and FramesActivity below matches
   * ADMOB_AD_UNIT_IDShare1.
   */
  public static final String ShareActivity = "YOUR_ADMOB_AD_UNIT_ID_12";
  public static final String FramesActivity = "YOUR_ADMOB_AD_UNIT_ID_1";
  public static final String Banner_Filter_Page = "YOUR_ADMOB_AD_UNIT_ID_5";   //Filter Activity
  public static final String Banner_Editor_Page = "YOUR_ADMOB_AD_UNIT_ID_4";   //EditorActivity
  public static final String banner_ad_pip = "YOUR_ADMOB_AD_UNIT_ID_17";

  /**
   * All five per-grid native IDs repeat one literal, which FramesActivity and
   * ADMOB_AD_UNIT_IDShare1 also use.
   */
  public static final String native_EditorActivity1grid = "YOUR_ADMOB_AD_UNIT_ID_1";    // Editor Activity
  public static final String native_EditorActivity2grid = "YOUR_ADMOB_AD_UNIT_ID_1";
  public static final String native_EditorActivity3grid = "YOUR_ADMOB_AD_UNIT_ID_1";
  public static final String native_EditorActivity4grid = "YOUR_ADMOB_AD_UNIT_ID_1";
  public static final String native_EditorActivity5grid = "YOUR_ADMOB_AD_UNIT_ID_1";

  public static final String native_template_pip = "YOUR_ADMOB_AD_UNIT_ID_22";

  /**
   * Shares its literal with LOADING_FULLSCREEN_AD_ID.
   */
  public static final String Native_LAUNCH = "YOUR_ADMOB_AD_UNIT_ID_11";
}
