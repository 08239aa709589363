/*
 * Checks that FirebaseRemote.fetchRemoteConfig, run from a plain Activity, writes the in-app
 * default values into the default shared preferences when the fetch fails. Idling the main looper
 * after the call lets the completion work posted there run before the values are read.
 */
package com.bramerel.sharekit;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirebaseRemoteTest {

    @Test
    public void theInAppDefaultsReachThePreferencesWhenTheFetchFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new FirebaseRemote(activity).fetchRemoteConfig();
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Four defaults are stored as strings and rateus_interval as an int, so each is read back
        // with the matching getter.
        assertEquals("0", prefs.getString("vipmode", null));
        assertEquals("2", prefs.getString("inter_splash", null));
        assertEquals("20000", prefs.getString("loadingad", null));
        assertEquals("1", prefs.getString("native_home", null));
        assertEquals(3, prefs.getInt("rateus_interval", -1));
    }
}
