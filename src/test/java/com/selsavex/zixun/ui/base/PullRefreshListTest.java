/*
 * Follows the guides' article list through paging against the stub server. Ten articles are
 * inserted into category 11, and with the two already stored there the category holds twelve. The
 * guides screen is opened from UserArticleFragment's go_list button. Its first tab must then show
 * ten items, twelve after a scroll to the bottom, and the end-of-data footer. A pull-down drag
 * must bring back only the first ten, carrying a title changed on the server. Every wait on
 * scrolling lays the page out 8000 pixels tall so the list's end is on screen.
 */
package com.selsavex.zixun.ui.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.common.pullrefresh.PullToRefreshLayout;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RaidersPagerAdapter;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.UserArticleFragment;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.ui.diary.DiaryListAllTest;
import com.selsavex.zixun.model.article.ArticleEntity;
import com.selsavex.zixun.ui.raiders.RaidersStageActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The pull-refresh and load-more list bases through the guides' article list (BasePullRefreshFragment): the first
 * page from the stand-in, the next page and the end when scrolled to the bottom, the first page again when pulled.
 */
@RunWith(ZixunTestRunner.class)
public class PullRefreshListTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void firstPageNextPageEndAndPullRefresh() throws Exception {
    // twelve articles in the first category: a page of ten and a page of two
    for (int i = 0; i < 10; i++) {
      JSONObject article = new JSONObject();
      // Ids run "600" to "609" and each title carries its index, so the ten rows differ from each
      // other and from the stored ones.
      article.put("id", "60" + i);
      article.put("catid", 11);
      article.put("entity_type", 1);
      article.put("title", "验房第" + i + "篇");
      article.put("link", "http://m.portal.example/article/60" + i);
      server.get().store().insert("zxvideo_raiders_articles", article);
    }
    ActivityController<FragmentActivity> userScreen = Robolectric.buildActivity(FragmentActivity.class).setup();
    FragmentActivity user = userScreen.get();
    // The go_list button exists only once the fragment for id "70" has its own data, hence the
    // wait before clicking it.
    user.getSupportFragmentManager().beginTransaction().add(android.R.id.content, UserArticleFragment.newInstance("70")).commitNow();
    RemoteAwait.until(() -> user.findViewById(R.id.go_list) != null);
    user.findViewById(R.id.go_list).performClick();
    // The intent recorded by the click is replayed, so RaidersStageActivity starts with the extras
    // UserArticleFragment chose.
    ActivityController<RaidersStageActivity> controller = Robolectric.buildActivity(RaidersStageActivity.class,
        shadowOf(user).getNextStartedActivity()).setup();
    RaidersPagerAdapter tabs = (RaidersPagerAdapter) ((androidx.viewpager.widget.ViewPager) controller.get()
        .findViewById(R.id.view_pager)).getAdapter();
    // The pager's fragments are created lazily, so the wait covers the adapter existing, having
    // pages, and the first page having a view before it is cast.
    RemoteAwait.until(() -> tabs != null && tabs.getCount() > 0 && tabs.getFragment(0).getView() != null);
    PullToRefreshLayout page = (PullToRefreshLayout) tabs.getFragment(0).getView();
    // The recycler's id comes from another module's R class, not the app's.
    RecyclerView list = page.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
    @SuppressWarnings("unchecked")
    BaseQuickAdapter<ArticleEntity, ?> articles = (BaseQuickAdapter<ArticleEntity, ?>) list.getAdapter();
    RemoteAwait.until(() -> articles.getData().size() == 10);

    // scrolled to the bottom: the next page, then the end
    RemoteAwait.until(() -> layout(page) && articles.getData().size() == 12);
    // shown also needs isShown, so the footer text must be visible and not merely present in the
    // hierarchy.
    RemoteAwait.until(() -> layout(page) && shown(list, "没有更多数据"));

    // pulled down: the first page again, as the stand-in has it now
    server.get().store().find("zxvideo_raiders_articles", "id", "501").put("title", "收房验房新要点");
    long t = SystemClock.uptimeMillis();
    page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
    // Twelve moves from y 60 to 610 in steps of 50 drag the page 600 pixels below the down point
    // at y 10.
    for (int y = 60; y <= 610; y += 50) {
      page.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
    }
    page.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
    // (the header's scroll posts itself until the clock passes its end)
    DiaryListAllTest.waitFor(() -> "收房验房新要点".equals(articles.getData().get(0).getTitle()) && !page.isRefreshing());
    // A refresh replaces the twelve loaded items with the first page alone.
    assertEquals(10, articles.getData().size());

    controller.pause().stop().destroy();
    userScreen.pause().stop().destroy();
  }

  /**
   * Always returns true so it can be chained with && inside RemoteAwait conditions; the 8000-pixel
   * height is what brings the list's end into view.
   */
  private static boolean layout(View view) {
    view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 480, 8000);
    return true;
  }

  /**
   * Depth-first search for a visible TextView whose text equals the given string exactly;
   * contentEquals also matches styled text.
   */
  private static boolean shown(View view, String text) {
    if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return true;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (shown(((ViewGroup) view).getChildAt(i), text)) return true;
      }
    }
    return false;
  }
}
