/*
 * Exercises the settings screen by finding its list rows by title and clicking them, then checking
 * what follows: the activity started, the dialog shown, a value saved through DataManager, a file
 * removed or a download request made. A stub server set up once for the class answers the version
 * checks. Two tests change shared state, the server's version row and AppConfig.debugMode, and
 * restore it in finally blocks so the other tests start from the original values.
 */
package com.quavavo.o2o.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.ui.more.AboutAcitivity;
import com.quavavo.o2o.ui.more.FeedbackActivity;
import com.quavavo.stubserver.StubServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Settings ("more"): its rows open feedback and the about page; share, version check, notification
 * settings, clearing the cache and the scanner button do their work.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    @ClassRule public static StubServerRule server = new StubServerRule();

    /**
     * Looks through the adapter for an ImgAndContent row whose title equals the given string
     * resource, clicks it with its index as position and id, runs what the click posted on the
     * main looper, and returns the next started activity. Null comes back both when the row starts
     * nothing and when no row has that title.
     */
    private static Intent tap(MyMoreActivity more, int title) {
        ListView list = (ListView) more.findViewById(R.id.xListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows of any other type give null, so they never match.
            if (more.getString(title).equals(list.getAdapter().getItem(i) instanceof com.quavavo.o2o.model.ImgAndContent
                    ? ((com.quavavo.o2o.model.ImgAndContent) list.getAdapter().getItem(i)).getTitle() : null)) {
                // A null view is passed; the list still calls its item click listener.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(more).getNextStartedActivity();
            }
        }
        return null;
    }

    @Test
    public void rowsOpenFeedbackAndAbout() {
        MyMoreActivity more = Robolectric.buildActivity(MyMoreActivity.class).setup().get();
        Intent feedback = tap(more, R.string.feedback);
        assertNotNull(feedback);
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        Intent about = tap(more, R.string.about_me);
        assertNotNull(about);
        assertEquals(AboutAcitivity.class.getName(), about.getComponent().getClassName());
        assertEquals("about", about.getAction());
    }

    /** Whether a view on the screen (the toast overlay included) shows the text. */
    private static boolean shows(android.view.View view, String text) {
        // A matching TextView counts only if isShown, meaning it and every ancestor are visible
        // and attached.
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view.isShown();
        }
        // Otherwise children are searched depth first, and the first match ends the search.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void upToDateVersionShowsTheReleaseNote() throws Exception {
        com.quavavo.o2o.ui.login.SignInTest.freshStart();
        // The server's version row is edited in place to "2.7.6", so the version check answers
        // with the release note instead of an update offer.
        com.alibaba.fastjson.JSONObject latest = server.get().store().find("o2o_versions", "package_name", "com.quavavo.o2o.pro");
        String version = latest.getString("version");
        latest.put("version", "2.7.6");
        try {
            final MyMoreActivity more = Robolectric.buildActivity(MyMoreActivity.class).setup().get();
            tap(more, R.string.version_update);
            assertTrue(com.quavavo.o2o.ui.login.SignInTest.await(new Callable<Boolean>() {
                public Boolean call() {
                    // Searches the whole decor view, since the note may show outside the list.
                    return shows(more.getWindow().getDecorView(), "修复已知问题，体验更流畅");
                }
            }));
        } finally {
            // Restored even if the wait fails, so later tests see the original version.
            latest.put("version", version);
        }
    }

    @Test
    public void wifiOnlyImagesSwitchIsSavedAndReadBack() throws Exception {
        com.quavavo.o2o.ui.login.SignInTest.freshStart();
        MyMoreActivity more = Robolectric.buildActivity(MyMoreActivity.class).setup().get();
        ListView list = (ListView) more.findViewById(R.id.xListView);
        // debugMode is the flag the switch row shows, so its value now decides what a toggle
        // should save.
        boolean before = com.quavavo.o2o.common.AppConfig.debugMode;
        // Index 3 is taken to be the switch row; the title is checked first so a change in row
        // order fails here and not at the click.
        android.view.View row = list.getAdapter().getView(3, null, list);
        assertEquals(more.getString(R.string.switch_wifi_mode), ((android.widget.TextView) row.findViewById(R.id.title)).getText().toString());
        // Toggling saves the opposite of the current flag.
        row.findViewById(R.id.switch_wifi_mode).performClick();
        try {
            // the start reads this saved value back
            assertEquals(String.valueOf(!before), com.quavavo.o2o.common.DataManager.getInstance().readTempData("is_switch_wifi_mode"));
            MyMoreActivity again = Robolectric.buildActivity(MyMoreActivity.class).setup().get();
            ListView list2 = (ListView) again.findViewById(R.id.xListView);
            android.widget.ImageView shown = (android.widget.ImageView) list2.getAdapter().getView(3, null, list2).findViewById(R.id.switch_wifi_mode);
            // A new screen shows the saved value: the "on" image when the new value is true, "off"
            // when it is false.
            assertEquals(before ? R.drawable.off : R.drawable.on, shadowOf(shown.getDrawable()).getCreatedFromResId());
            // a new start reads the saved value into the flag the image cache and the switch use
            com.quavavo.o2o.common.AppConfig.debugMode = before;
            com.quavavo.o2o.MainActivity splash = Robolectric.buildActivity(com.quavavo.o2o.MainActivity.class).setup().get();
            // Up to 100 rounds of a 100 ms sleep and one second of looper time, stopping once the
            // splash starts its next activity, the sign that start-up has finished.
            for (int i = 0; i < 100 && shadowOf(splash).getNextStartedActivity() == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            }
            assertEquals(!before, com.quavavo.o2o.common.AppConfig.debugMode);
        } finally {
            // Restored even on failure, since other code reads this global flag.
            com.quavavo.o2o.common.AppConfig.debugMode = before;
        }
    }

    @org.junit.After
    public void tearDown() throws Exception {
        // Runs after every test, including rowsOpenFeedbackAndAbout, which does not call
        // freshStart.
        com.quavavo.o2o.ui.login.SignInTest.settle();
    }

    @Test
    public void rowsShareCheckVersionSetNotificationsCleanCacheAndScan() throws Exception {
        com.quavavo.o2o.ui.login.SignInTest.freshStart();
        org.robolectric.android.controller.ActivityController<MyMoreActivity> screen = Robolectric.buildActivity(MyMoreActivity.class).setup();
        final MyMoreActivity more = screen.get();

        // share: the share sheet opens
        assertNull(tap(more, R.string.recommend_quavavo));
        assertEquals(more.getString(R.string.o2o_share_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // version check: the stand-in's newer version shows in the update dialog; updating hands the
        // package to Android's DownloadManager
        tap(more, R.string.version_update);
        // The dialog's title is awaited because the version reply arrives asynchronously.
        assertTrue(com.quavavo.o2o.ui.login.SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                android.app.Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog.isShowing() && dialog.findViewById(R.id.txt_title) != null
                        && "发现新版本:2.8.0".equals(((android.widget.TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
            }
        }));
        // The positive button starts the download; exactly one request reaches DownloadManager.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        android.app.DownloadManager downloads = (android.app.DownloadManager) more.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // notification settings: the push switch is turned off and kept, and its row shows it
        com.quavavo.o2o.common.DataManager data = com.quavavo.o2o.common.DataManager.getInstance();
        // Push starts enabled and the notification row says so.
        assertTrue(data.canPushMessage());
        assertTrue(shows(more.getWindow().getDecorView(), "已开启"));
        Intent open = tap(more, R.string.nav_notification);
        org.robolectric.android.controller.ActivityController<com.quavavo.o2o.index.message.HomeMsgSetting> settings =
                Robolectric.buildActivity(com.quavavo.o2o.index.message.HomeMsgSetting.class, open).setup();
        // The settings screen is built from the intent the row started and shows the row's title.
        assertTrue(shows(settings.get().getWindow().getDecorView(), more.getString(R.string.nav_notification)));
        settings.get().findViewById(R.id.push_switch).performClick();
        // Read at once, so the switch saves the setting on the click itself.
        assertFalse(data.canPushMessage());
        settings.get().findViewById(R.id.title_back).performClick();
        assertTrue(settings.get().isFinishing());
        // Pausing and resuming the settings screen lets its row be drawn again from the saved
        // setting.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(more.getWindow().getDecorView(), "点击开启"));

        // clear cache: the row is busy for a second, then the image folder is empty
        File image = new File(data.getmImageDir(), "cached.jpg");
        image.getParentFile().mkdirs();
        assertTrue(image.createNewFile());
        tap(more, R.string.clean_cache);
        ListView list = (ListView) more.findViewById(R.id.xListView);
        // The row is looked up after the tap, since tap returns only an intent.
        com.quavavo.o2o.model.ImgAndContent row = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            com.quavavo.o2o.model.ImgAndContent item = (com.quavavo.o2o.model.ImgAndContent) list.getAdapter().getItem(i);
            if (more.getString(R.string.clean_cache).equals(item.getTitle())) row = item;
        }
        // Right after the tap the row shows progress while clearing is pending.
        assertTrue(row.progress);
        // One second of main-looper time lets the delayed clearing run, after which the file is
        // gone and the progress flag is off.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(image.exists());
        assertFalse(row.progress);

        // QR scan: the scanner stand-in finishes with no result, and the screen stays
        more.findViewById(R.id.scannerBtn).performClick();
        // The scanner is started for a result with request code 100.
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(more).getNextStartedActivityForResult();
        assertEquals(com.google.zxing.client.android.CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(100, scan.requestCode);
        com.google.zxing.client.android.CaptureActivity scanner = Robolectric.buildActivity(
                com.google.zxing.client.android.CaptureActivity.class, scan.intent).setup().get();
        // The scanner screen finishes as soon as it is set up.
        assertTrue(scanner.isFinishing());
        // Its result code and intent are passed back; the settings screen must not close on an
        // empty scan.
        shadowOf(more).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertFalse(more.isFinishing());
    }

    /** Taps 版本更新, waits for the update dialog and taps 马上更新. */
    private static void updateNow(final MyMoreActivity more) throws Exception {
        tap(more, R.string.version_update);
        assertTrue(com.quavavo.o2o.ui.login.SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                android.app.Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btn_pos) != null;
            }
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateNowOnAFinishedDownloadOffersOnlyThisAppsPackage() throws Exception {
        com.quavavo.o2o.ui.login.SignInTest.freshStart();
        MyMoreActivity more = Robolectric.buildActivity(MyMoreActivity.class).setup().get();
        android.app.Application app = more.getApplication();
        // The first update enqueues the one download, whose request is then marked successful so
        // the next update finds it finished.
        updateNow(more);
        android.app.DownloadManager downloads = (android.app.DownloadManager) more.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        android.app.DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        shadowOf(request).setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        // Earlier started activities are cleared so the checks below see only what the later
        // updates start.
        shadowOf(app).clearNextStartedActivities();

        // the finished file is no package of this app: nothing is offered for install
        updateNow(more);
        // Started activities are read from the Application, so an install started through the app
        // context is seen too.
        assertNull(shadowOf(app).getNextStartedActivity());

        // this app's package is offered for install
        android.content.pm.PackageInfo own = new android.content.pm.PackageInfo();
        own.packageName = more.getPackageName();
        // The archive info for the download's destination now names this app's package.
        shadowOf(more.getPackageManager()).setPackageArchiveInfo(shadowOf(request).getDestination().getPath(), own);
        updateNow(more);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install is a view of the downloaded file's URI.
        assertEquals(shadowOf(request).getDestination(), install.getData());
        // Still one request: the finished download is offered again instead of a new one being
        // made.
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }
}
