/*
 * Tests the home tab's recommended feed against the stub server. feedSectionsLoad starts four
 * HomePresenter requests. It then waits on each through a Got listener, which idles the main
 * looper until a result or an error arrives. aPullEndsWhenEverySectionFails stops the server and
 * requires a RecommendFragment refresh to still reach finishRefresh. It restarts the server on its
 * old port afterwards. The last test waits for the warm banner image to become visible.
 */
package com.selsavex.zixun.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.HomePresenter;
import com.selsavex.zixun.RecommendContract;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.home.BannerAdEntity;
import com.selsavex.zixun.model.home.DesignCaseListEntity;
import com.selsavex.zixun.model.home.NoteListEntity;
import com.selsavex.zixun.model.home.WendaHomeListEntity;
import com.selsavex.zixun.ui.home.homepage.fragment.RecommendFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home tab's recommended feed: its sections come from the stand-in's index and ad endpoints. */
@RunWith(ZixunTestRunner.class)
public class HomeFeedTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /**
   * Keeps the last success or failure delivered to it; await reads these two fields.
   */
  static class Got<T> implements RemoteCallbacks.RemoteResultListener<T, Error> {
    T result;
    Error error;

    @Override
    public void onRemoteResultSuccess(T result) {
      this.result = result;
    }

    @Override
    public void onRemoteResultFail(Error error) {
      this.error = error;
    }

    /**
     * Polls for up to 10 seconds. Each round runs the main looper's pending tasks, so callbacks
     * posted there reach this listener, then sleeps 10 ms. It fails, naming the error if any,
     * whenever no result came, and that includes the case where an error did arrive.
     */
    T await() throws InterruptedException {
      long end = System.currentTimeMillis() + 10_000;
      while (result == null && error == null && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
      }
      assertTrue("no answer: " + error, result != null);
      return result;
    }
  }

  @Test
  public void feedSectionsLoad() throws Exception {
    HomePresenter presenter = new HomePresenter(new RecommendContract.RecommendView() {
      @Override
      public void showProgress() {
      }

      @Override
      public void dismissProgress() {
      }

      @Override
      public Context getContext2() {
        return RuntimeEnvironment.getApplication();
      }
    });
    Got<BannerAdEntity> icons = new Got<>();
    Got<DesignCaseListEntity> cases = new Got<>();
    Got<WendaHomeListEntity> questions = new Got<>();
    Got<NoteListEntity> notes = new Got<>();
    // All four requests are issued before the first await.
    presenter.getAdList(25, icons);
    presenter.getDesignCases(cases);
    presenter.getWendaList(questions);
    presenter.getNoteList(notes);

    BannerAdEntity ads = icons.await();
    assertEquals(4, ads.getIconList().size());
    // The icon's address still holds its {city} placeholder as the server sent it.
    assertEquals("http://m.portal.example/{city}/baojia", ads.getIconList().get(0).getAddress());

    DesignCaseListEntity.DesignCaseBean first = cases.await().getRecords().get(0);
    assertEquals("北欧风两居室", first.getTitle());
    assertEquals("两居", first.getHouseType());
    assertEquals(1, first.getFlag3d());

    // A question row opens its question, and counts its answers; a circle row counts its circle's discussions.
    WendaHomeListEntity.WendaBean qa = questions.await().getRecords().get(0);
    // Reads the question's detail straight from the API client, outside the presenter, taking the
    // first value with blocking. Its title must match the list row's title.
    assertEquals(qa.getTitle(), new RemoteCallbacks().getApi().getQuestionDetail(qa.getId()).toObservable().blockingFirst().getTitle());
    assertEquals(3, qa.getReplyCount());
    for (NoteListEntity.NoteBean note : notes.await().getRecords()) {
      // Each circle row's comment count is a String and must equal the detail's int count written
      // as text. The row title labels a failing assertion.
      int discussed = new RemoteCallbacks().getApi().getCommunityDetail(note.getId()).toObservable().blockingFirst().getCommentCount();
      assertEquals(note.getTitle(), String.valueOf(discussed), note.getCommentCount());
    }
  }

  @Test
  public void aPullEndsWhenEverySectionFails() throws Exception {
    // The regex drops everything through the last colon, so a base URL ending in ":8123" leaves
    // "8123", the port restored in the finally block.
    int port = Integer.parseInt(server.get().baseUrl().replaceAll(".*:", ""));
    // With the server stopped, every section's request fails.
    server.get().stop();
    ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
    try {
      RecommendFragment recommend = RecommendFragment.newInstance();
      screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, recommend).commitNow();
      // A one-element array lets the anonymous holder count calls, since inner classes can only
      // capture effectively final locals.
      int[] finished = {0};
      // The holder is built with null, and only finishRefresh is overridden, so completion is seen
      // through the counter alone.
      recommend.onRefreshComplete(new HomeFragment.RefreshHolder(null) {
        @Override
        public void finishRefresh() {
          finished[0]++;
        }
      });
      // Passes once finishRefresh has run at least once, even though no section succeeded.
      RemoteAwait.until(() -> finished[0] > 0);
    } finally {
      // Restarts on the saved port so the class's server is back at the same base URL for the
      // tests that follow.
      server.get().start(port);
      screen.pause().stop().destroy();
    }
  }

  @Test
  public void aBrandBannerShowsTheWarmHomeBanner() throws Exception {
    ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
    try {
      RecommendFragment recommend = RecommendFragment.newInstance();
      screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, recommend).commitNow();
      View warm = recommend.requireView().findViewById(R.id.warm_img);
      RemoteAwait.until(() -> warm.getVisibility() == View.VISIBLE);
    } finally {
      screen.pause().stop().destroy();
    }
  }
}
