/*
 * Drives the guides flow under Robolectric against a stub server. A bare FragmentActivity hosts
 * UserArticleFragment for user "70", and the intent its go_list link records is replayed into
 * RaidersStageActivity. The test then polls with RemoteAwait for each piece of remote data before
 * checking the stage title, the pager's two category tabs, the first tab's article list and
 * header, the intent the header video starts, and a stage switch through the title's popup. Each
 * step reads views the step before produced, so the order matters.
 */
package com.selsavex.zixun.ui.raiders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RaidersPagerAdapter;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.UserArticleFragment;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.ui.article.VideoDetailActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The guides, from a user page's empty article tab: the first stage's category tabs, a category's header and
 * articles; the header's video opens its page; another stage brings its tabs.
 */
@RunWith(ZixunTestRunner.class)
public class RaidersScreenTest {

  /**
   * One stub server for the whole class, started before the first test and stopped after the last,
   * as a JUnit class rule is.
   */
  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void stageTabsListAndHeaderVideo() throws Exception {
    // a user's page with no articles: its article tab links to the guides
    FragmentActivity user = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    // commitNow attaches the fragment at once, so its view exists before the next line polls for
    // the link.
    user.getSupportFragmentManager().beginTransaction().add(android.R.id.content, UserArticleFragment.newInstance("70")).commitNow();
    // The link is polled for because it depends on the fragment's remote load.
    RemoteAwait.until(() -> user.findViewById(R.id.go_list) != null);
    user.findViewById(R.id.go_list).performClick();
    // Robolectric only records started activities, so the recorded intent is built into the stage
    // screen, carrying whatever extras the link set.
    ActivityController<RaidersStageActivity> controller = Robolectric.buildActivity(RaidersStageActivity.class,
        shadowOf(user).getNextStartedActivity()).setup();
    RaidersStageActivity screen = controller.get();
    TextView stage = screen.findViewById(R.id.tv_toolbar_center_title);
    // The title is filled from remote data; contentEquals compares against the CharSequence
    // directly.
    RemoteAwait.until(() -> "装修前".contentEquals(stage.getText()));
    ViewPager pager = screen.findViewById(R.id.view_pager);
    RaidersPagerAdapter tabs = (RaidersPagerAdapter) pager.getAdapter();
    assertEquals(2, tabs.getCount());
    assertEquals("收房验房", tabs.getPageTitle(0));

    // The pager creates page views lazily, so page 0's view is awaited before it is read.
    RemoteAwait.until(() -> tabs.getFragment(0).getView() != null);
    View page = tabs.getFragment(0).getView();
    // The list's id comes from another module's R class.
    RecyclerView list = page.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
    BaseQuickAdapter<?, ?> articles = (BaseQuickAdapter<?, ?>) list.getAdapter();
    RemoteAwait.until(() -> articles.getData().size() == 2);
    // The list is measured and laid out by hand so its rows and header are bound and can be found
    // and clicked.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 2000);
    TextView note = page.findViewById(R.id.tv_note_title);
    // The header text loads separately from the list, so it gets its own wait.
    RemoteAwait.until(() -> "水电验收要点".contentEquals(note.getText()));

    page.findViewById(R.id.iv_video).performClick();
    Intent next = shadowOf(screen).getNextStartedActivity();
    assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
    // The video page receives the article id as a string extra, "32" here.
    assertEquals("32", next.getStringExtra(VideoDetailActivity.REQUEST_ARG_ID));

    // the title's stage list: the second stage brings its own categories
    shadowOf(Looper.getMainLooper()).idle();
    // Clicking the title shows the stage popup, which is then read back as the application's
    // latest popup window.
    stage.performClick();
    ViewGroup stages = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    // Child 1 is the second stage.
    stages.getChildAt(1).performClick();
    assertEquals("装修中", stage.getText().toString());
    // The adapter is read from the pager again rather than through tabs, so the check holds
    // whether the switch reuses or replaces it.
    assertEquals("水电改造", pager.getAdapter().getPageTitle(0));

    // Closing the lifecycle releases the screen before the next test in the process.
    controller.pause().stop().destroy();
  }
}
