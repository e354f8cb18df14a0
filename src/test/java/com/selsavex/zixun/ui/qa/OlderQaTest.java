/*
 * Calls the Q&A presenters directly, with no screens, against the server the StubServerRule
 * starts, while the SignedIn rule keeps a user signed in. A single nested View implements all
 * three view contracts and serves the presenters their request parameters from one map. The test
 * fills that map before each call, so changing the map changes the next request. RemoteAwait.await
 * hands each presenter call a listener and returns the result that listener receives, which is the
 * shape the profile lambdas spell out.
 */
package com.selsavex.zixun.ui.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.InfoPresenter;
import com.selsavex.zixun.QaListContract;
import com.selsavex.zixun.QaListPresenter;
import com.selsavex.zixun.QuestionDetailContract;
import com.selsavex.zixun.QuestionDetailPresenter;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.UserInfoContract;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserEntity;
import com.selsavex.zixun.model.qa.QAListResult;
import com.selsavex.zixun.model.qjaccount.InfoAnswerResultEntity;
import com.selsavex.zixun.model.qjaccount.InfoQuestionResultEntity;
import com.selsavex.zixun.model.wenda.AnswerListEntity;
import com.selsavex.zixun.model.wenda.QuestionDetailEntity;

import java.util.Collections;
import java.util.HashMap;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The older Q&A screens' calls (home tabs, question detail, a profile's Q&A tabs) against the stand-in server. */
@RunWith(ZixunTestRunner.class)
public class OlderQaTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  @Test
  public void theHomeTabListsQuestionsLatestAnsweredFirstWithHotAnswerers() throws Exception {
    // This is the nested View class below, not the Android one.
    View view = new View();
    view.params.put("category_id", 0);
    view.params.put("page_index", 0);
    view.params.put("page_size", 10);
    view.params.put("sort", "NEW_REPLY");
    QaListPresenter presenter = new QaListPresenter(view);
    QAListResult all = RemoteAwait.<QAListResult>await(presenter::loadQaList);
    // With sort NEW_REPLY, question 41 comes before question 40, which has three answers.
    assertEquals("41", all.getRecords().get(0).getId());
    assertEquals("40", all.getRecords().get(1).getId());
    assertEquals(3, all.getRecords().get(1).getAnswerCount());
    assertFalse(RemoteAwait.<RecmdUserEntity>await(presenter::loadRecommendUsers).getRecords().isEmpty());

    // The presenter reads the same map, so changing only the category narrows the next load;
    // category 3 yields no questions.
    view.params.put("category_id", 3);
    assertTrue(RemoteAwait.<QAListResult>await(presenter::loadQaList).getRecords().isEmpty());
  }

  @Test
  public void aQuestionShowsItsBestAnswerOnTopThenItsAnswersAndIsCollected() throws Exception {
    View view = new View();
    view.params.put("question_id", "40");
    view.params.put("page_index", 0);
    view.params.put("page_size", 10);
    QuestionDetailPresenter presenter = new QuestionDetailPresenter(view);
    assertEquals("卫生间防水怎么做？", RemoteAwait.<QuestionDetailEntity>await(presenter::loadQuestionDetail).getTitle());
    // loadAnswerPage sends only the question id list built by getAnswerPageParams and starts with
    // answer 402, while loadAnswerList sends the paged params and gets all three answers.
    assertEquals("402", RemoteAwait.<AnswerListEntity>await(presenter::loadAnswerPage).getAnswerList().get(0).getId());
    assertEquals(3, RemoteAwait.<AnswerListEntity>await(presenter::loadAnswerList).getAnswerList().size());

    // Following writes a zixun_collects row keyed by the question id and unfollowing deletes it,
    // so the store checks only hold in this order.
    assertTrue(RemoteAwait.<BaseEntity>await(presenter::followQuestion).isSuccess());
    assertNotNull(server.get().store().find("zixun_collects", "entity_id", "40"));
    assertTrue(RemoteAwait.<BaseEntity>await(presenter::unfollowQuestion).isSuccess());
    assertNull(server.get().store().find("zixun_collects", "entity_id", "40"));
  }

  @Test
  public void aProfileListsItsQuestionsAndItsAnswersNewestFirst() throws Exception {
    // This presenter takes its parameters as an argument, so the map is built here and the View
    // only serves as the presenter's view.
    InfoPresenter presenter = new InfoPresenter(new View());
    HashMap<String, Object> params = new HashMap<>();
    params.put("user_id", "101");
    params.put("page_index", 0);
    params.put("page_size", 10);
    InfoQuestionResultEntity asked = RemoteAwait.<InfoQuestionResultEntity>await(l -> presenter.loadQuestions(params, l));
    assertEquals(1, asked.getList().size());
    // Ids are compared as ints here, unlike the string ids in the list and detail results.
    assertEquals(41, asked.getList().get(0).getId());
    InfoAnswerResultEntity answered = RemoteAwait.<InfoAnswerResultEntity>await(l -> presenter.loadAnswers(params, l));
    assertEquals(411, answered.getList().get(0).getId());
    // The user's second answer belongs to question 40, the question whose title the detail test
    // reads.
    assertEquals("卫生间防水怎么做？", answered.getList().get(1).getQuestionTitle());
  }

  /**
   * getQaListParams and getAnswerListParams return the shared map itself, so both loads send the
   * same keys. getFollowParams and getAnswerPageParams build a fresh map from question_id on each
   * call.
   */
  static class View implements QaListContract.QaListView, QuestionDetailContract.QuestionDetailView,
      UserInfoContract.UserInfoView {
    final HashMap<String, Object> params = new HashMap<>();

    @Override
    public HashMap getQaListParams() {
      return params;
    }

    @Override
    public String getQuestionId() {
      // String.valueOf turns a missing id into the text "null" rather than a null reference.
      return String.valueOf(params.get("question_id"));
    }

    @Override
    public HashMap getFollowParams() {
      HashMap<String, Object> follow = new HashMap<>();
      follow.put("entity_id", params.get("question_id"));
      follow.put("entity_type", 10);
      return follow;
    }

    @Override
    public HashMap getAnswerListParams() {
      return params;
    }

    @Override
    public HashMap getAnswerPageParams() {
      HashMap<String, Object> page = new HashMap<>();
      page.put("question_id_list", Collections.singletonList(params.get("question_id")));
      return page;
    }

    /**
     * The progress calls do nothing, since no screen exists to show them on.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void dismissProgress() {
    }

    @Override
    public Context getContext2() {
      // The presenters get the Robolectric application as their context.
      return RuntimeEnvironment.getApplication();
    }
  }
}
