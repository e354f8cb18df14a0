package com.selsavex.zixun.ui.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.selsavex.zixun.ZixunTestRunner;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The share poster of a picture set: the laid-out card with its QR code is saved as a picture and handed back. */
@RunWith(ZixunTestRunner.class)
public class MeituShareSnapshotsTest {

  @Test
  public void theCardIsSavedAsAPictureAndItsPathHandedBack() {
    Activity activity = Robolectric.buildActivity(MeituShareSnapshotsActivity.class,
        MeituShareSnapshotsActivity.newIntent(RuntimeEnvironment.getApplication(), "file:///nonexistent/p1.jpg",
            "北欧 · 客厅", "小林", "原木客厅", "http://m.example/meitu/1", false)).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    File saved = new File(shadowOf(activity).getResultIntent().getStringExtra("path"));
    assertTrue(saved.isFile());
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    bounds.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(saved.getPath(), bounds);
    assertTrue(bounds.outWidth > 0);
  }
}
