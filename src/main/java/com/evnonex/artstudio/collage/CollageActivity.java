/*
 * Builds a collage screen from images passed in the launching intent. A background task decodes
 * each image and hands them to a PhotoSortrView placed in the collage frame, and a strip of
 * swatches sets a color or a tiled pattern behind them. A double tap saves the selected image and
 * opens the ImageRemake editor; the edited result replaces that image, and the temporary copies
 * are then deleted. The done action captures the capture layout's drawing cache, writes it to
 * shared storage and opens the share screen. Interstitial and rewarded ads load only while the
 * "dialog_flag" preference is false, and that same flag unlocks seven of the patterns.
 */
package com.evnonex.artstudio.collage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.CreateSDKApplication;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.alnoza.templates.Utils_Classes.ScanFile;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.dalretix.ImageCamPicker;
import com.evnonex.artstudio.Global;
import com.evnonex.artstudio.R;
import com.evnonex.imageremaker.ImageRemake;
import com.evnonex.nativead.AdUtils;
import com.evnonex.subscription.Subscription.Subscription;
import com.bramerel.sharekit.Photoshare;
import com.bramerel.sharekit.homeclick.CommonMethods;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

import yuku.ambilwarna.AmbilWarnaDialog;

public class CollageActivity extends AppCompatActivity {
	/**
	 * Decoded bitmaps of the selected images, shared across instances because the field is static.
	 * Each GetImageAsnyTask constructor replaces it, a confirmed exit clears it, and its size
	 * decides whether the done action goes on to the share screen.
	 */
	public static ArrayList<Bitmap> bitmapArray;
	/**
	 * Built in onCreate around GestureListener, whose double tap opens the editor for the selected
	 * image.
	 */
	static GestureDetector gestureDetector;
	/**
	 * Preference read once in onCreate. The value "1", which is also the default and is compared
	 * ignoring case, loads the second interstitial and shows it when the user confirms exit.
	 */
	String interstial_mix_backpress;
	private SharedPreferences msharedPreferences;
	private FrameLayout background;
	private RelativeLayout screen_view;
	private FrameLayout image_collage;
	/**
	 * Resource id of the current pattern. It becomes null when the color picker swatch is chosen
	 * and again in onDestroy.
	 */
	private Integer bgd_image;
	private LinearLayout bg_gallery;
	private SharedPreferences.Editor editor;
	private int imagwidth;
	private int imageheight;
	/**
	 * Rotation in degrees that getResizedOriginalBitmap applies after scaling.
	 */
	private float Orientation;
	private PhotoSortrView photoSorter;
	private String shareImageFileName = null;
	private int width;
	/**
	 * Longest side in pixels for resized images. onCreate sets it to the screen width divided by
	 * 1.5 and truncated, so a 1080-pixel-wide screen gives 720.
	 */
	private float maxResolution = 0;
	/**
	 * Number of images whose decoding threw an exception other than OutOfMemoryError;
	 * GetImageAsnyTask reports it in a toast after loading.
	 */
	private int size = 0;
	/**
	 * Request code used for the share screen. onActivityResult leaves out the reverse slide
	 * animation when this request comes back canceled.
	 */
	public int CLEAR_VIEW_CAPTURED = 15;
	/**
	 * Uri of the last image returned by the editor; deleteImageFromEffects deletes the file it
	 * points to.
	 */
	private Uri tempuri = null;
	/**
	 * Debounce flag. A tap on the color swatch or on the done button sets it, and a runnable
	 * clears it one second later, so repeated taps within that second are ignored.
	 */
	boolean isClicked = false;
	String DefaultFolderName = "Photocollage";
	/**
	 * Absolute path of the last JPEG written by saveImage. The pre-Q save branch of
	 * CreateFinalimageasyc reads it right after that call.
	 */
	String tempimagepath = null;
	Context context;
	Dialog loadingdialog;
	Subscription subscriptionObj;
	ImageCamPicker imgPic;
	/**
	 * Image uri strings taken from the launching intent's "items_to_parse" extra.
	 */
	private ArrayList<String> select_list;
	private InterstitialAd interstitial;
	private InterstitialAd interstitial1;
	private RewardedAd mRewardedAd;
	/**
	 * Full-size pattern drawables. Swatch id n maps to bg_pattern[n - 1], so the 28 entries line
	 * up with swatch ids 1 to 28.
	 */
	private Integer[] bg_pattern = {R.drawable.pattern1, R.drawable.pattern2,
			R.drawable.pattern3, R.drawable.pattern4, R.drawable.pattern5,
			R.drawable.pattern6, R.drawable.pattern7, R.drawable.pattern8,
			R.drawable.pattern9, R.drawable.pattern10, R.drawable.pattern11,
			R.drawable.pattern12, R.drawable.pattern13, R.drawable.pattern14,
			R.drawable.pattern15, R.drawable.pattern16, R.drawable.pattern17,
			R.drawable.pattern18, R.drawable.pattern19, R.drawable.pattern20,
			R.drawable.pattern21, R.drawable.pattern22, R.drawable.pattern23,
			R.drawable.pattern24, R.drawable.pattern25, R.drawable.pattern26,
			R.drawable.pattern27, R.drawable.pattern28};
	/**
	 * Swatch icons shown in the background strip. Index 0 is the color-picker icon and indexes 1
	 * to 28 preview the patterns, which is why this array is one entry longer than bg_pattern.
	 */
	private Integer[] bg_small = {R.drawable.color_icon_re, R.drawable.p_1,
			R.drawable.p_2, R.drawable.p_3, R.drawable.p_4, R.drawable.p_5,
			R.drawable.p_6, R.drawable.p_7, R.drawable.p_8, R.drawable.p_9,
			R.drawable.p_10, R.drawable.p_11, R.drawable.p_12,
			R.drawable.p_13, R.drawable.p_14, R.drawable.p_15,
			R.drawable.p_16, R.drawable.p_17, R.drawable.p_18,
			R.drawable.p_19, R.drawable.p_20, R.drawable.p_21,
			R.drawable.p_22, R.drawable.p_23, R.drawable.p_24,
			R.drawable.p_25, R.drawable.p_26, R.drawable.p_27,
			R.drawable.p_28};
	/**
	 * MediaStore uri of the copy that getImageUri writes on Q and later; onActivityResult deletes
	 * it once the editor returns an edited image.
	 */
	Uri path = null;
	AdRequest adRequest;

