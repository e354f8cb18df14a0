/*
 * Runs ArticleDetailPresenter against the StubServerRule server with user 1 signed in: it loads
 * article "31", likes it and loads it again. The presenter is given no id in its calls; it gets
 * the article from the view's getArticleId. ArticleView returns that id and empty maps for the
 * other parameter getters. The second load must show the support count one higher, 8 to 9, with
 * the liked flag now set.
 */
package com.selsavex.zixun.ui.article;

import static com.selsavex.zixun.RemoteAwait.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.ArticleDetailContract;
import com.selsavex.zixun.ArticleDetailPresenter;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.article.ArticleDetailInfo;

import java.util.HashMap;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The article page: the article from the stand-in with its counts; a like is recorded and the count changes. */
@RunWith(ZixunTestRunner.class)
public class ArticleDetailTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  @Test
  public void articleLoadsAndALikeRaisesItsCount() throws Exception {
    // The id given here is the one getArticleId returns for both loads of this test.
    ArticleView view = new ArticleView("31");
    ArticleDetailPresenter presenter = new ArticleDetailPresenter(view);

    ArticleDetailInfo article = await(listener -> presenter.fetchArticleInfo(listener));
    assertEquals("小户型玄关怎么装", article.getTitle());
    assertEquals("http://m.portal.example/article/31", article.getShareLink());
    // These counts come from the server's seed for article "31" before this test writes anything.
    assertEquals(2, article.getCommentCount());
    assertEquals(8, article.getSupportCount());
    assertFalse(article.isHasSupported());

    HashMap<String, Object> like = new HashMap<>();
    like.put("entity_id", "31");
    like.put("entity_type", 13);
    // The like goes through fetchBaseByKeyMap with entity type 13 for the article; the map is
    // built here and not taken from any view getter.
    BaseEntity liked = await(listener -> presenter.fetchBaseByKeyMap(like, listener));
    assertTrue(liked.isSuccess());

    ArticleDetailInfo again = await(listener -> presenter.fetchArticleInfo(listener));
    // The count went from 8 to 9, so exactly one like was recorded.
    assertEquals(9, again.getSupportCount());
    assertTrue(again.isHasSupported());
  }

  /** What ArticleDetailActivity and VideoDetailActivity hand the presenter. */
  static class ArticleView implements ArticleDetailContract.ArticleDetailView {
    final String id;

    ArticleView(String id) {
      this.id = id;
    }

    @Override
    public String getArticleId() {
      return id;
    }

    @Override
    public HashMap<String, Object> getCoinParams() {
      return new HashMap<>();
    }

    @Override
    public HashMap<String, Object> getFollowParams() {
      return new HashMap<>();
    }

    @Override
    public HashMap<String, Object> getVideoParams() {
      return new HashMap<>();
    }

    @Override
    public HashMap<String, Object> getDetailParams() {
      return new HashMap<>();
    }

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
