package com.belrolor.collagemaker.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the app's server (version numbers and cross-promotion lists). Its address is a
 * setting: the system property "app.base.url", by default the stub server on this machine.
 */
public class RetroClient {

    public static final String BASE_URL_PROPERTY = "app.base.url";
    private static Retrofit retrofit;

    private static synchronized Retrofit getRetrofitInstance() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1:8090/app/");
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // Answers come back on the main thread: the screens write preferences and views there.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }

    public static ApiService getApiService() {
        return getRetrofitInstance().create(ApiService.class);
    }
}
