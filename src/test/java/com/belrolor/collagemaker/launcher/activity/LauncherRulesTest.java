/*
 * Checks the launcher screen MainActivityEditor under Robolectric: what only the first run does,
 * how each splash ad mode ends, and how the cross-promotion list is built from a local stub
 * server. setUp reads the default shared preferences and clears the billing singleton before every
 * test. Each test then starts the screen through launch(), which runs the full activity lifecycle
 * and lets main-looper work settle through LauncherJobTest's helpers. The network tests point
 * RetroClient at a StubServer through a system property and clear that property and stop the
 * server in finally, because both would otherwise outlive the test in the same JVM.
 */
package com.belrolor.collagemaker.launcher.activity;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.belrolor.collagemaker.R;
import com.belrolor.collagemaker.api.RetroClient;
import com.belrolor.collagemaker.crosspromotion.AppsList;
import com.belrolor.stubserver.StubServer;
import com.evnonex.subscription.BillingLifecyle.BillingClientLifecycle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's rules: what only the first run does, the splash's ad modes, the cross-promotion list. */
@RunWith(RobolectricTestRunner.class)
public class LauncherRulesTest {

    Application app;
    /**
     * Tests write the keys the launcher reads into these default preferences before launching it,
     * so each launch starts from a known state.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // With the static billing instance nulled, the launcher cannot pick up a client left
        // behind by an earlier test in the same JVM.
        BillingClientLifecycle.INSTANCE = null;
    }

    ActivityController<MainActivityEditor> launch() {
        // setup() takes the activity through create, start and resume, so callers receive a
        // resumed screen; the idling after it lets the launch's queued main-looper work run before
        // any assertion.
        ActivityController<MainActivityEditor> controller = Robolectric.buildActivity(MainActivityEditor.class).setup();
        LauncherJobTest.idle(3);
        return controller;
    }

    @Test
    public void onlyTheFirstRunSchedulesTheReminderAndAsksForTerms() {
        ActivityController<MainActivityEditor> first = launch();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The first launch must leave a repeating alarm with a daily interval whose trigger time
        // falls at 07:00 local time.
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, reminder.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(reminder.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // Accepting the terms dialog and then pressing done on the language screen completes the
        // first-run path that the second launch must not repeat.
        ShadowDialog.getLatestDialog().findViewById(R.id.startbutton).performClick();
        LauncherJobTest.idle(3);
        first.get().findViewById(R.id.donelang).performClick();
        first.pause().stop().destroy();
        // Cancelling the alarm and resetting the dialog record remove everything the first launch
        // left, so the null checks below pass only if the second launch schedules and shows
        // nothing itself.
        alarms.cancel(reminder.operation);
        ShadowDialog.reset();

        // The second launch runs in the same Robolectric application, so it sees the preferences
        // the first run wrote.
        MainActivityEditor later = launch().get();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(LauncherJobTest.onStartScreen(later));
    }

    @Test
    public void everyAdModeOfTheSplashEndsOnTheStartScreen() {
        // "other" is a value outside the three numbered modes, so the loop also proves that an
        // unrecognised mode still reaches the start screen.
        for (String mode : new String[]{"0", "1", "2", "other"}) {
            // commit() writes synchronously, so the launch that follows reads these values;
            // passing mode as the assertion message names the mode that failed.
            prefs.edit().putBoolean("termsncondonce", false).putBoolean("languageOnce", false)
                    .putString("inter_splash", mode).commit();
            ActivityController<MainActivityEditor> launcher = launch();
            assertTrue(mode, LauncherJobTest.onStartScreen(launcher.get()));
            // Each launcher is destroyed before the next iteration, so only one instance is alive
            // at a time.
            launcher.pause().stop().destroy();
        }
    }

    @Test
    public void crossPromotionListDropsTheAppsOwnPackage() throws Exception {
        // Port 0 lets the stub server take any free port, and url() reports the one it got.
        StubServer server = StubServer.start(0);
        // RetroClient reads this property as its base URL, so the launcher's requests go to the
        // stub's "app/" path.
        System.setProperty(RetroClient.BASE_URL_PROPERTY, server.url() + "app/");
        try {
            prefs.edit().putBoolean("termsncondonce", false).putBoolean("languageOnce", false).commit();
            MainActivityEditor launcher = launch().get();
            SharedPreferences user = app.getSharedPreferences("user", Context.MODE_PRIVATE);
            // Polls up to 100 times; each round sleeps 50 ms on the test thread so the network
            // thread can answer, then idles the main looper 100 ms so callbacks posted there run,
            // stopping once the stored JSON is non-empty (at most about 5 s of real time).
            for (int i = 0; i < 100 && user.getString("json_stringphotoapp", "").isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // The raw response stored in the "user" preferences does contain the app's own
            // package, so the check below proves the activity filtered it out.
            assertTrue(user.getString("json_stringphotoapp", "").contains(app.getPackageName()));
            // appsLists is private, so reflection reads the list the activity actually built.
            Field field = MainActivityEditor.class.getDeclaredField("appsLists");
            field.setAccessible(true);
            List<String> packages = new ArrayList<>();
            for (AppsList promoted : (List<AppsList>) field.get(launcher)) {
                packages.add(promoted.getAppPackage());
            }
            // Only the two other packages remain, in the order the stub serves them.
            assertEquals(Arrays.asList("com.example.photoeditor", "com.example.cookinggame"), packages);
        } finally {
            System.clearProperty(RetroClient.BASE_URL_PROPERTY);
            server.stop();
        }
    }

    @Test
    public void versionListAnsweringAnErrorLeavesTheStartScreen() throws Exception {
        StubServer server = StubServer.start(0);
        // The "missing/" path makes the stub answer the launcher's requests with errors.
        System.setProperty(RetroClient.BASE_URL_PROPERTY, server.url() + "missing/");
        try {
            prefs.edit().putBoolean("termsncondonce", false).putBoolean("languageOnce", false).commit();
            MainActivityEditor launcher = launch().get();
            // Reflection reaches RetroClient's static Retrofit and its OkHttp dispatcher, so the
            // test can wait until no call is running or queued instead of sleeping a fixed time.
            Field field = RetroClient.class.getDeclaredField("retrofit");
            field.setAccessible(true);
            Dispatcher requests = ((OkHttpClient) ((Retrofit) field.get(null)).callFactory()).dispatcher();
            // Waits at most 100 rounds of 50 ms for the dispatcher to drain.
            for (int i = 0; i < 100 && requests.runningCallsCount() + requests.queuedCallsCount() > 0; i++) {
                Thread.sleep(50);
            }
            LauncherJobTest.idle(1);                                  // the answers reach the screen
            // No request is still pending, and the start screen stays in place despite the error
            // answers.
            assertEquals(0, requests.runningCallsCount() + requests.queuedCallsCount());
            assertTrue(LauncherJobTest.onStartScreen(launcher));
        } finally {
            System.clearProperty(RetroClient.BASE_URL_PROPERTY);
            server.stop();
        }
    }
}
