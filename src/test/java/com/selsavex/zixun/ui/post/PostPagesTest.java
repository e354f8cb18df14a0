/*
 * Seeds one post with enough comments for three pages, opens its page and waits for the page
 * count, then works the page sheet as a user would. The sheet's list is measured and laid out by
 * hand so its rows have view holders to read and to tap. The final tap goes through the list's
 * touch handling, and the looper is advanced by fixed spans so delayed page turns run before the
 * checks.
 */
package com.selsavex.zixun.ui.post;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.Store;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A post with more than ten comments has pages: the page sheet lists them, the current one marked, and a tap turns to the page chosen. */
@RunWith(ZixunTestRunner.class)
public class PostPagesTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void thePageSheetTurnsToThePageChosen() throws Exception {
    Store store = server.get().store();
    List<JSONObject> comments = new ArrayList<>();
    // 21 comments at ten a page make pages of 10, 10 and 1, hence "1/3" below.
    for (int i = 0; i < 21; i++) {
      JSONObject comment = new JSONObject();
      comment.put("entity_id", "201");
      comment.put("entity_type", 13);
      comment.put("content", "第" + i + "条评论");
      comment.put("user_name", "读者");
      // insert returns the stored object, which the finally block uses to remove each comment
      // again.
      comments.add(store.insert("zixun_comments", comment));
    }
    ActivityController<PostDetailActivity> controller = Robolectric.buildActivity(PostDetailActivity.class,
        PostDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "201")).setup();
    try {
      PostDetailActivity activity = controller.get();
      // The page indicator only reads "1/3" once the comment count has come back from the stub
      // server.
      RemoteAwait.until(() -> "1/3".equals(activity.mPageIndexTv.getText().toString()));
      // the first turn to the current page, a second after the count came
      shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

      // The tap adds the page sheet as a fragment; idling the main looper commits it before it is
      // looked up.
      activity.mPageIndexTv.performClick();
      shadowOf(Looper.getMainLooper()).idle();
      RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("index_list").getView()
          .findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
      // Without a measure and layout the list has no children, so findViewHolderForAdapterPosition
      // would return null; 480 px wide exactly and at most 800 px high fits all three rows.
      list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
      list.layout(0, 0, 480, list.getMeasuredHeight());
      // One row per page.
      assertEquals(3, list.getAdapter().getItemCount());
      TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_name);
      assertEquals("第1页", first.getText().toString());
      // The current page's row is marked through its selected state.
      assertEquals(true, first.isSelected());

      View third = list.findViewHolderForAdapterPosition(2).itemView;
      // The tap aims at the centre of the third row in the list's own coordinates, since the
      // events are sent to the list itself.
      float x = third.getLeft() + third.getWidth() / 2f;
      float y = third.getTop() + third.getHeight() / 2f;
      long t = SystemClock.uptimeMillis();
      list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
      // Down and up at the same point 50 ms apart read as a tap on that row.
      list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
      // The page turn and the sheet's dismissal may be posted, so a second of looper time lets
      // them run.
      shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

      // Pager positions start at 0, so item 2 is the third page.
      assertEquals(2, activity.mViewPager.getCurrentItem());
      assertEquals("3/3", activity.mPageIndexTv.getText().toString());
    } finally {
      controller.pause().stop().destroy();
      for (JSONObject comment : comments) store.remove("zixun_comments", comment);
    }
  }
}
