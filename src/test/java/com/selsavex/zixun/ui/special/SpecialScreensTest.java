package com.selsavex.zixun.ui.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.ZixunTestRunner;

import java.util.function.BooleanSupplier;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Specials: the list from the stand-in, an entry opens its detail with the special's items and the other specials. */
@RunWith(ZixunTestRunner.class)
public class SpecialScreensTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  static void waitFor(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 10_000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertTrue("no answer", done.getAsBoolean());
  }

  @Test
  public void listOpensADetailWithItsItemsAndTheOtherSpecials() throws Exception {
    ActivityController<SpecialListActivity> list = Robolectric.buildActivity(SpecialListActivity.class).setup();
    SpecialListActivity activity = list.get();
    waitFor(() -> activity.mData.size() == 2);
    assertEquals("1", activity.mData.get(0).getId());

    Intent open = SpecialDetailActivity.createIntent(activity, activity.mData.get(0).getId());
    ActivityController<SpecialDetailActivity> detail = Robolectric.buildActivity(SpecialDetailActivity.class, open).setup();
    SpecialDetailActivity special = detail.get();
    waitFor(() -> special.mData.size() == 2 && special.detail != null);
    assertEquals("玄关柜怎么选", special.mData.get(0).getTitle());
    java.lang.reflect.Field field = SpecialDetailActivity.class.getDeclaredField("imageAdapter");
    field.setAccessible(true);
    BaseQuickAdapter<?, ?> others = (BaseQuickAdapter<?, ?>) field.get(special);
    waitFor(() -> others.getData().size() == 1);

    detail.pause().stop().destroy();
    list.pause().stop().destroy();
  }
}
