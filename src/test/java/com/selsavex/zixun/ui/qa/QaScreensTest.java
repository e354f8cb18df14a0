/*
 * Opens the older Q&A activities under Robolectric against the StubServerRule's server and checks
 * what they show once its data arrives, polling with RemoteAwait.until because loads finish
 * asynchronously. Several tests change rows of the server's store in place to shape the response,
 * and put them back in a finally block, because the class rule's server is shared by the tests in
 * this class. The helpers find the banner row, give a view a fixed 1080 by 1920 layout, and drive
 * a ViewPager by tapping its current page or dragging right to left.
 */
package com.selsavex.zixun.ui.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavavo.stubserver.Store;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.qa.QAItemBean;
import com.selsavex.zixun.model.wenda.AnswerEntity;
import com.selsavex.zixun.ui.qa.fragment.AnswerDetailFragment;
import com.selsavex.zixun.widget.JiaVideoView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The older Q&A screens reached from home and the profiles: the Q&A home, a question, its answers' pager. */
@RunWith(ZixunTestRunner.class)
public class QaScreensTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void aQuestionShowsItsTitleAndItsBestAnswerFirst() throws Exception {
    QADetailActivity activity = Robolectric.buildActivity(QADetailActivity.class,
        QADetailActivity.newIntent(RuntimeEnvironment.getApplication(), "40")).setup().get();
    RecyclerView list = activity.findViewById(R.id.recycler_view);
    BaseQuickAdapter<?, ?> answers = (BaseQuickAdapter<?, ?>) list.getAdapter();
    View screen = activity.getWindow().getDecorView();
    // The screen is measured and laid out on every try, because the header can arrive after the
    // first pass; the poll waits for at least three answers and for the title view.
    RemoteAwait.until(() -> {
      // A layout pass puts the header on screen.
      screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
      screen.layout(0, 0, 1080, 1920);
      return answers.getData().size() >= 3 && activity.findViewById(R.id.title_tv) != null;
    });
    // The first answer is 402, not 401, the lowest of the three ids.
    assertEquals("402", ((AnswerEntity) answers.getData().get(0)).getId());
    TextView title = activity.findViewById(R.id.title_tv);
    assertEquals("卫生间防水怎么做？", title.getText().toString());
  }

  @Test
  public void anAnswerOpensAmongItsNeighbours() throws Exception {
    // Each of the three answers gets an empty content_list; find returns the stored row, so the
    // put changes what the server sends back.
    for (String id : new String[] {"401", "402", "403"}) {
      server.get().store().find("zixun_answers", "id", id).put("content_list", new JSONArray());
    }
    AnswerDetailActivity activity = Robolectric.buildActivity(AnswerDetailActivity.class,
        AnswerDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "402", "40")).setup().get();
    ViewPager pager = activity.findViewById(R.id.view_pager);
    RemoteAwait.until(() -> pager.getAdapter().getCount() == 3);
    // Opened on answer 402 among 401, 402 and 403, the pager sits on index 1, the middle page.
    assertEquals(1, pager.getCurrentItem());
  }

  @Test
  public void backOnAFullScreenAnswerVideoLeavesFullScreenAndKeepsTheAnswer() throws Exception {
    // This row gets a video object and is restored in finally, so other tests keep the seeded
    // answer.
    JSONObject row = server.get().store().find("zixun_answers", "id", "402");
    JSONObject video = new JSONObject();
    video.put("video_url", "http://static.example/v/34.mp4");
    row.put("video", video);
    ActivityController<AnswerDetailActivity> controller = Robolectric.buildActivity(AnswerDetailActivity.class,
        AnswerDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "402", "40")).setup();
    try {
      AnswerDetailActivity activity = controller.get();
      ViewPager pager = activity.findViewById(R.id.view_pager);
      RemoteAwait.until(() -> pager.getAdapter().getCount() == 3);
      // Index 1 is the page for answer 402, the one that was opened.
      AnswerDetailFragment answer = (AnswerDetailFragment)
          ((AnswerDetailActivity.AnswerPagerAdapter) pager.getAdapter()).findFragmentAt(1);
      // The fragment has no player until its answer loads, hence the poll.
      RemoteAwait.until(() -> answer.getVideoView() != null);
      JiaVideoView player = answer.getVideoView();
      // The player's parent before full screen, kept to check that the player comes back to it.
      ViewGroup panel = (ViewGroup) player.getParent();
      // The video plays in full screen.
      player.setStartVideoWithFullScreen(true);
      player.startVideo();
      // In full screen the player is moved onto the window's decor view.
      assertEquals(activity.getWindow().getDecorView(), player.getParent());

      // Back must first return the player to its panel rather than close the activity.
      activity.onBackPressed();

      assertEquals(panel, player.getParent());
      assertFalse(activity.isFinishing());
    } finally {
      row.remove("video");
      JiaVideoView.releaseAllVideos();
      controller.pause().stop().destroy();
    }
  }

  @Test
  public void theQaHomeListsQuestions() throws Exception {
    QAHomePageActivity activity = Robolectric.buildActivity(QAHomePageActivity.class,
        QAHomePageActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
    RemoteAwait.until(() -> {
      RecyclerView list = activity.findViewById(R.id.recycler_view);
      return list != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() >= 3;
    });
    assertTrue(activity.findViewById(R.id.radio_group).isShown());
  }

  /** A first tab of one question still takes the answerers' row and the banner row, after that question. */
  @Test
  public void aShortFirstTabTakesTheAnswerersAndTheBanner() throws Exception {
    Store store = server.get().store();
    // Every question but the first is removed for this test and inserted back in finally, so only
    // the first question is listed.
    List<JSONObject> others = store.all("zixun_questions").subList(1, store.all("zixun_questions").size());
    for (JSONObject question : others) store.remove("zixun_questions", question);
    try {
      QAHomePageActivity activity = Robolectric.buildActivity(QAHomePageActivity.class,
          QAHomePageActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
      RemoteAwait.until(() -> {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return list != null && banner(list) != null;
      });
      RecyclerView list = activity.findViewById(R.id.recycler_view);
      // With one question the rows run question at 0, answerers' row at 1 and banner at 2; the
      // next assertion checks index 1.
      assertEquals(2, (int) banner(list));
      assertEquals(QAItemBean.TYPE_POP, ((QAItemBean) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(1)).getItemType());
    } finally {
      for (JSONObject question : others) store.insert("zixun_questions", question);
    }
  }

  /**
   * ConvenientBanner in the Q&A home's list: the stand-in's banners are its pages, with a point each
   * and the shown banner's title; a swipe turns to the next one, and a tap opens its link.
   */
  @Test
  public void theQaHomeBannerTurnsAndOpensItsLink() throws Exception {
    // the banner row goes below the fourth of the seed's questions (after the answerers' row)
    ActivityController<QAHomePageActivity> controller = Robolectric.buildActivity(QAHomePageActivity.class,
        QAHomePageActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup();
    QAHomePageActivity activity = controller.get();
    RecyclerView list = activity.findViewById(R.id.recycler_view);
    // Both the adapter and the banner row arrive asynchronously.
    RemoteAwait.until(() -> list.getAdapter() != null && banner(list) != null);
    // Scrolling and then laying out binds the banner row's view, which findViewByPosition needs.
    list.scrollToPosition(banner(list));
    layOut(list);
    // the list's end shown asks for its next page, which is empty
    RemoteAwait.until(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).isLoading());
    // A second pass after the page load settles the rows before the banner row is looked up.
    layOut(list);
    View row = list.getLayoutManager().findViewByPosition(banner(list));
    ConvenientBanner<?> banner = row.findViewById(R.id.banner);
    TextView caption = row.findViewById(R.id.prompt_text);
    ViewPager pages = banner.getViewPager();
    assertEquals("问答达人招募", caption.getText().toString());
    // There is one point per banner, so two points mean two banners.
    assertEquals(2, banner.getLoPageTurningPoint().getChildCount());
    ImageView current = (ImageView) banner.getLoPageTurningPoint().getChildAt(0);
    assertEquals(R.drawable.red_indicator, shadowOf(current.getDrawable()).getCreatedFromResId());

    // The check is relative to the starting item, so it holds whatever index the banner starts on;
    // the swipe must advance it by exactly one.
    int first = pages.getCurrentItem();
    swipeLeft(pages);
    layOut(list);
    assertEquals(first + 1, pages.getCurrentItem());
    // The caption and the highlighted point follow the new page.
    assertEquals("装修避坑问答周", caption.getText().toString());
    current = (ImageView) banner.getLoPageTurningPoint().getChildAt(1);
    assertEquals(R.drawable.red_indicator, shadowOf(current.getDrawable()).getCreatedFromResId());

    // The click on the shown page starts a web activity that carries that banner's link in
    // web_url.
    tap(pages);
    Intent web = shadowOf(activity).getNextStartedActivity();
    assertEquals("http://m.portal.example/qa/2", web.getStringExtra("web_url"));
    controller.pause().stop().destroy();
  }

  /** Where the list holds its banner row, null before it came. */
  private static Integer banner(RecyclerView list) {
    List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    // Returns the index of the first TYPE_BANNER row. Callers poll until the result is non-null
    // before unboxing it to an int, which would otherwise throw.
    for (int i = 0; i < rows.size(); i++) {
      if (((QAItemBean) rows.get(i)).getItemType() == QAItemBean.TYPE_BANNER) return i;
    }
    return null;
  }

  private static void layOut(View view) {
    // Exact 1080 by 1920 specs and a layout at the origin give the view a fixed, screen-sized
    // frame, so RecyclerView binds the rows in view.
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 1080, 1920);
  }

  /** A tap on the page the pager shows. */
  private static void tap(ViewPager pager) {
    for (int i = 0; i < pager.getChildCount(); i++) {
      // The child whose left edge equals the pager's horizontal scroll is the one on screen: with
      // 1080-wide pages on item 1, scrollX is 1080, so the child at left 1080 is clicked.
      if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
    }
  }

  /**
   * A finger dragged from right to left across the pager; the pager then settles on the next page
   * (a frame after the animation: Robolectric draws none, so the pager is asked to compute its scroll).
   */
  private static void swipeLeft(ViewPager pager) {
    long t = SystemClock.uptimeMillis();
    float y = pager.getHeight() / 2f;
    float width = pager.getWidth();
    // On a 1080-wide pager the finger goes down at 972, moves in eight 10 ms steps of 108 pixels
    // to 108, and lifts there at 100 ms.
    pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width * 0.9f, y, 0));
    for (int i = 1; i <= 8; i++) {
      pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, width * (0.9f - i * 0.1f), y, 0));
    }
    pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, width * 0.1f, y, 0));
    // Idling for one second runs the pager's posted work; computeScroll then applies the
    // scroller's final position.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    pager.computeScroll();
  }

  @Test
  public void anAnswerThatCannotLoadTakesItsLoadingCoverAway() throws Exception {
    // The activity is built with null ids and only hosts the fragment under test.
    AnswerDetailActivity activity = Robolectric.buildActivity(AnswerDetailActivity.class,
        AnswerDetailActivity.createIntent(RuntimeEnvironment.getApplication(), null, null)).setup().get();
    // The property's old value is saved and restored in finally, so later tests reach the server
    // again.
    String base = System.getProperty("stub.server");
    // Points the property at another local address, so the fragment's request ends in the network
    // error path this test expects.
    System.setProperty("stub.server", "http://127.0.0.1:9");
    try {
      AnswerDetailFragment answer = AnswerDetailFragment.newInstance("402", false);
      // commitNow attaches the fragment and creates its view at once, so requireView works inside
      // the poll.
      activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, answer).commitNow();
      RemoteAwait.until(() -> answer.requireView().findViewById(R.id.loading_view).getVisibility() == View.GONE);
      // On failure the loading cover is hidden and the toast names the network error.
      assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    } finally {
      System.setProperty("stub.server", base);
    }
  }
}
