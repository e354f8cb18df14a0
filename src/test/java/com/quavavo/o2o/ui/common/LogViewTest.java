/*
 * Writes two log files into DataManager's log folder and opens the about page. A long press on its
 * web view should start LogViewActivity, and the test builds that activity from the recorded
 * intent. It then checks that the file with the later day in its name is the one loaded. Finally
 * it calls the web view's chrome client directly to move and hide the progress bar.
 */
package com.quavavo.o2o.ui.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.ui.more.AboutAcitivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The log screen (a long press at the foot of the about page): it loads the newest log file, and
 * its chrome client moves the progress bar and hides it when the page is done.
 */
@RunWith(RobolectricTestRunner.class)
public class LogViewTest {

    @Test
    public void newestLogLoadsWithProgress() throws Exception {
        // The log folder is on external storage: mounted, DataManager opens it anew.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clearing the static instance makes getInstance build a fresh DataManager, which then
        // sees the mounted state set just above.
        DataManager.instance = null;
        File dir = DataManager.getInstance().getmLogDir();
        // The two names differ only in their day, and the assertion below expects the second. The
        // screen must therefore pick by that part of the name.
        for (String name : new String[]{"plain_2099-01-01_0.log", "plain_2099-01-02_0.log"}) {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            out.write("log line".getBytes("UTF-8"));
            out.close();
        }
        Intent about = new Intent("about").putExtra("url", "http://h5.m.selsavex.com/temp/aboutqj")
                .setClass(RuntimeEnvironment.getApplication(), AboutAcitivity.class);
        AboutAcitivity aboutPage = Robolectric.buildActivity(AboutAcitivity.class, about).setup().get();
        View page = aboutPage.findViewById(R.id.webView);
        // The long-click listener is taken from the shadow and invoked directly, with no touch
        // events.
        shadowOf(page).getOnLongClickListener().onLongClick(page);
        // Robolectric records the start rather than launching anything, so the screen is built by
        // hand from this intent.
        Intent open = shadowOf(aboutPage).getNextStartedActivity();
        assertEquals(LogViewActivity.class.getName(), open.getComponent().getClassName());
        LogViewActivity screen = Robolectric.buildActivity(LogViewActivity.class, open).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.o2o_log_web);
        assertEquals(Uri.fromFile(new File(dir, "plain_2099-01-02_0.log")).toString(), shadowOf(web).getLastLoadedUrl());

        ProgressBar bar = (ProgressBar) screen.findViewById(R.id.o2o_log_progress);
        // At 40 the bar takes the value and stays visible. At 100 it is hidden with GONE, not
        // INVISIBLE.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }
}
