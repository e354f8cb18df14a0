/*
 * Drives the onboarding label screen under Robolectric against a stub server. The two helpers find
 * the newest fragment page, lay out its RecyclerView by hand and click a view inside one of its
 * rows, idling the main looper so each click's page change has run. The submit test picks a stage,
 * a house type and two styles, then submits. It polls the server's zixun_user_labels store until a
 * record appears, checks that record's fields, and checks which activity was started next. The
 * other test moves one page forward and presses the header's back button.
 */
package com.selsavex.zixun.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.ui.userlabel.UserLabelActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The onboarding labels picked on the labels screen (stage, house type, styles) reach
 * user/label/submit, then the home screen opens.
 */
@RunWith(ZixunTestRunner.class)
public class UserLabelSubmitTest {

  /**
   * One server per class, shared by both tests, so its store keeps what either test writes. The
   * submit test expects exactly one stored record; the back-arrow test never submits.
   */
  @ClassRule public static StubServerRule server = new StubServerRule();

  private static View row(UserLabelActivity screen, int position) {
    // Idle first so fragment transactions left by the previous click have committed. Otherwise the
    // last fragment below could still be the old page.
    shadowOf(Looper.getMainLooper()).idle();
    List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
    // The last fragment in the manager's list is taken as the page on screen. Its list uses the
    // library's recycler_view id, not this app's.
    RecyclerView list = pages.get(pages.size() - 1).requireView().findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
    // A forced 1080x1920 measure and layout binds view holders for the visible rows.
    // findViewHolderForAdapterPosition returns null for an unlaid row, which would throw here.
    list.measure(1080, 1920);
    list.layout(0, 0, 1080, 1920);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private static void tap(UserLabelActivity screen, int position, int viewId) {
    // The idle after the click lets the chosen label move the screen to its next page before the
    // next tap looks for rows.
    row(screen, position).findViewById(viewId).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void pickedLabelsAreSubmittedThenHomeOpens() throws Exception {
    UserLabelActivity screen = Robolectric.buildActivity(UserLabelActivity.class).setup().get();
    // The first page's stage pictures carry their names.
    assertEquals("准备装修", ((TextView) row(screen, 0).findViewById(R.id.stage_name)).getText().toString());
    // Row 0's picture picks the first stage, whose name was just checked. Later pages are tapped
    // on their name text instead.
    tap(screen, 0, com.quavavo.o2o.pro.R.id.image_view);
    tap(screen, 1, R.id.stage_name);                       // 两居
    tap(screen, 0, R.id.stage_name);                       // 现代
    tap(screen, 1, R.id.stage_name);                       // 简约
    List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
    // The submit button is looked up on whichever page is now last, after all four picks.
    pages.get(pages.size() - 1).requireView().findViewById(R.id.submit_btn).performClick();

    List<JSONObject> stored = server.get().store().all("zixun_user_labels");
    // The submit goes over HTTP and lands asynchronously. Polling for up to ten seconds, idling
    // the main looper each pass so response callbacks run; on timeout the size check below fails.
    long end = System.currentTimeMillis() + 10_000;
    while (stored.isEmpty() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
      stored = server.get().store().all("zixun_user_labels");
    }
    assertEquals(1, stored.size());
    assertEquals("准备装修", stored.get(0).getString("decoration_stage"));
    assertEquals("两居", stored.get(0).getString("house_type"));
    // The styles are stored as a list in the order they were tapped.
    assertEquals(Arrays.asList("现代", "简约"), stored.get(0).getJSONArray("decoration_style_list").toJavaList(String.class));

    Intent next = shadowOf(screen).getNextStartedActivity();
    // The started intent is read from the activity's shadow. If nothing was started it is null and
    // this line throws.
    assertEquals("com.selsavex.zixun.ui.home.HomeActivity", next.getComponent().getClassName());
  }

  @Test
  public void theBackArrowOfALaterPageGoesBack() {
    UserLabelActivity screen = Robolectric.buildActivity(UserLabelActivity.class).setup().get();
    tap(screen, 0, com.quavavo.o2o.pro.R.id.image_view);
    // After one forward step the nav icon is shown and the left header button is enabled.
    assertEquals(View.VISIBLE, screen.findViewById(R.id.nav_icon).getVisibility());
    assertTrue(screen.findViewById(R.id.left_head_btn).isEnabled());
    screen.findViewById(R.id.left_head_btn).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The test expects one back-stack entry left once the back press has been processed.
    assertEquals(1, screen.getSupportFragmentManager().getBackStackEntryCount());
  }
}