	/**
	 * Removes the MediaStore row whose DATA column equals the file's path. The canonical path is
	 * tried first, and the absolute path is used instead when resolving throws. If no row matched
	 * and the absolute path differs from the canonical one, a second delete is tried with the
	 * absolute path.
	 */
	public static void deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
		String canonicalPath;
		try {
			canonicalPath = file.getCanonicalPath();
		} catch (IOException e) {
			canonicalPath = file.getAbsolutePath();
		}
		final Uri uri = MediaStore.Files.getContentUri("external");
		final int result = contentResolver.delete(uri,
				MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
		// Zero deleted rows means the stored DATA value may be the non-canonical form of the path.
		if (result == 0) {
			final String absolutePath = file.getAbsolutePath();
			if (!absolutePath.equals(canonicalPath)) {
				contentResolver.delete(uri,
						MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
			}
		}
	}

	CommonMethods commonMethods;
	/**
	 * Reads the screen width, loads ads unless "dialog_flag" is set, binds the views, hides the
	 * background strip and starts decoding the selected images. The preferences must be read
	 * before setIcon_background runs, because it checks "dialog_flag" for each locked swatch.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.collage_second_sec_w);
		commonMethods = new CommonMethods(this);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		width = displaymetrics.widthPixels;
		// Worked example: a width of 1080 gives 1080 / 1.5 = 720, stored as 720.0.
		maxResolution = ((int) (width / 1.5f));
		currentapiVersion = Build.VERSION.SDK_INT;
		context = this;

		msharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = msharedPreferences.edit();
		interstial_mix_backpress = msharedPreferences.getString("interstial_mix_backpress", "1");
		adRequest = new AdRequest.Builder().build();
		// All three ad loads are skipped when "dialog_flag" is true. The same flag later unlocks
		// the locked patterns and skips the interstitial before sharing.
		if (!msharedPreferences.getBoolean("dialog_flag", false)) {
			if (msharedPreferences
					.getString("inter_mix_mediator", "1")
					.equalsIgnoreCase("1")) {
				setAdmodAds();
			}
			if (interstial_mix_backpress.equalsIgnoreCase("1")) {
				setAdmodAds1();
			}
			loadRewardedAd();
		}

		background = (FrameLayout) findViewById(R.id.background);
		image_collage = (FrameLayout) findViewById(R.id.coll_images);
		screen_view = (RelativeLayout) findViewById(R.id.parent_rel);
		gestureDetector = new GestureDetector(this, new GestureListener());
		bg_gallery = (LinearLayout) findViewById(R.id.bg_gallery);
		// The strip starts hidden; tag "1" on the settings control toggles it, and back, a double
		// tap and the export all hide it again.
		bg_gallery.setVisibility(View.GONE);
		// The task's constructor runs here on the main thread. It resets bitmapArray and sets
		// Global.RESULT_LOAD_IMAGE to 100 before any decoding starts.
		new GetImageAsnyTask(CollageActivity.this).execute();
		subscriptionObj = new Subscription(this);
		setIcon_background();
	}

	// setting the interstitial ads
	private void setAdmodAds() {
		// Loads the interstitial shown before the share screen into the interstitial field.
		// Dismissal, failure to show and failure to load each clear the field and reset
		// CreateSDKApplication.INTER_SHOWN. All three, and a successful show, close the loading
		// overlay half a second later.
		AdRequest adRequest = new AdRequest.Builder().build();

		InterstitialAd.load(getApplicationContext(), AdUtils.CollageActivity1, adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				super.onAdLoaded(interstitialAd);
				interstitial = interstitialAd;
				interstitial.setOnPaidEventListener(new OnPaidEventListener() {
					@Override
					public void onPaidEvent(AdValue adValue) {
						AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
						// Ad values arrive in micros, so dividing by 1,000,000 gives currency
						// units: 25,000 micros becomes 0.025.
						adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
						Adjust.trackAdRevenue(adRevenue);
						commonMethods.Paid_Ad_Impression(adValue, AdUtils.CollageActivity1);
						commonMethods.Daily_Ads_Revenue(adValue);
					}
				});
				interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						// Called when fullscreen content is dismissed.
						CreateSDKApplication.INTER_SHOWN = false;
						// The 500 ms delay closes the overlay after the callback returns. The null
						// and isShowing checks cover the case where no overlay was ever opened.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if (loadingdialog != null && loadingdialog.isShowing())
									loadingdialog.dismiss();
							}

						}, 500);
						// Clearing the field keeps a used ad from being shown again. Nothing
						// reloads it here, so later exports go straight to the share screen.
						interstitial = null;
						Log.d("TAG", "The ad was dismissed.");
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Called when fullscreen content failed to show.
						interstitial = null;
						CreateSDKApplication.INTER_SHOWN = false;
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if (loadingdialog != null && loadingdialog.isShowing())
									loadingdialog.dismiss();
							}

						}, 500);
						Log.d("TAG", "The ad failed to show.");
					}

					@Override
					public void onAdShowedFullScreenContent() {
						// Called when fullscreen content is shown.
						CreateSDKApplication.INTER_SHOWN = true;
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if (loadingdialog != null && loadingdialog.isShowing())
									loadingdialog.dismiss();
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
						if (loadingdialog != null && loadingdialog.isShowing())
							loadingdialog.dismiss();
					}

				}, 500);
				Log.e("TAG", loadAdError.getMessage());
				interstitial = null;
			}
		});
	}

	/**
	 * Shows a full-screen, transparent "Loading ad" overlay and stores it in loadingdialog,
	 * replacing any earlier reference. The ad callbacks and dismissLoadingDialog close it.
	 */
	public void showLoadingAdDialog() {
		Log.e("TAG", "showLoadingAdDialog");
		loadingdialog = new Dialog(context, R.style.splashscreentheme);
		try {
			loadingdialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadingdialog.setContentView(R.layout.loading_ad);
		TextView textloading = (TextView) loadingdialog.findViewById(R.id.textloading);
		textloading.setText("Loading ad");
		loadingdialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadingdialog.setCancelable(true);
		loadingdialog.show();
	}

	// setting the interstitial ads
	private void setAdmodAds1() {
		// Follows the same flow as setAdmodAds for the second interstitial, which is kept in
		// interstitial1, shown from the exit dialog and reported under AdUtils.CollageActivity2.
		AdRequest adRequest = new AdRequest.Builder().build();


		InterstitialAd.load(getApplicationContext(), AdUtils.CollageActivity2, adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				super.onAdLoaded(interstitialAd);
				interstitial1 = interstitialAd;
				interstitial1.setOnPaidEventListener(new OnPaidEventListener() {
					@Override
					public void onPaidEvent(AdValue adValue) {
						AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
						adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
						Adjust.trackAdRevenue(adRevenue);
						commonMethods.Paid_Ad_Impression(adValue, AdUtils.CollageActivity2);
						commonMethods.Daily_Ads_Revenue(adValue);
					}
				});
				interstitial1.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						// Called when fullscreen content is dismissed.
						CreateSDKApplication.INTER_SHOWN = false;
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if (loadingdialog != null && loadingdialog.isShowing())
									loadingdialog.dismiss();
							}

						}, 500);
						interstitial1 = null;
						Log.d("TAG", "The ad was dismissed.");
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Called when fullscreen content failed to show.
						interstitial1 = null;
						CreateSDKApplication.INTER_SHOWN = false;
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if (loadingdialog != null && loadingdialog.isShowing())
									loadingdialog.dismiss();
							}

						}, 500);
						Log.d("TAG", "The ad failed to show.");
					}

					@Override
					public void onAdShowedFullScreenContent() {
						// Called when fullscreen content is shown.
						CreateSDKApplication.INTER_SHOWN = true;
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if (loadingdialog != null && loadingdialog.isShowing())
									loadingdialog.dismiss();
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
						if (loadingdialog != null && loadingdialog.isShowing())
							loadingdialog.dismiss();
					}

				}, 500);
				Log.e("TAG", loadAdError.getMessage());
				interstitial1 = null;
			}
		});
	}

	// Loads the rewarded video ad, retrying when loading fails
	private void loadRewardedAd() {
		// Loads at most one rewarded ad into mRewardedAd; the null check stops a new load while
		// one is held. Dismissal or failure to show clears the field and loads the next ad. A load
		// failure calls this method again at once.
		if (mRewardedAd == null) {
			AdRequest adRequest = new AdRequest.Builder().build();

			RewardedAd.load(getApplicationContext(), "YOUR_REWARDED_AD_UNIT_ID", adRequest, new RewardedAdLoadCallback() {
				@Override
				public void onAdLoaded(RewardedAd rewardedAd) {
					mRewardedAd = rewardedAd;
					mRewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
						@Override
						public void onPaidEvent(AdValue adValue) {
							AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
							adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
							Adjust.trackAdRevenue(adRevenue);
							commonMethods.Paid_Ad_Impression(adValue, "YOUR_REWARDED_AD_UNIT_ID");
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
							mRewardedAd = null;
							loadRewardedAd(); // Load the next ad
						}

						@Override
						public void onAdDismissedFullScreenContent() {
							// Called when ad is dismissed.
							// Don't forget to set the ad reference to null so you
							// don't show the ad a second time.
							Log.e("TAG", "Ad was dismissed.");
							mRewardedAd = null;
							loadRewardedAd(); // Load the next ad
						}
					});
				}

				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					Log.e("TAG", loadAdError.getMessage());
					mRewardedAd = null;
					loadRewardedAd();
				}
			});
		}
	}

	/**
	 * Offers a video in exchange for a locked pattern. Yes shows the rewarded ad if one is loaded;
	 * without one, it closes the dialog and shows a toast. No only closes the dialog.
	 */
	private void showBuyPopup(int position) {
		final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
		dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_watchvideo);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(true);

		Button vediobtnYes = (Button) dialog.findViewById(R.id.vediobtnYes);

		vediobtnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRewardedAd != null) {
					if (dialog != null) {
						dialog.dismiss();
					}
					// The dialog closes before the ad appears. The pattern is applied only in the
					// reward callback, so leaving the ad before the reward keeps the old
					// background.
					mRewardedAd.show(CollageActivity.this, new OnUserEarnedRewardListener() {
						@Override
						public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
							background.refreshDrawableState();
							// Here position is one of the locked swatch ids from 10 to 26 and uses
							// the same index rule as Collage_bg; for example, id 18 applies
							// bg_pattern[17].
							bgd_image = bg_pattern[position - 1];
							background.setBackgroundResource(bgd_image);
						}
					});
				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "Presently Video Ads are not served, please try after some time", Toast.LENGTH_SHORT).show();

				}
			}
		});

		Button vediobtnNo = (Button) dialog.findViewById(R.id.vediobtnNo);
		vediobtnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	private void showRewardedAd() {
		// Rebuilding the strip after a reward first clears it, because setIcon_background only
		// appends swatches.
		if (mRewardedAd != null) {
			mRewardedAd.show(this, new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
					bg_gallery.invalidate();
					bg_gallery.removeAllViews();
					setIcon_background();
				}
			});
		}
	}

	private void setIcon_background() {
		// Inflates one swatch for each bg_small entry and stores its index as the view id, which
		// the click listener passes to Collage_bg. Callers that rebuild the strip must call
		// removeAllViews first, or the swatches are added a second time.
		for (int i = 0; i < bg_small.length; i++) {
			View view = getLayoutInflater().inflate(
					R.layout.collage_bgicon_layout, null);
			final LinearLayout iconLayout = (LinearLayout) view
					.findViewById(R.id.bg_icon_iv);
			ImageView purchase = (ImageView) iconLayout
					.findViewById(R.id.purchaseenable);
			iconLayout.setId(i);
			// These seven ids must match the locked cases in Collage_bg. They show the
			// subscription icon only while "dialog_flag" is false.
			switch (i) {
				case 10:
				case 11:
				case 18:
				case 20:
				case 24:
				case 25:
				case 26:
					if (!msharedPreferences.getBoolean("dialog_flag", false)) {
						purchase.setImageResource(R.drawable.subsicon);
						purchase.setVisibility(View.VISIBLE);
					} else {
						purchase.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
			iconLayout.setBackgroundResource(bg_small[i]);
			bg_gallery.addView(view);
			iconLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Collage_bg(iconLayout.getId(), iconLayout);
				}
			});
		}
	}

	/**
	 * Sets the background of the main collage view: id 0 opens the color
	 * picker, the other ids pick a pattern (some of them locked).
	 */
	private void Collage_bg(int id, LinearLayout v) {

		// Ids above 28 fall through to default and change nothing.
		switch (id) {
			case 0:
				if (bgd_image != null) {
					// The chosen color replaces any pattern, so the pattern id is forgotten.
					bgd_image = null;
					System.gc();
				}
				if (isClicked)
					return;
				isClicked = true;
				v.postDelayed(new Runnable() {
					public void run() {
						isClicked = false;
					}
				}, 1000);
				colorpicker();
				break;


			case 10:
			case 11:
			case 18:
			case 20:
			case 24:
			case 25:
			case 26:
				// While "dialog_flag" is false these ids are locked. When "vipmode" is "0", which
				// is also its default, the video offer opens; otherwise the subscription view is
				// added on top of the screen. Once the flag is true, these ids behave like the
				// free ones.
				if (!msharedPreferences.getBoolean("dialog_flag", false)) {
					if (msharedPreferences.getString("vipmode", "0").equals("0")) {
						showBuyPopup(id);
					} else {
						View v1 = subscriptionObj.getView();
						subscriptionObj.setPurchasedDialog(true);
						screen_view.addView(v1);
					}
				} else {
					background.refreshDrawableState();
					bgd_image = bg_pattern[id - 1];
					background.setBackgroundResource(bgd_image);
				}
				break;

			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 19:
			case 21:
			case 22:
			case 23:
			case 27:
			case 28:
				// Free patterns apply at once; for example, id 1 sets bg_pattern[0] and id 28 sets
				// bg_pattern[27].
				background.refreshDrawableState();
				bgd_image = bg_pattern[id - 1];
				background.setBackgroundResource(bgd_image);
				break;
			default:
				break;
		}

	}

	/**
	 * SDK level captured in onCreate. It chooses between the older and newer media-scan and delete
	 * paths.
	 */
	private int currentapiVersion;

	/**
	 * Maps the EXIF orientation tag of the file at path to a rotation of 0, 90, 180 or 270
	 * degrees. Flipped or transposed values, a missing tag and read errors all give 0.
	 */
	private float getImageOrientation(String path) {

		context.getContentResolver().notifyChange(Uri.parse(path), null);
		File imageFile = new File(path);
		float rotate = 0;
		try {
			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				rotate = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				rotate = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				rotate = 270;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotate;
	}

	/**
	 * Decodes the file at imgPath to exactly imagwidth by imageheight, so getAspectRatio must run
	 * first, and then rotates it by Orientation. The first pass reads only the bounds. The loop
	 * halves while half the width still exceeds the target, giving a power-of-two sample size. For
	 * example, width 4000 with target 720 goes 2000, then 1000, with sampleSize 4; the matrix then
	 * scales 1000 to 720, a factor of 0.72. A missing file returns null.
	 */
	private Bitmap getResizedOriginalBitmap(String imgPath) {
		Bitmap map = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			Bitmap image_bitmap = BitmapFactory.decodeStream(
					new FileInputStream(imgPath), null, options);

			int width = options.outWidth;
			int height = options.outHeight;
			int new_Width = imagwidth, new_Height = imageheight;
			int sampleSize = 1;

			while (width / 2 > new_Width) {
				width /= 2;
				height /= 2;
				sampleSize *= 2;
			}

			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inSampleSize = sampleSize;
			options.inScaled = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			image_bitmap = BitmapFactory.decodeStream(new FileInputStream(
					imgPath), null, options);

			// Both scale factors come from the halved bounds, so the width and height are
			// stretched independently onto the target size.
			float scaleWidth = ((float) new_Width) / width;
			float scaleHeight = ((float) new_Height) / height;

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			matrix.postRotate(Orientation);

			map = Bitmap.createBitmap(image_bitmap, 0, 0,
					image_bitmap.getWidth(), image_bitmap.getHeight(), matrix,
					true);

		} catch (FileNotFoundException e) {
			return null;
		}
		return map;
	}

	/**
	 * Fits the image bounds inside a maxResolution square and stores the result in imagwidth and
	 * imageheight for getResizedOriginalBitmap. With maxResolution 720, a 4000x3000 landscape has
	 * ratio 1.333 and becomes 720x540, keeping the full width. A 3000x4000 portrait has ratio 0.75
	 * and becomes 540x720, keeping the full height. A square becomes 720x720.
	 */
	private void getAspectRatio(String selectedimagepath) {
		float aspectRatio;
		int newWidth = 0, newheight = 0;
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

		bitmapOptions.inJustDecodeBounds = true;// this will not load the bitmap
		// into memory..
		BitmapFactory.decodeFile(selectedimagepath, bitmapOptions);
		aspectRatio = bitmapOptions.outWidth / (float) bitmapOptions.outHeight;
		if (aspectRatio > 1) {
			newWidth = (int) maxResolution;
			newheight = (int) (maxResolution / aspectRatio);
		} else {
			newWidth = (int) (maxResolution * aspectRatio);
			newheight = (int) maxResolution;

		}
		imagwidth = newWidth;
		imageheight = newheight;
	}

	/**
	 * colorpicker
	 */
	public void colorpicker() {
		// Opens the color dialog starting at cyan. OK paints the background frame with the picked
		// color, replacing any pattern, and Cancel leaves the background as it was.
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(CollageActivity.this,
				Color.CYAN, new AmbilWarnaDialog.OnAmbilWarnaListener() {
			// Executes, when user click Cancel button
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
			}

			// Executes, when user click Ok button
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				try {
					background.refreshDrawableState();
					background.setBackgroundColor(color);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
				}

			}
		});

		dialog.show();
	}

	/**
	 * Closes the ad overlay only if one exists and is showing; the export uses it when no
	 * interstitial is available.
	 */
	private void dismissLoadingDialog() {
		if (loadingdialog != null) {
			if (loadingdialog.isShowing())
				loadingdialog.dismiss();
		}
	}

	/**
	 * This is the method for getting the clicks on the BG settings
	 * or done
	 *
	 * @param v
	 */

	public void collage_click2(View v) {

		// The clicked view's tag chooses the action. "1" toggles the background strip. "2" starts
		// the export, debounced for one second through isClicked. A missing or non-numeric tag
		// leaves pic_value at 0 and does nothing.
		int pic_value = 0;
		try {
			pic_value = Integer.parseInt(v.getTag().toString());
		} catch (Exception e) {
		}
		switch (pic_value) {
			case 1:

				if (bg_gallery.getVisibility() == View.VISIBLE) {
					bg_gallery.setVisibility(View.GONE);

				} else {
					bg_gallery.setVisibility(View.VISIBLE);
				}
				break;

			case 2:

				if (isClicked)
					return;
				isClicked = true;
				v.postDelayed(new Runnable() {
					public void run() {
						isClicked = false;
					}
				}, 1000);

				new CreateFinalimageasyc().execute();
				break;

			default:
				break;
		}
	}

	/**
	 * Exports the collage. onPreExecute grabs the capture layout's drawing cache on the main
	 * thread, doInBackground writes that bitmap to storage, and onPostExecute releases the cache
	 * and opens the share screen with the saved uri. The view owns the cached bitmap, so the cache
	 * must not be destroyed until the write has finished.
	 */
	class CreateFinalimageasyc extends AsyncTask<Void, Void, Void> {
		Bitmap final_image;
		ProgressDialog dialog;
		Uri collageuri;
		private ProgressDialog progressDialog;
		RelativeLayout view_capture;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(CollageActivity.this);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Creating the collage..");

			if (bg_gallery.getVisibility() == View.VISIBLE) {
				bg_gallery.setVisibility(View.GONE);
			}
			// Only the capture layout, not the whole screen, ends up in the saved image.
			view_capture = (RelativeLayout) findViewById(R.id.capture);
			view_capture.setDrawingCacheEnabled(true);
			// getDrawingCache returns the view's own cached bitmap, which stays in use until
			// destroyDrawingCache runs in onPostExecute.
			final_image = view_capture.getDrawingCache();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// Global.RESULT_LOAD_IMAGE picks the target folder. 100, which GetImageAsnyTask sets,
			// saves under "Photocollage"; 21 saves under "Photocollage Temp"; any other value
			// saves nothing and leaves collageuri null. On Q and later the bitmap goes through
			// MediaStore, while earlier versions write a file and build a file uri from
			// tempimagepath.
			switch (Global.RESULT_LOAD_IMAGE) {
				case 100:
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						collageuri = saveImagetoGallery("Photocollage", final_image, UUID.randomUUID().toString());
					} else {
						String filename = UUID.randomUUID().toString();
						saveImage(filename, "Photocollage", 100, final_image);
						// saveImage sets tempimagepath before writing, so this reads the path just
						// written. The exists check leaves collageuri null if the file was not
						// created.
						File f = new File(tempimagepath);
						if (f.exists()) {
							collageuri = Uri.fromFile(f);
						}
					}
					break;

				case 21:
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						collageuri = saveImagetoGallery("Photocollage Temp", final_image, UUID.randomUUID().toString());
					} else {
						String filename = UUID.randomUUID().toString();
						saveImage(filename, "Photocollage Temp", 100, final_image);
						File f = new File(tempimagepath);
						collageuri = Uri.fromFile(f);
					}
					break;
			}
			System.gc();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			if (progressDialog != null) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}
			if (view_capture != null) {
				// Frees the captured bitmap now that it has been written.
				view_capture.destroyDrawingCache();
			}

			// An empty bitmapArray means no image was decoded, so the share screen is not opened.
			if (bitmapArray.size() > 0) {

				// Without "dialog_flag", the loading overlay shows for one second. The share
				// screen then starts and, if an interstitial is loaded, it is shown on top. The ad
				// callbacks close the overlay in that case, and the branch with no ad closes it
				// directly.
				if (!msharedPreferences.getBoolean("dialog_flag", false)) {
					showLoadingAdDialog();
					new Handler().postDelayed(new Runnable() {
						public void run() {
							if (interstitial != null) {

								Intent intent = new Intent(
										CollageActivity.this, Photoshare.class);
								intent.setData(collageuri);
								intent.putExtra("NativeAdId", "YOUR_SHARE_AD_UNIT_ID");
								// Starting with CLEAR_VIEW_CAPTURED keeps onActivityResult from
								// playing the reverse slide when the share screen is canceled.
								startActivityForResult(intent, CLEAR_VIEW_CAPTURED);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								interstitial.show(CollageActivity.this);
							} else {
								Intent intent = new Intent(
										CollageActivity.this, Photoshare.class);
								intent.setData(collageuri);
								intent.putExtra("NativeAdId", "YOUR_SHARE_AD_UNIT_ID");
								startActivityForResult(intent, CLEAR_VIEW_CAPTURED);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								dismissLoadingDialog();
							}

						}
					}, 1000);
				} else {
					Intent intent = new Intent(
							CollageActivity.this, Photoshare.class);
					intent.setData(collageuri);
					intent.putExtra("NativeAdId", "YOUR_SHARE_AD_UNIT_ID");
					startActivityForResult(intent, CLEAR_VIEW_CAPTURED);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}

			} else {
				Toast.makeText(getApplicationContext(), "Please select the image", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(aVoid);
		}
	}

	/**
	 * Saving image to the folder and update it to the galley
	 *
	 * @param filename
	 * @param foldername
	 * @param qualityPercent
	 * @param image
	 * @return
	 */
	@SuppressWarnings("static-access")
	private boolean saveImage(String filename, String foldername,
	                          int qualityPercent, Bitmap image) {
		// Writes image as a JPEG at qualityPercent to the foldername folder on external storage,
		// named filename.jpg. A file with that name is replaced. The full path goes into
		// tempimagepath, and the file is then passed to the media scanner. Only the pre-Q branches
		// of CreateFinalimageasyc call this.
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString();
		String filePath = extStorageDirectory + File.separator + foldername
				+ File.separator;
		File file = new File(filePath);
		FileOutputStream outStream = null;

		// Creates the whole folder chain if needed; a folder that already exists is left as is.
		file.mkdirs();

		try {

			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inSampleSize = 5;

			// The path is recorded before writing, so callers see it even if the write later
			// fails.
			tempimagepath = filePath + filename + ".jpg";
			File temp = new File(tempimagepath);

			if (temp.exists() == false) {

				try {
					temp.createNewFile();

				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				temp.delete();
				try {
					temp.createNewFile();

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			outStream = new FileOutputStream(temp);
			BufferedOutputStream bos = new BufferedOutputStream(outStream);
			try {
				// A null image throws here; the exception is caught and the stream is still
				// closed, leaving an empty file behind.
				image.compress(Bitmap.CompressFormat.JPEG, qualityPercent, bos);
				bos.flush();
			} catch (NullPointerException nue) {
			}

			bos.close();
			// The scan callback does nothing. The call only adds the new file to the media index.
			MediaScannerConnection.scanFile(CollageActivity.this,
					new String[]{temp.toString()}, null,
					new MediaScannerConnection.OnScanCompletedListener() {

						public void onScanCompleted(String path, Uri uri) {
						}
					});
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Decodes the selected images off the main thread and then hands them to a new PhotoSortrView.
	 * The constructor runs on the caller's thread and resets shared state: select_list from the
	 * intent, a fresh bitmapArray, and Global.RESULT_LOAD_IMAGE set to 100, which the export later
	 * reads to choose its folder.
	 */
	class GetImageAsnyTask extends AsyncTask<Void, Void, Void> {

		Bitmap decodedImage = null;
		ProgressDialog dialog;
		/**
		 * Stays true until at least one image has decoded; it is also true when the list is empty.
		 */
		Boolean isempty = true;
		Activity collageActivity;

		public GetImageAsnyTask(CollageActivity collageActivity) {
			this.collageActivity = collageActivity;
			select_list = new ArrayList<String>();
			select_list = getIntent().getStringArrayListExtra("items_to_parse");
			bitmapArray = new ArrayList<Bitmap>();
			Global.RESULT_LOAD_IMAGE = 100;
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(CollageActivity.this, "", "Loading images...");
			dialog.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... param) {
			// Each entry is a uri string opened read-only through the content resolver. Null
			// entries, missing files and data the decoder cannot read are skipped without being
			// counted.
			if (select_list.size() > 0) {
				for (int i = 0; i < select_list.size(); i++) {
					String imagepath = select_list.get(i);
					decodedImage = null;
					try {
						if (imagepath != null) {
							try {
								ParcelFileDescriptor parcelFileDescriptor =
										getContentResolver().openFileDescriptor(Uri.parse(imagepath), "r");
								FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
								// Default options decode each image at its full size.
								decodedImage = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, new BitmapFactory.Options());
								parcelFileDescriptor.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
						if (decodedImage != null) {
							bitmapArray.add(decodedImage);
							isempty = false;
						}

					} catch (OutOfMemoryError e) {
						// Running out of memory ends the loop; images decoded before that point
						// are still shown.
						return null;
					} catch (Exception e) {
						// Any other exception counts the image as corrupted and moves on to the
						// next entry.
						size++;
						continue;
					}

				}
			} else {
				isempty = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The progress dialog is dismissed only while the activity is not finishing.
			if (!collageActivity.isFinishing()) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
			try {

				if (size > 0) {
					Toast.makeText(
							getApplicationContext(),
							"You have selected " + size + " corrupted image.",
							Toast.LENGTH_SHORT).show();
				}
				// When nothing decoded, a retry toast shows and the activity stays open with an
				// empty collage frame.
				if (!isempty) {
					if (bitmapArray.size() == 0) {
						Toast.makeText(
								getApplicationContext(),
								"No images to collage.Please try again.",
								Toast.LENGTH_LONG).show();
						finish();
						return;
					}
					// The view is created with the application context and added to the collage
					// frame before it loads its images from the shared bitmapArray.
					photoSorter = new PhotoSortrView(getApplicationContext());

					image_collage.addView(photoSorter);

					if (bitmapArray.size() > 0) {
						photoSorter.loadImages(getApplicationContext());
					}

					customToast("Double Tap For PhotoEffects");
				} else {
					Toast.makeText(getApplicationContext(),
							"Please try again...", Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"Please try again.", Toast.LENGTH_LONG).show();
				finish();
				return;
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Saves inImage so the editor can open it. On Q and later it goes through MediaStore as
	 * savefile.jpg under Pictures/Photocollage, and the uri is kept in the path field for deletion
	 * after editing. Before Q it is written as savefile.jpg in the Photocollage folder on external
	 * storage, and a file uri is returned.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// The path field is assigned here; the local String path in the other branch hides it.
			path = saveImagetoGallery("Photocollage", inImage, "savefile");
		} else {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

			// The fixed file name means each double tap overwrites the previous copy.
			String path = saveImageToSdcard("Photocollage", 100, inImage);

			return Uri.fromFile(new File(path));
		}
		return path;
	}

	/**
	 * Saving image in Q+ devices
	 */

	private Uri saveImagetoGallery(String folder, Bitmap bm, String fileName) {
		// Inserts a JPEG row named fileName.jpg and writes bm into it at quality 100. It returns
		// the inserted uri, or null before Q. If the write fails after the insert, the exception
		// is logged and the row's uri is still returned.
		Uri imageuri = null;

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				ContentResolver resolver = getContentResolver();

				ContentValues contentValues = new ContentValues();
				contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".jpg");
				contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
				// RELATIVE_PATH places the file under Pictures/folder, for example
				// Pictures/Photocollage.
				contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + folder);

				imageuri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
				// If the insert returns null, requireNonNull throws, the catch below logs it, and
				// the method returns null.
				FileOutputStream outputStream = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(imageuri));
				bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				Objects.requireNonNull(outputStream);
				outputStream.close();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageuri;
	}

	/**
	 * Saving image in Q- devices
	 */

	@SuppressWarnings("static-access")
	private String saveImageToSdcard(String foldername, int qualityPercent,
	                                 Bitmap image) {
		// Writes image as a JPEG to savefile.jpg in the foldername folder, deleting any earlier
		// file of that name, then triggers a media scan. It returns the path, which is set before
		// the write, so an IOException still returns it.
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString();
		String filePath = extStorageDirectory + File.separator + foldername
				+ File.separator;
		File file = new File(filePath);
		FileOutputStream outStream = null;

		file.mkdirs();

		String savedPath = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inSampleSize = 5;
			String header = "savefile";
			savedPath = filePath + header + ".jpg";
			File temp = new File(savedPath);

			if (!temp.exists()) {
				try {
					temp.createNewFile();

				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				temp.delete();
				try {
					temp.createNewFile();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			outStream = new FileOutputStream(temp);
			BufferedOutputStream bos = new BufferedOutputStream(outStream);
			try {
				image.compress(Bitmap.CompressFormat.JPEG, qualityPercent, bos);
				bos.flush();
			} catch (NullPointerException nue) {
			}

			bos.close();
			MediaScannerConnection.scanFile(CollageActivity.this,
					new String[]{temp.toString()}, null,
					new MediaScannerConnection.OnScanCompletedListener() {

						public void onScanCompleted(String path, Uri uri) {
						}
					});
		} catch (IOException e) {
		}
		return savedPath;
	}

	/**
	 * Writes bitmap under a fixed file name in the DefaultFolderName folder, replacing the
	 * previous file, passes it to the media scanner and returns its path; if the folder path
	 * cannot be written, the path is still returned.
	 */
	public String saveBitmap(int qualityPercent, Bitmap bitmap) {
		String tempfilepath = null;
		File file;
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString();
		String filePath = extStorageDirectory + File.separator
				+ DefaultFolderName + File.separator;
		File file1 = new File(filePath);

		file1.mkdirs();

		FileOutputStream outStream = null;

		try {

			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inSampleSize = 5;

			tempfilepath = filePath + "0102030799" + ".png";
			file = new File(tempfilepath);

			if (file.exists() == false) {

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
				bitmap.compress(Bitmap.CompressFormat.JPEG, qualityPercent, bos);
				bos.flush();
			} catch (NullPointerException nue) {
			}

			bos.close();
			MediaScannerConnection.scanFile(CollageActivity.this,
					new String[]{file.toString()}, null,
					new MediaScannerConnection.OnScanCompletedListener() {

						public void onScanCompleted(String path, Uri uri) {
						}
					});
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		return tempfilepath;
	}

	/**
	 * Opens the ImageRemake editor for the given image.
	 *
	 * @param imageUri
	 */

	private void StartImageRemaker(Uri imageUri) {

		// The tool titles go in the "tool_title" extra. Request code 5 is what onActivityResult
		// checks to take the edited image back.
		String[] ToolTitles = new String[]{"CROP", "ORIENTATION", "EFFECTS",
				"VINTAGE", "OVERLAY", "FRAMES", "BORDER", "RESET"};
		Intent editImage = new Intent(CollageActivity.this,
				ImageRemake.class);

		editImage.setData(imageUri);

		editImage.putExtra("tool_title", ToolTitles);
		startActivityForResult(editImage, 5);
		overridePendingTransition
				(R.anim.slide_in_right, R.anim.slide_out_left);

	}

	/**
	 * Releases the images held by the PhotoSortrView and drops the pattern id. If
	 * shareImageFileName is set, that file is deleted and the media index refreshed. Finally,
	 * background drawables across the whole layout tree are detached. Each cleanup step runs
	 * inside its own catch, so one failure does not stop the rest.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (photoSorter != null)
			photoSorter.unloadImages();

		if (bgd_image != null) {
			bgd_image = null;
			System.gc();
		}
		if (shareImageFileName != null) {

			try {
				File file = new File(shareImageFileName);

				if (file.exists()) {
					file.delete();
				}
				// From JELLY_BEAN_MR2 on, a scan-and-delete of the file's MediaStore row runs
				// together with a single-file scan broadcast. Earlier versions instead broadcast
				// media-mounted for the storage root.
				if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					scanFile(shareImageFileName, true);
				}
				if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {

					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_MOUNTED, Uri
							.parse("file://"
									+ Environment
									.getExternalStorageDirectory())));
				} else {
					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(new File(
							shareImageFileName.toString()));
					mediaScanIntent.setData(contentUri);
					this.sendBroadcast(mediaScanIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			unbindDrawables(findViewById(R.id.parent_rel));
			System.gc();
		} catch (Exception ex) {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// When "purchaseonResume" is true, the subscription view is closed and the swatch strip is
		// rebuilt so its icons follow the current flags. The flag is then cleared so this happens
		// once.
		super.onResume();

		if (msharedPreferences.getBoolean("purchaseonResume", false)) {
			subscriptionObj.closePurchase();
			bg_gallery.invalidate();
			bg_gallery.removeAllViews();
			setIcon_background();
			editor.putBoolean("purchaseonResume", false);
			editor.apply();
		}

	}

	/**
	 * Releases background drawables and child views recursively.
	 *
	 * @param view
	 */
	private void unbindDrawables(View view) {
		// Clearing the callback unlinks each background drawable from its view. Children are
		// handled depth-first before their parent is emptied.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Deletes the file at filepath and ignores whether it existed. A null path throws inside the
	 * try and is only logged.
	 */
	public void fileDelete(final String filepath) {
		try {
			File fdelete = new File(filepath);
			fdelete.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back never reaches super.onKeyDown. It closes the subscription view if shown, otherwise
	 * hides the background strip if visible, otherwise asks for exit confirmation. The D-pad
	 * center key is passed to the PhotoSortrView.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (subscriptionObj.isPurchasedDialogShown()) {
				subscriptionObj.closePurchase();
				return false;
			}

			if (bg_gallery.getVisibility() == View.VISIBLE) {
				bg_gallery.setVisibility(View.GONE);
				return false;
			}

			CollageDidalog(
					"Confirm",
					"Do you really want to exit?",
					"Exit", "No");
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			photoSorter.trackballClicked();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * On the result of Remaker.
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles request 5 returning ImageRemake.RESULT_REMADE. The copy saved for the editor is
		// deleted, the edited bitmap is read from the result, the editor's own output is deleted,
		// and the bitmap replaces the drawable of PhotoSortrView.e_image before the view reloads.
		// Other canceled results play the reverse slide, except for the share screen's request
		// code.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 5 && resultCode == ImageRemake.RESULT_REMADE) {

			// On Q and later the editor's input was written through MediaStore, so path holds its
			// uri.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				if (path != null) {
					// Use the Resolver to delete the image
					ContentResolver resolver = getContentResolver();
					try {
						resolver.delete(path, null, null);
					} catch (Exception e) {
						Log.e("imagePath", path + "");
						e.printStackTrace();
					}
				}

			} else {
				// Before Q, the same copy sits at the fixed savefile.jpg path written by
				// saveImageToSdcard.
				deleteFromGallery(Environment.getExternalStorageDirectory() + File.separator + "Photocollage" + File.separator + "savefile.jpg");
			}
			Bitmap bitmap = GetImageImageRemaker(data);

			// This must come after GetImageImageRemaker, which sets tempuri to the result uri. The
			// bitmap is already in memory, so deleting its source does not affect it.
			deleteImageFromEffects();

			PhotoSortrView.e_image.mDrawable = new BitmapDrawable(getResources(), bitmap);
			try {
				if (photoSorter != null) {
					photoSorter.loadImages(CollageActivity.this);
					photoSorter.invalidate();
				}
			} catch (Exception e) {
			}
		} else if (requestCode != CLEAR_VIEW_CAPTURED && resultCode == RESULT_CANCELED) {
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	private void deleteImageFromEffects() {
		// Deletes the image at tempuri: through the content resolver on Q and later, and by the
		// uri's path before Q. That path is deleted directly below HONEYCOMB and through its
		// MediaStore row otherwise. Before JELLY_BEAN_MR2 a media-mounted broadcast follows. Any
		// exception in the pre-Q branch finishes the activity.
		if (tempuri != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				if (tempuri != null) {
					ContentResolver resolver = getContentResolver();
					resolver.delete(tempuri, null, null);
				}

			} else {
				try {
					File fdelete = new File(tempuri.getPath().toString());
					if (fdelete.exists()) {
						if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB) {
							fdelete.delete();
						} else {
							deleteFileFromMediaStore(
									getApplicationContext()
											.getContentResolver(),
									fdelete);
						}
					}
					if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_MOUNTED,
								Uri.parse("file://"
										+ Environment
										.getExternalStorageDirectory())));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					finish();
				}

			}
		}
	}

	/**
	 * Reads the edited image from the result intent and remembers its uri.
	 *
	 * @param data
	 * @return
	 */
	private Bitmap GetImageImageRemaker(Intent data) {
		// Decodes the result uri through MediaStore and stores it in tempuri for later deletion. A
		// null intent, a missing uri or a decode failure returns null and leaves tempuri
		// unchanged.
		Bitmap bitmap = null;
		try {
			Uri outputFileUri = data.getData();
			if (outputFileUri != null) {
				bitmap = MediaStore.Images.Media.getBitmap(
						getContentResolver(), outputFileUri);
				tempuri = outputFileUri;
			}

		} catch (Exception ex) {
		}
		return bitmap;

	}

	/**
	 * Scans path. When isDelete is true and the scanner reports a uri for it, that MediaStore row
	 * is deleted in the callback, which runs after this method has returned.
	 */
	private void scanFile(String path, final boolean isDelete) {
		try {

			MediaScannerConnection
					.scanFile(getApplicationContext(), new String[]{path},
							null, new MediaScannerConnection.OnScanCompletedListener() {
								@Override
								public void onScanCompleted(String path, Uri uri) {
									if (isDelete && uri != null) {
										getApplicationContext()
												.getContentResolver().delete(
												uri, null, null);
									}
								}
							});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows message in the designtoast layout, centred on screen, for the short duration.
	 */
	private void customToast(String message) {
		View toast = getLayoutInflater().inflate(R.layout.designtoast,
				(ViewGroup) findViewById(R.id.toastcustom));
		TextView textToast = (TextView) toast.findViewById(R.id.texttoast);
		textToast.setText(message);
		Toast customtoast = new Toast(getBaseContext());
		customtoast.setView(toast);
		customtoast.setDuration(Toast.LENGTH_SHORT);
		customtoast.setGravity(Gravity.CENTER, 0, 0);
		customtoast.show();
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * onDown returns true so the detector keeps following the touch sequence and can report
		 * the double tap.
		 */
		@Override
		public boolean onDown(MotionEvent ev) {
			return true;
		}

		/**
		 * Hides the strip, saves the image selected in PhotoSortrView through getImageUri and
		 * opens the editor with it. An exception, such as having no selected image, shows "No
		 * images". Running out of memory asks the user to free some.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent ev) {
			if (bg_gallery.getVisibility() == View.VISIBLE) {
				bg_gallery.setVisibility(View.GONE);
			}
			try {
				Bitmap bitmap = PhotoSortrView.e_image
						.returnSelectedImageBitmap();
				Uri imageUri = getImageUri(CollageActivity.this, bitmap);
				StartImageRemaker(imageUri);

			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(), "No images",
						Toast.LENGTH_SHORT).show();
			} catch (OutOfMemoryError ex) {
				Toast.makeText(getApplicationContext(),
						"Please free some memory.", Toast.LENGTH_SHORT).show();
			}
			return true;
		}
	}

	/**
	 * Custom exit confirmation dialog shown on back press.
	 *
	 * @param title
	 * @param message
	 * @param yes
	 * @param no
	 */
	public void CollageDidalog(String title, String message, final String yes, String no) {
		// Yes shows the exit interstitial when it is enabled and loaded, clears the decoded
		// bitmaps and finishes with the reverse slide. No only closes the dialog.
		final Dialog picmaker_dialog = new Dialog(this);
		picmaker_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		picmaker_dialog.setContentView(R.layout.pic_reset_dialog);
		TextView txt = (TextView) picmaker_dialog
				.findViewById(R.id.pic_reset_txt);
		TextView confirm = (TextView) picmaker_dialog
				.findViewById(R.id.pic_reset_confirm);
		txt.setText(message);
		confirm.setText(title);

		TextView yes_dialog = (TextView) picmaker_dialog
				.findViewById(R.id.pic_dialog_yes);
		TextView no_dialog = (TextView) picmaker_dialog
				.findViewById(R.id.pic_dialog_no);
		yes_dialog.setText(yes);
		no_dialog.setText(no);

		yes_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (interstial_mix_backpress.equalsIgnoreCase("1")) {
					if (interstitial1 != null) {
						showLoadingAdDialog();
						interstitial1.show(CollageActivity.this);
					}
				}
				// bitmapArray is static, so it is cleared here instead of keeping the bitmaps
				// after this screen closes.
				if (bitmapArray.size() > 0) {
					bitmapArray.clear();
				}
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				picmaker_dialog.dismiss();

			}

		});
		no_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picmaker_dialog.dismiss();
			}
		});
		picmaker_dialog.show();


	}

	/**
	 * Deletes the file or folder recursively and removes it from the Gallery.
	 */
	private void DeleteRecursive(File folder) {
		// Deletes children depth-first, because a directory can only be deleted once empty. Each
		// path is also removed through deleteFromGallery, and the folder is rescanned at the end.
		if (folder.isDirectory()) {
			for (File childFile : folder.listFiles()) {
				DeleteRecursive(childFile);
				deleteFromGallery(childFile.getPath());
			}
		}
		folder.delete();
		deleteFromGallery(folder.getPath());
		MediaScannerConnection.scanFile(CollageActivity.this,
				new String[]{folder.getPath().toString()}, null,
				new MediaScannerConnection.OnScanCompletedListener() {

					public void onScanCompleted(String path, Uri uri) {
					}
				});
	}

	/**
	 * To remove the image from the Gallery
	 *
	 * @param path
	 */
	private void deleteFromGallery(String path) {
		// Looks up the image row whose DATA column equals path. A match is deleted through its id
		// uri; otherwise the file is deleted directly and ScanFile.refreshGallery updates the
		// gallery.
		String[] projection = {MediaStore.Images.Media._ID};
		String[] selectionArgs = {path};
		String where = MediaStore.Images.Media.DATA + " = ?";
		ContentResolver contentResolver = getContentResolver();
		Cursor c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, selectionArgs, null);
		// Only the first matching row is deleted, even if several rows share the same path.
		if (c.moveToFirst()) {
			// We found the ID. Deleting the item via the content provider
			// will also remove the file
			long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));

			Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
			contentResolver.delete(deleteUri, null, null);
		} else {
			// File isn't in the media store. Need to delete the file directly
			File file = new File(path);
			file.delete();
			// File may still be in media store. Rescan so it's removed.
			new ScanFile().refreshGallery(context, path, currentapiVersion);
		}
		c.close();

	}

}
