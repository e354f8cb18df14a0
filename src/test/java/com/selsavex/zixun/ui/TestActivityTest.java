/*
 * Drives TestActivity under Robolectric with a click on the add button, then one on the close
 * icon, each followed by three seconds of main-looper time. After each click it checks which of
 * the add button and the view container is shown. The open container's height is compared with
 * DensityUtils.dp2px(139), so the test holds only if the container ends at exactly that many
 * pixels.
 */
package com.selsavex.zixun.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The developer test screen (started by nothing): the add button opens the post and video buttons, close folds them back. */
@RunWith(ZixunTestRunner.class)
public class TestActivityTest {

  @Test
  public void addOpensThePostAndVideoButtonsAndCloseFoldsThem() {
    TestActivity activity = Robolectric.buildActivity(TestActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)).setup().get();
    View add = activity.findViewById(R.id.add_btn);
    View container = activity.findViewById(R.id.view_container);

    add.performClick();
    // Idling for three seconds lets whatever the click posted or delayed on the main looper run to
    // its end, so visibility and height are read after the change and not partway through it.
    shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
    assertEquals(View.GONE, add.getVisibility());
    assertEquals(View.VISIBLE, container.getVisibility());
    // The expected height is in pixels and comes from the same dp conversion the app uses, so it
    // follows whatever density the runner's device reports.
    assertEquals(DensityUtils.dp2px(139.f), container.getLayoutParams().height);

    activity.findViewById(R.id.icon_close).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
    // The close icon is found on the activity directly; the expected result is the reverse of the
    // first click, with the container gone and the add button back.
    assertEquals(View.GONE, container.getVisibility());
    assertEquals(View.VISIBLE, add.getVisibility());
  }
}
