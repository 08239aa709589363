package com.belrolor.collagemaker.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

/**
 * Preference and connectivity helpers of the launcher. Values go to the default preferences,
 * where the launcher reads them back.
 */
public class Library {
    private Context context;

    public Library(Context context) {
        this.context = context;
    }

    public void saveBoolean(String key, boolean value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * True as soon as any network reports CONNECTED.
     */
    public boolean isConnectedToInternet() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null && cm.getAllNetworkInfo() != null) {
                for (NetworkInfo info : cm.getAllNetworkInfo()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
