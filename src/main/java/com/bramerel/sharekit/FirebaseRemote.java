/*
 * Mirrors Firebase Remote Config values into the app's default SharedPreferences so other code can
 * read them locally. The constructor initializes Firebase, opens the preferences with one shared
 * editor, and gets the Remote Config singleton. fetchRemoteConfig must then be called to set fetch
 * settings, register defaults and start an asynchronous fetch and activation. When that task
 * finishes, whether or not it succeeded, a callback on the activity copies a fixed set of
 * parameters into preferences through the shared editor, almost all as strings under their own key
 * names.
 */
package com.bramerel.sharekit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 * Holds the activity, Firebase and preference handles that the constructor sets and that the
 * completion callback in fetchRemoteConfig uses; nothing is read back from preferences here.
 */
public class FirebaseRemote {

    /**
     * Remote Config singleton, read inside the completion callback after fetchAndActivate has run,
     * so getString returns whatever values are active at that moment.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Log tag shared by every Log call in this class.
     */
    private String TAG = "storymaker";
    /**
     * Used to initialize Firebase and preferences, and as the scope of the completion listener,
     * which ties that listener to this activity's lifecycle.
     */
    private Activity activity;
    /**
     * Default shared preferences of the app; here it only supplies the editor below.
     */
    private SharedPreferences msharedPreferences;
    /**
     * One editor shared by every write in the callback; each apply stores all edits pending on it
     * so far.
     */
    private SharedPreferences.Editor editor;


    /**
     * The lint warning is suppressed because the editor is created here but applied only later,
     * inside the fetch callback.
     */
    @SuppressLint("CommitPrefEdits")
    public FirebaseRemote(Activity activity) {
        this.activity = activity;
        // Firebase must be initialized before FirebaseRemoteConfig.getInstance below, which looks
        // up the default FirebaseApp; swapping the two steps fails when no app was initialized
        // earlier in the process.
        FirebaseApp.initializeApp(activity);
        // Every key written later lands in this default file, so readers elsewhere must open the
        // default preferences and use the same key names.
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        editor = msharedPreferences.edit();

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    }


    /**
     * Returns at once after starting the work; the preference writes happen later, in the
     * completion callback on the main thread, so callers cannot rely on fresh values right after
     * this call.
     */
    public void fetchRemoteConfig() {
        // A minimum fetch interval of zero lets each call go to the server instead of reusing a
        // cached fetch inside the throttle window.
        FirebaseRemoteConfigSettings configSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(0)
                        .build();
        // Settings and defaults are both handed over as asynchronous tasks whose results are not
        // observed here.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // Set default Remote Config parameter values. An app uses the in-app default values, and
        // when you need to adjust those defaults, you set an updated value for only the values you
        // want to change in the Firebase console.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // The task result is true when this call activated newly fetched values and false when
        // nothing new was activated; the task fails on errors such as no network or server
        // throttling.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    // Runs on success and on failure alike; the status only picks the log message,
                    // and the copy below always happens.
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            // getResult is read only in the success branch, because on a failed
                            // task it throws instead of returning a value.
                            boolean updated = task.getResult();
                            Log.d(TAG, "oncomplete remote config: "+updated);
                        } else {
                            // Failure is only logged and not retried; the copy below still runs
                            // with whatever values are active.
                            Log.e(TAG, "failed");
                        }

                        // When the fetch failed, getString yields the previously activated value
                        // or else the default from the XML resource, so each key still receives a
                        // value. Every parameter from here on is copied under the same key name it
                        // has in Remote Config.
                        String s1 = mFirebaseRemoteConfig.getString("vipmode");
                        editor.putString("vipmode", s1);
                        String subsmode = mFirebaseRemoteConfig.getString("subscriptionmode");
                        editor.putString("subscriptionmode", subsmode);
                        // apply updates the in-memory preferences at once and saves to disk in the
                        // background, so readers in the same process see the new value right away.
                        editor.apply();

                        Log.e(TAG, "vipmode1: " + s1);
                        Log.e(TAG, "subscriptionmode: " + subsmode);

                        // From here each parameter is read, put and applied one at a time; because
                        // the editor is shared, each apply also carries any earlier edits that
                        // were still pending.
                        String loadingad = mFirebaseRemoteConfig.getString("loadingad");
                        editor.putString("loadingad", loadingad);
                        editor.apply();

                        String interSplash = mFirebaseRemoteConfig.getString("inter_splash");
                        editor.putString("inter_splash", interSplash);
                        editor.apply();

                        String interEditPage = mFirebaseRemoteConfig.getString("inter_edit_share_page_mediator");
                        editor.putString("inter_edit_share_page_mediator", interEditPage);
                        editor.apply();

                        String ndatve = mFirebaseRemoteConfig.getString("native_exit_dialog");
                        editor.putString("native_exit_dialog", ndatve);
                        editor.apply();

                        String templatenative = mFirebaseRemoteConfig.getString("native_template_editor");
                        editor.putString("native_template_editor", templatenative);
                        editor.apply();

