package com.selsavex.zixun.ui.special;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Specials: the list from the stand-in, an entry opens its detail with the special's items and the other specials. */
@RunWith(ZixunTestRunner.class)
public class SpecialScreensTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void listOpensADetailWithItsItemsAndTheOtherSpecials() throws Exception {
    ActivityController<SpecialListActivity> list = Robolectric.buildActivity(SpecialListActivity.class).setup();
    SpecialListActivity activity = list.get();
    RemoteAwait.until(() -> activity.mData.size() == 2);
    assertEquals("1", activity.mData.get(0).getId());

    Intent open = SpecialDetailActivity.createIntent(activity, activity.mData.get(0).getId());
    ActivityController<SpecialDetailActivity> detail = Robolectric.buildActivity(SpecialDetailActivity.class, open).setup();
    SpecialDetailActivity special = detail.get();
    RemoteAwait.until(() -> special.mData.size() == 2 && special.detail != null);
    assertEquals("玄关柜怎么选", special.mData.get(0).getTitle());
    java.lang.reflect.Field field = SpecialDetailActivity.class.getDeclaredField("imageAdapter");
    field.setAccessible(true);
    BaseQuickAdapter<?, ?> others = (BaseQuickAdapter<?, ?>) field.get(special);
    RemoteAwait.until(() -> others.getData().size() == 1);

    detail.pause().stop().destroy();
    list.pause().stop().destroy();
  }
}
