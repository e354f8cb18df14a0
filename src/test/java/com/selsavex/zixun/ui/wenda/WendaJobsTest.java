/*
 * Calls the Q&A presenters directly against the class's stub server while the SignedIn rule keeps
 * user 1 signed in, turning each callback into a returned result with RemoteAwait.await. It also
 * drives the question-writing screens and the Q&A home fragment through Robolectric. A single View
 * class implements every presenter's view contract and gives each presenter the same params map,
 * so a test fills that map before it calls. The failure tests set the stub.server property to an
 * address where calls fail and restore it in finally blocks.
 */
package com.selsavex.zixun.ui.wenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AskContract;
import com.selsavex.zixun.AskInfoContract;
import com.selsavex.zixun.AskInfoPresenter;
import com.selsavex.zixun.AskPresenter;
import com.selsavex.zixun.QuestionContract;
import com.selsavex.zixun.QuestionDetailContract2;
import com.selsavex.zixun.QuestionDetailPresenter2;
import com.selsavex.zixun.QuestionPresenter;
import com.selsavex.zixun.QuestionSearchContract;
import com.selsavex.zixun.QuestionSearchPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ReplierCategoryContract;
import com.selsavex.zixun.ReplierCategoryPresenter;
import com.selsavex.zixun.ReplierListContract;
import com.selsavex.zixun.ReplierListPresenter;
import com.selsavex.zixun.ReplyDetailContract;
import com.selsavex.zixun.ReplyDetailPresenter;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.VideoSignContract;
import com.selsavex.zixun.VideoSignPresenter;
import com.selsavex.zixun.WaitAnswerContract;
import com.selsavex.zixun.WaitAnswerPresenter;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.wenda.AnswerListEntity;
import com.selsavex.zixun.model.wenda.AskInfoEntity;
import com.selsavex.zixun.model.wenda.QuestionCheckEntity;
import com.selsavex.zixun.model.wenda.QuestionDetailEntity;
import com.selsavex.zixun.model.wenda.QuestionListEntity;
import com.selsavex.zixun.model.wenda.QuestionSearchMainListEntity;
import com.selsavex.zixun.model.wenda.QuestionWritingEntity;
import com.selsavex.zixun.model.wenda.ReplierCategoryListEntity;
import com.selsavex.zixun.model.wenda.ReplierListEntity;
import com.selsavex.zixun.model.wenda.WaitAnswerEntity;
import com.selsavex.zixun.model.wenda.WaitAnswerListEntity;
import com.selsavex.zixun.model.wenda.WendaIndexEntity;
import com.selsavex.zixun.model.wenda.WendaListEntity;
import com.selsavex.zixun.ui.home.wenda.WenDaIndexFragment;
import com.selsavex.zixun.ui.wenda.adapter.QuestionSearchAdapter;

