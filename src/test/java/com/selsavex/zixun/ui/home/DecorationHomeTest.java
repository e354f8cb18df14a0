/*
 * Drives HomePagePresenter against the stub server, and each asynchronous call becomes a plain
 * value through await. The one test runs its calls in a set order. It reads the home page, loads
 * the recommended rows for the selected stage, and moves the user to that stage's next stage. It
 * then reads the home page again to see the new selection. A last update with an unknown stage
 * name must come back unsuccessful.
 */
package com.selsavex.zixun.ui.home;

import static com.selsavex.zixun.RemoteAwait.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.BaseView;
import com.selsavex.zixun.HomePagePresenter;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.home.HomePageEntity;
import com.selsavex.zixun.model.home.HomeRecommendEntity;

import java.util.HashMap;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The decoration home page: the user's stage and its recommended rows; moving to the next stage changes both. */
@RunWith(ZixunTestRunner.class)
public class DecorationHomeTest {

  /**
   * One StubServerRule instance wraps the whole class rather than each test, so every test here
   * talks to the same server.
   */
  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void theNextStageBringsItsOwnRecommendations() throws Exception {
    HomePagePresenter presenter = new HomePagePresenter(new View());
    HomePageEntity home = await(l -> presenter.getHomePage(l));
    assertEquals("设计", selected(home).getName());
    assertFalse(home.getBannerList().isEmpty());
    assertFalse(home.isHasLogin());

    // getRecommend takes a String map, so page_size goes in as the text "10".
    HashMap<String, String> params = new HashMap<>();
    params.put("stage", "设计");
    params.put("page_size", "10");
    HomeRecommendEntity designRows = await(l -> presenter.getRecommend(params, l));
    assertEquals(2, designRows.getRecords().size());
    assertEquals(2, designRows.getRecords().get(1).getItemType());

    // next_stage is taken from the selected stage of the first read, so this step depends on the
    // home page having a selected stage.
    HashMap<String, Object> next = new HashMap<>();
    next.put("next_stage", selected(home).getNextStage());
    BaseEntity changed = await(l -> presenter.updateStage(next, l));
    assertTrue(changed.isSuccess());
    HomePageEntity after = await(l -> presenter.getHomePage(l));
    assertEquals("施工", selected(after).getName());

    // Reuses the same map, and put replaces next_stage, so this request carries only the unknown
    // name.
    next.put("next_stage", "没有这个阶段");
    BaseEntity refused = await(l -> presenter.updateStage(next, l));
    assertFalse(refused.isSuccess());
  }

  /**
   * Scans getStageList in order and returns the first stage whose isIsSelected is true, or null
   * when none is. A null here makes the callers' getName throw NullPointerException rather than
   * fail an assertion.
   */
  private static HomePageEntity.StageListBean selected(HomePageEntity home) {
    for (HomePageEntity.StageListBean stage : home.getStageList()) {
      if (stage.isIsSelected()) return stage;
    }
    return null;
  }

  /**
   * Minimal view: progress hooks do nothing, and the presenter's only context is the Robolectric
   * application.
   */
  static class View implements BaseView {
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
  }
}
