/*
 * Runs the update-check task directly while a home activity is up, then polls until a dialog is
 * shown and clicks its update-now button. It expects exactly one request queued on the shadowed
 * DownloadManager. The task gets null as its second argument, so the check must work without
 * extras.
 */
package com.quavavo.o2o.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;

import com.quavavo.o2o.R;
import com.quavavo.o2o.init.CheckUpdateTask;
import com.quavavo.stubserver.StubServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/**
 * Update check: the stand-in has a newer version, so home shows the update dialog; updating hands
 * the package to Android's DownloadManager.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @ClassRule public static StubServerRule server = new StubServerRule();

    @Test
    public void newerVersionShowsTheUpdateDialogAndDownloads() throws Exception {
        FragActivity home = Robolectric.buildActivity(FragActivity.class).setup().get();
        new CheckUpdateTask().run(home.getApplicationContext(), null);
        Dialog dialog = null;
        // The answer comes from another thread, so each round sleeps in real time and also
        // advances the paused main looper by 100 ms. It runs for up to 50 rounds, about five
        // seconds, and stops once a dialog exists.
        for (int i = 0; i < 50 && dialog == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        // The request count is read right after the click with no idle, so the click handler must
        // enqueue the download synchronously.
        dialog.findViewById(R.id.bt_now_up).performClick();
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }
}
