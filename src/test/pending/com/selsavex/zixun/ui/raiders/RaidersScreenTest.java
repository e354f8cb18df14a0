package com.selsavex.zixun.ui.raiders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RaidersPagerAdapter;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.ui.article.VideoDetailActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The guides: the first stage's category tabs, a category's header and articles; the header's video opens its page. */
@RunWith(ZixunTestRunner.class)
public class RaidersScreenTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void stageTabsListAndHeaderVideo() throws Exception {
    ActivityController<RaidersStageActivity> controller = Robolectric.buildActivity(RaidersStageActivity.class,
        RaidersStageActivity.newIntent(RuntimeEnvironment.getApplication())).setup();
    RaidersStageActivity screen = controller.get();
    TextView stage = screen.findViewById(R.id.tv_toolbar_center_title);
    RemoteAwait.until(() -> "装修前".contentEquals(stage.getText()));
    ViewPager pager = screen.findViewById(R.id.view_pager);
    RaidersPagerAdapter tabs = (RaidersPagerAdapter) pager.getAdapter();
    assertEquals(2, tabs.getCount());
    assertEquals("收房验房", tabs.getPageTitle(0));

    View page = tabs.getFragment(0).getView();
    RecyclerView list = page.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
    BaseQuickAdapter<?, ?> articles = (BaseQuickAdapter<?, ?>) list.getAdapter();
    RemoteAwait.until(() -> articles.getData().size() == 2);
    TextView note = page.findViewById(R.id.tv_note_title);
    RemoteAwait.until(() -> "水电验收要点".contentEquals(note.getText()));

    page.findViewById(R.id.iv_video).performClick();
    Intent next = shadowOf(screen).getNextStartedActivity();
    assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("32", next.getStringExtra(VideoDetailActivity.REQUEST_ARG_ID));

    controller.pause().stop().destroy();
  }
}
