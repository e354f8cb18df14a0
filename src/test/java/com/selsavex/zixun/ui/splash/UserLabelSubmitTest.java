package com.selsavex.zixun.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.ServiceProvider;
import com.selsavex.zixun.UserLabelContract;
import com.selsavex.zixun.UserLabelPresenter;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.user.UserLabelEntity;

import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The onboarding labels picked on first start (stage, style, house type) reach user/label/submit. */
@RunWith(ZixunTestRunner.class)
public class UserLabelSubmitTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void pickedLabelsAreSubmitted() throws Exception {
    final UserLabelEntity labels = new UserLabelEntity();
    labels.setDecorationStage("正在装修");
    labels.setHouseType("两居");
    labels.setDecorationStyleList(Arrays.asList("现代", "北欧"));
    new UserLabelPresenter(ServiceProvider.getService(), new UserLabelContract.UserLabelView() {
      @Override
      public UserLabelEntity getUserLabel() {
        return labels;
      }

      @Override
      public void showProgress() {
      }

      @Override
      public void dismissProgress() {
      }

      @Override
      public Context getContext2() {
        return RuntimeEnvironment.getApplication();
      }
    }).loadUserLabels();

    List<JSONObject> stored = server.get().store().all("zixun_user_labels");
    long end = System.currentTimeMillis() + 10_000;
    while (stored.isEmpty() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
      stored = server.get().store().all("zixun_user_labels");
    }
    assertEquals(1, stored.size());
    assertEquals("正在装修", stored.get(0).getString("decoration_stage"));
    assertEquals("两居", stored.get(0).getString("house_type"));
    assertEquals(Arrays.asList("现代", "北欧"), stored.get(0).getJSONArray("decoration_style_list").toJavaList(String.class));
  }
}
