/*
 * Calls CityListPresenter.loadCities with a recording view. It checks that the progress flag is up
 * straight after the call and down once the cities have arrived. The server's reply must hold ten
 * cities, the first with its name and pinyin, and six hot cities. await pumps the main looper in
 * ten-millisecond sleeps for up to ten seconds until showCities has run.
 */
package com.selsavex.zixun.ui.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.CityListContract;
import com.selsavex.zixun.CityListModel;
import com.selsavex.zixun.CityListPresenter;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.city.CityListEntity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The city list and the hot cities come from the server, with progress shown around the request. */
@RunWith(ZixunTestRunner.class)
public class CityListTest {

  @ClassRule public static StubServerRule server = new StubServerRule();


  @Test
  public void citiesAndHotCitiesArrive() {
    RecordingView view = new RecordingView();
    new CityListPresenter(CityListModel.getInstance(), view).loadCities();
    // Checked before the looper is idled even once, so showProgress has to run within loadCities
    // itself.
    assertTrue(view.progress);
    view.await();
    // By the time showCities has been seen, dismissProgress must also have run.
    assertFalse(view.progress);
    assertEquals(10, view.shown.getCities().size());
    assertEquals("北京", view.shown.getCities().get(0).getCityName());
    assertEquals("beijing", view.shown.getCities().get(0).getPinyin());
    assertEquals(6, view.shown.getHotCities().size());
  }

  static class RecordingView implements CityListContract.CityListView {
    CityListEntity shown;
    boolean progress;

    /**
     * Fails with "no city list" when showCities is not called within ten seconds.
     */
    void await() {
      long end = System.currentTimeMillis() + 10_000;
      while (shown == null && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
          Thread.sleep(10);
        } catch (InterruptedException e) {
          throw new AssertionError(e);
        }
      }
      assertTrue("no city list", shown != null);
    }

    @Override
    public void showCities(CityListEntity entity) {
      shown = entity;
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showProgress() {
      progress = true;
    }

    @Override
    public void dismissProgress() {
      progress = false;
    }

    @Override
    public Context getContext2() {
      return RuntimeEnvironment.getApplication();
    }
  }
}
