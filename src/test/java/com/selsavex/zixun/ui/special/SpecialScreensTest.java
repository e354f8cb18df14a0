/*
 * Walks from RecommendFragment's topic section to SpecialListActivity and then
 * SpecialDetailActivity against a stub server. Each screen is built from the intent the previous
 * one recorded. Remote data is awaited by polling the activities' mData and detail fields and,
 * through reflection, the private imageAdapter. Lists are measured and laid out by hand so
 * DiaryListAllTest.tap can click a row; in the detail, row 1 (after the header) must open
 * WebActivity with that item's URL.
 */
package com.selsavex.zixun.ui.special;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.ui.diary.DiaryListAllTest;
import com.selsavex.zixun.ui.home.homepage.fragment.RecommendFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Specials, from the home recommend page: the list from the stand-in, an entry opens its detail with the special's items and the other specials. */
@RunWith(ZixunTestRunner.class)
public class SpecialScreensTest {

  /**
   * One stub server for the whole class, as a JUnit class rule.
   */
  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void listOpensADetailWithItsItemsAndTheOtherSpecials() throws Exception {
    // the "more" of the home recommend page's topic section opens the specials
    FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    RecommendFragment recommend = RecommendFragment.newInstance();
    // commitNow makes the fragment's view available to the next line at once.
    home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, recommend).commitNow();
    // The linear_layout inside section3 is the click target that must record a start of the
    // specials list.
    recommend.getView().findViewById(R.id.section3).findViewById(R.id.linear_layout).performClick();
    ActivityController<SpecialListActivity> list = Robolectric.buildActivity(SpecialListActivity.class,
        shadowOf(home).getNextStartedActivity()).setup();
    SpecialListActivity activity = list.get();
    // Two specials are expected, the first with id "1".
    RemoteAwait.until(() -> activity.mData.size() == 2);
    assertEquals("1", activity.mData.get(0).getId());

    RecyclerView rows = activity.findViewById(R.id.recycle_view);
    // Exact specs followed by a layout bind the rows so a tap can reach row 0.
    rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    rows.layout(0, 0, 480, 2000);
    DiaryListAllTest.tap(rows, 0);
    Intent open = shadowOf(activity).getNextStartedActivity();
    assertEquals(SpecialDetailActivity.class.getName(), open.getComponent().getClassName());
    ActivityController<SpecialDetailActivity> detail = Robolectric.buildActivity(SpecialDetailActivity.class, open).setup();
    SpecialDetailActivity special = detail.get();
    // Both the item list and the detail object load remotely, so both are awaited together.
    RemoteAwait.until(() -> special.mData.size() == 2 && special.detail != null);
    assertEquals("玄关柜怎么选", special.mData.get(0).getTitle());
    // imageAdapter is private; setAccessible lets the test read it, which would otherwise throw
    // IllegalAccessException.
    java.lang.reflect.Field field = SpecialDetailActivity.class.getDeclaredField("imageAdapter");
    field.setAccessible(true);
    BaseQuickAdapter<?, ?> others = (BaseQuickAdapter<?, ?>) field.get(special);
    // The other specials' adapter is expected to hold one entry.
    RemoteAwait.until(() -> others.getData().size() == 1);

    // an item (the row after the header) opens its link
    RecyclerView items = special.findViewById(R.id.recycle_view);
    // A taller layout leaves room for the header and the rows below it, so row 1 is bound.
    items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    items.layout(0, 0, 480, 4000);
    // Index 1 because index 0 is the header.
    DiaryListAllTest.tap(items, 1);
    Intent item = shadowOf(special).getNextStartedActivity();
    assertEquals(com.selsavex.zixun.activity.WebActivity.class.getName(), item.getComponent().getClassName());
    // The item's link travels in the "web_url" extra.
    assertEquals("http://m.portal.example/article/11", item.getStringExtra("web_url"));

    // Screens are destroyed in reverse order of creation.
    detail.pause().stop().destroy();
    list.pause().stop().destroy();
  }
}
