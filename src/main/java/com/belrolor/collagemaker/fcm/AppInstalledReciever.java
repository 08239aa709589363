package com.belrolor.collagemaker.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.belrolor.collagemaker.launcher.utils.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * On PACKAGE_ADDED, compares the installed package with the one a promotion notification stored;
 * a match is counted as an install from the promotion and the stored package is cleared.
 */
public class AppInstalledReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null || !Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            return;
        }
        String installed = intent.getData().getSchemeSpecificPart();
        SharedPreferences prefs = context.getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE);
        if (installed != null && installed.equals(prefs.getString("appPackageNameFromFCM", null))) {
            Log.d("AppInstalledReciever", "installed from promotion: " + installed);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, installed);
            FirebaseAnalytics.getInstance(context).logEvent("promo_app_installed", bundle);
            prefs.edit().remove("appPackageNameFromFCM").apply();
        }
    }
}
