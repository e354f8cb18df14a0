/*
 * Shows the task reward sheet in a bare FragmentActivity, built from a hand-made tips entity, and
 * checks its coin and tip texts. Its bottom button starts the task center; the test builds that
 * center from the started intent and waits until its coin text matches user 1's wallet in the stub
 * server's store.
 */
package com.selsavex.zixun.ui.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.JsonParser;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.TaskRewardFragment;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.task_center.TaskTipsEntity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A task's reward sheet and the task center it leads to, with the caller's coins from the stand-in. */
@RunWith(ZixunTestRunner.class)
public class TaskRewardFragmentTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  @Test
  public void theRewardSheetShowsTheCoinsAndOpensTheTaskCenter() throws Exception {
    // Five coins and two tip lines to show.
    TaskTipsEntity.TaskTipsBean tips = JsonParser.gson().fromJson(
        "{\"nick_name\":\"tester\",\"level\":\"Lv1\",\"qeeka_coins\":5,\"tip_list\":[\"发帖 +5\",\"评论 +2\"]}",
        TaskTipsEntity.TaskTipsBean.class);
    FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    TaskRewardFragment sheet = TaskRewardFragment.newInstance(tips);
    // showNow commits at once, so getView is ready on the next line.
    sheet.showNow(host.getSupportFragmentManager(), "reward");
    // The coin text is qeeka_coins as a plain number.
    assertEquals("5", ((TextView) sheet.getView().findViewById(R.id.coin_text)).getText().toString());
    // The tip list is joined with newlines, one tip per line.
    assertEquals("发帖 +5\n评论 +2", ((TextView) sheet.getView().findViewById(R.id.prompt_text)).getText().toString());
    sheet.getView().findViewById(R.id.bottom_btn).performClick();

    TaskCenterActivity center = Robolectric.buildActivity(TaskCenterActivity.class,
        shadowOf(host).getNextStartedActivity()).setup().get();
    TextView coins = center.findViewById(R.id.coin_tv);
    RemoteAwait.until(() -> coins.getText().length() > 0);
    // The task center shows the coins the server holds for user 1.
    assertEquals(server.get().store().find("zixun_wallets", "user_id", "1").getString("coins"), coins.getText().toString());
  }
}
