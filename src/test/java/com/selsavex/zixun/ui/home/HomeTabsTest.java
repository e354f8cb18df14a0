/*
 * Builds HomeActivity from its own intent. It checks that the view pager's adapter and the tab
 * layout each hold four entries, with a HomeFragment at position 0. Selecting tab 1 must set the
 * activity's current tab to 1 and leave a SecondTabFragment at that adapter position.
 */
package com.selsavex.zixun.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.material.tabs.TabLayout;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.HomePagerAdapter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.widget.viewpager.JiaViewPager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Home: the four tabs (home feed, decoration page, inspiration page, me); a tap on a tab shows its page. */
@RunWith(ZixunTestRunner.class)
public class HomeTabsTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void fourTabsAndATapShowsItsPage() throws Exception {
    HomeActivity activity = Robolectric.buildActivity(HomeActivity.class,
        HomeActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    // Runs the tasks posted to the main looper during setup before the pager and tabs are read.
    shadowOf(Looper.getMainLooper()).idle();
    JiaViewPager pager = activity.findViewById(R.id.view_pager);
    TabLayout tabs = activity.findViewById(R.id.tab_layout);
    assertEquals(4, pager.getAdapter().getCount());
    assertEquals(4, tabs.getTabCount());
    assertTrue(((HomePagerAdapter) pager.getAdapter()).getFragment(0) instanceof HomeFragment);

    tabs.getTabAt(1).select();
    // Idles again so any work the selection posted to the main looper runs before the position is
    // checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, activity.getCurrentTabPosition());
    assertTrue(((HomePagerAdapter) pager.getAdapter()).getFragment(1) instanceof SecondTabFragment);
  }
}
