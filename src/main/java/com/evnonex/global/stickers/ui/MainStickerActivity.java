/*
 * Lets the user pick one sticker from a server-driven catalogue of categories and hands it back to
 * the calling activity as PNG bytes. onCreate requests the master JSON; callBackMaster fills
 * arrayCategory from the response or the local database, and showFirstCategoryItems then fills the
 * banner, the icon strip and the sticker grid. A grid tap checks the lock type of currentCatId,
 * which catagoryIconClicked keeps in step with the selected icon, and either unlocks through an
 * interstitial ad or calls sendBitmap, which ends in sendingIntent setting RESULT_OK and
 * finishing. The DbDataSource opened in onCreate caches categories, image bytes, versions and
 * unlock state, and is closed in onDestroy. The "dialog_flag" preference, when true, skips ad
 * loading and the lock gate for lock type 1.
 */
package com.evnonex.global.stickers.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CreateSDKApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evnonex.global.stickers.R;
import com.evnonex.global.stickers.adapter.CatagoryIconsAdapter;
import com.evnonex.global.stickers.adapter.StickerAdapter;
import com.evnonex.global.stickers.api.ApiClient;
import com.evnonex.global.stickers.api.ApiInterface;
import com.evnonex.global.stickers.api.GetBitmapAsyncTask;
import com.evnonex.global.stickers.app_util.AppUtils;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.global.stickers.model.MasterJson;
import com.evnonex.global.stickers.model.StickerItem;
import com.evnonex.global.stickers.model.StickerMain;
import com.evnonex.global.stickers.syncdb.StoreIconBannerService;
import com.evnonex.global.stickers.syncdb.StoreMasterJSONAsynTask;
import com.evnonex.global.stickers.syncdb.StoreStickersService;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Receives category icon taps through CatagoryIconsAdapter.CatagoryIconsClickListner and returns
 * its result through setResult before finishing: the "stickerImage" extra on success,
 * RESULT_CANCELED when no categories can be shown.
 */
public class MainStickerActivity extends Activity implements CatagoryIconsAdapter.CatagoryIconsClickListner {

    //Change category
    private ImageView imgViewBanner;
    private RecyclerView recyclerViewIcons;
    private MasterCategory[] arrayCategory;
    /**
     * Category whose lock rules apply to grid taps; catagoryIconClicked is the only place it
     * changes, so it keeps this value until an icon is tapped.
     */
    private int currentCatId=5;

    // Single Sticker
    private GridView gridView;
    private TextView tvHint;
    private Context mContext;
    private ApiInterface apiInterface;
    private ProgressDialog progressDialog;

