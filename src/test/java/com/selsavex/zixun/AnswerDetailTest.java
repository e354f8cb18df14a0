/*
 * Tests AnswerDetailPresenter against the rule's store, signed in as user 1. Each presenter call
 * is wrapped in RemoteAwait.await, which hands the lambda a listener and returns what the
 * presenter delivered to it, so asynchronous loads read as plain values. In the first test the
 * calls must run in order: loadDetail fixes answer 402, and collect and cancelCollect then act on
 * it, checked directly in the zixun_collects table. The second test shows an unknown id comes back
 * as an unsuccessful entity.
 */
package com.selsavex.zixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.wenda.ReplyIdsEntity;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The older Q&A answer pager: an answer, its neighbours' ids, collecting the answer shown. */
@RunWith(ZixunTestRunner.class)
public class AnswerDetailTest {

  /**
   * Static, so one server serves every test of the class; the collect test removes its own row
   * again.
   */
  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  @Test
  public void anAnswerLoadsWithItsNeighboursAndIsCollectedAndUncollected() throws Exception {
    final AnswerDetailPresenter presenter = new AnswerDetailPresenter(new View());
    assertTrue(RemoteAwait.<BaseEntity>await(l -> presenter.loadDetail("402", l)).isSuccess());
    HashMap<String, Object> params = new HashMap<>();
    params.put("id", "402");
    params.put("question_id", "40");
    // The params name both the answer and its question; for answer 402 the neighbours come back as
    // id lists, 401 before and 403 after.
    ReplyIdsEntity ids = RemoteAwait.<ReplyIdsEntity>await(l -> presenter.fetchReplyIds(params, l));
    assertEquals(Arrays.asList("401"), ids.getPreList());
    assertEquals(Arrays.asList("403"), ids.getNextList());

    // collect takes no id; it acts on the answer loaded above, so it must come after loadDetail.
    assertTrue(RemoteAwait.<BaseEntity>await(l -> presenter.collect(l)).isSuccess());
    assertNotNull(server.get().store().find("zixun_collects", "entity_id", "402"));
    assertTrue(RemoteAwait.<BaseEntity>await(l -> presenter.cancelCollect(l)).isSuccess());
    assertNull(server.get().store().find("zixun_collects", "entity_id", "402"));
  }

  @Test
  public void anUnknownAnswerFails() throws Exception {
    final AnswerDetailPresenter presenter = new AnswerDetailPresenter(new View());
    assertFalse(RemoteAwait.<BaseEntity>await(l -> presenter.loadDetail("999", l)).isSuccess());
  }

  static class View implements AnswerDetailContract.View {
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
