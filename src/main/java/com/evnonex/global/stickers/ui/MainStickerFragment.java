/*
 * Shows sticker categories as a horizontal icon strip and the chosen category's stickers in a
 * grid, and hands a tapped sticker's stored image to the host activity as a Bitmap. When the view
 * is created it opens the local database, shows a blocking progress dialog and requests the master
 * JSON. On success the category list, minus its first four entries, drives both the icon strip and
 * the first sticker load, and the server version is compared with the stored one to decide what to
 * refresh. On failure the same setup runs from categories cached in the database. currentCatId,
 * arrayCategory and progressDialog are shared by the network callbacks and the click listeners.
 */
package com.evnonex.global.stickers.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.evnonex.global.stickers.app_util.AppUtils;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.global.stickers.model.MasterJson;
import com.evnonex.global.stickers.model.StickerItem;
import com.evnonex.global.stickers.model.StickerMain;
import com.evnonex.global.stickers.syncdb.StoreIconBannerService;
import com.evnonex.global.stickers.syncdb.StoreMasterJSONAsynTask;
import com.evnonex.global.stickers.syncdb.StoreStickersService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MainStickerFragment extends Fragment implements CatagoryIconsAdapter.CatagoryIconsClickListner{

    /**
     * Category asked for through the "sticker_category" argument, or 5 when the fragment has no
     * arguments; it picks the first category shown.
     */
    private int sticker_category;
    private ApiInterface apiInterface;
    private AlertDialog alertDialog;
    private DbDataSource dataSource;
    private String AD_UNIT_ID = null;
    /**
     * Category whose stickers are on screen. Icon clicks update it, and the grid listener and
     * showAccessDialog read it for lock lookups and unlocking.
     */
    private int currentCatId = 5;
    private GridView gridView;
    private TextView tvHint;
    private ProgressDialog progressDialog;
    private RecyclerView recyclerViewIcons;
    /**
     * Categories with the first four source entries skipped. Its indexes match the icon strip's
     * adapter positions, which lets catagoryIconClicked map a position to a category id.
     */
    private MasterCategory arrayCategory[];
    private StickerSelectedListner selectedListner ;
    private AdRequest adRequest;
    private SharedPreferences msharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Resolves the tapped StickerItem, finds the lock type of the current category and sends the
     * bitmap for lock types 0, 1 and 3. Any other resolved value sends nothing.
     */
    private AdapterView.OnItemClickListener adapterListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            StickerItem stickerItem = (StickerItem) adapterView.getItemAtPosition(position);

            int lockType = dataSource.getCategoryLockType(currentCatId);

            // Lock type 11 defers to the lock value of the current category's arrayCategory entry.
            if (lockType == 11){
                // If no entry matches currentCatId, lockType stays 11 and falls through every
                // branch below, so no sticker is sent.
                for (MasterCategory category : arrayCategory){
                    if (category.getCat_Id() == currentCatId) lockType = category.getLock();
                }
            }

            if (lockType == 0) {
                sendBitmap(stickerItem);
            }else if (lockType == 3){

                boolean isUnlocked = dataSource.isCategoryLockStatusUnlocked(currentCatId);

                if (!isUnlocked){
                    sendBitmap(stickerItem);
                }else {
                    sendBitmap(stickerItem);
                }
            }else if (lockType == 1){
               sendBitmap(stickerItem);
            }

        }
    };
    /**
     * Holds a loaded interstitial. It is cleared when the ad is dismissed, fails to show or fails
     * to load, and showAccessDialog only shows it while it is non-null.
     */
    private InterstitialAd interstitialAd1;
    /**
     * Latest sticker request only. It is reassigned on every category load, so cancelDownload and
     * onDestroy reach just the most recent call.
     */
    private Call<StickerMain> callMainSticker;
    private Call<MasterJson> callMaster;

    public interface StickerSelectedListner{
        void onStickerSelected(Bitmap bitmap);
    }

    /**
     * If no sticker request has started yet, callMainSticker is null and the resulting exception
     * is caught and printed here.
     */
    private void cancelDownload(){
        try {
            callMainSticker.cancel();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With a body, it shows the grid with a fresh adapter, hides the hint, passes the whole
     * StickerMain to StoreStickersService as "sticker_main" and dismisses the progress dialog. A
     * missing body is sent to onFailure wrapped in an HttpException.
     */
    private Callback<StickerMain> callbackStickers = new Callback<StickerMain>() {
        @Override
        public void onResponse(Call<StickerMain> call, Response<StickerMain> response) {
            if (response.body() != null){
                try{
                    StickerMain stickerMain    = response.body();
                    StickerAdapter stickerAdapter = new StickerAdapter(stickerMain.getItems(),getActivity());
                    gridView.setVisibility(View.VISIBLE);
                    tvHint.setVisibility(View.GONE);
                    gridView.setAdapter(stickerAdapter);
                    Intent intent = new Intent(getActivity(), StoreStickersService.class);
                    intent.putExtra("sticker_main", stickerMain);
                    getActivity().startService(intent);
                    if (progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                onFailure(call, new HttpException(response));
            }
        }

        @Override
        public void onFailure(Call<StickerMain> call, Throwable t) {
            // INVISIBLE rather than GONE keeps the grid's layout space while the hint text takes
            // its place.
            gridView.setVisibility(View.INVISIBLE);
            tvHint.setVisibility(View.VISIBLE);
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    };
    private Callback<MasterJson> callBackMaster = new Callback<MasterJson>() {
        @Override
        public void onResponse(Call<MasterJson> call, Response<MasterJson> response) {

            MasterJson masterJson = response.body();
            // An error status has no body: it is handled as a failed request.
            if (masterJson == null){
                onFailure(call, new HttpException(response));
                return;
            }
            // The first four server categories are dropped. For example, 10 categories give an
            // array of 6 that holds server indexes 4 to 9. Exactly four gives an empty array,
            // which leads to the else branch that leaves the screen.
            int count = masterJson.getCategories().length;
            arrayCategory = new MasterCategory[count - 4];
            int i_index = 0;
            for (int i = 4; i < count ; i++){
                arrayCategory[i_index] = masterJson.getCategories()[i];
                i_index++;

            }

            if (arrayCategory != null && arrayCategory.length > 0){

                // Looks for sticker_category in the sliced list. The last match wins, and index 0
                // is used when there is none.
                if (isPositionAvailable){
                    int indexPos = 0;
                    for (int i=0; i < arrayCategory.length; i++){
                        if ( arrayCategory[i].getCat_Id() == sticker_category){
                            indexPos = i;
                        }
                    }

                    // The progress dialog is not dismissed in this callback. The local-data path
                    // or callbackStickers closes it once stickers are shown.
                    showStickerOnCategoryClicked(sticker_category, indexPos);

                    setUpCategoryIconsRecyclerView(arrayCategory, indexPos);

                }else{
                    showStickerOnCategoryClicked(sticker_category,0);
                    setUpCategoryIconsRecyclerView(arrayCategory, 0);
                }
                // Versions are parsed by isCategoryChanged and isAdsChanged. Equal strings skip
                // every update, and a null stored version means nothing is cached yet, so the else
                // branch stores everything.
                String scanDbVer = dataSource.getVersionNameFromInfo();
                String serverVer = masterJson.getVersion();
                if (scanDbVer != null){
                    if (!scanDbVer.contentEquals(serverVer)){
                        boolean adsChanged = isAdsChanged(scanDbVer, serverVer);
                        boolean categorychanged = isCategoryChanged(scanDbVer, serverVer);
                        if (adsChanged){
                            //update ads table
                            dataSource.updateAdsTable(masterJson.getAds());
                        }
                        if (categorychanged){
                            //delete all images and category tables and restore again
                            boolean isDeleted = dataSource.deleteImagesAndCategoryTable();
                            if (isDeleted){
                                //store master json in db  background asynctask
                                new StoreMasterJSONAsynTask(getActivity()).execute(response.body());
                                //start service to store icons & banners both
                                Intent intent = new Intent(getActivity(), StoreIconBannerService.class);
                                intent.putExtra("listCategory", masterJson);
                                getActivity().startService(intent);
                            }
                        }
                        // Records the server's version even if only the ads changed, so the next
                        // launch compares against it.
                        dataSource.updateInfoTable(masterJson.getCategory_count(), masterJson.getType(),masterJson.getVersion());
                    }
                }else {
                    //store master json in db  background asynctask
                    new StoreMasterJSONAsynTask(getActivity()).execute(response.body());
                    //start service to store icons & banners both
                    Intent intent = new Intent(getActivity(), StoreIconBannerService.class);
                    intent.putExtra("listCategory", masterJson);
                    getActivity().startService(intent);
                }
            }else {
                // An empty category list shows a toast, closes the dialog, cancels any sticker
                // download and leaves through onBackPressed.
                Toast.makeText(getActivity(), "No response from server.", Toast.LENGTH_SHORT).show();
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                cancelDownload();
                getActivity().onBackPressed();
            }

        }

        @Override
        public void onFailure(Call<MasterJson> call, Throwable t) {
            // A call cancelled in onDestroy ends here too, with nothing left to show.
            if (call.isCanceled()) return;
            try{
                // Falls back to categories cached in the database and applies the same skip-four
                // slicing as the success path.
                MasterCategory categoryList[] = dataSource.getAllCategories();

                if (categoryList != null && categoryList.length > 0) {
                    arrayCategory = new MasterCategory[categoryList.length - 4];
                    int i_index = 0;
                    for (int i = 4; i < categoryList.length; i++) {
                        arrayCategory[i_index] = categoryList[i];
                        i_index++;

                    }

                    if (isPositionAvailable) {

                        int indexPos = 0;
                        for (int i = 0; i < arrayCategory.length; i++) {
                            if (arrayCategory[i].getCat_Id() == sticker_category) {
                                indexPos = i;
                            }
                        }

                        showStickerOnCategoryClicked(sticker_category, indexPos);

                        setUpCategoryIconsRecyclerView(arrayCategory, indexPos);

                    } else {
                        showStickerOnCategoryClicked(sticker_category, 0);
                        setUpCategoryIconsRecyclerView(arrayCategory, 0);
                    }
                    Log.i("", "");
                }else {
                    Toast.makeText(getActivity(), "No internet Connection", Toast.LENGTH_SHORT).show();
                    cancelDownload();
                    getActivity().onBackPressed();
                }
                // Dismissed here in both branches. A sticker request enqueued by
                // showStickerOnCategoryClicked will later find the dialog already closed.
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Compares the numbers after the last underscore. It returns true when the new number is
     * larger, or when either part fails to parse, because the default stays true. Example:
     * "ab12_7" against "ab12_9" gives 7 < 9, so true. Without an underscore, lastIndexOf returns
     * -1 and the whole string is parsed.
     */
    private boolean isAdsChanged(String oldVersion,String newVersion){
        boolean isChanged = true;
        try{
            String oldAds = oldVersion.substring(oldVersion.lastIndexOf("_")+1);
            String newAds = newVersion.substring(newVersion.lastIndexOf("_")+1);
            int oldCount = Integer.parseInt(oldAds);
            int newCount = Integer.parseInt(newAds);
            if (oldCount >= newCount){
                isChanged = false;
            }
        }catch (Exception e){

        }

        return isChanged;
    }

    /**
     * Compares the digits from index 2 up to the first underscore at or after index 2. Example:
     * "ab12_7" gives 12 and "ab13_7" gives 13, so true, while "ab12_7" against "ab12_9" gives
     * false. A missing underscore makes substring throw, and the default true is returned.
     */
    private boolean isCategoryChanged(String oldVersion,String newVersion){
        boolean isChanged = true;
        try{
            String oldVer = oldVersion.substring(2, oldVersion.indexOf("_", 2));
            String newVer = newVersion.substring(2, newVersion.indexOf("_", 2));
            int oldCat = Integer.parseInt(oldVer);
            int newCat = Integer.parseInt(newVer);
            if (oldCat >= newCat){
                isChanged = false;
            }
        }catch (Exception e){

        }
       return isChanged;
    }

    /**
     * A new adapter is built on every call. scrollToPosition relies on the layout manager set in
     * initUi, so initUi must run first.
     */
    private void setUpCategoryIconsRecyclerView(MasterCategory[] arrayCategory, int selectedindex) {
        CatagoryIconsAdapter catagoryIconsAdapter = new CatagoryIconsAdapter(arrayCategory,getActivity(),selectedindex);
        catagoryIconsAdapter.setOnClickListner(this);
        recyclerViewIcons.setAdapter(catagoryIconsAdapter);
        recyclerViewIcons.getLayoutManager().scrollToPosition(selectedindex);
    }

    /**
     * NO_POSITION is ignored. currentCatId is set before loading so that grid taps use the new
     * category's lock type.
     */
    @Override
    public void catagoryIconClicked(int position) {
        Log.i("position :", ""+position);

        if (position != RecyclerView.NO_POSITION){
            if (progressDialog != null ) {
                progressDialog.show();
            }
            int catId = arrayCategory[position].getCat_Id();
            currentCatId = catId;
            showStickerOnCategoryClicked(catId, position);
        }
    }

    /**
     * Stored stickers are shown only if they exist, are non-empty, and the device is offline or
     * their count equals the server count; otherwise the API is called. Example with a server
     * count of 20: 20 stored gives local, 15 stored online gives API, 15 stored offline shows
     * those 15, and none stored always gives API. position must index arrayCategory, because its
     * count is compared here.
     */
    private void showStickerOnCategoryClicked(int catId, int position) {
        StickerItem[] localSavedData = dataSource.getImagesByCatId(catId, DbDataSource.TYPE_STICKER);
        int serverCount = arrayCategory[position].getCount();
        if (!AppUtils.isNetworkAvailable(getActivity()) || (localSavedData == null || localSavedData.length == serverCount) ) {
            if (localSavedData != null && localSavedData.length >0){
                StickerAdapter stickerAdapter = new StickerAdapter(localSavedData, getActivity());
                tvHint.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(stickerAdapter);
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }else {
                callMainSticker = apiInterface.getStickerMain(catId);
                callMainSticker.enqueue(callbackStickers);
            }
        }else {
            callMainSticker = apiInterface.getStickerMain(catId);
            callMainSticker.enqueue(callbackStickers);
        }

    }

    /**
     * True whenever an arguments bundle exists, even without "sticker_category", in which case
     * getInt returns 0.
     */
    private boolean isPositionAvailable =  false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (getArguments() != null){
            isPositionAvailable = true;
            sticker_category = getArguments().getInt("sticker_category");
            currentCatId = sticker_category;
        }else {
            // Without arguments, currentCatId keeps its own default of 5, which matches this
            // value.
            sticker_category = 5;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view            = inflater.inflate(R.layout.activity_global_sticker_fragment, container, false);
        // The database is opened on each view creation and closed in onDestroy. The callbacks and
        // listeners all use this instance.
        dataSource           = new DbDataSource(getActivity());
        dataSource.openDatabase();
        initUi(view);
        // The dialog must exist before the show below and before any callback tries to dismiss it.
        initProgressBar();
        msharedPreferences   = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor               = msharedPreferences.edit();
        // The interstitial is only loaded when "ad_unit_id" is supplied.
        AD_UNIT_ID           = getArguments() != null ? getArguments().getString("ad_unit_id") : null;
        if (AD_UNIT_ID != null){
            loadInterstiatialAd();
        }

        // The master request is enqueued last, after the views, database and dialog its callbacks
        // use are ready.
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        progressDialog.show();
        callMaster  = apiInterface.getMasterJson();
        callMaster.enqueue(callBackMaster);
        return view;
    }

    /**
     * A true "dialog_flag" preference stops the interstitial from loading.
     */
    private void loadInterstiatialAd() {
        boolean isShowAds = msharedPreferences.getBoolean("dialog_flag", false);
        if (!isShowAds) {
            setAdmodAds();
        }
    }

    /**
     * Loads the interstitial asynchronously. Its content callback keeps
     * CreateSDKApplication.INTER_SHOWN true while the ad is on screen and false after it is
     * dismissed or fails.
     */
    private void setAdmodAds() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(
                getActivity(),
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        // Kept so the access dialog's Proceed button can show it later.
                        interstitialAd1 = interstitialAd;
                        interstitialAd1.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        interstitialAd1 = null;
                                        CreateSDKApplication.INTER_SHOWN = false;
                                        Log.d("TAG", "The ad was dismissed.");
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        interstitialAd1 = null;
                                        CreateSDKApplication.INTER_SHOWN = false;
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
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("TAG", loadAdError.getMessage());
                        // With no ad loaded, the access dialog's Proceed button does nothing when
                        // online.
                        interstitialAd1 = null;
                        CreateSDKApplication.INTER_SHOWN = false;
                    }
                });

    }

    /**
     * The grid click listener is attached here. The horizontal LinearLayoutManager is what
     * setUpCategoryIconsRecyclerView scrolls.
     */
    private void initUi(View view) {
        gridView          = (GridView) view.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(adapterListner);
        tvHint            = (TextView) view.findViewById(R.id.tvStickerHint);
        recyclerViewIcons = (RecyclerView) view.findViewById(R.id.recyclerViewIcons);
        recyclerViewIcons.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewIcons.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The dialog is built once and reused. Proceed shows the ad and unlocks currentCatId only when
     * the device is online, "dialog_flag" is false and an ad has loaded. A true flag shows a toast
     * instead, and being offline shows a toast and dismisses the dialog.
     */
    private void showAccessDialog() {
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
            builder.setMessage("Watch this ad to unlock this sticker category.")
                    .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                boolean bsConnected = AppUtils.isNetworkAvailable(getActivity());
                                if (bsConnected) {
                                    boolean isShowAds = msharedPreferences.getBoolean("dialog_flag", false);
                                    if (!isShowAds) {

                                        if (interstitialAd1 != null){
                                            interstitialAd1.show(getActivity());
                                            // The unlock is written as soon as show is called, not
                                            // when the ad is dismissed.
                                            dataSource.unLockCategory(currentCatId, "");
                                        }
                                    }else {
                                        Toast.makeText(getActivity(), "No adds, try after sometime.", Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    Toast.makeText(getActivity(), "Check your internet connection", Toast.LENGTH_SHORT).show();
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

        alertDialog = builder.create();
    }
        // Reusing a single instance and checking isShowing keeps repeated calls from stacking
        // dialogs.
        if (!alertDialog.isShowing()){
            alertDialog.show();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement StickerSelectedListner, because sendBitmap delivers stickers
        // through it. Any other host makes attachment throw with the context's name.
        if (context instanceof StickerSelectedListner) {

            selectedListner = (StickerSelectedListner) context;

        } else {

            throw new RuntimeException(context.toString()
                    + " must implement StickerSelectedListner");

        }
    }

    /**
     * Looks up image bytes stored under the sticker's actual-item URL and decodes them. Nothing is
     * sent when no bytes are stored or when decoding returns null.
     */
    private void sendBitmap(StickerItem stickerItem) {
        String url = stickerItem.getActualitem_url();
        byte[] bytearray = dataSource.getImageByUrl(url);
        if (bytearray != null){
            Bitmap bitmap =BitmapFactory.decodeByteArray(bytearray,0,bytearray.length);
            if (bitmap != null){
                selectedListner.onStickerSelected(bitmap);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // The database close and master-call cancel come first. If callMainSticker was never
            // set, its null check throws inside the try, and only the catch is skipped after them.
            if (dataSource != null) {
                dataSource.closeDatabase();
            }
            if (callMaster != null) {
                // Cancelling makes callBackMaster.onFailure return at once through its isCanceled
                // check.
                callMaster.cancel();
            }
            if (!callMainSticker.isCanceled()){
                callMainSticker.cancel();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }
    /**
     * Not cancelable, so the user cannot close it. Only the callbacks and the local-data path
     * dismiss it.
     */
    private void initProgressBar() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
    }
}
