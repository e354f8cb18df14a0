package com.selsavex.zixun.ui.diary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.widget.filter.FilterCellLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** All diaries: the list from the stand-in, then narrowed by a label of the filter drawer and by an area. */
@RunWith(ZixunTestRunner.class)
public class DiaryListAllTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void aLabelOfTheFilterNarrowsTheList() throws Exception {
    DiaryListAllActivity activity = Robolectric.buildActivity(DiaryListAllActivity.class).setup().get();
    RecyclerView list = activity.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
    FilterCellLayout tabs = activity.findViewById(R.id.trianglesLayout);
    waitFor(() -> tabs.getTabs().size() == 3 && rows(list) == 3);

    // the 户型 tab opens the drawer with 全部 and its two labels; 三居 leaves two diaries
    tabs.getChildAt(0).performClick();
    RecyclerView labels = activity.findViewById(R.id.filter_list);
    waitFor(() -> labels.getVisibility() == View.VISIBLE && labels.isShown() && labels.getChildCount() == 3);
    tap(labels, 2);
    // the list's refresh header goes back up before the next pick refreshes it again
    PtrFrameLayout refresh = activity.findViewById(R.id.refresh_layout);
    waitFor(() -> rows(list) == 2 && !labels.isShown() && !refresh.isRefreshing() && refresh.getContentView().getTop() == 0);
    assertEquals("三居", ((android.widget.TextView) tabs.getChildAt(0)).getText().toString());

    // the second tab is the area (sent by its name): 120㎡以上 leaves one of them
    tabs.getChildAt(1).performClick();
    waitFor(() -> labels.isShown() && labels.getChildCount() == 4);
    tap(labels, 3);
    waitFor(() -> rows(list) == 1 && !labels.isShown());
    assertEquals("120㎡以上", ((android.widget.TextView) tabs.getChildAt(1)).getText().toString());
  }

  static int rows(RecyclerView list) {
    return ((BaseQuickAdapter) list.getAdapter()).getData().size();
  }

  public static void tap(RecyclerView view, int position) {
    View child = view.getLayoutManager().findViewByPosition(position);
    float x = child.getLeft() + child.getWidth() / 2f;
    float y = child.getTop() + child.getHeight() / 2f;
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
  }

  public interface Condition {
    boolean holds();
  }

  /**
   * Runs the main looper's tasks a frame at a time until the condition holds: the refresh header's
   * scroll posts itself until the clock passes its end, so the clock moves between frames.
   */
  public static void waitFor(Condition condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10_000;
    ShadowLooper looper = shadowOf(Looper.getMainLooper());
    while (!condition.holds() && System.currentTimeMillis() < end) {
      for (int i = 0; i < 100 && !looper.isIdle(); i++) {
        looper.runOneTask();
      }
      ShadowSystemClock.advanceBy(Duration.ofMillis(16));
      Thread.sleep(5);
    }
    assertEquals("waited too long", true, condition.holds());
  }
}
