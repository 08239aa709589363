/*
 * Drives the launcher screen and the hub it opens, as a user with no subscription. It checks the
 * first-run screens, the menu, exit, the media permission, each hub row, the paywall, store links,
 * back navigation and the notifications. Robolectric builds each activity; the intents the app
 * starts are read from the shadow queues, and results go back through receiveResult. Stored
 * preferences decide which first-run screens appear, so laterRun must come before a launcher is
 * built. hubFromLauncher fills the launcher, toHub and hubController fields, which the
 * back-navigation test then uses to return the hub's result to the launcher.
 */
package com.belrolor.collagemaker.launcher.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.templates.Activities.TemplateMainActivity;
import com.belrolor.collagemaker.R;
import com.belrolor.collagemaker.notification.NotificationAlarmReceiver;
import com.belrolor.stubserver.StubServer;
import com.evnonex.artstudio.collage.CollageActivityMain;
import com.evnonex.photoeditorformen.activities.EditorActivity;
import com.evnonex.pipcollage.MainActivityGridList;
import com.evnonex.subscription.BillingLifecyle.BillingClientLifecycle;
import com.kbeanie.multipicker.api.Picker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app as a new, unpaid user starts it from the launcher icon (ads never fill). */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobTest {

    /**
     * Both are set afresh in setUp before each test.
     */
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Empties the static billing instance field before each test, so state left there by an
        // earlier test does not carry over.
        BillingClientLifecycle.INSTANCE = null;
        // The paywall's shine restarts for ever; real view animations only step when drawn.
        ShadowView.setUseRealViewAnimations(true);
    }

    /**
     * Moves the main looper clock forward by the given seconds in 100 ms steps, running whatever
     * falls due in each step; for example, idle(3) makes thirty steps.
     */
    static void idle(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    MainActivityEditor launcher(Intent intent) {
        // setup() takes the launcher through create, start, resume and visible; the 3 s idle then
        // lets delayed work started during creation run before any assertion.
        MainActivityEditor launcher = Robolectric.buildActivity(MainActivityEditor.class, intent).setup().get();
        idle(3);
        return launcher;
    }

    void laterRun() {
        // commit writes before returning, so the launcher built next reads these values and skips
        // the terms dialog and language list, as secondRunGoesStraightToStartScreen checks.
        prefs.edit().putBoolean("termsncondonce", false).putBoolean("languageOnce", false)
                .putBoolean("first_time_picgrid", true).commit();
    }

    static boolean onStartScreen(MainActivityEditor launcher) {
        // The start screen counts as shown only when Start is visible, the language and ad-loading
        // layouts are hidden, and no dialog is open.
        return launcher.findViewById(R.id.btnStart).isShown() && !launcher.findViewById(R.id.langLay).isShown()
                && !launcher.findViewById(R.id.ad_loading_layout).isShown() && noDialogShowing();
    }

    static boolean noDialogShowing() {
        // getShownDialogs can still list dismissed dialogs, so each one's isShowing is checked; an
        // empty list gives true.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /** The started activity for result of the given class, skipping others (permission requests). */
    static ShadowActivity.IntentForResult started(Activity activity, Class<?> cls) {
        ShadowActivity.IntentForResult next;
        // Drains the for-result queue, discarding entries with no component or another class, such
        // as permission requests. Skipped entries are lost, and null comes back once the queue is
        // empty.
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
        }
        return null;
    }

    MainActivityEditor launcher;
    Intent toHub;
    ActivityController<LaunchActivity> hubController;

    /** The hub as the launcher's Start opens it; storeLinks is the remote switch adv_templates_homescrn. */
    LaunchActivity hubFromLauncher(String storeLinks) {
        laterRun();
        launcher = launcher(null);
        // Granted before Start so the tap leads on to the hub; started then passes over any
        // permission request still queued.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        launcher.findViewById(R.id.btnStart).performClick();
        toHub = started(launcher, LaunchActivity.class).intent;
        // Written after the launcher has run and before the hub is built, so the hub reads this
        // value when it is created.
        prefs.edit().putString("adv_templates_homescrn", storeLinks).commit();
        // The controller is kept so tests can recreate or destroy this same hub later.
        hubController = Robolectric.buildActivity(LaunchActivity.class, toHub).setup();
        LaunchActivity hub = hubController.get();
        idle(2);
        return hub;
    }

    static void tap(RecyclerView list, int position) {
        // The tap point is the row's centre in the list's own coordinates, minus its scroll; for
        // example, a row with left 0 and width 200 gives x 100. Down and up 50 ms apart at one
        // point reach the RecyclerView's touch handling, which performClick would bypass.
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f - list.getScrollX();
        float y = row.getTop() + row.getHeight() / 2f - list.getScrollY();
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void firstRunShowsTermsThenLanguagesThenStartScreen() {
        MainActivityEditor launcher = launcher(null);
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertTrue(((TextView) terms.findViewById(R.id.termstext)).getText().toString().contains("Privacy Policy"));

        terms.findViewById(R.id.startbutton).performClick();
        idle(3);
        assertFalse(terms.isShowing());
        assertTrue(launcher.findViewById(R.id.langLay).isShown());
        assertTrue(noDialogShowing());
        RecyclerView languages = launcher.findViewById(R.id.recycler_language);
        // Thirteen language rows are expected; row 3 stores its language name under
        // languageToLoad.
        assertEquals(13, languages.getChildCount());
        languages.getChildAt(3).performClick();
        assertEquals("Français", prefs.getString("languageToLoad", null));

        launcher.findViewById(R.id.donelang).performClick();
        assertTrue(onStartScreen(launcher));
    }

    @Test
    public void secondRunGoesStraightToStartScreen() {
        laterRun();
        MainActivityEditor launcher = launcher(null);
        // null means no dialog was created at all, not just one that was closed.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(onStartScreen(launcher));
    }

    @Test
    public void menuOpensPrivacyAndTermsAndUnsubscribeAnswersUnpaid() {
        laterRun();
        MainActivityEditor launcher = launcher(null);
        // The popup closes after each choice, so the menu button is pressed again before every
        // item.
        launcher.findViewById(R.id.menubutton).performClick();
        shadowOf(app).getLatestListPopupWindow().performItemClick(0);
        assertEquals("https://legal.example/p/privacy-policy.html", shadowOf(launcher).getNextStartedActivity().getDataString());
        launcher.findViewById(R.id.menubutton).performClick();
        shadowOf(app).getLatestListPopupWindow().performItemClick(1);
        assertEquals("https://legal.example/p/terms-and-condtions.html", shadowOf(launcher).getNextStartedActivity().getDataString());
        launcher.findViewById(R.id.menubutton).performClick();
        shadowOf(app).getLatestListPopupWindow().performItemClick(2);
        assertEquals("you have not subscribed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksToExitNoStaysYesLeaves() {
        laterRun();
        MainActivityEditor launcher = launcher(null);
        // The first back press opens the exit dialog; No must close it and leave the launcher
        // running.
        launcher.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) exit.findViewById(R.id.progressDialogHeadingText)).getText().toString());
        exit.findViewById(R.id.btnNo).performClick();
        assertFalse(exit.isShowing());
        assertFalse(launcher.isFinishing());

        launcher.onBackPressed();
        SecurityManager before = System.getSecurityManager();
        // Lets every permission check pass but turns System.exit into an exception, so the JVM
        // keeps running and the exit status can be checked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally, so later tests run under the earlier security manager whether
            // or not Yes threw.
            System.setSecurityManager(before);
        }
        // Yes both finishes the launcher and calls exit with status 0.
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void startAsksForMediaPermissionAndOpensHub() {
        laterRun();
        MainActivityEditor launcher = launcher(null);
        launcher.findViewById(R.id.btnStart).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, request.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The grant is recorded with the shadow first, then the result is delivered by hand, as
        // the system would after the dialog.
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The hub is started for result with request code 50.
        assertEquals(50, started(launcher, LaunchActivity.class).requestCode);
    }

    @Test
    public void eachHubRowOpensItsModule() throws Exception {
        // Index 2 is null because row 2 opens a content picker rather than a module; it is checked
        // separately below.
        Class<?>[] modules = {MainActivity.class, TemplateMainActivity.class, null, CollageActivityMain.class, MainActivityGridList.class};
        for (int row = 0; row < 5; row++) {
            if (row == 2) {
                continue;
            }
            // A fresh launcher and hub for each row keeps each queue holding only that row's
            // launch.
            LaunchActivity hub = hubFromLauncher("0");
            tap(hub.findViewById(R.id.recycler_view_apps), row);
            idle(2);
            // Row 1 is started with request code 187 and the others with 50; for example, row 3
            // must start CollageActivityMain with 50.
            assertEquals(row == 1 ? 187 : 50, started(hub, modules[row]).requestCode);
        }
        LaunchActivity hub = hubFromLauncher("0");
        // With the switch at "0", the store-link list is hidden.
        assertEquals(View.GONE, hub.findViewById(R.id.recycler_view_stickers).getVisibility());
        tap(hub.findViewById(R.id.recycler_view_apps), 2);
        ShadowActivity.IntentForResult pick = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(Picker.PICK_IMAGE_DEVICE, pick.requestCode);
        // A real 40 x 30 PNG in the cache folder is returned as a file Uri, as a gallery app would
        // return it.
        File photo = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(hub).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle(1);
        Intent editor = shadowOf(hub).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Arrays.asList("ADJUST", "FILTERS", "TEXT", "STICKERS", "CROP", "ROTATE", "FOCUS"),
                Arrays.asList(editor.getStringArrayExtra("editOptions")));
        String path = editor.getStringExtra("imagePath");
        // The hub copies the pick to ImagePicScope/temps.jpg under the app's files folder; a width
        // of 40 shows the picked picture was stored at full size.
        assertEquals(new File(app.getFilesDir(), "ImagePicScope/temps.jpg").getPath(), path);
        assertEquals(40, BitmapFactory.decodeFile(path).getWidth());

        ShadowBitmapFactory.setAllowInvalidImageData(false);        // as on a device: a failed decode gives -1 x -1
        tap(hub.findViewById(R.id.recycler_view_apps), 2);           // a text file picked: the hub's own message
        pick = shadowOf(hub).getNextStartedActivityForResult();
        File text = new File(app.getCacheDir(), "picked.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes());
        }
        shadowOf(hub).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        idle(1);
        // Text data that fails to decode must produce the hub's own toast.
        assertEquals("Image format not supported..", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns the most recent launch, so finding the second picker
        // intent there shows that nothing was started after it.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(hub).getNextStartedActivity().getAction());   // no editor after it
    }

    @Test
    public void editPickArrivingAfterTheHubIsRecreatedOpensTheEditor() throws Exception {
        LaunchActivity hub = hubFromLauncher("0");
        tap(hub.findViewById(R.id.recycler_view_apps), 2);
        ShadowActivity.IntentForResult pick = shadowOf(hub).getNextStartedActivityForResult();
        // The pick is started on the old hub instance, and its result is delivered to the
        // recreated one.
        hub = hubController.recreate().get();                        // e.g. the screen turned while choosing
        File photo = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The recreated hub must still handle the result of a pick that the old instance started.
        shadowOf(hub).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle(1);
        assertEquals(EditorActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toolbarButtonAndPromoOpenThePaywallAndBuyingEndsUnpaid() {
        LaunchActivity hub = hubFromLauncher("0");
        ViewGroup screen = hub.findViewById(R.id.relativeLaunch);
        int children = screen.getChildCount();
        // The promo button hides the promo view and adds one child to the screen; the toolbar
        // button then adds the paywall at index children + 1.
        hub.findViewById(R.id.promofreetrial_button).performClick();
        assertFalse(hub.findViewById(R.id.promoview).isShown());
        assertEquals(children + 1, screen.getChildCount());
        hub.findViewById(R.id.toolbar_button).performClick();
        View paywall = screen.getChildAt(children + 1);
        // With no billing set up, buying ends without setting dialog_flag and without closing the
        // hub.
        paywall.findViewById(com.evnonex.subscription.R.id.cont_btn).performClick();
        idle(1);
        assertFalse(prefs.getBoolean("dialog_flag", false));
        assertFalse(hub.isFinishing());
    }

    @Test
    public void storeLinksShowWhenSwitchedOn() {
        // With the switch at "1", four store links are expected, and row 2 opens its store page.
        LaunchActivity hub = hubFromLauncher("1");
        RecyclerView links = hub.findViewById(R.id.recycler_view_stickers);
        assertTrue(links.isShown());
        assertEquals(4, links.getChildCount());
        tap(links, 2);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.cookinggame",
                shadowOf(hub).getNextStartedActivity().getDataString());
    }

    @Test
    public void backFromHubReturnsToStartScreen() {
        LaunchActivity hub = hubFromLauncher("0");
        // The first back press only hides the promo view; the second finishes the hub after its
        // delay.
        hub.onBackPressed();
        assertFalse(hub.findViewById(R.id.promoview).isShown());
        hub.onBackPressed();
        idle(2);
        assertTrue(hub.isFinishing());
        // The hub is destroyed before its cancelled result is handed to the launcher, as happens
        // when the hub closes on a device.
        hubController.pause().stop().destroy();
        shadowOf(launcher).receiveResult(toHub, Activity.RESULT_CANCELED, null);
        assertTrue(onStartScreen(launcher));
    }

    @Test
    public void dailyReminderPostsNotificationThatOpensLauncher() throws Exception {
        MainActivityEditor launcher = launcher(null);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The launcher schedules an alarm when created; sending its PendingIntent runs the
        // reminder at once instead of waiting for the alarm time.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        idle(1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(notifications).getNotification(100);
        assertEquals("reminder_notification", reminder.getChannelId());
        assertEquals("PhotoCollage", reminder.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MainActivityEditor.class.getName(), open.getComponent().getClassName());
        // assertEquals requires exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, open.getFlags());
    }

    @Test
    public void tipAlarmPostsItsNotificationOnAChannel() {
        // The receiver is broadcast to directly, with no alarm; it posts notification id 0, which
        // opens the hub.
        app.sendBroadcast(new Intent(app, NotificationAlarmReceiver.class));
        idle(1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification tip = shadowOf(notifications).getNotification(0);
        assertEquals(LaunchActivity.class.getName(), shadowOf(tip.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Reminder Notification", notifications.getNotificationChannel(tip.getChannelId()).getName().toString());
    }

    @Test
    public void promotionNotificationOpensDialogWhoseImageLeadsToStore() throws Exception {
        StubServer server = StubServer.start(0);
        laterRun();
        // These extras make the launcher show the promotion dialog, with the banner image loaded
        // from the local stub server.
        Intent intent = new Intent().putExtra("app_package_name", "com.example.cookinggame")
                .putExtra("app_banner_url", server.url() + "stickers/banners/1.png");
        MainActivityEditor launcher = launcher(intent);
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        // Tapping the image opens the package's market page, closes the dialog and stores the
        // package name in the cross-promotion preferences.
        promo.findViewById(R.id.image).performClick();
        assertEquals("market://details?id=com.example.cookinggame", shadowOf(launcher).getNextStartedActivity().getDataString());
        assertFalse(promo.isShowing());
        SharedPreferences promoPrefs = app.getSharedPreferences("fcm_cross_promo_pref", Context.MODE_PRIVATE);
        assertEquals("com.example.cookinggame", promoPrefs.getString("appPackageNameFromFCM", null));

        // An install broadcast for that same package clears the stored name.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.cookinggame")));
        idle(1);
        assertNull(promoPrefs.getString("appPackageNameFromFCM", null));
        server.stop();
    }
}
