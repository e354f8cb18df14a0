/*
 * Calls ReplyDetailPresenter directly while the SignedIn rule keeps user 1 signed in. Its view
 * does nothing except supply the application context. Each callback-style call becomes a returned
 * result through RemoteAwait.await. Effects are checked in the server's store: collecting,
 * following, comments and shares add or remove rows there. The comment helper inserts comment rows
 * straight into the store, so deletion can be tried on the reader's own comment and on another
 * user's.
 */
package com.selsavex.zixun.ui.wenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ReplyDetailContract;
import com.selsavex.zixun.ReplyDetailPresenter;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.ArticleDetailEntity;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.task_center.CoinEntity;
import com.selsavex.zixun.model.wenda.ReplyDetailEntity;

import java.util.HashMap;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Reading an answer (the answer page's calls, as ReplyDetailFragment and ReplyDetailActivity make them). */
@RunWith(ZixunTestRunner.class)
public class AnswerPageTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  /**
   * Each test instance gets a new presenter. Its view ignores the progress calls, so the calls run
   * without any screen.
   */
  private final ReplyDetailPresenter presenter = new ReplyDetailPresenter(new View());

  @Test
  public void anAnswerIsSupportedOpposedCollectedFollowedCommentedOnAndShared() throws Exception {
    // Answer 401 is loaded in DEFAULT mode. Its replier 101 and next answer 402 come from the
    // seeded data.
    ReplyDetailEntity answer = RemoteAwait.<ReplyDetailEntity>await(l -> presenter.loadReplyDetail("401", "DEFAULT", l));
    assertEquals("401", answer.getId());
    assertEquals("101", answer.getReplier().getUserId());
    assertEquals("402", answer.getNextAnswerId());
    // entity_type and entity_id identify the answer for the support, oppose, collect and comment
    // calls that follow.
    HashMap<String, Object> entity = new HashMap<>();
    entity.put("entity_type", "11");
    entity.put("entity_id", "401");

    assertTrue(RemoteAwait.<CoinEntity>await(l -> presenter.support(entity, l)).isSuccess());
    assertTrue(RemoteAwait.<BaseEntity>await(l -> presenter.oppose(entity, l)).isSuccess());
    assertTrue(RemoteAwait.<BaseEntity>await(l -> presenter.collect(entity, l)).isSuccess());
    // A collect shows up as a zixun_collects row keyed by entity_id, and cancelCollect removes
    // that row again.
    assertNotNull(server.get().store().find("zixun_collects", "entity_id", "401"));
    assertTrue(RemoteAwait.<BaseEntity>await(l -> presenter.cancelCollect(entity, l)).isSuccess());
    assertNull(server.get().store().find("zixun_collects", "entity_id", "401"));

    HashMap<String, Object> replier = new HashMap<>();
    replier.put("attention_id", "101");
    replier.put("type", 0);
    // attention_id is the answer's replier 101 loaded above. A follow adds a zixun_follows row and
    // an unfollow removes it.
    assertTrue(RemoteAwait.<CoinEntity>await(l -> presenter.follow(replier, l)).isSuccess());
    assertNotNull(server.get().store().find("zixun_follows", "attention_id", "101"));
    assertTrue(RemoteAwait.<CoinEntity>await(l -> presenter.unfollow(replier, l)).isSuccess());
    assertNull(server.get().store().find("zixun_follows", "attention_id", "101"));

    // This comment belongs to user 1, the signed-in reader. As the newest comment, it must come
    // first in page 0 of size 5.
    String mine = comment(true);
    HashMap<String, Object> page = new HashMap<>(entity);
    page.put("page_index", 0);
    page.put("page_size", 5);
    ArticleDetailEntity comments = RemoteAwait.<ArticleDetailEntity>await(l -> presenter.getComments(page, l));
    assertEquals(mine, comments.getRecords().get(0).getId());
    HashMap<String, Object> delete = new HashMap<>(entity);
    delete.put("comment_id", mine);
    // Deleting needs comment_id in addition to the entity keys. Afterwards the row is gone from
    // the store.
    assertTrue(RemoteAwait.<BaseEntity>await(l -> presenter.deleteComment(delete, l)).isSuccess());
    assertNull(server.get().store().find("zixun_comments", "id", mine));

    HashMap<String, Object> share = new HashMap<>();
    share.put("answerId", "401");
    share.put("behavior_name", "ANSWER");
    // A share uses its own keys, answerId and behavior_name, and the server records it as a
    // zixun_shares row keyed by answer_id.
    assertTrue(RemoteAwait.<BaseEntity>await(l -> presenter.recordShare(share, l)).isSuccess());
    assertNotNull(server.get().store().find("zixun_shares", "answer_id", "401"));
  }

  @Test
  public void anAnswerIsOpposedOnceAndOnlyOwnCommentsAreDeleted() throws Exception {
    HashMap<String, Object> entity = new HashMap<>();
    entity.put("entity_type", "11");
    entity.put("entity_id", "402");
    assertTrue(RemoteAwait.<BaseEntity>await(l -> presenter.oppose(entity, l)).isSuccess());
    // A second oppose on the same answer reports failure, so each user can oppose an answer only
    // once.
    assertFalse(RemoteAwait.<BaseEntity>await(l -> presenter.oppose(entity, l)).isSuccess());

    HashMap<String, Object> delete = new HashMap<>(entity);
    // comment(false) belongs to user 9, not to the signed-in user 1, so deleting it has to fail.
    delete.put("comment_id", comment(false));
    assertFalse(RemoteAwait.<BaseEntity>await(l -> presenter.deleteComment(delete, l)).isSuccess());
  }

  /** A comment on answer 401 or 402, the reader's own or another's; its id. */
  private static String comment(boolean self) {
    JSONObject row = new JSONObject();
    row.put("entity_id", self ? "401" : "402");
    row.put("entity_type", "11");
    row.put("content", "先做闭水试验");
    row.put("user_id", self ? "1" : "9");
    server.get().store().insert("zixun_comments", row);
    // The id is read from the row after the insert, because the store assigns it.
    return String.valueOf(row.get("id"));
  }

  /**
   * Only getContext2 returns anything; the progress hooks are left empty.
   */
  static class View implements ReplyDetailContract.ReplyDetailView {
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
