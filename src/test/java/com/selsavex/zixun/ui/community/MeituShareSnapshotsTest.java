/*
 * Drives the picture page's moments-snapshot flow under Robolectric from start to finish. A
 * one-item picture list is written to app storage under a key, and the detail page opens on it.
 * The page's snapshot action starts MeituShareSnapshotsActivity, which is built from the exact
 * intent the page started and then given main-looper time. The test checks that it finishes with
 * RESULT_OK and a "path" extra naming a picture that decodes. That result is then fed back to the
 * page, whose share attempt ends in a toast.
 */
package com.selsavex.zixun.ui.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.FileUtils;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.ui.meitu.MeituDetailActivity;

import java.io.File;
import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A picture page's snapshot share: the laid-out card with its QR code is saved as a picture, handed back and shared. */
@RunWith(ZixunTestRunner.class)
public class MeituShareSnapshotsTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void theCardIsSavedAsAPictureAndItsPathHandedBack() {
    // The key passed last matches the one given to newIntent below, so the page reads this
    // one-item list; index 0 in that call selects its only entry.
    FileUtils.writeStringToFile(RuntimeEnvironment.getApplication(), "[{\"id\":\"301\",\"title\":\"原木客厅\",\"label_str\":\"北欧|客厅\","
        + "\"description\":\"一面木墙\",\"thumb\":\"file:///nonexistent/p1.jpg\",\"page_url\":\"http://m.example/meitu/1\"}]", "snapshot-test");
    MeituDetailActivity page = Robolectric.buildActivity(MeituDetailActivity.class,
        MeituDetailActivity.newIntent(RuntimeEnvironment.getApplication(), 0, "snapshot-test", -1, null)).setup().get();
    page.onMomentsSnapshot(); // the picture page's 朋友圈快照
    Intent snapshot = shadowOf(page).getNextStartedActivity();
    Activity activity = Robolectric.buildActivity(MeituShareSnapshotsActivity.class, snapshot).setup().get();
    // Moves the main looper 400 ms forward so posted and delayed work, including the save, runs
    // before the finishing state and result are checked.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    File saved = new File(shadowOf(activity).getResultIntent().getStringExtra("path"));
    assertTrue(saved.isFile());
    // Decoding only the bounds reads the image header without allocating pixels; a positive width
    // shows the saved file is a real picture.
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    bounds.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(saved.getPath(), bounds);
    assertTrue(bounds.outWidth > 0);

    // The page shares the saved picture with its own title and description: no WeChat here, so the user is told that.
    shadowOf(page).receiveResult(snapshot, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
    // Idling runs the page's result handling so its toast exists before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
  }
}