                        String bannerhomelist = mFirebaseRemoteConfig.getString("banner_ad_frameselection");
                        editor.putString("banner_ad_frameselection", bannerhomelist);
                        editor.apply();

                        String rewarded_save = mFirebaseRemoteConfig.getString("rewarded_save");
                        editor.putString("rewarded_save", rewarded_save);
                        editor.apply();

                        // The stored key is the quoted Remote Config name, not the local
                        // variable's spelling.
                        String nativefullwihtoutimg = mFirebaseRemoteConfig.getString("native_adwithout_img_mask_template");
                        editor.putString("native_adwithout_img_mask_template", nativefullwihtoutimg);
                        editor.apply();

                        String inter_grid_module_start = mFirebaseRemoteConfig.getString("inter_grid_module_start");
                        editor.putString("inter_grid_module_start", inter_grid_module_start);
                        editor.apply();

                        String inter_template_modulestart = mFirebaseRemoteConfig.getString("inter_template_modulestart");
                        editor.putString("inter_template_modulestart", inter_template_modulestart);
                        editor.apply();
                        String inter_mixer_modulestart = mFirebaseRemoteConfig.getString("inter_mixer_modulestart");
                        editor.putString("inter_mixer_modulestart", inter_mixer_modulestart);
                        editor.apply();

                        String inter_pipmodulestart = mFirebaseRemoteConfig.getString("inter_pipmodulestart");
                        editor.putString("inter_pipmodulestart", inter_pipmodulestart);
                        editor.apply();


                        String inter_template_backpress = mFirebaseRemoteConfig.getString("inter_template_backpress");
                        editor.putString("inter_template_backpress", inter_template_backpress);
                        editor.apply();

                        String inter_mix_backpress = mFirebaseRemoteConfig.getString("inter_mix_backpress");
                        editor.putString("inter_mix_backpress", inter_mix_backpress);
                        editor.apply();

                        String inter_mix_mediator = mFirebaseRemoteConfig.getString("inter_mix_mediator");
                        editor.putString("inter_mix_mediator", inter_mix_mediator);
                        editor.apply();

                        String interstitial_save = mFirebaseRemoteConfig.getString("interstitial_save");
                        editor.putString("interstitial_save", interstitial_save);
                        editor.apply();

                        String interstial_mix_backpress = mFirebaseRemoteConfig.getString("interstial_mix_backpress");
                        editor.putString("interstial_mix_backpress", interstial_mix_backpress);
                        editor.apply();

                        // rateus_interval is the only parameter stored as a number rather than as
                        // a string.
                        String rateus_interval = mFirebaseRemoteConfig.getString("rateus_interval");

                        // The value must be decimal integer text, for example "3", which yields 3;
                        // other text makes Integer.parseInt throw NumberFormatException inside the
                        // callback, and then no key below this point is written in that run, while
                        // keys applied above stay stored.
                        int i = Integer.parseInt(rateus_interval);
                        // Stored with putInt, so readers must use getInt for this key; reading it
                        // with getString throws ClassCastException.
                        editor.putInt("rateus_interval", i);
                        editor.apply();

                        // This key and every key after it are written only if the parsing step
                        // above succeeded.
                        String inter_edit_photo = mFirebaseRemoteConfig.getString("inter_edit_photo");
                        editor.putString("inter_edit_photo", inter_edit_photo);
                        editor.apply();

                        String adv_templates_homescrn = mFirebaseRemoteConfig.getString("adv_templates_homescrn");
                        editor.putString("adv_templates_homescrn", adv_templates_homescrn);
                        editor.apply();

                        String native_language = mFirebaseRemoteConfig.getString("native_language");
                        editor.putString("native_language", native_language);
                        editor.apply();

                        String native_home = mFirebaseRemoteConfig.getString("native_home");
                        editor.putString("native_home", native_home);
                        editor.apply();

                        String native_grid_bottom = mFirebaseRemoteConfig.getString("native_grid_bottom");
                        editor.putString("native_grid_bottom", native_grid_bottom);
                        editor.apply();

                        String native_withoutimg_pip_1stpage = mFirebaseRemoteConfig.getString("native_withoutimg_pip_1stpage");
                        editor.putString("native_withoutimg_pip_1stpage", native_withoutimg_pip_1stpage);
                        editor.apply();

                        String native_templates_without_image = mFirebaseRemoteConfig.getString("native_templates_without_image");
                        editor.putString("native_templates_without_image", native_templates_without_image);
                        editor.apply();

                        String interstial_text_sticker_back = mFirebaseRemoteConfig.getString("interstial_text_sticker_back");
                        editor.putString("interstial_text_sticker_back", interstial_text_sticker_back);
                        editor.apply();

