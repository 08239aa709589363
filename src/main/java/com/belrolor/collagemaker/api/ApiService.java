/*
 * Retrofit endpoints given as paths relative to the client's base URL, each answer parsed by Gson
 * into the named list type.
 */
package com.belrolor.collagemaker.api;

import com.belrolor.collagemaker.crosspromotion.CrossPromotionList;
import com.belrolor.collagemaker.crosspromotion.CrossPromotionListHealthApp;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The app server's lists.
 */
public interface ApiService {

    @GET("version.json")
    Call<VersionList> getVersion();

    @GET("crosspromotion.json")
    Call<CrossPromotionList> getMyJSON();

    @GET("crosspromotion_health.json")
    Call<CrossPromotionListHealthApp> getMyJSONHealthApp();
}
