/*
 * Drives TopicListPresenter against the StubServerRule server through a recording TopicView, then
 * renders the collected topics with TopicListAdapter. The view reports a page size of one and a
 * page index the test sets. As a result, refresh fetches the first page and replaces the list,
 * while loadTopics(false) fetches the set page and appends it. The await helper pumps the main
 * looper until showTopics has run a given number of times. A news tap in the adapter hands its
 * TopicNewsEntity to the test, whose link then goes to openTopicLink, which must start an activity
 * with that link as the web_url extra.
 */
package com.selsavex.zixun.ui.home.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ServiceFactory;
import com.selsavex.zixun.TopicListContract;
import com.selsavex.zixun.TopicListPresenter;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.home.topic.TopicEntity;
import com.selsavex.zixun.model.home.topic.TopicNewsEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The topic square on home: pages of topics from the stand-in, shown by TopicListAdapter; a row's news opens its page. */
@RunWith(ZixunTestRunner.class)
public class TopicListTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void topicsLoadPageByPageAndANewsEntryOpens() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    TopicView view = new TopicView(activity);
    // ServiceFactory.create() supplies the service through which the presenter reaches the server.
    TopicListPresenter presenter = new TopicListPresenter(ServiceFactory.create(), view);

    presenter.refresh();
    // refresh answers asynchronously, so the test waits for the first showTopics before checking
    // the list.
    await(view, 1);
    assertEquals(1, view.topics.size());
    assertTrue(view.lastRefresh);
    // The presenter reads the page index from the view, so it must be set before loadTopics. With
    // a page size of 1, page 2 holds the second topic.
    view.pageIndex = 2;
    // false marks a load-more, so showTopics appends instead of clearing. A size of 2 shows both
    // pages are kept.
    presenter.loadTopics(false);
    await(view, 2);
    assertEquals(2, view.topics.size());

    final List<TopicNewsEntity> clicked = new ArrayList<>();
    TopicListAdapter adapter = new TopicListAdapter(activity, new TopicListAdapter.TopicClickListener() {
      @Override
      public void onTopicClick(TopicEntity topicEntity) {
      }

      @Override
      public void onNewsClick(TopicNewsEntity news) {
        clicked.add(news);
      }
    });
    // The adapter gets the accumulated list in page order, so position 0 is page 1's topic and
    // position 1 is page 2's.
    adapter.setList(view.topics);
    FrameLayout parent = new FrameLayout(activity);
    // Both rows use view type 0 and are created directly, without a RecyclerView.
    RecyclerView.ViewHolder first = adapter.onCreateViewHolder(parent, 0);
    adapter.onBindViewHolder(first, 0);
    assertEquals("玄关柜怎么选", ((TextView) first.itemView.findViewById(R.id.tv_news_1)).getText().toString());
    assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.layout_news_2).getVisibility());
    RecyclerView.ViewHolder second = adapter.onCreateViewHolder(parent, 0);
    adapter.onBindViewHolder(second, 1);
    // The second topic is expected to hide its entire news block.
    assertEquals(View.GONE, second.itemView.findViewById(R.id.layout_news).getVisibility());

    // The tap goes through the listener the adapter wired to the row, which records the news in
    // clicked.
    first.itemView.findViewById(R.id.layout_news_1).performClick();
    assertEquals(1, clicked.size());
    presenter.openTopicLink(clicked.get(0).getLink());
    // Robolectric's getNextStartedActivity hands back, and removes, the next intent the activity
    // started.
    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertNotNull(opened);
    assertEquals("http://m.portal.example/article/11", opened.getStringExtra("web_url"));
  }

  /**
   * Polls for up to 10 seconds. Each pass runs queued main-looper tasks, so results the presenter
   * posts there are delivered, then sleeps 10ms to let background work progress. Because showError
   * sets calls to -100, an error keeps the loop running until the timeout and then fails with "no
   * answer".
   */
  private static void await(TopicView view, int calls) throws InterruptedException {
    long end = System.currentTimeMillis() + 10_000;
    while (view.calls < calls && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertEquals("no answer", calls, view.calls);
  }

  /** What TopicListFragment hands the presenter: one topic a page. */
  static class TopicView implements TopicListContract.TopicListView {
    /**
     * Returned from getContext2 to the presenter, which needs it for the activity the news link
     * starts.
     */
    final Context context;
    final List<TopicEntity> topics = new ArrayList<>();
    /**
     * Starts at 1; the test moves it to 2 before loading more.
     */
    int pageIndex = 1;
    /**
     * Count of showTopics calls that await compares against.
     */
    int calls;
    boolean lastRefresh;

    TopicView(Context context) {
      this.context = context;
    }

    @Override
    public int getPageSize() {
      // One topic per page, so each load adds exactly one topic: 1 after refresh, 2 after page 2.
      return 1;
    }

    @Override
    public int getPageIndex() {
      return pageIndex;
    }

    @Override
    public void showTopics(List<TopicEntity> data, boolean isRefresh) {
      // A refresh replaces earlier pages; a load-more keeps them.
      if (isRefresh) topics.clear();
      topics.addAll(data);
      lastRefresh = isRefresh;
      calls++;
    }

    @Override
    public void showError() {
      // A negative count can never reach a positive target, so an error ends in await's failed
      // assertion.
      calls = -100;
    }

    @Override
    public void onRefreshComplete() {
    }

    @Override
    public void showLoadingState() {
    }

    @Override
    public void hideLoadingState() {
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void dismissProgress() {
    }

    @Override
    public Context getContext2() {
      return context;
    }
  }
}
