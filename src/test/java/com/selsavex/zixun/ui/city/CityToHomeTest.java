package com.selsavex.zixun.ui.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.DatabaseHelper;
import com.selsavex.zixun.HomePagerAdapter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.SettingsStore;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.city.LastUsedCityInfo;
import com.selsavex.zixun.ui.home.HomeActivity;
import com.selsavex.zixun.ui.home.HomeFragment;
import com.selsavex.zixun.widget.viewpager.JiaViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Home's city: its name opens the city list, and the city picked there becomes home's city. */
@RunWith(ZixunTestRunner.class)
public class CityToHomeTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  private ActivityController<HomeActivity> home;
  private ActivityController<CityListActivity> cities;

  /** The screens go (and with them their event-bus subscribers); the stored city and its history are forgotten. */
  @After
  public void putBack() {
    if (cities != null) cities.pause().stop().destroy();
    if (home != null) home.pause().stop().destroy();
    forgetCity();
  }

  @Before
  public void forgetCity() {
    // As on a fresh start the list asks the stand-in (hot cities included): this static flag outlives the tests
    // that swap SettingsStore for a fresh one, which drops the hot cities the list would otherwise reuse.
    ReflectionHelpers.setStaticField(CityListActivity.class, "cityListLoaded", false);
    SettingsStore.remove("CITY_NAME");
    SettingsStore.remove("CITY_PINYIN");
    DatabaseHelper.getDb().clear(LastUsedCityInfo.class);
  }

  @Test
  public void theCityPickedFromHomeIsHomesCity() throws Exception {
    home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
    shadowOf(Looper.getMainLooper()).idle();
    JiaViewPager pager = home.get().findViewById(R.id.view_pager);
    HomeFragment feed = (HomeFragment) ((HomePagerAdapter) pager.getAdapter()).getFragment(0);
    TextView location = feed.getView().findViewById(R.id.tv_location);
    assertEquals("上海", location.getText().toString());

    location.performClick();
    Intent opened;
    do {
      opened = shadowOf(home.get()).getNextStartedActivity();
    } while (opened != null && !CityListActivity.class.getName().equals(opened.getComponent().getClassName()));
    assertNotNull("the city list did not open", opened);
    cities = Robolectric.buildActivity(CityListActivity.class, opened).setup();
    pickHotCity(cities.get(), R.id.tb_city_1);

    assertEquals("北京", location.getText().toString());
    assertEquals("beijing", AppPrefs.getCityPinyin());
  }

  /** Waits for the city list from the stand-in, then taps a hot city (its first row holds the hot cities). */
  public static void pickHotCity(CityListActivity cities, int button) throws Exception {
    RecyclerView list = cities.findViewById(R.id.recycle_view);
    RemoteAwait.until(() -> list.getAdapter().getItemCount() == 11);
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    list.findViewHolderForAdapterPosition(0).itemView.findViewById(button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }
}
