package com.bramerel.sharekit.homeclick;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.AdValue;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers every screen shares: ad revenue reporting, the connectivity check, immersive mode and
 * the default-preferences writer.
 */
public class CommonMethods {
    private Context context;

    public CommonMethods(Context context) {
        this.context = context;
    }

    /**
     * Logs one paid ad impression with its value, currency and ad unit.
     */
    public void Paid_Ad_Impression(AdValue adValue, String adUnitId) {
        Bundle params = new Bundle();
        params.putDouble("value", adValue.getValueMicros() / 1000000.0);
        params.putString("currency", adValue.getCurrencyCode());
        params.putString("ad_unit_id", adUnitId);
        FirebaseAnalytics.getInstance(context).logEvent("ad_impression", params);
    }

    /**
     * Adds the revenue to today's running total in the default preferences.
     */
    public void Daily_Ads_Revenue(AdValue adValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = "daily_ads_revenue_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        prefs.edit().putLong(key, prefs.getLong(key, 0) + adValue.getValueMicros()).apply();
    }

    public boolean isConnectedToInternet() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo networkInfo : info) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public void hidesystemBars(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public void saveBoolean(String key, boolean value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
