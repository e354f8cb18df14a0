package com.selsavex.zixun.ui.warm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.ui.article.VideoDetailActivity;
import com.selsavex.zixun.ui.warm.fragment.WarmHomeListFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The video seasons: a tab per season, the first video large and the others in rows; a row opens its video. */
@RunWith(ZixunTestRunner.class)
public class WarmHomeScreenTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void seasonTabsAndARowOpensItsVideo() throws Exception {
    ActivityController<WarmHomeActivity> controller = Robolectric.buildActivity(WarmHomeActivity.class,
        WarmHomeActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup();
    WarmHomeActivity screen = controller.get();
    ViewPager pager = screen.findViewById(R.id.view_pager);
    RemoteAwait.until(() -> pager.getAdapter() != null);
    assertEquals(2, pager.getAdapter().getCount());
    assertEquals("第一季", pager.getAdapter().getPageTitle(0));

    RemoteAwait.until(() -> firstSeason(screen) != null && firstSeason(screen).getView() != null);
    RecyclerView list = firstSeason(screen).getView().findViewById(R.id.recycler_view);
    // the header (the first video) and one row
    assertEquals(2, list.getAdapter().getItemCount());
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 2000);
    list.getLayoutManager().findViewByPosition(1).performClick();
    Intent next = shadowOf(screen).getNextStartedActivity();
    assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("33", next.getStringExtra(VideoDetailActivity.REQUEST_ARG_ID));

    controller.pause().stop().destroy();
  }

  private static Fragment firstSeason(WarmHomeActivity screen) {
    for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof WarmHomeListFragment) {
        return fragment;
      }
    }
    return null;
  }
}
