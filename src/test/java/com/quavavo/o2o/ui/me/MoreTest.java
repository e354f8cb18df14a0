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
import com.quavavo.o2o.ui.more.AboutActivity;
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

    private static Intent tap(MyMoreActivity more, int title) {
        ListView list = (ListView) more.findViewById(R.id.xListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (more.getString(title).equals(list.getAdapter().getItem(i) instanceof com.quavavo.o2o.model.ImgAndContent
                    ? ((com.quavavo.o2o.model.ImgAndContent) list.getAdapter().getItem(i)).getTitle() : null)) {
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
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("about", about.getAction());
    }

    @org.junit.After
    public void tearDown() throws Exception {
        com.quavavo.o2o.ui.login.SignInTest.settle();
    }

    @Test
    public void rowsShareCheckVersionSetNotificationsCleanCacheAndScan() throws Exception {
        com.quavavo.o2o.ui.login.SignInTest.freshStart();
        final MyMoreActivity more = Robolectric.buildActivity(MyMoreActivity.class).setup().get();

        // share: the share sheet opens
        assertNull(tap(more, R.string.recommend_quavavo));
        assertEquals(more.getString(R.string.o2o_share_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // version check: the stand-in's newer version shows in the update dialog
        tap(more, R.string.version_update);
        assertTrue(com.quavavo.o2o.ui.login.SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                android.app.Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog.isShowing() && dialog.findViewById(R.id.tv_version) != null
                        && "v2.8.0".equals(((android.widget.TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
            }
        }));

        // notification settings: the push switch is turned off and kept
        com.quavavo.o2o.common.DataManager data = com.quavavo.o2o.common.DataManager.getInstance();
        assertTrue(data.canPushMessage());
        tap(more, R.string.nav_notification);
        android.app.AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(more.getString(R.string.nav_notification), shadowOf(settings).getTitle().toString());
        settings.getListView().performItemClick(null, 0, 0);
        settings.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(data.canPushMessage());

        // clear cache: the row is busy for a second, then the image folder is empty
        File image = new File(data.getmImageDir(), "cached.jpg");
        image.getParentFile().mkdirs();
        assertTrue(image.createNewFile());
        tap(more, R.string.clean_cache);
        ListView list = (ListView) more.findViewById(R.id.xListView);
        com.quavavo.o2o.model.ImgAndContent row = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            com.quavavo.o2o.model.ImgAndContent item = (com.quavavo.o2o.model.ImgAndContent) list.getAdapter().getItem(i);
            if (more.getString(R.string.clean_cache).equals(item.getTitle())) row = item;
        }
        assertTrue(row.progress);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(image.exists());
        assertFalse(row.progress);

        // QR scan: the scanner stand-in finishes with no result, and the screen stays
        more.findViewById(R.id.scannerBtn).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(more).getNextStartedActivityForResult();
        assertEquals(com.google.zxing.client.android.CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(100, scan.requestCode);
        com.google.zxing.client.android.CaptureActivity scanner = Robolectric.buildActivity(
                com.google.zxing.client.android.CaptureActivity.class, scan.intent).setup().get();
        assertTrue(scanner.isFinishing());
        shadowOf(more).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertFalse(more.isFinishing());
    }
}
