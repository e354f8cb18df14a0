package com.selsavex.zixun.ui.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.ui.city.CityListActivity;
import com.selsavex.zixun.ui.city.CityToHomeTest;
import com.selsavex.zixun.ui.reservation.fragment.ReserveSuccessFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The free reservation form: a wrong number is refused on the screen; a right one is sent and the success page follows; its city comes from the city list. */
@RunWith(ZixunTestRunner.class)
public class ReservationTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void aWrongNumberIsRefusedAndARightOneReserves() throws Exception {
    ActivityController<ReservationActivity> controller = Robolectric.buildActivity(ReservationActivity.class,
        ReservationActivity.newIntent(RuntimeEnvironment.getApplication(), "7", "31", "玄关柜怎么选", 1)).setup();
    ReservationActivity activity = controller.get();
    android.view.View form = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
    ((TextView) form.findViewById(R.id.city_text)).setText("上海");
    EditText mobile = form.findViewById(R.id.edit_text);

    mobile.setText("12345");
    form.findViewById(R.id.bottom_btn).performClick();
    assertEquals("* 手机号码填写不正确", ((TextView) form.findViewById(R.id.prompt_text)).getText().toString());

    mobile.setText("13812345678");
    shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click once the looper has run
    form.findViewById(R.id.bottom_btn).performClick();
    long end = System.currentTimeMillis() + 10_000;
    while (!(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof ReserveSuccessFragment)
        && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof ReserveSuccessFragment);
    assertEquals("13812345678", server.get().store().all("zixun_reservations").get(0).getString("phone"));
    controller.pause().stop().destroy();
  }

  @Test
  public void theCityListPicksTheFormsCity() throws Exception {
    String current = AppPrefs.getCityName();
    // As on a fresh start the list asks the stand-in for its cities: this static flag outlives the tests that swap
    // SettingsStore for a fresh one, which drops the hot cities the list would otherwise reuse.
    ReflectionHelpers.setStaticField(CityListActivity.class, "cityListLoaded", false);
    ActivityController<ReservationActivity> controller = Robolectric.buildActivity(ReservationActivity.class,
        ReservationActivity.newIntent(RuntimeEnvironment.getApplication(), "7", "31", "玄关柜怎么选", 1)).setup();
    android.view.View form = controller.get().getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
    form.findViewById(R.id.container).performClick();
    Intent opened = shadowOf(controller.get()).getNextStartedActivity();
    assertEquals(CityListActivity.class.getName(), opened.getComponent().getClassName());
    ActivityController<CityListActivity> cities = Robolectric.buildActivity(CityListActivity.class, opened).setup();
    try {
      CityToHomeTest.pickHotCity(cities.get(), R.id.tb_city_3);

      assertEquals("广州", ((TextView) form.findViewById(R.id.city_text)).getText().toString());
      // The form's city is not the app's city.
      assertEquals(current, AppPrefs.getCityName());
      assertTrue(cities.get().isFinishing());
    } finally {
      cities.pause().stop().destroy();
      controller.pause().stop().destroy();
    }
  }
}
