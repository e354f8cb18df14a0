/*
 * Opens CityListActivity and pumps the main looper until the adapter holds eleven rows. It then
 * lays the list out so the header row is bound and taps the second hot-city button. The pick must
 * reach the stored city name and the first row of the LastUsedCityInfo table, and must finish the
 * activity.
 */
package com.selsavex.zixun.ui.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.DatabaseHelper;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.city.LastUsedCityInfo;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The city list: cities and hot cities from the server; a hot city picked becomes the current city and enters the history. */
@RunWith(ZixunTestRunner.class)
public class CityScreenTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void pickedHotCityIsSavedAndRemembered() throws Exception {
    CityListActivity activity = Robolectric.buildActivity(CityListActivity.class,
        CityListActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    RecyclerView list = activity.findViewById(R.id.recycle_view);
    // The header row and the ten cities.
    long end = System.currentTimeMillis() + 10_000;
    while (list.getAdapter().getItemCount() < 11 && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertEquals(11, list.getAdapter().getItemCount());
    // Without an exact measure and layout the RecyclerView binds no rows, and
    // findViewHolderForAdapterPosition(0) would return null.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);

    View header = list.findViewHolderForAdapterPosition(0).itemView;
    // tb_city_2 is the second hot-city button in the header row.
    View shanghai = header.findViewById(R.id.tb_city_2);
    assertEquals("上海", ((android.widget.TextView) shanghai).getText().toString());
    shanghai.performClick();

    assertEquals("上海", AppPrefs.getCityName());
    // The history is read from the database, so the pick is checked as stored, not only shown.
    assertEquals("上海", DatabaseHelper.getDb().query(LastUsedCityInfo.class).toList().get(0).cityName);
    assertTrue(activity.isFinishing());
  }
}
