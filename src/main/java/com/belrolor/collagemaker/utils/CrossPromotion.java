/*
 * Fetches a list of promoted apps through the Retrofit client in LoadCross and caches the raw list
 * as JSON in the private preferences file user. It then shows the list, without this app's own
 * entry, in a RecyclerView through FirstScreenCrossPromoAdapter. When the request fails,
 * getSavedCrossPrmtList rebuilds the list from that cache. With nothing cached, it instead hides
 * the toolbar view and the list and stops the app bar from being dragged. crossPromotion itself
 * only loads the medium Roboto typeface from assets.
 */
package com.belrolor.collagemaker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrolor.collagemaker.api.RetroClient;
import com.belrolor.collagemaker.crosspromotion.AppsList;
import com.belrolor.collagemaker.crosspromotion.CrossPromotionList;
import com.belrolor.collagemaker.launcher.adapter.FirstScreenCrossPromoAdapter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CrossPromotion {
    private List<AppsList> appsLists;
    private Context context;
    private int fbphotoVersion;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;
    private View toolbarView;
    private Typeface typeface;
    private RecyclerView recycler_view_crosspromtionl;
    private RecyclerView.LayoutManager layoutManager;

    public CrossPromotion(Context context) {
        this.context = context;
    }

    public void crossPromotion() {

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_medium.ttf");
    }
    private void LoadCross() {
        Call<CrossPromotionList> crossPromotionCall = RetroClient.getApiService().getMyJSON();

        crossPromotionCall.enqueue(new Callback<CrossPromotionList>() {
            @Override
            public void onResponse(Call<CrossPromotionList> call, Response<CrossPromotionList> response) {
                if (response.isSuccessful()) {
                    int versionphoto = response.body().getPhotoVersion();
                    Log.e("Success","Success");
                    // The field now holds the server list. This same list object is trimmed in
                    // place further down, after it has been cached.
                    appsLists = response.body().getItemArray();

                    Gson gson = new Gson();
                    // The JSON is written before the app's own entry is filtered out, so the cache
                    // keeps every server entry and the offline path filters it again.
                    String json = gson.toJson(appsLists);
                    SharedPreferences sharedpreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("json_stringphotoapp", json);
                    editor.commit();

                    fbphotoVersion = sharedpreferences.getInt("fbPhotVersion", 0);
                    // The stored fbPhotVersion is written under server_version_photo only when the
                    // server version is not greater than it. For example, server 3 with stored 0
                    // writes nothing, while server 0 with stored 0 writes 0.
                    if (versionphoto > fbphotoVersion) {

                    } else {
                        editor.putInt("server_version_photo", fbphotoVersion);
                        editor.commit();

                    }
                    // Nothing assigns recycler_view_crosspromtionl or layoutManager yet, so the
                    // list is shown only once a view has been set.
                    if (recycler_view_crosspromtionl != null) {
                        recycler_view_crosspromtionl.setVisibility(View.VISIBLE);
                    }

                    // Any exception while filtering or binding is caught and only printed, which
                    // leaves the list without a new adapter.
                    try {

                        ReomveExistingAppsListPkgName(appsLists);
                        FirstScreenCrossPromoAdapter adapterphotomagic = new FirstScreenCrossPromoAdapter(context, appsLists);
                        recycler_view_crosspromtionl.setAdapter(adapterphotomagic);
                        recycler_view_crosspromtionl.setLayoutManager(layoutManager);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<CrossPromotionList> call, Throwable t) {
                // Retrofit calls this only when no HTTP response arrives; an unsuccessful HTTP
                // status goes to onResponse, which neither changes the screen nor reads the cache.
                getSavedCrossPrmtList();
            }
        });
    }

    private void getSavedCrossPrmtList() {

        SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        Gson gson = new Gson();

        String json = prefs.getString("json_stringphotoapp", "");
        try {

            // getString returns the empty default when nothing was ever cached, which selects the
            // hide-and-lock branch.
            if (json.isEmpty()) {
                toolbarView.setVisibility(View.GONE);
                recycler_view_crosspromtionl.setVisibility(View.GONE);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                        appBarLayout.getLayoutParams();
                // A fresh Behavior is installed so that a DragCallback can be attached; because
                // canDrag returns false, touch drags cannot move the app bar.
                layoutParams.setBehavior(new AppBarLayout.Behavior());
                AppBarLayout.Behavior behaviour = (AppBarLayout.Behavior) layoutParams.getBehavior();
                behaviour.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return false;
                    }
                });
            } else {

                viewWhenInternetConnected();
                // TypeToken supplies the generic List<AppsList> type that Gson needs to build each
                // element as an AppsList.
                appsLists = gson.fromJson(json, new TypeToken<List<AppsList>>() {
                }.getType());
                try {
                    ReomveExistingAppsListPkgName(appsLists);
                    FirstScreenCrossPromoAdapter adapter = new FirstScreenCrossPromoAdapter(context, appsLists);
                    recycler_view_crosspromtionl.setAdapter(adapter);
                    recycler_view_crosspromtionl.setLayoutManager(layoutManager);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void ReomveExistingAppsListPkgName(List<AppsList> appsLists) {
        // Decrementing i after a removal re-checks the same index, which now holds the next
        // element. For example, with [own, own, other] both own entries are removed and other
        // remains. The match ignores case, and the list is changed in place.
        for (int i = 0; i < appsLists.size(); i++) {
            String packageName = appsLists.get(i).getAppPackage();
            if (packageName.equalsIgnoreCase(context.getPackageName())) {
                appsLists.remove(i--);
            }
        }
    }

    private void viewWhenInternetConnected() {

    }
}
