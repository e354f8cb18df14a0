/*
 * Opens the location picker with no prior location and checks that, when the location service
 * gives no position, the list holds the hide option plus one row. Tapping the hide option finishes
 * the screen with RESULT_OK and no "location" extra.
 */
package com.selsavex.zixun.ui.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Picking a post's location: the location stand-in gives no fix, the list stops loading and "no location" returns none. */
@RunWith(ZixunTestRunner.class)
public class LocationListTest {

  @Test
  public void noFixLeavesTheHideOptionWhichReturnsNoLocation() {
    LocationListActivity activity = Robolectric.buildActivity(LocationListActivity.class,
        LocationListActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    RecyclerView list = activity.findViewById(R.id.recycler_view);
    // Measuring and laying the list out at 480×800 makes the layout manager create its row views,
    // so position 0 can be found.
    list.measure(0, 0);
    list.layout(0, 0, 480, 800);
    // the hide option, then what the location without a fix gave
    assertEquals(2, list.getAdapter().getItemCount());
    View hide = list.getLayoutManager().findViewByPosition(0);
    assertEquals("不显示位置", ((TextView) hide.findViewById(R.id.tv_location)).getText().toString());

    hide.performClick();
    ShadowActivity shadow = shadowOf(activity);
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    // A null parcelable under "location" is how the caller learns that no location is to be shown.
    assertNull(shadow.getResultIntent().getParcelableExtra("location"));
  }
}
