/*
 * Opens my forum against the shared stub server in a signed-in state and waits on the live view
 * tree for expected text, since the tabs' pages load their data asynchronously. Both tests sign in
 * the same way and undo it in a finally block, so a failed wait or assertion still leaves the app
 * signed out for whatever runs next. The recursive text search walks the whole window, which makes
 * the checks independent of which page or row shows the text.
 */
package com.selsavex.zixun.ui.post;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My forum opened signed in: its header and posts tab shows its empty text, no network error; its tab bar (FlycoTabLayout) switches the pages. */
@RunWith(ZixunTestRunner.class)
public class MyForumScreenTest {

  /**
   * One stub server serves every test in the class; data a test inserts must be removed by that
   * test.
   */
  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void myForumLoadsItsTabsWithoutANetworkError() throws Exception {
    // Both the stub server's sign-in for user "1" and the stored login info for that same id are
    // set up before the screen is built, because setup() already starts its requests.
    SignedIn.as(server, "1");
    AppPrefs.saveLoginInfo("{\"result\":{\"id\":\"1\",\"mobile\":\"13800000000\",\"nike_name\":\"tester\"}}");
    ActivityController<MyForumActivity> controller = Robolectric.buildActivity(MyForumActivity.class,
        MyForumActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
    try {
      Activity activity = controller.get();
      // With no posts yet, my posts' tab shows its own empty text (no network error toast).
      RemoteAwait.until(() -> shows(activity.getWindow().getDecorView(), "您还没有帖子哦~~"));
      // Any toast counts, so a network error toast shown before the empty text appeared would also
      // fail here.
      assertEquals(0, ShadowToast.shownToastCount());
    } finally {
      // The activity is taken through pause, stop and destroy so its lifecycle finishes before the
      // next test.
      controller.pause().stop().destroy();
      // An empty session id and a blank user put the prefs back in the signed-out state other
      // tests start from.
      AppPrefs.setSessionId("");
      AppPrefs.saveUser(new com.selsavex.zixun.model.user.UserEntity());
    }
  }

  @Test
  public void tappingTheFollowsTabShowsTheFollowedExperts() throws Exception {
    // A follow of user 101 by the signed-in user 1, so the follows tab has one entry to list.
    JSONObject follow = new JSONObject();
    follow.put("user_id", "1");
    follow.put("attention_id", "101");
    server.get().store().insert("zixun_follows", follow);
    SignedIn.as(server, "1");
    AppPrefs.saveLoginInfo("{\"result\":{\"id\":\"1\",\"mobile\":\"13800000000\",\"nike_name\":\"tester\"}}");
    ActivityController<MyForumActivity> controller = Robolectric.buildActivity(MyForumActivity.class,
        MyForumActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
    try {
      View screen = controller.get().getWindow().getDecorView();
      // The tab bar's children are its tab views in order; index 3 is the fourth tab.
      ViewGroup tabs = controller.get().findViewById(R.id.tablayout);
      tabs.getChildAt(3).performClick(); // 我的关注
      // The pager index moves with the tapped tab, before the tab's data arrives.
      assertEquals(3, ((ViewPager) controller.get().findViewById(R.id.viewpager)).getCurrentItem());
      // The followed user 101 is expected to show under this name on the stub server.
      RemoteAwait.until(() -> shows(screen, "王设计"));
    } finally {
      controller.pause().stop().destroy();
      // Removing the same object that was inserted keeps the shared store as the other tests
      // expect it.
      server.get().store().remove("zixun_follows", follow);
      AppPrefs.setSessionId("");
      AppPrefs.saveUser(new com.selsavex.zixun.model.user.UserEntity());
    }
  }

  /**
   * Depth-first search for a TextView whose text equals the given string exactly; contentEquals
   * compares characters, so styled (Spanned) text matches too, and a partial match does not count.
   */
  private static boolean shows(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
    if (!(view instanceof android.view.ViewGroup)) return false;
    android.view.ViewGroup group = (android.view.ViewGroup) view;
    for (int i = 0; i < group.getChildCount(); i++) {
      if (shows(group.getChildAt(i), text)) return true;
    }
    return false;
  }
}