    //Ads related
    private SharedPreferences msharedPreferences;
    private SharedPreferences.Editor editor;
    private AlertDialog alertDialog;
    private DbDataSource dataSource;
    private InterstitialAd stickerInterstitialAd;
    /**
     * Ad unit ids read from the launching intent's extras; they stay null when the intent carries
     * no extras, and only stickerInterstitial is passed to an ad load.
     */
    private String stickerInterstitial,rewardSticker;
    /**
     * Full-screen "Loading ad" overlay; the ad callbacks dismiss it 500 ms after the ad shows, is
     * dismissed, or fails to load or show.
     */
    Dialog loadingdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_global_sticker);
        mContext = this;

        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = msharedPreferences.edit();

        // Extras are optional: with none, both ad ids stay null and the rest of onCreate still
        // runs.
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null) {
            stickerInterstitial=bundle.getString("stickerInterstitialadid");
            rewardSticker=bundle.getString("rewardStickeradid");
        }

        initUi();
        initProgressBar();
        // Users with "dialog_flag" set get no interstitial loaded at all; the same flag lets them
        // bypass the lock type 1 check in the grid listener.
        if (!msharedPreferences.getBoolean("dialog_flag", false)){
            setAdmodAds();
        }

        // The progress dialog must exist before this point because it is shown here and dismissed
        // by whichever callback finishes the catalogue or sticker load.
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        progressDialog.show();
        callMaster = apiInterface.getMasterJson();
        callMaster.enqueue(callBackMaster);

        // Opened after the enqueue; Retrofit on Android delivers callbacks later on the main
        // thread, so the database is open by the time callBackMaster reads it.
        dataSource=new DbDataSource(this);
        dataSource.openDatabase();

    }
    /**
     * Shown just before stickerInterstitialAd.show so the screen is covered while the ad appears;
     * it is cancelable, so the user can dismiss it by hand as well.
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

        TextView tvTitle = loadingdialog.findViewById(R.id.textloading);
        tvTitle.setText("Loading ad");

        loadingdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingdialog.setCancelable(true);
        loadingdialog.show();
    }
    /**
     * Loads one interstitial per activity instance; the ad reference is kept only while it is
     * loaded and unused, and is cleared to null once it is dismissed or fails, so showAccessDialog
     * sees null afterwards.
     */
    private void setAdmodAds() {

        AdRequest adRequest = new AdRequest.Builder().build();

        // load interstitial adds
        InterstitialAd.load(getApplicationContext(),stickerInterstitial, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                stickerInterstitialAd = interstitialAd;
                // Every outcome below updates the shared CreateSDKApplication.INTER_SHOWN flag
                // (true only while the ad is on screen) and schedules the loading overlay to
                // close.
                stickerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        CreateSDKApplication. INTER_SHOWN = false;

                        // The half-second delay keeps the overlay up briefly before it is removed;
                        // the null and isShowing checks cover the case where it was never created
                        // or was already dismissed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingdialog != null && loadingdialog.isShowing())
                                    loadingdialog.dismiss();
                            }
                        }, 500);                        stickerInterstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when fullscreen content failed to show.
                        stickerInterstitialAd = null;
                        CreateSDKApplication. INTER_SHOWN = false;

                        new Handler().postDelayed(new Runnable() {
                            @Override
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
                        CreateSDKApplication. INTER_SHOWN = true;

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingdialog != null && loadingdialog.isShowing())
                                    loadingdialog.dismiss();
                            }
                        }, 500);                         Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed load leaves stickerInterstitialAd null, so a later Proceed tap in
                // showAccessDialog shows the "No video to watch" toast instead of an ad.
                CreateSDKApplication. INTER_SHOWN = false;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingdialog != null && loadingdialog.isShowing())
                            loadingdialog.dismiss();
                    }
                }, 500);                Log.e("TAG", loadAdError.getMessage());
                stickerInterstitialAd = null;
            }
        });

    }
    //Init UI
    private void initUi() {
        imgViewBanner = (ImageView) findViewById(R.id.bannerImageView);
        gridView = (GridView) findViewById(R.id.gridView);
        // The listener field is assigned when the activity is constructed, so it is already set
        // when initUi attaches it here.
        gridView.setOnItemClickListener(adapterListner);
        tvHint = (TextView) findViewById(R.id.tvStickerHint);
        recyclerViewIcons = (RecyclerView) findViewById(R.id.recyclerViewIcons);
        // Icons scroll horizontally in a single row; the adapter is attached later, once the
        // categories are known.
        recyclerViewIcons.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewIcons.setItemAnimator(new DefaultItemAnimator());
    }
    private Call<StickerMain> callMainSticker;
    private Call<MasterJson> callMaster;


    /**
     * Decides per tap whether a sticker may be returned: lock 0 and lock 3 always send the bitmap,
     * lock 1 requires either "dialog_flag" or a stored unlock, and any other lock value does
     * nothing.
     */
    private AdapterView.OnItemClickListener adapterListner = (new AdapterView.OnItemClickListener() {
        public void onItemClick(final AdapterView<?> parent, View v, final int position, long id) {

            final StickerItem item = (StickerItem) parent.getItemAtPosition(position);
            // The database lock is used first; only lock 11 falls back to the lock from the
            // catalogue array, where the last entry with a matching id wins.
            int lock = dataSource.getCategoryLockType(currentCatId);
            // lock type 11: take the lock of the current category in the catalogue
            if (lock == 11) {
                for (MasterCategory category : arrayCategory) {
                    if (category.getCat_Id() == currentCatId) lock = category.getLock();
                }
            }
            if (lock == 0) {
                sendBitmap(item);
            } else if (lock == 3) {
                if (!dataSource.isCategoryLockStatusUnlocked(currentCatId)) {
                    sendBitmap(item);
                } else {
                    sendBitmap(item);
                }
            } else if (lock == 1) {
                // With "dialog_flag" set the ad unlock is skipped entirely; otherwise a locked
                // category opens the ad prompt instead of sending the sticker.
                if (!msharedPreferences.getBoolean("dialog_flag", false)) {
                    if (!dataSource.isCategoryLockStatusUnlocked(currentCatId)) {
                        showAccessDialog();
                    } else {
                        sendBitmap(item);
                    }

                } else {
                    sendBitmap(item);
                }
            }

        }
    });

    /**
     * Handles sticker lists fetched from the server, either after the database had nothing for the
     * first category or whenever showStickerOnCategoryClicked decides to refresh.
     */
    private Callback<StickerMain> callbackStickers = new Callback<StickerMain>() {
        @Override
        public void onResponse(@NonNull Call<StickerMain> call, @NonNull Response<StickerMain> response) {
            // A null body, as for an error status, is handed to onFailure so the grid is hidden
            // and the hint text is shown instead.
            if (response.body() != null) {
                StickerMain stickerMain = response.body();

                StickerAdapter stickerAdapter = new StickerAdapter(stickerMain.getItems(), MainStickerActivity.this);
                gridView.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.GONE);
                gridView.setAdapter(stickerAdapter);

                // The same StickerMain is passed to StoreStickersService so it can be stored
                // locally; later visits can then be served from dataSource.getImagesByCatId.
                Intent serviceIntent = new Intent(MainStickerActivity.this, StoreStickersService.class);
                serviceIntent.putExtra("sticker_main", stickerMain);
                startService(serviceIntent);

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            } else {
                onFailure(call, new HttpException(response));
            }
        }

        @Override
        public void onFailure(@NonNull Call<StickerMain> call, @NonNull Throwable t) {
            gridView.setVisibility(View.INVISIBLE);
            tvHint.setVisibility(View.VISIBLE);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    };
    private Callback<MasterJson> callBackMaster = new Callback<MasterJson>() {

        @Override
        public void onResponse(@NonNull Call<MasterJson> call, @NonNull Response<MasterJson> response) {
            final MasterJson jsonResponse = response.body();
            // An error status has no body: it is handled as a failed request.
            if (jsonResponse == null) {
                onFailure(call, new HttpException(response));
                return;
            }

            // The server list is copied from index 4 onward, so a response with 10 categories
            // yields an array of 6 whose first entry is server category 4.
            int length = jsonResponse.getCategories().length;
            // the first four categories are skipped
            arrayCategory = new MasterCategory[length-4];
            for (int i=4, j=0; i<length; i++) {
                arrayCategory[j] = jsonResponse.getCategories()[i];
                j++;
            }
            // A non-empty array shows the first category right away, before any database sync
            // below runs.
            if (arrayCategory != null && arrayCategory.length > 0) {
                showFirstCategoryItems();

                String preVersion = dataSource.getVersionNameFromInfo();
                String currentVersion = jsonResponse.getVersion();

                // No stored version means nothing is cached yet, so the full catalogue is written
                // and the icons and banners are downloaded.
                if (preVersion==null) {
                    new StoreMasterJSONAsynTask(MainStickerActivity.this).execute(response.body());
                    Intent serviceIntent = new Intent(MainStickerActivity.this, StoreIconBannerService.class);
                    serviceIntent.putExtra("listCategory", jsonResponse);//MasterJson object
                    startService(serviceIntent);
                }

                else if (!preVersion.contentEquals(currentVersion)) {
                    // Each part is refreshed only when its own number in the version string grew;
                    // the version, count and type are recorded afterwards either way.
                    if (isAdsChanged(preVersion, currentVersion)) {
                        dataSource.updateAdsTable(jsonResponse.getAds());
                    }
                    if (isCategoryChanged(preVersion, currentVersion)) {
                        // Category data is rewritten only if deleting the old image and category
                        // tables reports success; otherwise the cached categories stay as they
                        // were.
                        if (dataSource.deleteImagesAndCategoryTable()) {
                            new StoreMasterJSONAsynTask(MainStickerActivity.this).execute(response.body());

                            Intent serviceIntent = new Intent(MainStickerActivity.this, StoreIconBannerService.class);
                            serviceIntent.putExtra("listCategory", jsonResponse);//MasterJson object
                            startService(serviceIntent);
                        }
                    }
                    dataSource.updateInfoTable(jsonResponse.getCategory_count(), jsonResponse.getType(), currentVersion);
                }

            } else {
                Toast.makeText(MainStickerActivity.this, "No response from server.", Toast.LENGTH_SHORT).show();
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                setResult(RESULT_CANCELED);
                finish();
            }
        }

        @Override
        public void onFailure(@NonNull Call<MasterJson> call, @NonNull Throwable t) {
            // A call cancelled in onDestroy ends here too, with nothing left to show.
            if (call.isCanceled()) return;
            // Offline fallback: categories from the last successful sync are used with the same
            // four-entry skip as the server list.
            MasterCategory[] arrCategoryFromDb = dataSource.getAllCategories();
            if (arrCategoryFromDb != null && arrCategoryFromDb.length > 0) {
                arrayCategory = new MasterCategory[arrCategoryFromDb.length-4];
                for (int i=4, j=0; i<arrCategoryFromDb.length; i++) {
                    arrayCategory[j] = arrCategoryFromDb[i];
                    j++;
                }
                showFirstCategoryItems();

            } else {
                // With neither network nor cached categories there is nothing to pick from, so the
                // caller receives RESULT_CANCELED.
                Toast.makeText(MainStickerActivity.this, "No internet Connection", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    };

    // Custom methods
    private void showAccessDialog() {
        // Prompt for lock type 1 categories. Proceed needs network, "dialog_flag" unset and a
        // loaded interstitial; each missing condition ends in a toast and the category stays
        // locked.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainStickerActivity.this, R.style.MyDialogTheme);
        builder.setMessage("Watch this ad to unlock this sticker category.")
                        .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    if (AppUtils.isNetworkAvailable(MainStickerActivity.this)) {
                                        if (!msharedPreferences.getBoolean("dialog_flag", false)) {
                                            if (stickerInterstitialAd != null) {
                                                showLoadingAdDialog();
                                                // lock remove
                                                stickerInterstitialAd.show(MainStickerActivity.this);
                                                // The category is unlocked as soon as the ad is
                                                // asked to show, not when it finishes. With no ad
                                                // loaded, the category stays locked.
                                                dataSource.unLockCategory(currentCatId, "");
                                            } else {
                                                Toast.makeText(MainStickerActivity.this, "No video to watch, try after sometime.", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(MainStickerActivity.this, "No video to watch, try after sometime.", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        Toast.makeText(MainStickerActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert);

        // A new dialog is built on every call and the reference replaced, so the isShowing check
        // applies only to that new instance.
        alertDialog = builder.create();
        if (!alertDialog.isShowing()){
            alertDialog.show();
        }
    }

    /**
     * Returns the sticker from its locally stored bytes when present; otherwise downloads it with
     * GetBitmapAsyncTask while the progress dialog blocks input.
     */
    private void sendBitmap(StickerItem item) {
        byte[] imageBytes = dataSource.getImageByUrl(item.getActualitem_url());
        if (imageBytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            sendingIntent(bitmap);
        } else {
            GetBitmapAsyncTask bitmapAsynTask = new GetBitmapAsyncTask() {
                @Override protected void onPreExecute() {
                    super.onPreExecute();
                    if(progressDialog==null) {
                        initProgressBar();
                    }
                    progressDialog.show();
                }
                @Override protected void onPostExecute(final Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // The result is sent only while the progress dialog is still showing; if it
                    // has already been dismissed, the downloaded bitmap is dropped and the
                    // activity stays open.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        sendingIntent(bitmap);
                    }
                }
            };
            bitmapAsynTask.execute(item.getActualitem_url());
        }
    }
    /**
     * Encodes the bitmap as PNG (quality 100, ignored by PNG) and returns it to the caller under
     * "stickerImage".
     */
    private void sendingIntent(Bitmap bitmap) {

        byte[] byteArray;

        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // A null bitmap or failed compression throws inside the try, and the method returns
            // without setting a result or finishing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byteArray = stream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("stickerImage", byteArray);

        // Finishing here ends the picker, so onDestroy then cancels the catalogue call and closes
        // the database.
        MainStickerActivity.this.setResult(RESULT_OK, intent);
        MainStickerActivity.this.finish();

    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling routes the pending catalogue call into onFailure, where the isCanceled check
        // returns before any UI or database work.
        if (callMaster != null) {
            callMaster.cancel();
        }
        // Closed last because every path that reaches the database runs while the activity is
        // alive.
        if (dataSource != null) {
            dataSource.closeDatabase();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Not cancelable, so it can only be closed by the code paths that dismiss it after a load, a
     * download or a category switch.
     */
    private void initProgressBar() {
        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
    }

    // compares the number between the first "_" after index 2 of both versions
    private boolean isCategoryChanged(String oldVersion, String newVersion) {
        // Starts true so that any failure to read either number (no "_" after index 2, non-digits,
        // null) counts as a change and forces a refresh.
        boolean returnValue = true;

        try {
            // For a version like "ab12_3" the block runs from index 2 to the next "_", giving
            // "12"; an old "ab12_3" against a new "ab13_3" compares 12 < 13 and returns true.
            String oldBlock = oldVersion.substring(2, oldVersion.indexOf("_", 2));
            String newBlock = newVersion.substring(2, newVersion.indexOf("_", 2));

            int intOldBlock = Integer.parseInt(oldBlock);
            int intNewBlock = Integer.parseInt(newBlock);
            if(intOldBlock<intNewBlock) {
                returnValue = true;
            } else {
                returnValue = false;
            }
        } catch (Exception e) {
        }

        return returnValue;
    }

    // compares the number after the last "_" of both versions
    private boolean isAdsChanged(String oldVersion, String newVersion) {
        // Same rule as isCategoryChanged: true only when the new number is larger, and true as
        // well when either side cannot be parsed.
        boolean returnValue = true;

        // Takes everything after the last "_": "ab12_3" gives "3". With no "_" at all, lastIndexOf
        // returns -1 and the whole string is parsed.
        String oldAds = oldVersion.substring(oldVersion.lastIndexOf("_")+1);
        String newAds = newVersion.substring(newVersion.lastIndexOf("_")+1);

        try {
            int intOldAds = Integer.parseInt(oldAds);
            int intNewAds = Integer.parseInt(newAds);
            if(intOldAds<intNewAds) {
                returnValue = true;
            } else {
                returnValue = false;
            }
        } catch (Exception e) {
        }

        return returnValue;
    }



    /**
     * Shows arrayCategory[0]: its banner, the full icon strip, and its stickers from the database,
     * falling back to a server request when none are stored.
     */
    private void showFirstCategoryItems() {
        if (arrayCategory != null && arrayCategory.length > 0) {
            MasterCategory masterCategory = arrayCategory[0];
            showBannerImage(masterCategory.getBanner_Image());

            if (arrayCategory != null && arrayCategory.length > 0) {
                setUpCategoryIconsRecyclerView(arrayCategory);
            }
            // Starts as an empty array so a database exception leads to the network request below
            // rather than a null dereference.
            StickerItem[] imagesByCatId = new StickerItem[]{};
            try {
                imagesByCatId = dataSource.getImagesByCatId(masterCategory.getCat_Id(), DbDataSource.TYPE_STICKER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (imagesByCatId != null && imagesByCatId.length > 0) {
                StickerAdapter stickerAdapter = new StickerAdapter(imagesByCatId, MainStickerActivity.this);
                gridView.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.GONE);
                gridView.setAdapter(stickerAdapter);

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            } else {
                // Only this response path dismisses the progress dialog when the database has no
                // stickers for the category.
                callMainSticker = apiInterface.getStickerMain(masterCategory.getCat_Id());
                callMainSticker.enqueue(callbackStickers);
            }
        }
    }

    /**
     * Cached banner bytes take priority; otherwise Picasso loads the URL with memory caching
     * disabled and shows the placeholder while loading and the error drawable on failure.
     */
    private void showBannerImage(String bannerUrl) {
        try {
            byte[] imageBytes = dataSource.getImageByUrl(bannerUrl);
            if (imageBytes != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                imgViewBanner.setImageBitmap(bitmap);
            } else {
                // The try also covers OutOfMemoryError from decoding large banner bytes; any
                // failure just leaves the previous image in place.
                Picasso.with(this).load(bannerUrl)
                        .placeholder(R.drawable.place_holder)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .error(R.drawable.error).into(imgViewBanner);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity registers itself as the click listener, so icon taps come back through
     * catagoryIconClicked with the adapter position.
     */
    private void setUpCategoryIconsRecyclerView(MasterCategory[] arrayCategory) {
        CatagoryIconsAdapter catagoryIconsAdapter = new CatagoryIconsAdapter(arrayCategory, this);
        catagoryIconsAdapter.setOnClickListner(this);
        recyclerViewIcons.setAdapter(catagoryIconsAdapter);
    }

    @Override
    public void catagoryIconClicked(int position) {
        Log.i("position :", "" + position);
        // NO_POSITION (-1) is ignored, so a tap on an item no longer bound to a position changes
        // nothing.
        if (position != RecyclerView.NO_POSITION) {
            if (progressDialog != null)
                progressDialog.show();
            // The position indexes arrayCategory directly, so the adapter must be built from the
            // same array currently held in this field.
            currentCatId = arrayCategory[position].getCat_Id();
            showStickerOnCategoryClicked(currentCatId, position);
        }
    }

    /**
     * Chooses between the local sticker cache and the server for one category, then shows the
     * banner and fills the grid.
     */
    private void showStickerOnCategoryClicked(int cat_id, int position) {
        MasterCategory masterCategory =arrayCategory[position];
        showBannerImage(masterCategory.getBanner_Image());
        StickerItem[] arrayImages = dataSource.getImagesByCatId(cat_id, DbDataSource.TYPE_STICKER);
        int countStickers = arrayCategory[position].getCount();

        // Cached stickers are used when offline or when their count equals the category's expected
        // count; with 20 expected and 20 stored they are shown, with 12 stored and the network up
        // the list is fetched again.
        if (!AppUtils.isNetworkAvailable(this) || (arrayImages == null || arrayImages.length == countStickers)) {
            if (arrayImages != null && arrayImages.length > 0) {
                StickerAdapter stickerAdapter = new StickerAdapter(arrayImages, this);
                tvHint.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(stickerAdapter);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            } else {
                callMainSticker = apiInterface.getStickerMain(cat_id);
                callMainSticker.enqueue(callbackStickers);
            }
        } else {
            callMainSticker = apiInterface.getStickerMain(cat_id);
            callMainSticker.enqueue(callbackStickers);
        }
    }
}
