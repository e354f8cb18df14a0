/*
 * Runs ArticleDetailPresenter for video "32" against the StubServerRule server with user 1 signed
 * in. It loads the info and the related videos, then follows, unfollows and follows the author
 * again. VideoView builds its coin and follow maps from the loaded info, so view.info must be set
 * by the first fetch before any call that reads them. Here fetchCoinTotal is the follow call and
 * fetchCoinDetail the unfollow: the first follow pays 2 coins and the follow after an unfollow
 * pays 0.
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
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.article.ArticleDetailInfo;
import com.selsavex.zixun.model.home.VideoListEntity;
import com.selsavex.zixun.model.task_center.CoinEntity;

import java.util.HashMap;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The video page: its info, the related list, and following its author (coins the first time only). */
@RunWith(ZixunTestRunner.class)
public class VideoDetailTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  @Test
  public void videoInfoRelatedListAndFollow() throws Exception {
    VideoView view = new VideoView("32");
    ArticleDetailPresenter presenter = new ArticleDetailPresenter(view);

    // The info is stored on the view because getCoinParams and getFollowParams read the author and
    // the id from it; with info still null they would throw NullPointerException.
    view.info = await(listener -> presenter.fetchArticleInfo(listener));
    assertEquals("http://static.example/v/32.mp4", view.info.getVideoUrl());
    assertFalse(view.info.isHasSubscribed());

    // fetchVideoList uses getVideoParams, which asks for page 0 with size 3, and all three rows
    // come back.
    VideoListEntity related = await(listener -> presenter.fetchVideoList(listener));
    assertEquals(3, related.getRecords().size());
    assertEquals("瓷砖铺贴全过程", related.getRecords().get(0).getTitle());

    CoinEntity followed = await(listener -> presenter.fetchCoinTotal(listener));
    assertTrue(followed.isSuccess());
    // The first follow of this author pays 2 coins.
    assertEquals(2, followed.getCoin());
    assertTrue(await((RemoteCallbacks.RemoteResultListener<ArticleDetailInfo, Error> listener) ->
        presenter.fetchArticleInfo(listener)).isHasSubscribed());

    // Unfollow and follow again: no second reward.
    RemoteAwait.<CoinEntity>await(listener -> presenter.fetchCoinDetail(listener));
    assertEquals(0, await((RemoteCallbacks.RemoteResultListener<CoinEntity, Error> listener) ->
        presenter.fetchCoinTotal(listener)).getCoin());
  }

  /** What VideoDetailActivity hands the presenter (getCoinParams, getVideoParams as it builds them). */
  static class VideoView implements ArticleDetailContract.ArticleDetailView {
    final String id;
    /**
     * This stays null until the test assigns the first fetch's result.
     */
    ArticleDetailInfo info;

    VideoView(String id) {
      this.id = id;
    }

    @Override
    public String getArticleId() {
      return id;
    }

    @Override
    public HashMap<String, Object> getCoinParams() {
      HashMap<String, Object> params = new HashMap<>();
      // attention_id is the author's user id taken from the loaded info.
      params.put("attention_id", info.getUserId());
      params.put("type", 1);
      return params;
    }

    @Override
    public HashMap<String, Object> getFollowParams() {
      HashMap<String, Object> params = new HashMap<>();
      params.put("entity_type", 1);
      // The follow map names the loaded video by its own id under entity type 1.
      params.put("entity_id", info.getId());
      return params;
    }

    @Override
    public HashMap<String, Object> getVideoParams() {
      HashMap<String, Object> params = new HashMap<>();
      // The related list is asked for with this video's id, page 0 and three rows.
      params.put("id", id);
      params.put("catid", 94);
      params.put("page_index", 0);
      params.put("page_size", 3);
      return params;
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
