/*
 * Four tests of the forum screens against the stub server. They cover ForumActivity's latest list
 * and its first post's author, and CommunityDetailActivity for community 1 with its header, lists
 * and topic tags. They also open CommunityTabsActivity on topic 12 and check nested scrolling
 * between a community's header and its list. Tests that insert posts remove them again in finally
 * blocks, so the shared store is left as it was for the others. Views are found by their text with
 * find and moved with the synthetic drags of drag, each followed by a looper idle.
 */
package com.selsavex.zixun.ui.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.PostListWithHeaderFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.post.PostItemBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The forum home (latest and essence lists, each post's author), a community's page with its header (scrolling away over its lists), lists and topic tags, and a topic's tabs. */
@RunWith(ZixunTestRunner.class)
public class ForumScreensTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void theForumListsTheLatestPostsAndACommunityShowsItsHeader() throws Exception {
    ActivityController<ForumActivity> forumController = Robolectric.buildActivity(ForumActivity.class,
        ForumActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
    ForumActivity forum = forumController.get();
    ViewPager pager = forum.findViewById(R.id.view_pager);
    assertEquals("最新", pager.getAdapter().getPageTitle(0));
    assertEquals("精华", pager.getAdapter().getPageTitle(1));
    // findViewById returns the first match in the hierarchy, which the test takes to be the latest
    // list.
    RecyclerView latest = forum.findViewById(R.id.recycler_view);
    // The adapter may be attached only later, so it is checked for null before its data.
    RemoteAwait.until(() -> latest.getAdapter() != null && !((BaseQuickAdapter) latest.getAdapter()).getData().isEmpty());
    // each row names its author: an expert's post by the expert's name
    PostItemBean balcony = (PostItemBean) ((BaseQuickAdapter) latest.getAdapter()).getData().get(0);
    assertEquals("我家的小阳台", balcony.getTitle());
    assertEquals("王设计", balcony.getUserName());

    Intent page = CommunityDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "1");
    ActivityController<CommunityDetailActivity> communityController = Robolectric.buildActivity(CommunityDetailActivity.class, page).setup();
    CommunityDetailActivity community = communityController.get();
    TextView title = community.findViewById(R.id.title);
    // getText returns a CharSequence, so contentEquals compares the text whether it is styled or
    // not.
    RemoteAwait.until(() -> "装修日记".contentEquals(title.getText()));
    assertTrue(((TextView) community.findViewById(R.id.note_count)).getText().length() > 0);
    // its latest posts, and no essence post yet
    View screen = community.getWindow().getDecorView();
    // Searching the whole decor view covers every page of the community's lists at once.
    RemoteAwait.until(() -> find(screen, "我家的小阳台") != null && find(screen, "还没有精华帖") != null);
    communityController.pause().stop().destroy();
    forumController.pause().stop().destroy();
  }

  @Test
  public void aCommunitysTopicTagOpensThatTopic() throws Exception {
    ActivityController<CommunityDetailActivity> controller = Robolectric.buildActivity(CommunityDetailActivity.class,
        CommunityDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "1")).setup();
    View screen = controller.get().getWindow().getDecorView();
    RemoteAwait.until(() -> find(screen, "卫生间") != null);
    find(screen, "卫生间").performClick();
    Intent topic = shadowOf(controller.get()).getNextStartedActivity();
    assertEquals(CommunityTabsActivity.class.getName(), topic.getComponent().getClassName());
    // The tag's topic id travels in the "extra_id" extra.
    assertEquals("12", topic.getStringExtra("extra_id"));
    controller.pause().stop().destroy();
  }

  @Test
  public void aTopicOpensOnItsTabAmongItsCommunitysTopics() throws Exception {
    JSONObject post = new JSONObject();
    post.put("user_id", "101");
    post.put("title", "卫生间防水做法");
    post.put("community_new_id", "12");
    post.put("status", 2);
    post.put("audit_status", 1);
    // Removed in the finally block below even when an assertion fails.
    server.get().store().insert("zixun_posts", post);
    try {
      ActivityController<CommunityTabsActivity> controller = Robolectric.buildActivity(CommunityTabsActivity.class,
          CommunityTabsActivity.createIntent(RuntimeEnvironment.getApplication(), "12")).setup();
      ViewPager pager = controller.get().findViewById(R.id.view_pager);
      // Two pages are expected, one for each topic of the community.
      RemoteAwait.until(() -> pager.getAdapter().getCount() == 2);
      assertEquals("卫生间", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
      // the selected tab's title is bold
      assertEquals(Typeface.BOLD, find(controller.get().findViewById(R.id.tab_layout), "卫生间").getTypeface().getStyle());
      RemoteAwait.until(() -> find(controller.get().getWindow().getDecorView(), "卫生间防水做法") != null);
      controller.pause().stop().destroy();
    } finally {
      server.get().store().remove("zixun_posts", post);
    }
  }

  @Test
  public void aCommunitysHeaderScrollsAwayAndComesBackOnceItsListIsAtTheTop() throws Exception {
    List<JSONObject> posts = new ArrayList<>();
    for (int i = 0; i < 12; i++) {
      JSONObject post = new JSONObject();
      post.put("user_id", "101");
      post.put("title", "日记" + i);
      post.put("community_new_id", "1");
      post.put("status", 2);
      post.put("audit_status", 1);
      // insert returns the stored row, which is kept so finally can remove exactly these twelve.
      posts.add(server.get().store().insert("zixun_posts", post));
    }
    ActivityController<CommunityDetailActivity> controller = Robolectric.buildActivity(CommunityDetailActivity.class,
        CommunityDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "1")).setup();
    try {
      ViewGroup layout = controller.get().findViewById(R.id.scrollableLayout);
      // Waits for the last of the twelve posts and for the header to have a height, because that
      // height is the scroll limit.
      RemoteAwait.until(() -> find(layout, "日记11") != null && layout.getChildAt(0).getHeight() > 0);
      // The header's height is how far the layout can scroll before the list takes over.
      int header = layout.getChildAt(0).getHeight();
      View latest = null;
      // The list is found among the fragments; if several lists match, the last one is kept.
      for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
        if (page instanceof PostListWithHeaderFragment) latest = ((PostListWithHeaderFragment) page).getScrollableView();
      }

      // A 900-pixel drag upward that must stop the layout at exactly the header's height, the rest
      // going nowhere or to the list.
      drag(layout, 300, -600); // up: the header goes first
      assertEquals(header, layout.getScrollY());
      drag(layout, 300, 100); // up again: now the list scrolls
      assertTrue(latest.canScrollVertically(-1));
      // Once the list is back at its top the header must still be away, so one drag never carries
      // on from the list into the header.
      drag(layout, 100, 900); // down, the list not at its top: the list scrolls back, the header stays away
      assertFalse(latest.canScrollVertically(-1));
      assertEquals(header, layout.getScrollY());
      drag(layout, 100, 900); // down again, the list at its top: the header comes back
      assertEquals(0, layout.getScrollY());
    } finally {
      controller.pause().stop().destroy();
      for (JSONObject post : posts) server.get().store().remove("zixun_posts", post);
    }
  }

  /**
   * The first move crosses the touch slop by one pixel in the drag's direction, so the next move
   * counts fully as a drag. With a slop of 8, a drag from 300 to -600 first moves to 291.
   */
  private static void drag(View view, float fromY, float toY) {
    long t = SystemClock.uptimeMillis();
    float slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop() + 1;
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, fromY + Math.signum(toY - fromY) * slop, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, toY, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, toY, 0));
    // Runs any scrolling work the touch handling posted before the caller checks positions.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Depth-first search that returns the first TextView whose text equals the string exactly, or
   * null when none does.
   */
  private static TextView find(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
    if (!(view instanceof ViewGroup)) return null;
    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
      TextView found = find(((ViewGroup) view).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }
}
