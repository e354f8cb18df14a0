/*
 * Checks HomeFeedPresenter for the signed-in user 1 after that user follows author "101" through
 * the API. The follow is made first, synchronously, because the later checks depend on it.
 * loadBannerAds(18) must lead with the "达人专栏" icon. A first page of two publisher accounts must
 * mark the first as subscribed and the second not. The recommended users must leave out "101".
 */
package com.selsavex.zixun.ui.home;

import static com.selsavex.zixun.RemoteAwait.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.ApiClient;
import com.selsavex.zixun.HomeFeedContract;
import com.selsavex.zixun.HomeFeedPresenter;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.home.BannerAdEntity;
import com.selsavex.zixun.model.home.qijiahao.QuavaVoHaoEntity;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserBean;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserEntity;

import java.util.HashMap;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The accounts' feed: its banner, the rows marked by whether one follows the author, the experts to follow. */
@RunWith(ZixunTestRunner.class)
public class QijiahaoFeedTest {

  /**
   * One stub server for the whole class; SignedIn uses it to sign in before each test.
   */
  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  @Test
  public void aFollowedAuthorIsMarkedAndLeavesTheRecommendations() throws Exception {
    HashMap<String, Object> follow = new HashMap<>();
    follow.put("attention_id", "101");
    assertTrue(ApiClient.getApi().follow(follow).execute().body().isSuccess());
    HomeFeedPresenter presenter = new HomeFeedPresenter(new View());

    BannerAdEntity banner = await(l -> presenter.loadBannerAds(18, l));
    assertEquals("达人专栏", banner.getIconList().get(0).getTitle());

    HashMap<String, Object> page = new HashMap<>();
    // page_index starts at 0, and page_size 2 keeps the page to the two rows the assertions index.
    page.put("page_index", 0);
    page.put("page_size", 2);
    QuavaVoHaoEntity feed = await(l -> presenter.loadPublisherAccounts(page, l));
    assertEquals(2, feed.getRecords().size());
    // Indexes 0 and 1 follow the order in which the server returns the page.
    assertTrue(feed.getRecords().get(0).isHasSubscribed());
    assertFalse(feed.getRecords().get(1).isHasSubscribed());

    RecmdUserEntity users = await(l -> presenter.loadRecmdUsers(l));
    // Also passes on an empty list: it only checks that no row has user id "101".
    for (RecmdUserBean user : users.getRecords()) assertFalse("101".equals(user.getUserId()));
  }

  /**
   * Feed view with no-op progress hooks and the application as context.
   */
  static class View implements HomeFeedContract.HomeFeedView {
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
  }
}
