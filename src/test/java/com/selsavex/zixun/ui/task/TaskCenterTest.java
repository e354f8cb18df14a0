/*
 * Exercises the task center and the withdrawal page against a stub server, as user 1. The tests
 * share one wallet record from the server store and seed it before each screen opens. The screen
 * is then driven by clicks and by touch events dispatched to its lists, and RemoteAwait waits for
 * the network callbacks. tapRowButton sends a down/up pair to the first row's button, so the
 * list's item-touch listener handles it the way it would handle a finger. The tests check the
 * wallet the server updated and which activities or sheets were opened.
 */
package com.selsavex.zixun.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.ui.withdraw.WithdrawActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The task center's sign-in for today (coins added once); its newbie reward, reminder switch, rule sheet and
 * task link; the withdrawal page with its quiz.
 */
@RunWith(ZixunTestRunner.class)
public class TaskCenterTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  /**
   * Fetched per test instance from the class-wide store. It is the same object the server changes,
   * so reads after a call see the server's writes, and writes here reach the server.
   */
  private final JSONObject wallet = server.get().store().find("zixun_wallets", "user_id", "1");

  @Test
  public void signingInForTodayAddsTheCoinsOnce() throws Exception {
    // An old sign-in date makes the server treat today as not signed yet.
    wallet.put("signed_on", "2000-01-01");
    String before = wallet.getString("coins");
    TaskCenterActivity center = Robolectric.buildActivity(TaskCenterActivity.class,
        TaskCenterActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    TextView coins = center.findViewById(R.id.coin_tv);
    // Waits until the page has loaded and shows the unchanged coin count.
    RemoteAwait.until(() -> before.equals(coins.getText().toString()));
    // The loaded page is no longer covered by its loading view.
    assertFalse(center.findViewById(R.id.loading_view).isShown());

    // This layout is the sign-in control; the tap raises the coins once the call returns.
    center.findViewById(R.id.linear_layout3).performClick();
    RemoteAwait.until(() -> !before.equals(coins.getText().toString()));
    assertTrue(wallet.getIntValue("coins") > Integer.parseInt(before));
    assertEquals(wallet.getString("coins"), coins.getText().toString());
    assertEquals(View.VISIBLE, center.findViewById(com.quavavo.o2o.pro.R.id.image_view).getVisibility());

    String after = wallet.getString("coins");
    // Advances the looper clock two seconds so work the first sign-in posted has run before the
    // second tap. That tap must leave the coins unchanged.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    center.findViewById(R.id.linear_layout3).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertEquals(after, wallet.getString("coins"));
  }

  @Test
  public void newbieRewardReminderRulesAndTaskLink() throws Exception {
    // Resets the newbie reward and push switch so the test starts from known values whatever ran
    // before.
    wallet.put("newbie_claimed", false);
    wallet.put("push_status", 0);
    int before = wallet.getIntValue("coins");
    TaskCenterActivity center = Robolectric.buildActivity(TaskCenterActivity.class,
        TaskCenterActivity.createIntent(RuntimeEnvironment.getApplication())).setup().visible().get();
    RecyclerView newbie = center.findViewById(R.id.recycler_view4);
    RemoteAwait.until(() -> newbie.getChildCount() > 0);
    tapRowButton(newbie);
    RemoteAwait.until(() -> wallet.getBooleanValue("newbie_claimed"));
    // Claiming the newbie reward adds 20 coins.
    assertEquals(before + 20, wallet.getIntValue("coins"));
    // The claim reloads the page; the switch is tapped once that reload has shown.
    TextView coins = center.findViewById(R.id.coin_tv);
    // Waiting for the reloaded page keeps the switch tap from landing on views the reload
    // replaces.
    RemoteAwait.until(() -> String.valueOf(before + 20).equals(coins.getText().toString()));

    center.findViewById(R.id.switch_btn).performClick();
    RemoteAwait.until(() -> wallet.getIntValue("push_status") == 1);
    assertTrue(center.findViewById(R.id.switch_btn).isSelected());
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

    // This text opens the rules sheet, which is registered under the "sign_in" tag.
    center.findViewById(R.id.text_view2).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment)
        center.getSupportFragmentManager().findFragmentByTag("sign_in");
    assertTrue(((TextView) sheet.getView().findViewById(R.id.des_tv)).getText().toString().contains("断签"));
    sheet.dismiss();
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

    RecyclerView daily = center.findViewById(R.id.recycler_view2);
    tapRowButton(daily);
    assertEquals(com.selsavex.zixun.ui.community.ForumActivity.class.getName(),
        shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    // Put back to 0 because the wallet is shared with the class's other tests.
    wallet.put("push_status", 0);
  }

  /** A finger's tap on the first row's button, as the list's item-touch listener takes it. */
  private static void tapRowButton(RecyclerView list) {
    // Assumes the list already has a first row laid out.
    View button = list.getChildAt(0).findViewById(R.id.row_btn);
    android.graphics.Rect rect = new android.graphics.Rect();
    button.getDrawingRect(rect);
    // The button's bounds are converted from its own coordinates to the list's, so the touch lands
    // on its center.
    list.offsetDescendantRectToMyCoords(button, rect);
    long now = android.os.SystemClock.uptimeMillis();
    list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
    list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
    // Idle so the click handled on touch-up has run.
    shadowOf(android.os.Looper.getMainLooper()).idle();
  }

  @Test
  public void theWithdrawalPageShowsTheBalanceAndItsQuiz() throws Exception {
    WithdrawActivity page = Robolectric.buildActivity(WithdrawActivity.class,
        WithdrawActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
    TextView money = page.findViewById(R.id.tv_current_money);
    RemoteAwait.until(() -> money.getText().length() > 0);
    // The balance is shown with two decimals, e.g. 12.5 becomes "12.50" (in the default locale's
    // format).
    assertEquals(String.format("%.2f", wallet.getDoubleValue("balance")), money.getText().toString());

    page.findViewById(R.id.tv_q_and_a).performClick();
    DrawOutQuestionActivity quiz = Robolectric.buildActivity(DrawOutQuestionActivity.class,
        shadowOf(page).getNextStartedActivity()).setup().get();
    RecyclerView questions = quiz.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
    // The quiz screen is built from the intent the withdrawal page started, and it loads its
    // questions remotely.
    RemoteAwait.until(() -> questions.getAdapter().getItemCount() > 0);
  }
}
