/*
 * Wraps the private preferences file named templates; reads return def for absent keys, and
 * putString uses apply, so a value is visible at once while the disk write happens later.
 */
package com.alnoza.templates.Utils_Classes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The templates module's own preferences file.
 */
public class Preference {

    private final SharedPreferences preferences;

    public Preference(Context context) {
        preferences = context.getSharedPreferences("templates", Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
