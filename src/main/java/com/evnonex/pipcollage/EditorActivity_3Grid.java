/*
 * Edits a three-photo picture-in-picture collage: the three photo paths passed in the launching
 * intent are decoded into pan, pinch and rotate views, each clipped by a mask layout, with a frame
 * image drawn over them and a blurred photo or a gradient as the square background. Toolbar taps
 * in onClick switch between the layout gallery, the background gallery, stickers, mirroring, text
 * and save. Layouts and backgrounds that carry a lock icon need a rewarded video or the
 * subscription screen while the "dialog_flag" preference is false. Stickers and text become
 * ClipArt children of mainframelayout, and disableall deselects them before most actions. Saving
 * draws mainframelayout into a bitmap, stores it through MediaStore or as a file, opens the share
 * screen and may show an interstitial; banner, rewarded and interstitial ads are requested in
 * onCreate only while "dialog_flag" is false, and each reports paid revenue to Adjust.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.view.animation.Animation;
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
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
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
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

/**
 * Serves as the toolbar click listener, the sticker grid callback and the single-image pick
 * callback that delivers a custom background photo; onActivityResult tells the returning screens
 * apart by their request codes.
 */
public class EditorActivity_3Grid extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, StickerFragment.StickerGridClickListner, ImageCamPickCallback.SingleImagePick {
	/**
	 * The four request codes 1, 3, 8 and 123 must stay distinct, because onActivityResult picks
	 * its branch by the code alone.
	 */
	private final int REQUEST_FOR_TEXT = 1;
	private static int OPEN_SHAREKIT_REQUEST_CODE = 3, CHOOSE_IMAGE_REQUEST_CODE = 123;
	private final int REQUEST_FOR_STICKER = 8;
	private LinearLayout Pipframe_gallery, BackgroundGallery;
	private FrameLayout Inflatelayout, framelayout4, mainframelayout;
	private MaskFrameLayout maskedframelayout1, maskedframelayout2, maskedframelayout3;
	private SquareImageView squareImageview;
	/**
	 * One thumbnail per layout; the index of a thumbnail is the layout index that its click
	 * handler and setPip3Grid use.
	 */
	private int[] pipFrameSmallImages = {R.drawable.prev3_1, R.drawable.prev3_2, R.drawable.prev3_3,
			R.drawable.prev3_4, R.drawable.prev3_5, R.drawable.prev3_6, R.drawable.prev3_7,
			R.drawable.prev3_8, R.drawable.prev3_9, R.drawable.prev3_10};
	
	/**
	 * maskImageOne, maskImageTwo, maskImageThree and pipImages are parallel: index n selects
	 * layout n+1 in all four, so index 3 gives mask3grid_4_1, mask3grid_4_2, mask3grid_4_3 and
	 * pip3grid_4_1, and every array must keep ten entries.
	 */
	private int[] maskImageOne = {R.drawable.mask3grid_1_1, R.drawable.mask3grid_2_1, R.drawable.mask3grid_3_1,
			R.drawable.mask3grid_4_1, R.drawable.mask3grid_5_1, R.drawable.mask3grid_6_1,
			R.drawable.mask3grid_7_1, R.drawable.mask3grid_8_1, R.drawable.mask3grid_9_1,
			R.drawable.mask3grid_10_1};
	
	private int[] maskImageTwo = {R.drawable.mask3grid_1_2, R.drawable.mask3grid_2_2, R.drawable.mask3grid_3_2,
			R.drawable.mask3grid_4_2, R.drawable.mask3grid_5_2, R.drawable.mask3grid_6_2,
			R.drawable.mask3grid_7_2, R.drawable.mask3grid_8_2, R.drawable.mask3grid_9_2,
			R.drawable.mask3grid_10_2};
	
	private int[] maskImageThree = {R.drawable.mask3grid_1_3, R.drawable.mask3grid_2_3, R.drawable.mask3grid_3_3,
			R.drawable.mask3grid_4_3, R.drawable.mask3grid_5_3, R.drawable.mask3grid_6_3,
			R.drawable.mask3grid_7_3, R.drawable.mask3grid_8_3, R.drawable.mask3grid_9_3,
			R.drawable.mask3grid_10_3};
	
	/**
	 * Frame artwork for each layout; createPipCollage sets it as the background of framelayout4
	 * over the three masked photos.
	 */
	private int[] pipImages = {R.drawable.pip3grid_1_1, R.drawable.pip3grid_2_1, R.drawable.pip3grid_3_1,
			R.drawable.pip3grid_4_1, R.drawable.pip3grid_5_1, R.drawable.pip3grid_6_1,
			R.drawable.pip3grid_7_1, R.drawable.pip3grid_8_1, R.drawable.pip3grid_9_1,
			R.drawable.pip3grid_10_1};
	
	/**
	 * Sixteen background thumbnails: index 0 opens the photo picker, and index n from 1 to 15
	 * applies the drawable gradiantbig n in the gallery click handler or in setBackground3.
	 */
	private int[] backgroundSmallImages = {R.drawable.backgroundgallery, R.drawable.gradiantsmall1,
			R.drawable.gradiantsmall2, R.drawable.gradiantsmall3, R.drawable.gradiantsmall4,
			R.drawable.gradiantsmall5, R.drawable.gradiantsmall6, R.drawable.gradiantsmall7,
			R.drawable.gradiantsmall8, R.drawable.gradiantsmall9, R.drawable.gradiantsmall10,
			R.drawable.gradiantsmall11, R.drawable.gradiantsmall12, R.drawable.gradiantsmall13,
			R.drawable.gradiantsmall14, R.drawable.gradiantsmall15};
	
	private ImageButton save;
	private RelativeLayout parentView;
	private StickerView stickerView;
	private ImageView Pipframe_image, ChangeBackground_image, Sticker_image, Mirror_image, Text_image;
	private Display screenDisplay;
	private ClipArt ca;
	/**
	 * count hands out ClipArt view ids starting at 1000, one per sticker or text; flipcount only
	 * alternates between 0 and 1 to track the mirror state.
	 */
	private int count = 1000, flipcount = 0;
	/**
	 * Time of the last accepted save tap, in elapsed-realtime milliseconds; onClick ignores save
	 * taps within 10 seconds of it, and returning from the share screen resets it to 0.
	 */
	private long mLastClickTime = 0;
	private Subscription subscriptionObj;
	private SharedPreferences msharedPreferences;
	private SharedPreferences.Editor editor;
	private Context context;
	private String imagePath1, imagePath2, imagePath3;
	/**
	 * positionOfImageInGrid is the layout chosen before this screen opened and must be 0–9 to
	 * index the layout arrays; the three sandbox ids are generated at runtime so
	 * SandboxView.onTouch can tell which mask applies to the touched view.
	 */
	private int positionOfImageInGrid, positionX, positionY, sandboxViewId1, sandboxViewId2, sandboxViewId3;
	private LinearLayout requestPopup;
	ImageView popUpImageView;
	private Resources res;
	/**
	 * Hold the most recently decoded three masks and frame; every layout change replaces them, and
	 * onBackPressed recycles the first two.
	 */
	private Bitmap tempBmp1 = null, tempBmp2 = null, tempBmp3 = null, tempBmp4 = null;
	/**
	 * The three photo views, created once in GetResizedBitmaps and moved between mask layouts on
	 * each layout change, so a photo keeps its pan, zoom and rotation when the layout changes.
	 */
	private View view1, view2, view3;
	ProgressDialog dialog;
	boolean isNativeInstall;
	private NativeAd adviewNative;
	Animation animation;
	private InterstitialAd mInterstitialAd;
	Dialog loadingdialog;
	private int displaywidth;
	private String FOLDER_NAME = "Photocollage";
	FrameLayout adContainerView;
	LinearLayout layoutContainer;
	private RewardedAd mRewardedAd;
	ShimmerFrameLayout shimmerFrameLayout;
	
	String banner_ad_at_pip_collage_madiatorpage, inter_pip_share_page_mediation;
	/**
	 * While true, toolbar taps, gallery taps, clip-art taps and photo touches return early; the
	 * close button of the native ad popup sets it back to false.
	 */
	private boolean IsNativeAdVisible = false;
	
