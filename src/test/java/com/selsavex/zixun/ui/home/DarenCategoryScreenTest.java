/*
 * Opens the expert category screen against the stub server and follows its loading by polling.
 * First the two categories arrive, then the first category's DarenListFragment fills the container
 * and lists at least two experts. Tapping the second vertical tab puts another fragment in the
 * container and hides the first rather than removing it; the new list holds one entry. A tap on
 * the search box starts SearchDarenActivity.
 */
package com.selsavex.zixun.ui.home;

import static com.selsavex.zixun.RemoteAwait.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.DarenListFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.activity.SearchDarenActivity;

import q.rorbin.verticaltablayout.TabItemView;
import q.rorbin.verticaltablayout.VerticalTabLayout;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The expert categories: one tab per category from the stand-in (VerticalTabLayout), the first showing its experts, a tap on the second showing its own; the search box opens the expert search. */
@RunWith(ZixunTestRunner.class)
public class DarenCategoryScreenTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void tabsPerCategoryAndTheFirstListsItsExperts() throws Exception {
    ActivityController<DarenCategotyActivity> controller = Robolectric.buildActivity(DarenCategotyActivity.class,
        DarenCategotyActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
    DarenCategotyActivity activity = controller.get();
    // The categories field is read straight from the activity; the server supplies two entries.
    until(() -> activity.categories.size() == 2);
    // The fragment is added only after the categories load, so the container is polled until it
    // holds one.
    until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DarenListFragment);
    DarenListFragment first = (DarenListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    RecyclerView list = first.getView().findViewById(R.id.recycler_view);
    // The adapter is set and filled asynchronously; two or more rows are enough to show the first
    // category's experts.
    until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);

    TabItemView companiesTab = ((VerticalTabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1);
    assertEquals("装修公司", companiesTab.getTitleView().getText().toString());
    companiesTab.performClick();
    // Polls for a different fragment in the container; the first is expected to remain attached
    // but hidden.
    until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != first);
    DarenListFragment second = (DarenListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    assertTrue(first.isHidden());
    RecyclerView companies = second.getView().findViewById(R.id.recycler_view);
    // Counts the adapter's data instead of getItemCount, which in BaseQuickAdapter also includes
    // header, footer and load-more rows.
    until(() -> companies.getAdapter() != null && ((BaseQuickAdapter<?, ?>) companies.getAdapter()).getData().size() == 1);

    activity.findViewById(R.id.et_search).performClick();
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertTrue(next.getComponent().getClassName().equals(SearchDarenActivity.class.getName()));
    // Takes the activity through the rest of its lifecycle so it is torn down before the next
    // test.
    controller.pause().stop().destroy();
  }
}
