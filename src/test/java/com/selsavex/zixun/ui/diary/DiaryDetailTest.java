/*
 * Opens diary 51's detail page against the stub server and waits until its house area text
 * appears. It then checks the list rows, area and title loaded from the server. Tapping the right
 * title-bar button must show a dialog whose list holds five entries.
 */
package com.selsavex.zixun.ui.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A diary's page: its house info and sections from the stand-in, then the share sheet. */
@RunWith(ZixunTestRunner.class)
public class DiaryDetailTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void sectionsShowAndShareOpensTheSheet() throws Exception {
    ActivityController<DiaryDetailActivity> controller = Robolectric.buildActivity(DiaryDetailActivity.class,
        DiaryDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), "51")).setup();
    DiaryDetailActivity activity = controller.get();
    RecyclerView list = activity.findViewById(R.id.recycler_view);
    TextView area = activity.findViewById(R.id.tv_house_area);
    // The data arrives off the main thread, so the loop idles the main looper every 10 ms until
    // the area text is filled or ten seconds pass. On timeout it falls through to the assertions,
    // which then fail.
    long end = System.currentTimeMillis() + 10_000;
    while (area.length() == 0 && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // the row holding the three headers, then the two sections
    assertEquals(3, list.getAdapter().getItemCount());
    assertEquals("89㎡", area.getText().toString());
    TextView title = activity.findViewById(R.id.dialy_title);
    assertEquals("两居北欧的九十天", title.getText().toString());

    // Idling after the click lets the dialog show before ShadowDialog is asked for the latest one.
    activity.findViewById(R.id.ibtn_right).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
    assertNotNull(sheet);
    assertTrue(sheet.isShowing());
    // Counts the rows of the dialog's list adapter, not its buttons.
    assertEquals(5, sheet.getListView().getAdapter().getCount());
  }
}