import java.util.HashMap;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Q&A jobs through the presenters the wenda screens use (asking also through its screen), against the stand-in server. */
@RunWith(ZixunTestRunner.class)
public class WendaJobsTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  @Test
  public void theHomeShowsBannersAnswerersAndPopularQuestions() throws Exception {
    AskPresenter presenter = new AskPresenter(new View());
    // A method reference works here because loadIndex takes only the callback that
    // RemoteAwait.await supplies.
    WendaIndexEntity index = RemoteAwait.<WendaIndexEntity>await(presenter::loadIndex);
    assertEquals("装修问答周", index.getBanners().get(0).getTitle());
    assertEquals("王设计", index.getAnswerUsers().get(0).getAccountName());
    // Page 0 of size 10 of the popular questions, with question 40 first in the seed.
    WendaListEntity popular = RemoteAwait.<WendaListEntity>await(l -> presenter.loadList(0, 10, l));
    assertEquals("40", popular.getQuestionList().get(0).getQuestionId());
  }

  @Test
  public void aQuestionShowsWithItsAnswersNewestFirst() throws Exception {
    View view = new View();
    // The answer list reads question_id and sort from these params. Sorting by DATE puts the
    // newest answer, 403, first.
    view.params.put("question_id", "40");
    view.params.put("sort", "DATE");
    QuestionDetailPresenter2 presenter = new QuestionDetailPresenter2(view);
    QuestionDetailEntity detail = RemoteAwait.<QuestionDetailEntity>await(l -> presenter.loadQuestionDetail("40", l));
    assertEquals("卫生间防水怎么做？", detail.getTitle());
    assertEquals("防水", detail.getLabelList().get(0));
    AnswerListEntity answers = RemoteAwait.<AnswerListEntity>await(presenter::loadAnswerList);
    assertEquals("403", answers.getAnswerList().get(0).getId());
    assertEquals("安家装饰", answers.getAnswerList().get(0).getUser().getAccountName());
  }

  @Test
  public void anAskedQuestionIsCheckedStoredAndShown() throws Exception {
    // the question screen: step one takes the title, 下一步 turns to the description
    WriteQuestionActivity ask = Robolectric.buildActivity(WriteQuestionActivity.class,
        WriteQuestionActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    EditText title = ask.findViewById(R.id.edit_text1);
    assertTrue(title.isShown());
    title.setText("木地板和瓷砖哪个好？");
    TextView next = ask.findViewById(R.id.tv_toolbar_right);
    assertEquals("下一步", next.getText().toString());
    assertTrue(next.isEnabled());
    // The right toolbar button moves to the description step. The title field stays visible next
    // to the new description field.
    next.performClick();
    assertTrue(ask.findViewById(R.id.edit_text2).isShown());
    assertTrue(title.isShown());

    View view = new View();
    view.params.put("title", "木地板和瓷砖哪个好？");
    // checkQuestion reads the title through getQuestionCheckParams. For this title the server
    // reports question 42 as related.
    QuestionPresenter presenter = new QuestionPresenter(view);
    assertEquals("42", RemoteAwait.<QuestionCheckEntity>await(presenter::checkQuestion).getRelatedQuestionId());

    QuestionWritingEntity question = new QuestionWritingEntity();
    question.setTitle("阳台要不要封？");
    question.setComplement("朝南的阳台");
    // On success the message carries the new question's id, which is then loaded back to check the
    // stored complement.
    BaseEntity added = RemoteAwait.<BaseEntity>await(l -> presenter.submitQuestion(question, l));
    assertTrue(added.isSuccess());
    QuestionDetailEntity detail = RemoteAwait.<QuestionDetailEntity>await(
        l -> new QuestionDetailPresenter2(view).loadQuestionDetail(added.getMessage(), l));
    assertEquals("朝南的阳台", detail.getComplement());

    // A title of a single space counts as empty, so this submit reports failure.
    question.setTitle(" ");
    assertFalse(RemoteAwait.<BaseEntity>await(l -> presenter.submitQuestion(question, l)).isSuccess());
  }

  @Test
  public void aReplyJoinsTheQuestionsAnswers() throws Exception {
    HashMap<String, Object> reply = new HashMap<>();
    reply.put("question_id", "42");
    reply.put("content", "瓷砖耐磨，地板脚感好。");
    // The reply goes through VideoSignPresenter.submitVideo with question_id and content only.
    assertTrue(RemoteAwait.<BaseEntity>await(l -> new VideoSignPresenter(new View()).submitVideo(reply, l)).isSuccess());
    View view = new View();
    view.params.put("question_id", "42");
    // With no sort in the params, the new reply is still expected first among question 42's
    // answers.
    AnswerListEntity answers = RemoteAwait.<AnswerListEntity>await(new QuestionDetailPresenter2(view)::loadAnswerList);
    assertEquals("瓷砖耐磨，地板脚感好。", answers.getAnswerList().get(0).getContent());
  }

  @Test
  public void anAnswersPagerEndsWithTheOtherQuestions() throws Exception {
    QuestionListEntity more = RemoteAwait.<QuestionListEntity>await(
        l -> new ReplyDetailPresenter(new View()).loadUserQuestionList("40", l));
    assertEquals("41", more.getRecords().get(0).getId());
  }

  @Test
  public void searchFindsQuestionsByWord() throws Exception {
    QuestionSearchPresenter presenter = new QuestionSearchPresenter(new View());
    // With no search word, the main search list returns the hot questions.
    QuestionSearchMainListEntity hot = RemoteAwait.<QuestionSearchMainListEntity>await(presenter::loadQuestionSearchMain);
    assertEquals("卫生间防水怎么做？", hot.getRecords().get(0).getTitle());
    HashMap<String, Object> params = new HashMap<>();
    params.put("label", "吊顶");
    // The label key carries the search word. Exactly one seeded question matches, and it has one
    // answer.
    QuestionSearchMainListEntity found = RemoteAwait.<QuestionSearchMainListEntity>await(l -> presenter.searchQuestions(params, l));
    assertEquals(1, found.getRecords().size());
    assertEquals(1, found.getRecords().get(0).getAnswerCount());
  }

  @Test
  public void aFoundQuestionShowsItsTitleAsWritten() throws Exception {
    // Inserts a question whose title mixes Latin letters with other text, to check that the bound
    // row shows the title exactly as stored.
    JSONObject question = new JSONObject();
    question.put("id", "90");
    question.put("title", "Hemp地毯好打理吗？");
    server.get().store().insert("zixun_questions", question);
    HashMap<String, Object> params = new HashMap<>();
    params.put("label", "Hemp");
    QuestionSearchMainListEntity found = RemoteAwait.<QuestionSearchMainListEntity>await(
        l -> new QuestionSearchPresenter(new View()).searchQuestions(params, l));
    QuestionSearchAdapter adapter = new QuestionSearchAdapter(found.getRecords());
    // The row is created with a FrameLayout parent and view type 0 and is bound by hand, so no
    // RecyclerView or layout pass is needed.
    BaseViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
    adapter.onBindViewHolder(row, 0);
    assertEquals("Hemp地毯好打理吗？", ((TextView) row.getView(R.id.tv_title)).getText().toString());
  }

  @Test
  public void answerersAreRankedByCategory() throws Exception {
    ReplierCategoryListEntity categories = RemoteAwait.<ReplierCategoryListEntity>await(
        new ReplierCategoryPresenter(new View())::loadReplierCategories);
    assertEquals("设计师", categories.getRecords().get(0).getName());
    View view = new View();
    // The first category's id limits the answerer list through category_id.
    view.params.put("category_id", categories.getRecords().get(0).getId());
    ReplierListEntity repliers = RemoteAwait.<ReplierListEntity>await(new ReplierListPresenter(view)::loadReplierList);
    assertEquals("王设计", repliers.getRecords().get(0).getAccountName());
  }

  @Test
  public void tenAnswerersMayBeInvitedAndNoMore() throws Exception {
    // Adds eleven experts, user ids 500 to 510, which is one more than may be invited.
    for (int i = 0; i < 11; i++) {
      JSONObject expert = new JSONObject();
      expert.put("user_id", String.valueOf(500 + i));
      expert.put("account_name", "答主" + i);
      server.get().store().insert("zixun_experts", expert);
    }
    View view = new View();
    view.params.put("question_id", "41");
    ReplierListPresenter presenter = new ReplierListPresenter(view);
    // Inviting 500 through 509 succeeds each time. getReplyParams copies params and adds user_id,
    // so question_id 41 goes with every invite.
    for (int i = 0; i < 10; i++) {
      String id = String.valueOf(500 + i);
      assertTrue(RemoteAwait.<BaseEntity>await(l -> presenter.replyToQuestion(id, l)).isSuccess());
    }
    // The eleventh invite, for 510, is refused.
    assertFalse(RemoteAwait.<BaseEntity>await(l -> presenter.replyToQuestion("510", l)).isSuccess());
    // The same params map is still shared, so page_size 20 reaches the list call. The invite count
    // it returns is the ten invites that were accepted.
    view.params.put("page_size", 20);
    ReplierListEntity repliers = RemoteAwait.<ReplierListEntity>await(presenter::loadReplierList);
    assertEquals(10, repliers.getInviteCount());
  }

  @Test
  public void anIgnoredQuestionLeavesTheWaitingList() throws Exception {
    WaitAnswerPresenter presenter = new WaitAnswerPresenter(new View());
    WaitAnswerListEntity waiting = RemoteAwait.<WaitAnswerListEntity>await(presenter::loadWaitAnswerList);
    String first = waiting.getRecords().get(0).getId();
    // Ignoring the first waiting question must take it out of the reloaded list.
    assertTrue(RemoteAwait.<BaseEntity>await(l -> presenter.updateWaitAnswer(first, l)).isSuccess());
    for (WaitAnswerEntity q : RemoteAwait.<WaitAnswerListEntity>await(presenter::loadWaitAnswerList).getRecords()) {
      assertFalse(first.equals(q.getId()));
    }
  }

  @Test
  public void myQaInfoCountsMyAnswers() throws Exception {
    AskInfoEntity info = RemoteAwait.<AskInfoEntity>await(new AskInfoPresenter(new View())::loadAskInfo);
    // The info belongs to user 1, the user the SignedIn rule signs in.
    assertEquals("1", info.getInfo().getUserId());
  }

  /** The Q&A home page, opened: its pull indicator loads the first page of questions. */
  @Test
  public void theQaHomeOpensWithItsQuestions() throws Exception {
    // The presenter's own page 0 of size 10 gives the count that the fragment's first page must
    // match.
    int popular = RemoteAwait.<WendaListEntity>await(l -> new AskPresenter(new View()).loadList(0, 10, l)).getQuestionList().size();
    ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
    try {
      WenDaIndexFragment home = WenDaIndexFragment.newInstance();
      screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
      // The list is looked up with the recycler_view id from a different package's R class.
      RecyclerView list = home.getView().findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
      RemoteAwait.until(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
      assertEquals(popular, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    } finally {
      // Destroying the activity in finally ends the fragment's lifecycle even when the wait fails.
      screen.pause().stop().destroy();
    }
  }

  @Test
  public void aQuestionThatCannotBeSentMayBeSentAgain() throws Exception {
    WriteQuestionContentActivity screen = Robolectric.buildActivity(WriteQuestionContentActivity.class,
        WriteQuestionContentActivity.createIntent(RuntimeEnvironment.getApplication(), "木地板和瓷砖哪个好？")).setup().get();
    ((EditText) screen.findViewById(R.id.edit_text2)).setText("客厅二十平");
    String base = System.getProperty("stub.server");
    System.setProperty("stub.server", "http://127.0.0.1:9");
    try {
      // The button turns disabled as soon as the send starts. The wait then requires that the
      // failed send enables it again, so the user can retry.
      screen.getRightText().performClick();
      assertFalse(screen.getRightText().isEnabled());
      RemoteAwait.until(() -> screen.getRightText().isEnabled());
    } finally {
      System.setProperty("stub.server", base);
    }
  }

  @Test
  public void aQuestionThatCannotBeSentSaysSo() throws Exception {
    ActivityController<WriteQuestionContentActivity> controller = Robolectric.buildActivity(WriteQuestionContentActivity.class,
        WriteQuestionContentActivity.createIntent(RuntimeEnvironment.getApplication(), "木地板和瓷砖哪个好？")).setup();
    WriteQuestionContentActivity screen = controller.get();
    ((EditText) screen.findViewById(R.id.edit_text2)).setText("客厅二十平");
    String base = System.getProperty("stub.server");
    System.setProperty("stub.server", "http://127.0.0.1:9");
    try {
      // After this reset, the toast read below must come from this send.
      ShadowToast.reset();
      screen.getRightText().performClick();
      RemoteAwait.until(() -> screen.getRightText().isEnabled());
      assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    } finally {
      System.setProperty("stub.server", base);
      controller.pause().stop().destroy();
    }
  }

  @Test
  public void anAskedQuestionThatCannotBeSentSaysSo() throws Exception {
    ActivityController<WriteQuestionActivity> controller = Robolectric.buildActivity(WriteQuestionActivity.class,
        WriteQuestionActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
    WriteQuestionActivity screen = controller.get();
    String base = System.getProperty("stub.server");
    try {
      ((EditText) screen.findViewById(R.id.edit_text1)).setText("木地板和瓷砖哪个好？");
      // tv_bottom_left moves to the description step before the description text is set.
      // tv_toolbar_right then sends the question.
      screen.findViewById(R.id.tv_bottom_left).performClick();
      ((EditText) screen.findViewById(R.id.edit_text2)).setText("客厅二十平");
      // The address changes only after the screen is set up and filled, so only the send itself
      // fails.
      System.setProperty("stub.server", "http://127.0.0.1:9");
      ShadowToast.reset();
      screen.findViewById(R.id.tv_toolbar_right).performClick();
      RemoteAwait.until(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
    } finally {
      System.setProperty("stub.server", base);
      controller.pause().stop().destroy();
    }
  }

  /**
   * One object that answers all ten view contracts. Every params getter returns the shared map
   * itself, so entries a test adds after building a presenter are seen by later getter calls.
   */
  static class View implements AskContract.AskView, QuestionDetailContract2.QuestionDetailView,
      QuestionContract.QuestionView, QuestionSearchContract.QuestionSearchView,
      ReplierCategoryContract.ReplierCategoryView, ReplierListContract.ReplierListView,
      WaitAnswerContract.WaitAnswerView, AskInfoContract.AskInfoView, VideoSignContract.VideoSignView,
      ReplyDetailContract.ReplyDetailView {
    final HashMap<String, Object> params = new HashMap<>();

    @Override
    public HashMap<String, Object> getAnswerListParams() {
      return params;
    }

    @Override
    public HashMap getQuestionCheckParams() {
      return params;
    }

    @Override
    public HashMap getQuestionListParams() {
      return params;
    }

    @Override
    public HashMap getReplyParams(String replierId) {
      // Copies params so that user_id never ends up in the shared map. For example, {question_id:
      // 41} with replier 500 gives {question_id: 41, user_id: 500}, while params still holds only
      // question_id.
      HashMap<String, Object> reply = new HashMap<>(params);
      reply.put("user_id", replierId);
      return reply;
    }

    @Override
    public HashMap getReplierListParams() {
      return params;
    }

    @Override
    public HashMap<String, Object> getWaitAnswerParams() {
      return params;
    }

    @Override
    public void onRelease() {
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