	CommonMethods commonMethods;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor_pip);
		commonMethods = new CommonMethods(this);
		shimmerFrameLayout = findViewById(R.id.pip_banner_placeholder);
		
		context = this;
		res = getResources();
		
		msharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = msharedPreferences.edit();
		
		// Both ad settings are strings from default preferences with default "1": the interstitial
		// loads only for "1", and the banner loads as a standard banner for "1" or with the
		// collapsible extra for "2".
		inter_pip_share_page_mediation = msharedPreferences.getString("inter_pip_share_page_mediation", "1");
		banner_ad_at_pip_collage_madiatorpage = msharedPreferences.getString("banner_ad_at_pip_collage_madiatorpage", "1");
		
		adContainerView = findViewById(R.id.ad_oneframe);
		
		parentView = (RelativeLayout) findViewById(R.id.parent);
		
		// The photo list is the only image input: unless it holds exactly three entries, the three
		// paths stay null and the activity toasts and finishes below.
		ArrayList<String> imagePathList = getIntent().getStringArrayListExtra("imagePathList");
		positionOfImageInGrid = getIntent().getIntExtra("positionOfImageInGrid", 0);
		
		if (imagePathList != null && imagePathList.size() == 3) {
			imagePath1 = imagePathList.get(0);
			imagePath2 = imagePathList.get(1);
			imagePath3 = imagePathList.get(2);
		}
		// The square collage size is taken from the display width, so the layouts below depend on
		// it.
		screenDisplay = getWindowManager().getDefaultDisplay();
		displaywidth = screenDisplay.getWidth();
		// initViews must run before the layout params below and before initFunction, because both
		// read mainframelayout and the mask layouts it looks up.
		initViews();
		// Interstitial and rewarded ads are requested only while "dialog_flag" is false; with it
		// set, mInterstitialAd and mRewardedAd stay null and the later show calls are skipped.
		if (!msharedPreferences.getBoolean("dialog_flag",false))
		{
			if (inter_pip_share_page_mediation.equals("1")) {
				setAdmodAds();
			}
			loadRewardedAd();
		}
		
		
		
		// Makes the collage a square the width of the screen, e.g. 1080 × 1080 px on a
		// 1080-px-wide display.
		RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) mainframelayout.getLayoutParams();
		layoutparams.width = displaywidth;
		layoutparams.height = displaywidth;
		mainframelayout.setLayoutParams(layoutparams);
		
		subscriptionObj = new Subscription(this);
		
		// Photo loading starts only when all three paths exist; otherwise finish ends the
		// activity, though the banner setup below still runs for this call.
		if (imagePath1 != null && imagePath2 != null && imagePath3 != null) {
			initFunction();
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
			finish();
		}
		// Starts Mobile Ads SDK initialization for the native, banner and full-screen ads used on
		// this screen.
		initNativeAdvanced();
		
		// The shimmer placeholder runs while a banner loads and is hidden once it has loaded or
		// when there is no network; with "dialog_flag" set no banner is requested and the
		// placeholder is hidden at once.
		if (!msharedPreferences.getBoolean("dialog_flag", false)) {
			
			if (commonMethods.isConnectedToInternet()) {
				shimmerFrameLayout.setVisibility(View.VISIBLE);
				shimmerFrameLayout.startShimmer();
			}
			// Mode "1" requests a plain adaptive banner; the shimmer is shown when online and
			// hidden when offline.
			if (banner_ad_at_pip_collage_madiatorpage.equals("1")) {
				if (commonMethods.isConnectedToInternet()) {
					shimmerFrameLayout.setVisibility(View.VISIBLE);
					shimmerFrameLayout.startShimmer();
				} else {
					shimmerFrameLayout.setVisibility(View.GONE);
					shimmerFrameLayout.stopShimmer();
				}
				
				// A new AdView replaces anything already in the container, so the container holds
				// only this banner.
				adView = new AdView(this);
				adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
				adContainerView.removeAllViews();
				adContainerView.addView(adView);
				
				AdRequest adRequest = new AdRequest.Builder().build();
				
				// During onCreate the container usually has not been laid out yet, so getAdSize
				// falls back to the full screen width.
				AdSize adSize = getAdSize();
				
				adView.setAdSize(adSize);
				adView.loadAd(adRequest);
				// Paid events arrive in micros: 2,500 micros becomes 0.0025 in the ad's currency
				// before it goes to Adjust and the shared revenue helpers.
				adView.setOnPaidEventListener(new OnPaidEventListener() {
					@Override
					public void onPaidEvent(AdValue adValue) {
						AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
						adjustAdRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
						
						Adjust.trackAdRevenue(adjustAdRevenue);
						Log.e("paid", "day practice: " + adjustAdRevenue.revenue);
						
						commonMethods.Paid_Ad_Impression(adValue, "YOUR_BANNER_AD_UNIT_ID");
						commonMethods.Daily_Ads_Revenue(adValue);
					}
				});
				
				// The placeholder is stopped only on a successful load; a failed load leaves the
				// shimmer running.
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						shimmerFrameLayout.setVisibility(View.GONE);
						shimmerFrameLayout.stopShimmer();
					}
				});
			} else if (banner_ad_at_pip_collage_madiatorpage.equalsIgnoreCase("2")) {
				if (commonMethods.isConnectedToInternet()) {
					shimmerFrameLayout.setVisibility(View.VISIBLE);
					shimmerFrameLayout.startShimmer();
				} else {
					shimmerFrameLayout.setVisibility(View.GONE);
					shimmerFrameLayout.stopShimmer();
				}
				adView = new AdView(this);
				adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
				adContainerView.removeAllViews();
				adContainerView.addView(adView);
				
				Bundle extras = new Bundle();
				extras.putString("collapsible", "top");
				AdRequest adRequest = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();
				AdSize adSize = getAdSize();
				adView.setAdSize(adSize);
				adView.loadAd(adRequest);
				adView.setOnPaidEventListener(new OnPaidEventListener() {
					@Override
					public void onPaidEvent(AdValue adValue) {
						AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
						adjustAdRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
						
						Adjust.trackAdRevenue(adjustAdRevenue);
						Log.e("paid", "day practice: " + adjustAdRevenue.revenue);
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
				});
			}
			
			
		} else {
			// Ads are off for this user, so the placeholder is stopped and removed from the
			// layout.
			shimmerFrameLayout.stopShimmer();
			shimmerFrameLayout.setVisibility(View.GONE);
		}
		
	}
	AdView adView;
	
	
	/**
	 * Computes an anchored adaptive banner size for the current orientation from the container
	 * width in dp.
	 */
	private AdSize getAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		
		float density = outMetrics.density;
		
		float adWidthPixels = adContainerView.getWidth();
		
		// A width of 0 means the container has not been measured, so the screen width in pixels is
		// used instead.
		if (adWidthPixels == 0) {
			adWidthPixels = outMetrics.widthPixels;
		}
		
		// Pixels are turned into dp because the adaptive size API takes dp: 1080 px at a density
		// of 2.75 gives 392 dp.
		int adWidth = (int) (adWidthPixels / density);
		
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
	
	
	/**
	 * Keeps at most one rewarded ad loaded; a call while one is already held does nothing.
	 */
	private void loadRewardedAd() {
		if (mRewardedAd == null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			RewardedAd.load(getApplicationContext(), "YOUR_REWARDED_AD_UNIT_ID", adRequest, new RewardedAdLoadCallback() {
				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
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
							AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
							adjustAdRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
							
							Adjust.trackAdRevenue(adjustAdRevenue);
							commonMethods.Paid_Ad_Impression(adValue, "YOUR_REWARDED_AD_UNIT_ID");
							commonMethods.Daily_Ads_Revenue(adValue);
						}
					});
					
					// After the ad is shown, whether dismissed or failed to show, the reference is
					// cleared and a fresh ad requested, so the next showBuyPopup finds a ready ad
					// if loading succeeds.
					mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
						@Override
						public void onAdShowedFullScreenContent() {
							Log.e("TAG", "Ad was shown.");
						}
						
						@Override
						public void onAdFailedToShowFullScreenContent(AdError adError) {
							Log.e("TAG", "Ad failed to show.");
							mRewardedAd = null;
							loadRewardedAd();
						}
						
						@Override
						public void onAdDismissedFullScreenContent() {
							Log.e("TAG", "Ad was dismissed.");
							mRewardedAd = null;
							loadRewardedAd();
						}
					});
				}
			});
		}
	}
	
	/**
	 * Loads the one interstitial that opensharekit may show; nothing here requests another after
	 * it is shown, so it appears at most once per load.
	 */
	private void setAdmodAds() {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(getApplicationContext(), AdUtils.EditorActivity_3grid, adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						// The mInterstitialAd reference will be null until
						// an ad is loaded.
						super.onAdLoaded(interstitialAd);
						mInterstitialAd = interstitialAd;
						mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
							@Override
							public void onPaidEvent(AdValue adValue) {
								AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
								adjustAdRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
								
								Adjust.trackAdRevenue(adjustAdRevenue);
								
								commonMethods.Paid_Ad_Impression(adValue, AdUtils.EditorActivity_3grid);
								commonMethods.Daily_Ads_Revenue(adValue);
							}
						});
						// Every outcome of showing closes the loading dialog 500 ms later, and the
						// static INTER_SHOWN flag is true only between shown and dismissed or
						// failed.
						mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// Called when fullscreen content is dismissed.
								// Make sure to set your reference to null so you don't
								// show it a second time.
								mInterstitialAd = null;
								// Clearing the reference makes opensharekit skip the interstitial
								// on later saves.
								CreateSDKApplication.INTER_SHOWN = false;
								// The delay lets the ad's full-screen content take over before the
								// "Loading ad" dialog underneath is closed.
								new Handler().postDelayed(new Runnable() {
									public void run() {
										if (loadingdialog != null) {
											if (loadingdialog.isShowing()) {
												loadingdialog.dismiss();
											}
										}
									}
								}, 500);
								
								Log.d("TAG", "The ad was dismissed.");
							}
							
							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// Called when fullscreen content failed to show.
								// Make sure to set your reference to null so you don't
								// show it a second time.
								mInterstitialAd = null;
								CreateSDKApplication.INTER_SHOWN = false;
								new Handler().postDelayed(new Runnable() {
									public void run() {
										if (loadingdialog != null) {
											if (loadingdialog.isShowing()) {
												loadingdialog.dismiss();
											}
										}
									}
								}, 500);
								
								Log.d("TAG", "The ad failed to show.");
							}
							
							@Override
							public void onAdShowedFullScreenContent() {
								CreateSDKApplication.INTER_SHOWN = true;
								new Handler().postDelayed(new Runnable() {
									public void run() {
										if (loadingdialog != null) {
											if (loadingdialog.isShowing()) {
												loadingdialog.dismiss();
											}
										}
									}
								}, 500);
								
								Log.d("TAG", "The ad was shown.");
							}
						});
						
					}
					
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						super.onAdFailedToLoad(loadAdError);
						CreateSDKApplication.INTER_SHOWN = false;
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if (loadingdialog != null) {
									if (loadingdialog.isShowing()) {
										loadingdialog.dismiss();
									}
								}
							}
						}, 500);
						Log.e("TAG", loadAdError.getMessage());
						mInterstitialAd = null;
					}
				});
		
	}
	
	/**
	 * Shows a full-screen, transparent "Loading ad" dialog that opensharekit opens just before the
	 * interstitial; the 500 ms callbacks in setAdmodAds close it, and it can also be cancelled
	 * with back.
	 */
	public void showLoadingAdDialog() {
		Log.e("TAG", "showLoadingAdDialog");
		loadingdialog = new Dialog(context, R.style.splashscreentheme);
		try {
			loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadingdialog.setContentView(R.layout.loading_ad);
		((TextView) loadingdialog.findViewById(R.id.textloading)).setText("Loading ad");
		loadingdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		loadingdialog.setCancelable(true);
		loadingdialog.show();
	}
	
	/**
	 * Starts Mobile Ads initialization with an empty completion listener; loads elsewhere in this
	 * class do not wait for it.
	 */
	private void initNativeAdvanced() {
		MobileAds.initialize(EditorActivity_3Grid.this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width = (int) (icon.getWidth() * 1.1);
		params.height = (int) (icon.getWidth() * 1.1);
	}
	
	/**
	 * Looks up the toolbar and canvas views, inflates the three-mask layout into Inflatelayout,
	 * and sets the default toolbar state: layout gallery shown, layout icon highlighted.
	 */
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
		
		// Inflated with mainframelayout as parent for layout params only, then added to
		// Inflatelayout, which is what the mirror button flips.
		View view = getLayoutInflater().inflate(R.layout.frameinflate_for3grid, mainframelayout, false);
		Inflatelayout.addView(view);
		maskedframelayout1 = (MaskFrameLayout) view.findViewById(R.id.three_maskedframelayout1);
		maskedframelayout2 = (MaskFrameLayout) view.findViewById(R.id.three_maskedframelayout2);
		maskedframelayout3 = (MaskFrameLayout) view.findViewById(R.id.three_maskedframelayout3);
		framelayout4 = (FrameLayout) view.findViewById(R.id.three_framelayout4);
		Pipframe_gallery.setVisibility(View.VISIBLE);
		BackgroundGallery.setVisibility(View.GONE);
		Pipframe_image.setBackgroundResource(R.drawable.pipframegreen);
		ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
		Sticker_image.setBackgroundResource(R.drawable.sticker);
		Mirror_image.setBackgroundResource(R.drawable.mirror_normal);
		Text_image.setBackgroundResource(R.drawable.text);
		save.setBackgroundResource(R.drawable.save);
	}
	
	/**
	 * Decoding runs through GetResizedBitmaps, whose multipleImageChosen builds the photo views
	 * and both galleries, so the galleries stay empty until the photos have loaded.
	 */
	void initFunction() {
		new GetResizedBitmaps().execute();
	}
	
	@Override
	public void stickerOnClick(int drawableResId) {
		AddBitmapOnFramelayout(EditorActivity_3Grid.this, BitmapFactory.decodeResource(getResources(), drawableResId));
		Sticker_image.setBackgroundResource(R.drawable.sticker);
	}
	
	@Override
	protected void onResume() {
		if (msharedPreferences.getBoolean("purchaseonResume", false)) {
			subscriptionObj.closePurchase();
			Pipframe_gallery.invalidate();
			// Both galleries are emptied first because the setIcon methods append thumbnails, and
			// calling them on a filled gallery would list every item twice.
			Pipframe_gallery.removeAllViews();
			BackgroundGallery.invalidate();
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
		Toast.makeText(getApplicationContext(), "onstickerselect", Toast.LENGTH_SHORT).show();
		try {
			
			BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
			stickerView.enableAll(true);
			stickerView.addSticker(new BitmapStickerIcon(bitmapDrawable, Gravity.CENTER));
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Wraps a sticker bitmap in a ClipArt sized to the bitmap and adds it on top of the collage; a
	 * null bitmap adds nothing.
	 */
	public void AddBitmapOnFramelayout(Context context, Bitmap bm) {
		if (bm != null) {
			screenDisplay.getHeight();
			
			ca = new ClipArt(EditorActivity_3Grid.this, bm, bm.getWidth(), bm.getHeight(), true);
			mainframelayout.addView(ca);
			// Ids come from count, 1000, 1001 and so on, so each added ClipArt gets its own id.
			ca.setId(count++);
			// Tapping a clip art deselects every ClipArt, unless the native ad popup is up.
			ca.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (IsNativeAdVisible) {
						return;
					}
					disableall();
				}
			});
		}
		
	}
	
	private void showDialog() {
		dialog = new ProgressDialog(EditorActivity_3Grid.this);
		dialog.setCancelable(false);
		dialog.setMessage("Loading...");
		dialog.show();
	}
	
	private void dismissDialog() {
		if (dialog != null)
			dialog.dismiss();
	}
	
	@Override
	public void imageChosen(Uri mediaUri) {
		
		// Closes the progress dialog that onActivityResult opened before handing the picked path
		// to ImageCamPicker; a null URI then does nothing more.
		dismissDialog();
		if (mediaUri != null) {
			try {
				ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(mediaUri, "r");
				FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
				Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, new BitmapFactory.Options());
				parcelFileDescriptor.close();
				
				if (bitmap != null) {
					// A null bitmap means the data could not be decoded as an image, which shows
					// the unsupported-image toast instead.
					new GetImageAsync().execute(bitmap);
				} else {
					Toast.makeText(context, getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Offers a rewarded video for a locked item; position is the thumbnail index, and value
	 * "pipgrids" applies a layout on reward while any other value applies a background.
	 */
	private void showBuyPopup(int position, String value) {
		final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
		dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_watchvideo);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(true);
		
		Button vediobtnYes = (Button) dialog.findViewById(R.id.vediobtnYes);
		vediobtnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no rewarded ad loaded, the dialog closes and a toast is shown; the locked
				// item stays unapplied.
				if (mRewardedAd != null) {
					if (dialog != null) dialog.dismiss();
					mRewardedAd.show(EditorActivity_3Grid.this, new OnUserEarnedRewardListener() {
						@Override
						public void onUserEarnedReward(RewardItem rewardItem) {
							// The item is applied only in the earned-reward callback, so closing
							// the video early applies nothing.
							if (value.equals("pipgrids"))
								setPip3Grid(position);
							else setBackground3(position);
						}
					});
				} else {
					if (dialog != null) dialog.dismiss();
					Toast.makeText(getApplicationContext(), "Presently Video Ads are not served, please try after some time", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		Button vediobtnNo = (Button) dialog.findViewById(R.id.vediobtnNo);
		vediobtnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Applies one of the locked backgrounds, indexes 1, 3, 5, 7 and 13, loading gradiantbig n for
	 * index n; any other index changes nothing.
	 */
	private void setBackground3(int positionId) {
		switch (positionId) {
			case 1:
				Bitmap one = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig1);
				squareImageview.setImageBitmap(one);
				break;
			case 3:
				Bitmap three = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig3);
				squareImageview.setImageBitmap(three);
				break;
			case 5:
				Bitmap five = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig5);
				squareImageview.setImageBitmap(five);
				break;
			case 7:
				Bitmap seven = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig7);
				squareImageview.setImageBitmap(seven);
				break;
			case 13:
				Bitmap thirteen = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig13);
				squareImageview.setImageBitmap(thirteen);
				break;
		}
		
	}
	
	/**
	 * Applies one of the locked layouts 2, 3, 5, 7 or 9 by indexing the four layout arrays; for 3
	 * it loads mask3grid_4_1 to mask3grid_4_3 and pip3grid_4_1. Any other position changes
	 * nothing.
	 */
	private void setPip3Grid(int position) {
		switch (position) {
			case 3:
				tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne[3]);
				tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo[3]);
				tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree[3]);
				tempBmp4 = BitmapFactory.decodeResource(res, pipImages[3]);
				createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4));
				break;
			case 5:
				tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne[5]);
				tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo[5]);
				tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree[5]);
				tempBmp4 = BitmapFactory.decodeResource(res, pipImages[5]);
				createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4));
				break;
			case 2:
				tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne[2]);
				tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo[2]);
				tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree[2]);
				tempBmp4 = BitmapFactory.decodeResource(res, pipImages[2]);
				createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4));
				break;
			case 7:
				tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne[7]);
				tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo[7]);
				tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree[7]);
				tempBmp4 = BitmapFactory.decodeResource(res, pipImages[7]);
				createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4));
				break;
			case 9:
				tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne[9]);
				tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo[9]);
				tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree[9]);
				tempBmp4 = BitmapFactory.decodeResource(res, pipImages[9]);
				createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4));
				break;
		}
	}
	
	/**
	 * Appends one thumbnail per layout to the layout gallery and wires its click; it adds views
	 * without clearing, so callers must empty the gallery first.
	 */
	void setIconForPipGallery() {
		for (int i = 0; i < pipFrameSmallImages.length; i++) {
			View view = getLayoutInflater().inflate(R.layout.pip_galleryinflate_layout, null);
			LinearLayout lookupImg = (LinearLayout) view.findViewById(R.id.pip_lookup_img);
			// The view id is the layout index, and the click handler's switch reads it back from
			// v.getId().
			lookupImg.setId(i);
			ImageView purchasePip = (ImageView) lookupImg.findViewById(R.id.purchasePip);
			lookupImg.setBackgroundResource(pipFrameSmallImages[i]);
			// Layouts 2, 3, 5, 7 and 9 show a lock icon while "dialog_flag" is false; once it is
			// true, every lock icon is hidden.
			if (!msharedPreferences.getBoolean("dialog_flag", false)) {
				
				switch (i) {
					case 2:
					case 3:
					case 5:
					case 7:
					case 9:
						purchasePip.setImageResource(R.drawable.subsicon);
						purchasePip.setVisibility(View.VISIBLE);
						break;
				}
			} else {
				purchasePip.setVisibility(View.INVISIBLE);
			}
			lookupImg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			Pipframe_gallery.addView(view);
			lookupImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Free layouts decode their resources by name: thumbnail i uses
					// mask3grid_(i+1)_1 to _3 and pip3grid_(i+1)_1, the same drawables as index i
					// of the arrays.
					if (IsNativeAdVisible) {
						return;
					}
					try {
						switch (v.getId()) {
							case 0:
								tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask3grid_1_1);
								tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.mask3grid_1_2);
								tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.mask3grid_1_3);
								tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.pip3grid_1_1);
								createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4));
								break;
							case 1:
								tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask3grid_2_1);
								tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.mask3grid_2_2);
								tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.mask3grid_2_3);
								tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.pip3grid_2_1);
								createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4));
								break;
							case 2:
							case 3:
							case 5:
							case 7:
							case 9:
								// For a locked layout, "dialog_flag" applies it directly;
								// otherwise "vipmode" "0" offers the rewarded video, and any other
								// vipmode value opens the subscription view on top of the screen.
								if (!msharedPreferences.getBoolean("dialog_flag", false)) {
									if (msharedPreferences.getString("vipmode", "0").equals("0")) {
										showBuyPopup(v.getId(), "pipgrids");
									} else {
										View view = subscriptionObj.getView();
										subscriptionObj.setPurchasedDialog(true);
										parentView.addView(view);
									}
									
								} else {
									setPip3Grid(v.getId());
								}
								break;
							case 4:
								tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask3grid_5_1);
								tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.mask3grid_5_2);
								tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.mask3grid_5_3);
								tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.pip3grid_5_1);
								createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4));
								break;
							
							case 6:
								tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask3grid_7_1);
								tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.mask3grid_7_2);
								tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.mask3grid_7_3);
								tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.pip3grid_7_1);
								createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4));
								break;
							case 8:
								tempBmp1 = BitmapFactory.decodeResource(res, R.drawable.mask3grid_9_1);
								tempBmp2 = BitmapFactory.decodeResource(res, R.drawable.mask3grid_9_2);
								tempBmp3 = BitmapFactory.decodeResource(res, R.drawable.mask3grid_9_3);
								tempBmp4 = BitmapFactory.decodeResource(res, R.drawable.pip3grid_9_1);
								createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4));
								break;
						}
						
					} catch (Exception e) {
						System.gc();
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Applies a layout: the three masks go to the mask layouts and the frame artwork to
	 * framelayout4, and the three photo views are put back into their mask layouts; view1 to view3
	 * must already exist.
	 */
	void createPipCollage(Drawable mask1, Drawable mask2, Drawable mask3, Drawable image) {
		maskedframelayout1.setmDrawableMask(mask1);
		maskedframelayout2.setmDrawableMask(mask2);
		maskedframelayout3.setmDrawableMask(mask3);
		framelayout4.setBackgroundDrawable(image);
		// Each layout is emptied before addView because a view can have only one parent, and these
		// photo views are still children of the same layouts from the previous layout.
		maskedframelayout1.removeAllViews();
		maskedframelayout1.addView(view1);
		maskedframelayout2.removeAllViews();
		maskedframelayout2.addView(view2);
		maskedframelayout3.removeAllViews();
		maskedframelayout3.addView(view3);
	}
	
	/**
	 * Appends the sixteen background thumbnails to the background gallery and wires their clicks;
	 * like the layout gallery it does not clear first.
	 */
	void setIconForChangeBackgoundGallery() {
		for (int i = 0; i < backgroundSmallImages.length; i++) {
			View view = getLayoutInflater().inflate(R.layout.pip_galleryinflate_layout, null);
			LinearLayout lookupImg = (LinearLayout) view.findViewById(R.id.pip_lookup_img);
			lookupImg.setId(i);
			ImageView purchasePip = (ImageView) lookupImg.findViewById(R.id.purchasePip);
			// Backgrounds 1, 3, 5, 7 and 13 show the lock icon while "dialog_flag" is false.
			if (!msharedPreferences.getBoolean("dialog_flag", false)) {
				switch (i) {
					case 1:
					case 3:
					case 5:
					case 7:
					case 13:
						purchasePip.setImageResource(R.drawable.subsicon);
						purchasePip.setVisibility(View.VISIBLE);
						break;
				}
			} else {
				purchasePip.setVisibility(View.INVISIBLE);
			}
			
			lookupImg.setBackgroundResource(backgroundSmallImages[i]);
			lookupImg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			BackgroundGallery.addView(view);
			lookupImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (IsNativeAdVisible) {
						return;
					}
					switch (v.getId()) {
						// Index 0 is the photo entry: it opens the picker, and the result comes
						// back through onActivityResult and imageChosen.
						case 0:
							chooseImage();
							break;
						case 1:
						case 3:
						case 5:
						case 7:
						case 13:
							// Locked backgrounds follow the same "dialog_flag" and "vipmode" rules
							// as locked layouts, then go through setBackground3.
							if (!msharedPreferences.getBoolean("dialog_flag", false)) {
								if (msharedPreferences.getString("vipmode", "0").equals("0")) {
									showBuyPopup(v.getId(), "background");
								} else {
									View view = subscriptionObj.getView();
									subscriptionObj.setPurchasedDialog(true);
									parentView.addView(view);
								}
							} else setBackground3(v.getId());
							break;
						// Free backgrounds decode gradiantbig n for index n straight into the
						// square background view.
						case 2:
							Bitmap two = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig2);
							squareImageview.setImageBitmap(two);
							break;
						case 4:
							Bitmap four = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig4);
							squareImageview.setImageBitmap(four);
							break;
						case 6:
							Bitmap six = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig6);
							squareImageview.setImageBitmap(six);
							break;
						case 8:
							Bitmap eight = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig8);
							squareImageview.setImageBitmap(eight);
							break;
						case 9:
							Bitmap nine = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig9);
							squareImageview.setImageBitmap(nine);
							break;
						case 10:
							Bitmap ten = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig10);
							squareImageview.setImageBitmap(ten);
							break;
						case 11:
							Bitmap eleven = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig11);
							squareImageview.setImageBitmap(eleven);
							break;
						case 12:
							Bitmap twelve = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig12);
							squareImageview.setImageBitmap(twelve);
							break;
						case 14:
							Bitmap fourteen = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig14);
							squareImageview.setImageBitmap(fourteen);
							break;
						case 15:
							Bitmap fifteen = BitmapFactory.decodeResource(getResources(), R.drawable.gradiantbig15);
							squareImageview.setImageBitmap(fifteen);
							break;
					}
					
				}
			});
		}
	}
	
	/**
	 * Crops the largest centered square: for 400 × 300 the square side is 300, with cropW 50 and
	 * cropH −50 clamped to 0, so columns 50–349 are kept; for 300 × 400 the side is 300 with a
	 * vertical offset of 50.
	 */
	private Bitmap cropToSquare(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = (height > width) ? width : height;
		// When height exceeds width, height − (height − width) is simply width, so both branches
		// give a square whose side is the shorter edge.
		int newHeight = (height > width) ? height - (height - width) : height;
		int cropW = (width - height) / 2;
		cropW = (cropW < 0) ? 0 : cropW;
		int cropH = (height - width) / 2;
		cropH = (cropH < 0) ? 0 : cropH;
		Bitmap cropImg = Bitmap.createBitmap(bitmap, cropW, cropH, newWidth, newHeight);
		return cropImg;
	}
	
	/**
	 * Renders one line of text in a bitmap that fits it exactly, with the text drawn on its
	 * baseline; an empty string measures 0 wide and returns null.
	 */
	public Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface typeface) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTypeface(typeface);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		float baseline = Math.abs(paint.ascent()); // ascent() is negative
		int width = (int) (paint.measureText(text) + 0.5f); // round
		// Height spans ascent plus descent, rounded: an ascent of −37.1 and a descent of 9.8 give
		// int(37.1 + 9.8 + 0.5) = 47 px.
		int height = (int) (baseline + paint.descent() + 0.5f);
		if (width == 0) {
			return null;
		} else {
			Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(image);
			canvas.drawText(text, 0, baseline, paint);
			return image;
		}
	}
	
	/**
	 * Opens the app's own picker; onActivityResult reads the "NewImagePath" extra it returns.
	 */
	private void chooseImage() {
		Intent intent = new Intent(this, MyImagePickerActivity.class);
		startActivityForResult(intent, CHOOSE_IMAGE_REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == CHOOSE_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
			// The progress dialog stays up until the picker reports back through imageChosen,
			// which dismisses it.
			showDialog();
			ImageCamPicker imagePicker = new ImageCamPicker(EditorActivity_3Grid.this, this);
			imagePicker.handleImageRequestIntentMultiple(data.getStringExtra("NewImagePath"));
			imagePicker.setImagePickerCallback(this);
		} else if (requestCode == REQUEST_FOR_TEXT) {
			// The text icon is reset even when entry is cancelled; only RESULT_OK turns the result
			// into a text clip art.
			Text_image.setBackgroundResource(R.drawable.text);
			if (resultCode == RESULT_OK) {
				getText(data);
			}
		} else if (requestCode == OPEN_SHAREKIT_REQUEST_CODE) {
			// Coming back from the share screen clears the save debounce, so the next save tap is
			// accepted at once.
			mLastClickTime = 0;
			save.setBackgroundResource(R.drawable.save);
		} else if (requestCode == REQUEST_FOR_STICKER) {
			if (data != null) {
				// The sticker screen returns its image as encoded bytes, which are decoded and
				// added as a clip art with no text padding.
				byte[] bytes = data.getByteArrayExtra("stickerImage");
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				addStickers(bitmap, "stickers");
			}
		}
	}
	
	/**
	 * Turns the text screen's extras into a text clip art: the typeface is loaded from assets when
	 * named, otherwise the default one is used.
	 */
	private void getText(Intent data) {
		String text;
		int textSize, textColor;
		Typeface tf;
		
		if (data != null) {
			text = data.getExtras().getString("text");
			tf = data.getExtras().getString("typeface") == null ? Typeface.DEFAULT : Typeface.createFromAsset(getAssets(), data.getExtras().getString("typeface"));
			textSize = data.getExtras().getInt("textsize");
			textColor = data.getExtras().getInt("textcolor");
			// A colour of 0 would be fully transparent, so a missing or zero colour extra falls
			// back to black.
			if (textColor == 0) {
				textColor = android.graphics.Color.BLACK;
			}
		} else {
			text = null;
			textSize = 0;
			textColor = 0;
			tf = null;
		}
		
		Bitmap textBitmap = textAsBitmap(text, textSize, textColor, tf);
		addStickers(textBitmap, "text");
	}
	
	/**
	 * Adds a bitmap as a ClipArt on top of the collage; only the type "text" passed by getText
	 * gets extra room around the bitmap.
	 */
	private void addStickers(Bitmap bitmap, String type) {
		int extraWidth = 0;
		int extraHeight = 0;
		
		if (type == "text") {
			// Text clip arts are padded by a fifth of the screen width and a sixth of its height:
			// on a 1080 × 2280 screen that adds 216 and 380 px.
			extraWidth = screenDisplay.getWidth() / 5;
			extraHeight = screenDisplay.getHeight() / 6;
		}
		// Each ClipArt gets the next id from count, and tapping it deselects all clip arts; unlike
		// sticker clip arts this tap handler does not check the ad popup flag.
		ca = new ClipArt(this, bitmap, bitmap.getWidth() + extraWidth, bitmap.getHeight() + extraHeight, true);
		mainframelayout.addView(ca);
		ca.setId(count++);
		ca.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				disableall();
			}
		});
	}
	
	/**
	 * bitmap is the collage's drawing cache, built on the UI thread; fileName is the full output
	 * path. The folder is created under external storage first, and any write error is swallowed
	 * and the file removed. The drawing cache is destroyed in onPostExecute, on the UI thread.
	 */
	public Bitmap saveFrameLayout(Bitmap bitmap, String fileName) {
		
		FileOutputStream fos;
		
		try {
			
			// This folder path is only used to create the directory; the file itself goes to
			// fileName, which SaveImageAsync builds under the same folder.
			String path = Environment.getExternalStorageDirectory()
					+ File.separator + FOLDER_NAME
					+ File.separator;
			
			File f = new File(path);
			f.mkdirs();
			fos = new FileOutputStream(fileName);
			try {
				// A full disk makes compress return false instead of throwing.
				if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) throw new IOException("PNG not written");
				// flush runs only after a successful compress, and close runs in the finally block
				// whether or not writing failed.
				fos.flush();
			} finally {
				fos.close();
			}
			
		} catch (Exception e) {
			// Deleting here removes any partial file, so SaveImageAsync sees no file and reports
			// the save as failed.
			new File(fileName).delete();
		}
		System.gc();
		return bitmap;
	}
	
	/**
	 * Opens the share screen for the saved image and passes it a native ad unit id; the
	 * interstitial, when loaded and enabled with mode "1", is shown right after the share screen
	 * is started.
	 */
	private void opensharekit(Uri mediaUri) {
		Intent intent = new Intent(this, Photoshare.class);
		intent.setData(mediaUri);
		intent.putExtra("NativeAdId", AdUtils.ADMOB_AD_UNIT_ID_SHAREPAGE_MEDIATION);
		startActivityForResult(intent, OPEN_SHAREKIT_REQUEST_CODE);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		// The loading dialog goes up first so it covers the screen until the interstitial
		// callbacks close it after 500 ms.
		if (!msharedPreferences.getBoolean("dialog_flag", false)) {
			if (mInterstitialAd != null && inter_pip_share_page_mediation.equals("1")) {
				showLoadingAdDialog();
				mInterstitialAd.show(EditorActivity_3Grid.this);
			}
		}
	}
	
	/**
	 * Saves the collage in three steps: capture the drawing cache on the UI thread, write it on a
	 * worker thread, then share or report failure on the UI thread.
	 */
	private class SaveImageAsync extends AsyncTask<String, Void, Uri> {
		ProgressDialog dialog;
		File isfile;
		Bitmap bitmap;
		
		public SaveImageAsync() {
			dialog = new ProgressDialog(EditorActivity_3Grid.this);
		}
		
		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage("Loading your image...");
			dialog.show();
			// The collage is drawn into its cache here, on the UI thread; the worker only writes it.
			mainframelayout.setDrawingCacheEnabled(true);
			mainframelayout.buildDrawingCache();
			bitmap = mainframelayout.getDrawingCache();
		}
		
		@Override
		protected Uri doInBackground(String... params) {
			Uri mediaUri = null;
			
			// Android Q and later save through MediaStore as JPEG; earlier versions write a PNG
			// file under the external storage folder.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				mediaUri = saveImagetoGallery(FOLDER_NAME, bitmap, UUID.randomUUID().toString());
			} else {
				// A random UUID name keeps every save in a new file instead of overwriting an
				// earlier one.
				final String fnametemp = UUID.randomUUID().toString() + ".png";
				saveFrameLayout(bitmap, Environment.getExternalStorageDirectory() + "/" + FOLDER_NAME + "/" + fnametemp);
				isfile = new File(Environment.getExternalStorageDirectory() + "/" + FOLDER_NAME + "/" + fnametemp);
				
				// The media scan runs in the background with an empty callback, so the result
				// below is a file URI built from the path, not a MediaStore URI.
				MediaScannerConnection.scanFile(context,
						new String[]{isfile + ""}, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
							}
						});
				
				// A missing file means saveFrameLayout failed and deleted it, so null is returned
				// and onPostExecute shows the error toast.
				if (isfile.exists()) {
					mediaUri = Uri.fromFile(isfile);
				} else mediaUri = null;
			}
			
			return mediaUri;
		}
		
		@Override
		protected void onPostExecute(Uri mediaUri) {
			dialog.dismiss();
			// The cache is destroyed only after the worker has finished writing the bitmap taken
			// from it.
			mainframelayout.destroyDrawingCache();
			System.gc();
			if (mediaUri != null) {
				opensharekit(mediaUri);
			} else
				Toast.makeText(getApplicationContext(), "Problem while saving image", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * On Android Q and later this inserts a JPEG named filename.jpg under Pictures/folderName. On
	 * earlier versions, or when any step throws, the result is null.
	 */
	private Uri saveImagetoGallery(String folderName, Bitmap bitmap, String filename) {
		Uri mediaUri = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				ContentResolver resolver = getContentResolver();
				ContentValues contentValues = new ContentValues();
				// The ".jpg" extension is added here; the caller passes only the bare UUID.
				filename = filename + ".jpg";
				contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
				contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
				// Puts the image under Pictures/Photocollage when called with FOLDER_NAME.
				contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + folderName);
				mediaUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
				// If insert returned null, requireNonNull throws, the catch below prints it, and
				// the method returns null.
				FileOutputStream fos = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(mediaUri));
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
					// A full disk makes compress return false: the partial entry is removed, not shared.
					resolver.delete(mediaUri, null, null);
					mediaUri = null;
				}
				Objects.requireNonNull(fos);
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			mediaUri = null;
		}
		
		return mediaUri;
	}
	
	/**
	 * Calls disableAll on each direct ClipArt child of mainframelayout; other children are
	 * skipped.
	 */
	public void disableall() {
		for (int i = 0; i < mainframelayout.getChildCount(); i++) {
			if (mainframelayout.getChildAt(i) instanceof ClipArt) {
				ClipArt ca = (ClipArt) mainframelayout.getChildAt(i);
				ca.disableAll();
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		// All toolbar actions are blocked while the native ad popup is visible.
		if (IsNativeAdVisible) {
			return;
		}
		
		if (view.getId() == R.id.Pipframe_btn) {
			disableall();
			Pipframe_gallery.setVisibility(View.VISIBLE);
			BackgroundGallery.setVisibility(View.GONE);
			Pipframe_image.setBackgroundResource(R.drawable.pipframegreen);
			ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
			Sticker_image.setBackgroundResource(R.drawable.sticker);
			Mirror_image.setBackgroundResource(R.drawable.mirror_normal);
			Text_image.setBackgroundResource(R.drawable.text);
			save.setBackgroundResource(R.drawable.save);
		}
		if (view.getId() == R.id.ChangeBackground_btn) {
			disableall();
			Pipframe_gallery.setVisibility(View.GONE);
			BackgroundGallery.setVisibility(View.VISIBLE);
			Pipframe_image.setBackgroundResource(R.drawable.pipframe);
			ChangeBackground_image.setBackgroundResource(R.drawable.changebackgroundgreen);
			Sticker_image.setBackgroundResource(R.drawable.sticker);
			Mirror_image.setBackgroundResource(R.drawable.mirror_normal);
			Text_image.setBackgroundResource(R.drawable.text);
			save.setBackgroundResource(R.drawable.save);
		}
		
		if (view.getId() == R.id.Sticker_btn) {
			disableall();
			StickerFragment stickerFragment = new StickerFragment();
			stickerFragment.setOnStickerGridClickListner(EditorActivity_3Grid.this);
			getFragmentManager().beginTransaction().replace(R.id.stickerFragmentHolder, stickerFragment, "stickerFragment").commit();
			Pipframe_image.setBackgroundResource(R.drawable.pipframe);
			ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
			Sticker_image.setBackgroundResource(R.drawable.stickergreen);
			Mirror_image.setBackgroundResource(R.drawable.mirror_normal);
			Text_image.setBackgroundResource(R.drawable.text);
			save.setBackgroundResource(R.drawable.save);
		}
		
		// Mirroring flips only Inflatelayout with scaleX −1, and a second tap restores scaleX 1;
		// flipcount toggles between 0 and 1 to remember which.
		if (view.getId() == R.id.Mirror_btn) {
			if (flipcount == 0) {
				Inflatelayout.setScaleX(-1);
				flipcount++;
			} else {
				Inflatelayout.setScaleX(1);
				flipcount--;
			}
			Pipframe_image.setBackgroundResource(R.drawable.pipframe);
			ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
			Sticker_image.setBackgroundResource(R.drawable.sticker);
			Mirror_image.setBackgroundResource(R.drawable.mirrorgreen);
			Text_image.setBackgroundResource(R.drawable.text);
			save.setBackgroundResource(R.drawable.save);
		}
		if (view.getId() == R.id.Text_btn) {
			Pipframe_image.setBackgroundResource(R.drawable.pipframe);
			ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
			Sticker_image.setBackgroundResource(R.drawable.sticker);
			Mirror_image.setBackgroundResource(R.drawable.mirror_normal);
			Text_image.setBackgroundResource(R.drawable.textgreen);
			save.setBackgroundResource(R.drawable.save);
			// Clip arts are deselected before opening the text screen; its result arrives in
			// onActivityResult under REQUEST_FOR_TEXT.
			disableall();
			Intent i = new Intent(EditorActivity_3Grid.this, TextActivity.class);
			startActivityForResult(i, REQUEST_FOR_TEXT);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		// The save icon is highlighted before the debounce check, so it turns green even on an
		// ignored tap.
		if (view.getId() == R.id.save) {
			Pipframe_image.setBackgroundResource(R.drawable.pipframe);
			ChangeBackground_image.setBackgroundResource(R.drawable.changebackground);
			Sticker_image.setBackgroundResource(R.drawable.sticker);
			Mirror_image.setBackgroundResource(R.drawable.mirror_normal);
			Text_image.setBackgroundResource(R.drawable.text);
			save.setBackgroundResource(R.drawable.savegreen);
			// With the last accepted save at 50,000 ms, a tap at 57,000 ms is ignored (7,000 <
			// 10,000) and one at 61,000 ms starts a new save.
			if (SystemClock.elapsedRealtime() - mLastClickTime < 10000) {
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			// Handles are deselected before capturing so selection outlines are not drawn into the
			// saved image.
			disableall();
			new SaveImageAsync().execute();
		}
	}
	
	/**
	 * Binds a loaded native ad to the popup views: the media view is sized to a third of the
	 * screen height, and the headline, body, call to action and icon are filled in before
	 * setNativeAd registers the view.
	 */
	public void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
		nativeAd.getMediaContent().getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				// Publishers should allow native ads to complete video playback before
				// refreshing or replacing them with another ad in the same UI location.
				super.onVideoEnd();
			}
		});
		
		
		// Media height is screen height / 3: on a 2400-px-tall screen the media view is 800 px
		// tall.
		int height = context.getResources().getDisplayMetrics().heightPixels;
		MediaView mediaView = adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_image);
		ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
		layoutParams.height = (int) (height / 3.0f);
		mediaView.setLayoutParams(layoutParams);
		adView.setMediaView(mediaView);
		adView.setHeadlineView(adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_headline));
		adView.setBodyView(adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_body));
		adView.setCallToActionView(adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_call_to_action));
		adView.setIconView(adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_app_icon));
		// Closing the popup empties its container, hides it and clears IsNativeAdVisible, which
		// re-enables editing.
		adView.findViewById(com.bramerel.sharekit.R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutContainer.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				IsNativeAdVisible = false;
			}
		});
		
		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAd.getBody());
		
		((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		// Ads without an icon hide the icon view instead of showing an empty image.
		if (nativeAd.getIcon() == null) {
			adView.getIconView().setVisibility(View.GONE);
			
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}
		
		// This method tells the Google Mobile Ads SDK that you have finished populating your
		// native ad view with this native ad.
		adView.setNativeAd(nativeAd);
		
	}
	
	/**
	 * Shows one photo inside a mask layout and lets the user pan it with one finger, and
	 * pinch-zoom and rotate it with two; position, scale and angle persist across layout changes
	 * because the same view is reused.
	 */
	public class SandboxView extends View implements View.OnTouchListener {
		private final Bitmap bitmap;
		/**
		 * Rebuilt on every draw from position, scale and angle, so those three fields fully define
		 * the photo's placement.
		 */
		private Matrix transform = new Matrix();
		private final int width;
		private final int height;
		private Vector2D position = new Vector2D();
		private float scale = 1.0f;
		private float angle = 0f;
		/**
		 * Tracks up to two pointers; onTouch reads press count, movement deltas and the vector
		 * between the two fingers from it.
		 */
		public TouchManager touchManager = new TouchManager(2);
		private boolean isInitialized = false;
		private Vector2D vca = null;
		private Vector2D vcb = null;
		private Vector2D vpa = null;
		private Vector2D vpb = null;
		Paint mPaint;
		
		
		public SandboxView(Context c, Bitmap b) {
			super(c);
			this.bitmap = b;
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			// Listen for touch events on this view
			this.setOnTouchListener(this);
			mPaint = new Paint();
			mPaint.setFilterBitmap(true);
			mPaint.setAntiAlias(true);
			mPaint.setDither(true);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// The view has no size in the constructor, so the photo is centred on the first draw
			// instead.
			if (!isInitialized) {
				
				int w = getWidth();
				int h = getHeight();
				this.position.set(w / 2, h / 2);
				isInitialized = true;
			}
			
			// Centres the bitmap on the origin, rotates, scales, then moves it to position: an 800
			// × 600 bitmap at scale 1 and angle 0 in a 1080-px square view lands with its top-left
			// corner at (140, 240).
			transform.reset();
			transform.postTranslate(-width / 2.0f, -height / 2.0f);
			transform.postRotate(getDegreesFromRadians(angle));
			transform.postScale(scale, scale);
			transform.postTranslate(position.getX(), position.getY());
			canvas.drawBitmap(bitmap, transform, mPaint);
		}
		
		/**
		 * Matrix rotation takes degrees while angle is kept in radians: π / 2 becomes 90.
		 */
		private float getDegreesFromRadians(float angle) {
			return (float) (angle * 180.0 / Math.PI);
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (IsNativeAdVisible) {
				return false;
			}
			// Any touch on a photo deselects all clip arts, even when it is rejected below.
			disableall();
			// Ignore touches outside the view or on transparent pixels of the mask
			if (v.getId() == sandboxViewId3) {
				positionX = (int) event.getX();
				positionY = (int) event.getY();
				// A rejected touch returns false, leaving the gesture unclaimed, so this view does
				// not track the rest of it.
				if (positionX <= 0 || positionY <= 0 || positionX >= v.getWidth() || positionY >= v.getHeight()
						|| maskedframelayout3.getMaskBitmap().getPixel(positionX, positionY) == 0) {
					return false;
				}
			}
			if (v.getId() == sandboxViewId2) {
				positionX = (int) event.getX();
				positionY = (int) event.getY();
				if (positionX <= 0 || positionY <= 0 || positionX >= v.getWidth() || positionY >= v.getHeight()
						|| maskedframelayout2.getMaskBitmap().getPixel(positionX, positionY) == 0) {
					return false;
				}
			}
			if (v.getId() == sandboxViewId1) {
				positionX = (int) event.getX();
				positionY = (int) event.getY();
				if (positionX <= 0 || positionY <= 0 || positionX >= v.getWidth() || positionY >= v.getHeight()
						|| maskedframelayout1.getMaskBitmap().getPixel(positionX, positionY) == 0) {
					return false;
				}
			}
			
			
			vca = null;
			vcb = null;
			vpa = null;
			vpb = null;
			try {
				this.touchManager.update(event);
				// One finger pans by the pointer's movement since the previous event.
				if (touchManager.getPressCount() == 1) {
					vca = touchManager.getPoint(0);
					vpa = touchManager.getPreviousPoint(0);
					position.add(touchManager.moveDelta(0));
				} else if (touchManager.getPressCount() == 2) {
					vca = touchManager.getPoint(0);
					vpa = touchManager.getPreviousPoint(0);
					vcb = touchManager.getPoint(1);
					vpb = touchManager.getPreviousPoint(1);
					Vector2D v1 = touchManager.getVector(0, 1);
					Vector2D v2 = touchManager.getPreviousVector(0, 1);
					float l1 = v1.getLength();
					float l2 = v2.getLength();
					// The zero-length check avoids dividing by zero when both previous points
					// coincide.
					if (l2 != 0) {
						float factor = l1 / l2;
						this.scale *= factor;
					}
					// The rotation is updated by the signed angle between the previous and current
					// finger vectors.
					angle -= Vector2D.getSignedAngleBetween(v1, v2);
				}
				invalidate();
			} catch (Throwable t) {
			}
			// Accepted touches are consumed so this view keeps receiving the whole gesture; errors
			// inside the tracking are swallowed and the touch still counts as handled.
			return true;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		if (subscriptionObj.isPurchasedDialogShown()) {
			subscriptionObj.closePurchase();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			// Only the first two mask bitmaps are recycled; recycling happens after
			// super.onBackPressed has started finishing the activity.
			clearBitmap(tempBmp1);
			clearBitmap(tempBmp2);
			view1 = null;
			// Detaches every background drawable and child view under the root so nothing keeps
			// the views alive after the activity is gone.
			unbindDrawables(findViewById(R.id.parent));
			System.gc();
		}
	}
	
	private void clearBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
	}
	
	/**
	 * Sends the event to the photo view inside the layout when there is one, otherwise to the
	 * layout itself.
	 */
	private void dispatchEventToView(FrameLayout frameLayout, MotionEvent motionEvent) {
		if (frameLayout.getChildAt(0) instanceof SandboxView) {
			frameLayout.getChildAt(0).dispatchTouchEvent(motionEvent);
		} else {
			frameLayout.dispatchTouchEvent(motionEvent);
		}
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if ((maskedframelayout3.getChildCount() > 0) && (maskedframelayout3.getChildAt(0) instanceof SandboxView)) {
			dispatchEventToView(maskedframelayout2, motionEvent);
		} else if ((maskedframelayout2.getChildCount() > 0) && (maskedframelayout2.getChildAt(0) instanceof SandboxView)) {
			dispatchEventToView(maskedframelayout1, motionEvent);
		}
		return false;
	}
	
	/**
	 * Walks the view tree depth-first, clearing each background's callback and then removing the
	 * children of each group.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			// Some view groups, such as AdapterView subclasses, throw
			// UnsupportedOperationException from removeAllViews; those keep their children and the
			// walk goes on.
			try {
				((ViewGroup) view).removeAllViews();
			} catch (UnsupportedOperationException u) {
			
			}
		}
	}
	
	/**
	 * Loads a native ad for the popup when online and "dialog_flag" is false; with "dialog_flag"
	 * set it hides the popup instead, and offline it does nothing.
	 */
	private void refreshAdPopUp() {
		if (isConnectedToInternet()) {
			if (!msharedPreferences.getBoolean("dialog_flag", false)) {
				AdLoader.Builder builder = new AdLoader.Builder(context, "YOUR_NATIVE_AD_UNIT_ID");
				builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
					@Override
					public void onNativeAdLoaded(NativeAd nativeAd) {
						isNativeInstall = true;
						Bitmap icon;
						try {
							if (nativeAd.getIcon() != null) {
								// The ad's icon bitmap is used when present; with no icon, or when
								// reading it throws, the bundled ads icon is shown instead.
								icon = nativeAd.getIcon().getDrawable() != null ? ((BitmapDrawable) nativeAd.getIcon().getDrawable()).getBitmap() : null;
							} else {
								icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
							}
						} catch (Exception e) {
							icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
						}
						popUpImageView.setImageBitmap(icon);
						adviewNative = nativeAd;
						requestPopup.setVisibility(View.VISIBLE);
						requestPopup.setEnabled(true);
						// The popup is shown, enabled and animated only after an ad has loaded; a
						// failed load leaves it as it was.
						requestPopup.startAnimation(animation);
					}
				});
				// Video ads in the popup start muted.
				VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
				NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
				builder.withNativeAdOptions(adOptions);
				AdLoader adLoader = builder.withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
					}
				}).build();
				adLoader.loadAd(new AdRequest.Builder().build());
			} else {
				requestPopup.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Reports true as soon as any network reports CONNECTED; no networks, a null manager or any
	 * exception give false.
	 */
	public boolean isConnectedToInternet() {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Turns a picked photo into the background: square crop and blur on a worker thread, then
	 * display on the UI thread.
	 */
	private class GetImageAsync extends AsyncTask<Bitmap, Void, Bitmap> {
		
		@Override
		protected Bitmap doInBackground(Bitmap... bitmaps) {
			Bitmap b = cropToSquare(bitmaps[0]);
			FastBlur mBlur = new FastBlur();
			// Blur radius 35 is applied to the square crop, not to the original photo.
			Bitmap gaussianBlurBitmap = mBlur.fastblur(b, 35);
			return gaussianBlurBitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				squareImageview.setImageBitmap(bitmap);
			} else {
				Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
			}
			// The custom toast is shown after every run, whether or not a bitmap was produced.
			new Util().customToast(EditorActivity_3Grid.this);
		}
	}
	
	/**
	 * Loads the three photos from the intent through ImageCamPicker and, once it reports back,
	 * builds the photo views, applies the starting layout and fills both galleries.
	 */
	class GetResizedBitmaps extends AsyncTask<String, Void, String> implements ImageCamPickCallback.MultipleImagePick {
		Bitmap resizedBitmap1, resizedBitmap2, resizedBitmap3;
		ProgressDialog dialog;
		ImageCamPicker imageCamPickerObj;
		
		public GetResizedBitmaps() {
			dialog = new ProgressDialog(EditorActivity_3Grid.this);
			imageCamPickerObj = new ImageCamPicker(getApplicationContext(), EditorActivity_3Grid.this);
		}
		
		@Override
		protected String doInBackground(String... strings) {
			// The list is read again from the intent; onCreate has already checked it holds three
			// entries.
			ArrayList<String> imagePathList = getIntent().getStringArrayListExtra("imagePathList");
			imageCamPickerObj.handleImageRequestTestMultiple1(imagePathList);
			imageCamPickerObj.setImagePickerCallback(GetResizedBitmaps.this);
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage("Loading...");
			dialog.show();
		}
		
		@Override
		public void multipleImageChosen(ArrayList<String> imagePathList) {
			// Runs when ImageCamPicker delivers the processed paths; each entry is parsed as a URI
			// and opened read-only, and the list must hold at least three entries.
			dialog.dismiss();
			try {
				// Each decode is tried separately, so an unreadable photo leaves only its own
				// bitmap null, which the check below turns into the unsupported-image exit.
				ParcelFileDescriptor parcelFileDescriptor = getContentResolver().
						openFileDescriptor(Uri.parse(imagePathList.get(0)), "r");
				FileDescriptor fileDescriptor1 = parcelFileDescriptor.getFileDescriptor();
				resizedBitmap1 = BitmapFactory.decodeFileDescriptor(fileDescriptor1, null,
						new BitmapFactory.Options());
				parcelFileDescriptor.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				ParcelFileDescriptor parcelFileDescriptor = getContentResolver().
						openFileDescriptor(Uri.parse(imagePathList.get(1)), "r");
				FileDescriptor fileDescriptor2 = parcelFileDescriptor.getFileDescriptor();
				resizedBitmap2 = BitmapFactory.decodeFileDescriptor(fileDescriptor2, null,
						new BitmapFactory.Options());
				parcelFileDescriptor.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				ParcelFileDescriptor parcelFileDescriptor = getContentResolver().
						openFileDescriptor(Uri.parse(imagePathList.get(2)), "r");
				FileDescriptor fileDescriptor3 = parcelFileDescriptor.getFileDescriptor();
				resizedBitmap3 = BitmapFactory.decodeFileDescriptor(fileDescriptor3, null,
						new BitmapFactory.Options());
				parcelFileDescriptor.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if (resizedBitmap1 != null && resizedBitmap2 != null && resizedBitmap3 != null) {
				view1 = new SandboxView(context, resizedBitmap1);
				view2 = new SandboxView(context, resizedBitmap2);
				view3 = new SandboxView(context, resizedBitmap3);
				// Ids are generated after the views exist and stored in fields, because
				// SandboxView.onTouch picks the mask to test by matching the view's id.
				sandboxViewId1 = View.generateViewId();
				view1.setId(sandboxViewId1);
				sandboxViewId2 = View.generateViewId();
				view2.setId(sandboxViewId2);
				sandboxViewId3 = View.generateViewId();
				view3.setId(sandboxViewId3);
				// positionOfImageInGrid selects the starting layout from all four arrays, e.g. 0
				// gives mask3grid_1_1 to _3 and pip3grid_1_1.
				tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne[positionOfImageInGrid]);
				tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo[positionOfImageInGrid]);
				tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree[positionOfImageInGrid]);
				tempBmp4 = BitmapFactory.decodeResource(res, pipImages[positionOfImageInGrid]);
				createPipCollage(new BitmapDrawable(res, tempBmp1), new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res, tempBmp3), new BitmapDrawable(res, tempBmp4));
				
				// The galleries are built only here and in onResume, so thumbnails appear after
				// the photos have loaded.
				setIconForPipGallery();
				setIconForChangeBackgoundGallery();
				// The first photo, blurred, becomes the initial square background.
				if (resizedBitmap1 != null) {
					new GetImageAsync().execute(resizedBitmap1);
				}
			} else {
				// If any of the three photos failed to decode, the editor shows the
				// unsupported-image toast and closes.
				Toast.makeText(context, getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
				finish();
			}
			
		}
	}
}
