/*
 * Drives the community picker popup with raw touch events rather than by setting the wheel's
 * position, so the wheel's own drag handling decides which row is current when the sure button
 * hands an item back to the callback.
 */
package com.selsavex.zixun.ui.post;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.selsavex.zixun.PopupHelper;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.quanzi.CommunityItemBean;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The writing screens' community picker: dragging the wheel (spinnerwheel) one row on and confirming picks the next community. */
@RunWith(ZixunTestRunner.class)
public class CommunityWheelTest {

  @Test
  public void aDragOneRowOnPicksTheNextCommunity() {
    FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    Gson gson = new Gson();
    // The order of this list is the wheel's row order: row 0 holds id "1" and the row one step on
    // holds id "2".
    List<CommunityItemBean> items = Arrays.asList(
        gson.fromJson("{\"id\":\"1\",\"title\":\"装修\"}", CommunityItemBean.class),
        gson.fromJson("{\"id\":\"2\",\"title\":\"晒家\"}", CommunityItemBean.class));
    // A one-element array lets the lambda below store the chosen item, since a lambda can only
    // capture effectively final locals.
    CommunityItemBean[] picked = new CommunityItemBean[1];
    PopupHelper.showCommunityPopup(host.getWindow().getDecorView(), host, items, item -> picked[0] = item);

    // The popup isn't returned by the helper, so it is fetched as the most recent popup window
    // recorded by the application's shadow.
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    View wheel = popup.getContentView().findViewById(R.id.wheel_picker);
    // 40 dp in pixels; at density 1 the drag below goes from y 80 to y 40, moving the finger up by
    // exactly this one row.
    float row = 40 * host.getResources().getDisplayMetrics().density;
    long t = SystemClock.uptimeMillis();
    // All three events share the down time t, so the wheel reads them as one gesture; the up lands
    // where the move ended, so the drag ends without further travel.
    wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 2 * row, 0));
    wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, row, 0));
    wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, row, 0));
    // The wheel's current row is read only when the sure button is tapped, which fills picked[0]
    // through the callback.
    popup.getContentView().findViewById(R.id.sure_button).performClick();

    // A pick that stayed on row 0 would give "1" here.
    assertEquals("2", picked[0].getId());
  }
}
