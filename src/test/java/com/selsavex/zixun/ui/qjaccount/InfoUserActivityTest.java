package com.selsavex.zixun.ui.qjaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.InfoVideoFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.UserAnswerFragment;
import com.selsavex.zixun.UserPostFragment;
import com.selsavex.zixun.UserQuestionTabFragment;
import com.selsavex.zixun.ZixunTestRunner;

import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A user's profile: the header (with its counts), the tab bar's badges and the tabs' lists from the stand-in. */
@RunWith(ZixunTestRunner.class)
public class InfoUserActivityTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void theHeaderShowsTheUser() throws Exception {
    InfoUserActivity profile = Robolectric.buildActivity(InfoUserActivity.class,
        InfoUserActivity.newIntent(RuntimeEnvironment.getApplication(), "1")).setup().get();
    TextView name = profile.findViewById(R.id.tv_user_name);
    RemoteAwait.until(() -> name.getText().length() > 0);
    assertEquals("tester", name.getText().toString());
    // the count row reads the following count (nobody); the follow button keeps its own label
    assertEquals("关注\n0", ((TextView) profile.findViewById(R.id.tv_attention)).getText().toString());
    assertEquals("关注", ((TextView) profile.findViewById(R.id.attention_btn1).findViewById(R.id.tv_attention)).getText().toString());

    // an expert, by the expert's name (no account of another user under the expert's id), with the expert's
    // posts for a reader signed in
    SignedIn.as(server, "1");
    try {
      InfoUserActivity expert = Robolectric.buildActivity(InfoUserActivity.class,
          InfoUserActivity.newIntent(RuntimeEnvironment.getApplication(), "101")).setup().get();
      TextView expertName = expert.findViewById(R.id.tv_user_name);
      RemoteAwait.until(() -> expertName.getText().length() > 0);
      assertEquals("王设计", expertName.getText().toString());
      RecyclerView posts = null;
      for (Fragment fragment : expert.getSupportFragmentManager().getFragments()) {
        if (fragment instanceof UserPostFragment) posts = fragment.getView().findViewById(R.id.recycle_view);
      }
      RecyclerView list = posts;
      RemoteAwait.until(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
    } finally {
      AppPrefs.setSessionId("");
    }
  }

  @Test
  public void anAuthorsHeaderAndVideoTab() throws Exception {
    ActivityController<InfoUserActivity> controller = Robolectric.buildActivity(InfoUserActivity.class,
        InfoUserActivity.newIntent(RuntimeEnvironment.getApplication(), "8")).setup();
    InfoUserActivity profile = controller.get();
    TextView name = profile.findViewById(R.id.tv_user_name);
    RemoteAwait.until(() -> name.getText().length() > 0); // an article's author, with no account row
    assertEquals("老李讲装修", name.getText().toString());
    int videos = 0;
    for (JSONObject article : server.get().store().where("zixun_articles", "user_id", "8")) {
      if (article.get("video_url") != null) videos++;
    }
    // the tab bar (SlidingTabLayout): the videos tab's badge counts them, a tap turns the pager to them
    SlidingTabLayout tabs = profile.findViewById(R.id.tabs);
    assertEquals(String.valueOf(videos), tabs.getMsgView(2).getText().toString());
    ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
    assertEquals(2, ((ViewPager) profile.findViewById(R.id.viewpager)).getCurrentItem());
    InfoVideoFragment tab = null;
    for (Fragment fragment : profile.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof InfoVideoFragment) tab = (InfoVideoFragment) fragment;
    }
    RecyclerView list = tab.getView().findViewById(R.id.recycle_view);
    RemoteAwait.until(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
    assertEquals(videos, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    controller.pause().stop().destroy();
  }

  /** The Q&A tab shows its answers half a second after it is built: a tap on "my questions" before then stays, and a profile left before then closes cleanly. */
  @Test
  public void theQuestionsTabTappedAtOnceStaysAndAProfileLeftAtOnceCloses() {
    ActivityController<InfoUserActivity> controller = Robolectric.buildActivity(InfoUserActivity.class,
        InfoUserActivity.newIntent(RuntimeEnvironment.getApplication(), "1")).setup();
    UserQuestionTabFragment qa = null;
    for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
      if (fragment instanceof UserQuestionTabFragment) qa = (UserQuestionTabFragment) fragment;
    }
    qa.getView().findViewById(R.id.tv_my_question).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertEquals(2, qa.getChildFragmentManager().getFragments().size());
    for (Fragment fragment : qa.getChildFragmentManager().getFragments()) {
      assertEquals(fragment instanceof UserAnswerFragment, fragment.isHidden());
    }

    Robolectric.buildActivity(InfoUserActivity.class,
        InfoUserActivity.newIntent(RuntimeEnvironment.getApplication(), "1")).setup().pause().stop().destroy();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    controller.pause().stop().destroy();
  }

  /** A profile whose user the stand-in doesn't know shows no user; signed in, a tap on its follow button leaves the screen up. */
  @Test
  public void aFollowTapOnAProfileThatDidNotLoadKeepsTheScreen() throws Exception {
    SignedIn.as(server, "1");
    try {
      InfoUserActivity profile = Robolectric.buildActivity(InfoUserActivity.class,
          InfoUserActivity.newIntent(RuntimeEnvironment.getApplication(), "99999")).setup().get();
      RemoteAwait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
      assertEquals("", ((TextView) profile.findViewById(R.id.tv_user_name)).getText().toString());
      profile.findViewById(R.id.attention_btn2).performClick();
      assertEquals("已关注", ((TextView) profile.findViewById(R.id.attention_btn2).findViewById(R.id.tv_attention)).getText().toString());
      assertFalse(profile.isFinishing());
    } finally {
      AppPrefs.setSessionId("");
    }
  }
}
