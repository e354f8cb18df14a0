/*
 * Calls ArticleActionPresenter directly against the StubServerRule server, with user 1 signed in.
 * It walks one article's comments through a single ordered sequence: load the first page, like a
 * comment, post a comment and a reply, reload, read the reply thread, report, then fetch the
 * article. Each call goes through RemoteAwait.await, which hands the presenter a listener and
 * returns what it delivers. Every step therefore sees the server state the earlier ones left, and
 * the counts asserted after the reload depend on that order.
 */
package com.selsavex.zixun.ui.article;

import static com.selsavex.zixun.RemoteAwait.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.ArticleActionContract;
import com.selsavex.zixun.ArticleActionPresenter;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.ArticleDetailEntity;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.CommentItemEntity;
import com.selsavex.zixun.model.ReplyCommentEntity;
import com.selsavex.zixun.model.article.ArticleDetailInfo;

import java.util.HashMap;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * An article's comments as ArticleCommentActivity asks for them: the list with its hot comment apart,
 * liking one, writing a comment and a reply, reporting; the new count comes back with the article.
 */
@RunWith(ZixunTestRunner.class)
public class ArticleCommentTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  @Test
  public void listLikeWriteReplyAndReport() throws Exception {
    // CommentView supplies the application as context and ignores progress calls.
    ArticleActionPresenter presenter = new ArticleActionPresenter(new CommentView());

    ArticleDetailEntity page = await(listener -> presenter.fetchArticleDetail(pageParams(), listener));
    assertEquals(1, page.getHotList().size());
    assertEquals("鞋柜做到顶很实用", page.getHotList().get(0).getContent());
    assertEquals(1, page.getRecords().size());
    CommentItemEntity second = page.getRecords().get(0);
    // The second comment starts out not liked, which is what lets the reload below show the like
    // as new.
    assertFalse(second.isHasSupported());

    // BaseCommentAcitivity.buildSupportParams
    HashMap<String, Object> like = new HashMap<>();
    like.put("comment_id", second.getId());
    like.put("entity_type", 1);
    like.put("entity_id", "31");
    // The like targets the second comment by id, under the article's entity type 1 and id "31".
    assertTrue(await((RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener) ->
        presenter.likeComment(like, listener)).isSuccess());

    // CommentDialogFragment's comment, then its reply to the hot comment
    HashMap<String, Object> comment = new HashMap<>();
    comment.put("entity_type", 1);
    comment.put("entity_id", "31");
    comment.put("content", "收藏了");
    CommentItemEntity written = await(listener -> presenter.postComment(comment, listener));
    assertEquals("收藏了", written.getContent());
    // The reply copies the comment's fields and differs only by comment_id, which names the hot
    // comment, and by its content.
    HashMap<String, Object> reply = new HashMap<>(comment);
    reply.put("comment_id", page.getHotList().get(0).getId());
    reply.put("content", "同意");
    CommentItemEntity replied = await(listener -> presenter.postComment(reply, listener));
    assertEquals("阿珍", replied.getCommentUserName());

    ArticleDetailEntity again = await(listener -> presenter.fetchArticleDetail(pageParams(), listener));
    // The reload counts both posts.
    assertEquals(3, again.getTotalRecords());
    assertEquals(1, again.getHotList().get(0).getReplyCount());
    // the reply is a row of the list, with its own floor and the quote of the answered comment
    CommentItemEntity listed = again.getRecords().get(2);
    assertEquals("同意", listed.getContent());
    // Floors continue from the seed: the two seeded comments take 1 and 2 and the new comment
    // takes 3, so the reply is 4. Its commentFloor of 1 is the floor of the hot comment it
    // answers.
    assertEquals(4, listed.getFloor());
    assertEquals("阿珍", listed.getCommentUserName());
    assertEquals(1, listed.getCommentFloor());
    // CommentDetailActivity's page of the answered comment's replies
    HashMap<String, Object> thread = new HashMap<>(pageParams());
    thread.put("comment_id", reply.get("comment_id"));
    ReplyCommentEntity replies = await(listener -> presenter.fetchCommentReplies(thread, listener));
    assertEquals("同意", replies.getRecords().get(0).getContent());
    // Row 0 of the reload is the comment liked above. A support count of 2 together with the liked
    // flag shows that the like was stored.
    assertEquals(2, again.getRecords().get(0).getSupportCount());
    assertTrue(again.getRecords().get(0).isHasSupported());

    HashMap<String, Object> report = new HashMap<>();
    report.put("entity_id", second.getId());
    // The report names the second comment by id with entity type 6, where the likes and posts
    // above used 1.
    report.put("entity_type", 6);
    report.put("reason", "广告");
    assertTrue(await((RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener) ->
        presenter.submitReport(report, listener)).isSuccess());

    // ArticleDetailTest reads a comment count of 2 for article "31" before any write, so the
    // comment and the reply of this test bring it to 4.
    ArticleDetailInfo article = await(listener -> presenter.fetchByKey(null, "31", listener));
    assertEquals(4, article.getCommentCount());
  }

  /** ArticleCommentActivity.buildCommentParams for the first page. */
  private static HashMap<String, Object> pageParams() {
    HashMap<String, Object> params = new HashMap<>();
    params.put("entity_id", "31");
    params.put("entity_type", 1);
    // page_index starts at 0 for the first page, and a size of 10 is enough to hold every row this
    // test creates.
    params.put("page_index", 0);
    params.put("page_size", 10);
    return params;
  }

  /**
   * A view with no screen behind it: progress calls are no-ops and getContext2 returns the
   * Robolectric application.
   */
  static class CommentView implements ArticleActionContract.ArticleActionView {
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
