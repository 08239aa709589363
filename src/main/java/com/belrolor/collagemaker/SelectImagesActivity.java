/*
 * Lets the user pick a set number of gallery images for a collage frame and returns them to the
 * caller as content URI strings. onCreate reads the target count and any earlier selection from
 * the launching intent, asks for image read access, and once it is granted puts a folder-list
 * fragment into the holder. The public addImage, changeImage and removeImage keep mSelectedImages
 * and the thumbnail row in mSelectedImagesContainer in the same order, each view tagged with its
 * Uri. When the list size equals the target, the tick or done button puts the list into a
 * RESULT_OK intent and finishes. A native ad may also be loaded at the bottom, depending on stored
 * preferences.
 */
package com.belrolor.collagemaker;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.bramerel.sharekit.homeclick.CommonMethods;
import com.belrolor.collagemaker.launcher.activity.FramesActivity;
import com.belrolor.collagemaker.model.Image;
import com.belrolor.collagemaker.utils.GalaryFolderListFragment;
import com.belrolor.collagemaker.utils.PicFramesUtils;

import java.util.ArrayList;

public class SelectImagesActivity extends Activity implements View.OnClickListener
{
	/**
	 * Keys of the launching intent's extras: the frame number gives the target image count, and
	 * the selected images list gives an earlier selection as URI strings.
	 */
	private final String INTENT_SELECTED_IMAGES_LIST = "selected_images_list";
	private final String INTENT_FRAME_COUNT = "frame_count";
	private final String INTENT_PIC_FRAME_COUNT = "pic_frame_count";
	private final String INTENT_FRAME_NUMBER = "frame_number";
	private final int REQUEST_EXTERNAL_STORAGE=1;
	private LinearLayout mTickButtonLayout, mDoneLayout;
	/**
	 * URI strings in the same order as the thumbnail views; removeImage matches entries by string
	 * and views by Uri tag, so both must describe the same images.
	 */
	private ArrayList<String> mSelectedImages;
	private LinearLayout mSelectedImagesContainer;
	private TextView mTvSelectedImageCount;
	/**
	 * Target image count; both buttons proceed only when the list size equals it, and it defaults
	 * to 4 when the intent has no extras.
	 */
	private int mNoOfSelectedImages;
	/**
	 * mPicFrameCount is only passed back under "framenumber"; a mClickedFrameCount above zero
	 * hides the close button on restored thumbnails.
	 */
	private int mPicFrameCount, mClickedFrameCount;
	CommonMethods commonMethods;
	Context context;
	private static final int REQUEST_PERMISSION=1;
	/**
	 * One transaction begun in onCreate and committed either there or in
	 * onRequestPermissionsResult once access is granted.
	 */
	private FragmentTransaction fragmentTransaction;
	SharedPreferences sharedPreferences;
	String nativeWithoutImg;
	/**
	 * Kept so onDestroy can release the ad bound to the template view.
	 */
	private NativeAd mNativeAd;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_images_activity);
		commonMethods=new CommonMethods(this);

		Intent intent = getIntent();
		context=this;
		if(null != intent.getExtras())
		{
			// getInt gives 0 for a missing key, so a missing frame number makes zero the target
			// and updateImageCount shows DONE for an empty list.
			mNoOfSelectedImages = intent.getExtras().getInt(INTENT_FRAME_NUMBER);
			mPicFrameCount = intent.getExtras().getInt(INTENT_PIC_FRAME_COUNT, 0);
			mSelectedImages = intent.getStringArrayListExtra(INTENT_SELECTED_IMAGES_LIST);
			// The list extra may be absent; an empty list keeps every later size() call valid.
			if (null == mSelectedImages)
			{
				mSelectedImages = new ArrayList<>();
			}
			mClickedFrameCount = intent.getExtras().getInt(INTENT_FRAME_COUNT);
		}
		else
		{
			mNoOfSelectedImages = 4;
			mSelectedImages = new ArrayList<>();
		}

		context=this;
		sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
		// The ad loads only when "dialog_flag" is false, which is its default, and this string
		// equals "1" ignoring case, which is also its default.
		nativeWithoutImg=sharedPreferences.getString("native_grid_collage_album_withoutimage","1");
		if(!sharedPreferences.getBoolean("dialog_flag",false))
		{
			if(nativeWithoutImg.equalsIgnoreCase("1")) {
			displayNativeAdAtBottom();
		} }

		fragmentTransaction=getFragmentManager().beginTransaction();
		// API 33 and later use READ_MEDIA_IMAGES, older versions READ_EXTERNAL_STORAGE.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2)
		{
			if (ContextCompat.checkSelfPermission(SelectImagesActivity.this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED)
			{
				fragmentTransaction.replace(R.id.fragHolder, new GalaryFolderListFragment(), "FOLDER_FRAGMENT");
				fragmentTransaction.addToBackStack("");
				fragmentTransaction.commit();
			}
			else if (!shouldShowRequestPermissionRationale("112")) {
				ActivityCompat.requestPermissions(SelectImagesActivity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, REQUEST_PERMISSION);
			}
		}
		else
		{
		if (ContextCompat.checkSelfPermission(SelectImagesActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(SelectImagesActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},  REQUEST_PERMISSION);
			Log.e("permision_", "notgranted");
		}
		else
		{
			Log.e("permision_", "granted");
			fragmentTransaction.replace(R.id.fragHolder, new GalaryFolderListFragment(), "FOLDER_FRAGMENT");
			fragmentTransaction.addToBackStack("");
			fragmentTransaction.commit();

				}
			}
		// The count view is found here, before updateImageCount uses it, and after mSelectedImages
		// has been set by the extras handling.
		mSelectedImagesContainer = (LinearLayout) findViewById(R.id.selected_photos_container);
		mTvSelectedImageCount = (TextView) findViewById(R.id.tvImageCount);
		updateImageCount();
		mTickButtonLayout = findViewById(R.id.buttonTick);
		mTickButtonLayout.setOnClickListener(this);

		mDoneLayout = findViewById(R.id.doneLayout);

		mDoneLayout.setOnClickListener(this);
		// Rebuilds thumbnails for an earlier selection; addPreviousImages only adds views, because
		// these URIs are already in mSelectedImages.
		if (mSelectedImages.size() > 0)
		{
			for (int i = 0; i < mSelectedImages.size(); ++i)
			{
				addPreviousImages(Uri.parse(mSelectedImages.get(i)));
			}
		}
	}


	/**
	 * Initializes the Mobile Ads SDK and, in its completion callback, loads one native ad into the
	 * my_template view and makes that view visible; a failed load does nothing, so the template
	 * keeps its layout state.
	 */
	private void displayNativeAdAtBottom()
	{
		MobileAds.initialize(this, new OnInitializationCompleteListener()
		{
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus)
			{
				AdLoader adLoader = new AdLoader.Builder(SelectImagesActivity.this, "ca-app-pub-0000000000000000/0000000000")

						.forNativeAd(new NativeAd.OnNativeAdLoadedListener()
						{
							@Override
							public void onNativeAdLoaded(NativeAd nativeAd)
							{
								// The load can finish after the activity is gone, so the ad is
								// destroyed instead of being bound to views that no longer exist.
								if (isDestroyed())
								{
									nativeAd.destroy();
									return;
								}
								NativeTemplateStyle styles = new
										NativeTemplateStyle.Builder().build();

								TemplateView template = findViewById(R.id.my_template);
								template.setStyles(styles);
								template.setVisibility(View.VISIBLE);

								template.setNativeAd(nativeAd);
								mNativeAd = nativeAd;

								nativeAd.setOnPaidEventListener(new OnPaidEventListener()
								{
									@Override
									public void onPaidEvent(AdValue adValue)
									{
										AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
										// AdValue reports micros, so dividing by 1,000,000 gives
										// currency units; for example, 2500 micros becomes 0.0025.
										adjustAdRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
										Adjust.trackAdRevenue(adjustAdRevenue);
										Log.e("paid", "day practice: " + adjustAdRevenue.revenue);
										commonMethods.Paid_Ad_Impression(adValue,"ca-app-pub-0000000000000000/0000000000");
										commonMethods.Daily_Ads_Revenue(adValue);

									}
								});


							}
						})
						.withAdListener(new AdListener()
						{
							@Override
							public void onAdFailedToLoad(LoadAdError loadAdError)
							{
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
	 * Shows "DONE" when the list size equals the target, otherwise "size/target"; for example, two
	 * of four picks shows "2/4".
	 */
	private void updateImageCount()
	{
		if (mSelectedImages.size() == mNoOfSelectedImages)
		{
			mTvSelectedImageCount.setText("DONE");
		}
		else
		{
			mTvSelectedImageCount.setText(mSelectedImages.size() + "/" + mNoOfSelectedImages);
		}
	}

	/**
	 * Adds a thumbnail for a URI that is already in mSelectedImages, tagged with its Uri so
	 * removeImage can find it; unlike addImage, it does not change the list.
	 */
	private void addPreviousImages(final Uri uri)
	{
		final View view = LayoutInflater.from(this).inflate(R.layout.list_item_selected_thumbnail, null);
		ImageView mImageView = (ImageView) view.findViewById(R.id.selected_photo);
		ImageView mImgVwClose = (ImageView) view.findViewById(R.id.iv_close);
		view.setTag(uri);
		mSelectedImagesContainer.addView(view);

		int size = (int) getResources().getDimension(R.dimen.ted_picker_selected_image_height);

		Glide.with(getApplicationContext())
				.load(uri)
				.override(size, size)
				.dontAnimate()
				.centerCrop()
				.error(R.drawable.no_image)
				.into(mImageView);

		// A frame count above zero in the intent hides the close button, so restored thumbnails
		// show no remove control.
		if (mClickedFrameCount > 0)
		{
			mImgVwClose.setVisibility(View.GONE);
		}

		mImgVwClose.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				removeImage(uri);
			}
		});

		updateImageCount();

		// The row is shown once it is non-empty; removeImage hides it again when the list reaches
		// zero.
		if (mSelectedImages.size() >= 1)
			mSelectedImagesContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces the image at a one-based position, so position 1 is child 0 and list index 0. It
	 * builds the URI from the image id under the external images content URI, loads it into the
	 * existing view, swaps it into the list at the same index and retags the view; the count does
	 * not change.
	 */
	public void changeImage(Image mImage, int position)
	{
		LayoutInflater.from(this).inflate(R.layout.list_item_selected_thumbnail, null);
		View view1 = mSelectedImagesContainer.getChildAt(position - 1);
		ImageView mImageView = (ImageView) view1.findViewById(R.id.selected_photo);
		int size = (int) getResources().getDimension(R.dimen.ted_picker_selected_image_height);
		final Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mImage.getId());
		Glide.with(getApplicationContext())
				.load(uri)
				.override(size, size)
				.dontAnimate()
				.centerCrop()
				.error(R.drawable.no_image)
				.into(mImageView);

		mSelectedImages.remove(position - 1);
		mSelectedImages.add(position - 1, uri.toString());
		view1.setTag(uri);

		ImageView mImgVwClose = (ImageView) view1.findViewById(R.id.iv_close);
		// The replaced slot's close button is hidden, but its listener is still rebound to the new
		// Uri.
		if (mImgVwClose.isShown())
			mImgVwClose.setVisibility(View.GONE);

		mImgVwClose.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				removeImage(uri);
			}
		});
	}

	/**
	 * Returns true when the image was placed. A list already longer than the target matches
	 * neither branch, so nothing changes and false is returned.
	 */
	public boolean addImage(Image image)
	{
		boolean isSuccess = false;
		Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image.getId());
		// When the selection is full, the last thumbnail is replaced by the new image
		if (mSelectedImages.size() == mNoOfSelectedImages)
		{
			LayoutInflater.from(this).inflate(R.layout.list_item_selected_thumbnail, null);
			// The last slot is both child mNoOfSelectedImages - 1 and the last list entry, so
			// replacing both keeps them aligned; with a target of 4 and four picks, the fourth
			// thumbnail and entry take the new URI and the count text stays as it is.
			View view1 = mSelectedImagesContainer.getChildAt(mNoOfSelectedImages - 1);
			ImageView mImageView = (ImageView) view1.findViewById(R.id.selected_photo);
			int size = (int) getResources().getDimension(R.dimen.ted_picker_selected_image_height);

			Glide.with(getApplicationContext())
					.load(uri)
					.override(size, size)
					.dontAnimate()
					.centerCrop()
					.error(R.drawable.no_image)
					.into(mImageView);
			mSelectedImages.remove(mSelectedImages.size() - 1);
			mSelectedImages.add(uri.toString());
			view1.setTag(uri);
			isSuccess = true;

			ImageView mImgVwClose = (ImageView) view1.findViewById(R.id.iv_close);
			mImgVwClose.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					removeImage(uri);
				}
			});
			return isSuccess;
		}
		// Below the target, the URI is appended and a tagged thumbnail is added at the end.
		// Picking the same image twice gives two entries, and removeImage later drops only the
		// first matching entry and the first matching view.
		if (mSelectedImages.size() < mNoOfSelectedImages)
		{
			isSuccess = mSelectedImages.add(uri.toString());
			if (isSuccess)
			{
				final View view = LayoutInflater.from(this).inflate(R.layout.list_item_selected_thumbnail, null);
				ImageView mImageView = (ImageView) view.findViewById(R.id.selected_photo);
				ImageView mImgVwClose = (ImageView) view.findViewById(R.id.iv_close);
				view.setTag(uri);

				mSelectedImagesContainer.addView(view);
				int size = (int) getResources().getDimension(R.dimen.ted_picker_selected_image_height);
				Glide.with(getApplicationContext())
						.load(uri)
						.override(size, size)
						.dontAnimate()
						.centerCrop()
						.error(R.drawable.no_image)
						.into(mImageView);
				mImgVwClose.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						removeImage(uri);
					}
				});
			}

			updateImageCount();

			if (mSelectedImages.size() >= 1)
				mSelectedImagesContainer.setVisibility(View.VISIBLE);
		}

		return isSuccess;
	}

	/**
	 * Removes the first entry equal to the Uri's string. If there is none, it returns false and
	 * leaves the views alone. Otherwise it refreshes the count, notifies the static gallery
	 * adapter if one exists, and removes the first view tagged with an equal Uri.
	 */
	public boolean removeImage(Uri uri)
	{
		boolean isSuccess = mSelectedImages.remove(uri.toString());
		if (!isSuccess)
			return isSuccess;

		updateImageCount();
		if (GalleryFragment.mGalleryAdapter != null)
			GalleryFragment.mGalleryAdapter.notifyDataSetChanged();

		for (int i = 0; i < mSelectedImagesContainer.getChildCount(); i++)
		{
			View view = mSelectedImagesContainer.getChildAt(i);
			// Uri.equals compares string forms, so a tag parsed in addPreviousImages matches a Uri
			// built by ContentUris for the same content.
			if (view.getTag().equals(uri))
			{
				mSelectedImagesContainer.removeViewAt(i);
				break;
			}
		}
		if (mSelectedImages.size() == 0) {
			mSelectedImagesContainer.setVisibility(View.GONE);
		}
		return isSuccess;
	}


	/**
	 * Both version branches act the same way: a grant commits the transaction begun in onCreate
	 * with the folder fragment, and a denial finishes the activity.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PERMISSION)
		{
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2)
			{
				// An interrupted request can deliver empty results, and the length check treats
				// that case as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					fragmentTransaction.replace(R.id.fragHolder, new GalaryFolderListFragment(),
							"FOLDER_FRAGMENT");
					fragmentTransaction.addToBackStack("");
					fragmentTransaction.commit();
				}
				else
				{
					Log.e("TAG", "Permission is denied: ");
					finish();
				}
			}
			else {

				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					fragmentTransaction.replace(R.id.fragHolder, new GalaryFolderListFragment(),
							"FOLDER_FRAGMENT");
					fragmentTransaction.addToBackStack("");
					fragmentTransaction.commit();
				} else {

					finish();

				}

			}
		}
	}

	/**
	 * Puts the list under "imagePathList" and mPicFrameCount under "framenumber" into an intent,
	 * sets it as the RESULT_OK result and finishes; the intent is never started, so the caller
	 * receives it as a result. The tick button is disabled first, so a second tap cannot resend
	 * it.
	 */
	private void changeActivity(int numberOfFrames)
	{
		mTickButtonLayout.setEnabled(false);
		Intent intent = new Intent(this, FramesActivity.class);
		intent.putExtra("framenumber", mPicFrameCount);
		intent.putStringArrayListExtra("imagePathList", mSelectedImages);
		Log.e("imagePathList",""+ mSelectedImages);
		Log.e("mPicFrameCount",""+ mPicFrameCount);
		this.setResult(RESULT_OK, intent);
		finish();

	}

	/**
	 * Both buttons run the same check: they proceed only at exactly the target count, and
	 * otherwise show a toast naming the count, such as "Please select 4 images".
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.buttonTick:
				Log.i("NEXTBUTTONCLICK", "tick got clicked");
				if (mNoOfSelectedImages == mSelectedImages.size())
				{
					PicFramesUtils.enableDisableView(mTickButtonLayout, false);
					changeActivity(mNoOfSelectedImages);
					// Called right after finish inside changeActivity, so the slide animation
					// applies to leaving this screen.
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				else {

					Toast.makeText(this, "Please select " + mNoOfSelectedImages + " images", Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.doneLayout:
				if (mNoOfSelectedImages == mSelectedImages.size())
				{
					PicFramesUtils.enableDisableView(mDoneLayout, false);
					changeActivity(mNoOfSelectedImages);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				else
					{
					Toast.makeText(this, "Please select " + mNoOfSelectedImages + " images", Toast.LENGTH_LONG).show();
				    }
				break;
		}
	}

	/**
	 * When the folder-list fragment is visible, the selection so far is set as a RESULT_CANCELED
	 * result with the same extras as changeActivity before finishing; the default back handling
	 * runs in either case.
	 */
	@Override
	public void onBackPressed()
	{
		GalaryFolderListFragment gallery = (GalaryFolderListFragment) getFragmentManager().findFragmentByTag("FOLDER_FRAGMENT");
		if(gallery != null && gallery.isVisible())
		{
			Intent intent = new Intent(this, FramesActivity.class);
			intent.putExtra("framenumber", mPicFrameCount);
			intent.putStringArrayListExtra("imagePathList", mSelectedImages);
			this.setResult(RESULT_CANCELED, intent);
			finish();
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		// The loaded native ad is released with the screen.
		if (mNativeAd != null)
		{
			mNativeAd.destroy();
		}
		super.onDestroy();
	}
}
