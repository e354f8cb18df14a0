package com.selsavex.zixun.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.ui.withdraw.WithdrawActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The task center's sign-in for today (coins added once), and the withdrawal page with its quiz. */
@RunWith(ZixunTestRunner.class)
public class TaskCenterTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  private final JSONObject wallet = server.get().store().find("zixun_wallets", "user_id", "1");

  @Test
  public void signingInForTodayAddsTheCoinsOnce() throws Exception {
    wallet.put("signed_on", "2000-01-01");
    String before = wallet.getString("coins");
    TaskCenterActivity center = Robolectric.buildActivity(TaskCenterActivity.class,
        TaskCenterActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    TextView coins = center.findViewById(R.id.coin_tv);
    RemoteAwait.until(() -> before.equals(coins.getText().toString()));

    center.findViewById(R.id.linear_layout3).performClick();
    RemoteAwait.until(() -> !before.equals(coins.getText().toString()));
    assertTrue(wallet.getIntValue("coins") > Integer.parseInt(before));
    assertEquals(wallet.getString("coins"), coins.getText().toString());
    assertEquals(View.VISIBLE, center.findViewById(com.quavavo.o2o.pro.R.id.image_view).getVisibility());

    String after = wallet.getString("coins");
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    center.findViewById(R.id.linear_layout3).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertEquals(after, wallet.getString("coins"));
  }

  @Test
  public void theWithdrawalPageShowsTheBalanceAndItsQuiz() throws Exception {
    WithdrawActivity page = Robolectric.buildActivity(WithdrawActivity.class,
        WithdrawActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
    TextView money = page.findViewById(R.id.tv_current_money);
    RemoteAwait.until(() -> money.getText().length() > 0);
    assertEquals(String.format("%.2f", wallet.getDoubleValue("balance")), money.getText().toString());

    page.findViewById(R.id.tv_q_and_a).performClick();
    DrawOutQuestionActivity quiz = Robolectric.buildActivity(DrawOutQuestionActivity.class,
        shadowOf(page).getNextStartedActivity()).setup().get();
    RecyclerView questions = quiz.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
    RemoteAwait.until(() -> questions.getAdapter().getItemCount() > 0);
  }
}