                        String inter_pipCollage_back = mFirebaseRemoteConfig.getString("inter_pipCollage_back");
                        editor.putString("inter_pipCollage_back", inter_pipCollage_back);
                        editor.apply();
                        //   native_grid
                        String native_grid = mFirebaseRemoteConfig.getString("native_grid");
                        // Same pattern as above: the key name in getString and in putString must
                        // match exactly, because readers look the value up by that string.
                        editor.putString("native_grid", native_grid);
                        editor.apply();
                        //   inter_backpress_grid_collage
                        String inter_backpress_grid_collage = mFirebaseRemoteConfig.getString("inter_backpress_grid_collage");
                        editor.putString("inter_backpress_grid_collage", inter_backpress_grid_collage);
                        editor.apply();
                        //   banner_filter_page
                        String banner_filter_page = mFirebaseRemoteConfig.getString("banner_filter_page");
                        editor.putString("banner_filter_page", banner_filter_page);
                        editor.apply();
                        //  banner_editor_page
                        String banner_editor_page = mFirebaseRemoteConfig.getString("banner_editor_page");
                        editor.putString("banner_editor_page", banner_editor_page);
                        editor.apply();
                        //  nativetemplate_withoutImg_sharePageMediator
                        String nativetemplate_withoutImg_sharePageMediator = mFirebaseRemoteConfig.getString("nativetemplate_withoutImg_sharePageMediator");
                        editor.putString("nativetemplate_withoutImg_sharePageMediator", nativetemplate_withoutImg_sharePageMediator);
                        editor.apply();
                        //  native_templatewImage_at_grid_page
                        String native_templatewImage_at_grid_page = mFirebaseRemoteConfig.getString("native_templatewImage_at_grid_page");
                        editor.putString("native_templatewImage_at_grid_page", native_templatewImage_at_grid_page);
                        editor.apply();
                        //  banner_ad_textpage
                        String banner_ad_textpage = mFirebaseRemoteConfig.getString("banner_ad_textpage");
                        editor.putString("banner_ad_textpage", banner_ad_textpage);
                        editor.apply();
                        //  banner_ad_at_pip_collage_madiatorpage
                        String banner_ad_at_pip_collage_madiatorpage = mFirebaseRemoteConfig.getString("banner_ad_at_pip_collage_madiatorpage");
                        editor.putString("banner_ad_at_pip_collage_madiatorpage", banner_ad_at_pip_collage_madiatorpage);
                        editor.apply();

                        // Key and variable names match here, so this entry is read and stored
                        // under native_share.
                        String native_share = mFirebaseRemoteConfig.getString("native_share");
                        editor.putString("native_share", native_share);
                        editor.apply();
                        //banner_ad_at_collage_mixer
                        String banner_ad_at_collage_mixer = mFirebaseRemoteConfig.getString("banner_ad_at_collage_mixer");
                        editor.putString("banner_ad_at_collage_mixer", banner_ad_at_collage_mixer);
                        editor.apply();
                        //   inter_collage_mixer
                        String inter_collage_mixer = mFirebaseRemoteConfig.getString("inter_collage_mixer");
                        editor.putString("inter_collage_mixer", inter_collage_mixer);
                        editor.apply();
                        //   inter_backpress
                        String inter_backpress = mFirebaseRemoteConfig.getString("inter_backpress");
                        editor.putString("inter_backpress", inter_backpress);
                        editor.apply();
                        //   inter_clickframe
                        String inter_clickframe = mFirebaseRemoteConfig.getString("inter_clickframe");
                        editor.putString("inter_clickframe", inter_clickframe);
                        editor.apply();
                        //   inter_pipCollage
                        String inter_pipCollage = mFirebaseRemoteConfig.getString("inter_pipCollage");
                        editor.putString("inter_pipCollage", inter_pipCollage);
                        editor.apply();

                        // The stored key is the quoted snake-case name, not the camel-case
                        // variable name.
                        String interPipSharePageMediation = mFirebaseRemoteConfig.getString("inter_pip_share_page_mediation");
                        editor.putString("inter_pip_share_page_mediation", interPipSharePageMediation);
                        editor.apply();
                        //   interSecondPage
                        String interSecondPage = mFirebaseRemoteConfig.getString("inter_secondPage");
                        editor.putString("inter_secondPage", interSecondPage);
                        editor.apply();
                        //   inter_template_page
                        String inter_template_page = mFirebaseRemoteConfig.getString("inter_template_page");
                        editor.putString("inter_template_page", inter_template_page);
                        editor.apply();
                        //  interBackpress_atPipcollage
                        String interBackpress_atPipcollage = mFirebaseRemoteConfig.getString("interBackpress_atPipcollage");
                        editor.putString("interBackpress_atPipcollage", interBackpress_atPipcollage);
                        editor.apply();
                        // Like the entries above, an empty or unchanged Remote Config value still
                        // overwrites whatever the preferences held under this key.
                        String nativeCollageGridAlbumWithoutimg = mFirebaseRemoteConfig.getString("native_grid_collage_album_withoutimage");
                        editor.putString("native_grid_collage_album_withoutimage", nativeCollageGridAlbumWithoutimg);
                        editor.apply();

                        String nativeCollagePOsterAlbumWithoutimg = mFirebaseRemoteConfig.getString("native_poster_collage_album_withoutimage");
                        editor.putString("native_poster_collage_album_withoutimage", nativeCollagePOsterAlbumWithoutimg);
                        // This last apply queues the final write; after the callback returns, the
                        // editor is not used again until fetchRemoteConfig runs once more.
                        editor.apply();

                    }
                });

    }

}
