/*
 * Drives the bank-card, withdrawal, records and coin-exchange activities under Robolectric against
 * one stub server, and checks both what each screen shows and what lands in the server's wallet
 * record. Every test acts as user 1 through the SignedIn rule, and wallet() gives that user's
 * wallet so a test can seed it before a screen opens and check it after. The server outlives each
 * test, so tests that change the card or balance put them back, and other tests count on those
 * values. Screens load remotely, so each check on a reply first waits with RemoteAwait.until.
 */
package com.selsavex.zixun.ui.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.JsonParser;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.bank.BankEntity;
import com.selsavex.zixun.ui.withdraw.record.WithdrawRecordActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The withdrawal screens: a bank card bound (the bank filled in from the number) and unbound; a withdrawal (the
 * success dialog, then the failure dialog below the minimum balance); the records list; coins exchanged for cash.
 */
@RunWith(ZixunTestRunner.class)
public class WithdrawScreensTest {

  /**
   * Typed into the bind screen, then compared with the number the server stored.
   */
  private static final String CARD = "6222021234567890123";

  /**
   * A class rule, so every test here shares one server and its data, and what one test leaves in
   * the wallet is what the next one sees.
   */
  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  @Test
  public void bindThenUnbindACard() throws Exception {
    BankBindActivity bind = Robolectric.buildActivity(BankBindActivity.class).setup().get();
    ((EditText) bind.findViewById(R.id.et_user_name)).setText("张三");
    EditText number = bind.findViewById(R.id.et_bank_card_number);
    number.requestFocus();
    number.setText(CARD);
    // The test moves focus off the number field before it waits for the bank name to appear.
    bind.findViewById(R.id.et_branch_bank_name).requestFocus();
    EditText bankName = bind.findViewById(R.id.et_bank_name);
    RemoteAwait.until(() -> bankName.getText().length() > 0);
    assertEquals("工商银行", bankName.getText().toString());
    // With the branch still empty the bind button stays disabled, and setting the branch enables
    // it.
    assertFalse(bind.findViewById(R.id.tv_bind).isEnabled());
    ((EditText) bind.findViewById(R.id.et_branch_bank_name)).setText("南京路支行");
    assertTrue(bind.findViewById(R.id.tv_bind).isEnabled());
    bind.findViewById(R.id.tv_bind).performClick();
    // The activity finishing is the sign that the bind reply came back, so the stored card is
    // checked only after it.
    RemoteAwait.until(bind::isFinishing);
    assertEquals(CARD, wallet().getJSONObject("card").getString("bank_card_number"));

    // The unbind screen takes the card as a BankEntity in its intent, built here from JSON with
    // the same number.
    BankEntity card = JsonParser.gson().fromJson("{\"name\":\"工商银行\",\"card_number\":\"" + CARD + "\"}", BankEntity.class);
    BankUnbindActivity unbind = Robolectric.buildActivity(BankUnbindActivity.class,
        BankUnbindActivity.createIntent(RuntimeEnvironment.getApplication(), card)).setup().get();
    unbind.findViewById(R.id.tv_unbind).performClick();
    RemoteAwait.until(unbind::isFinishing);
    assertNull(wallet().get("card"));
  }

  @Test
  public void aWithdrawalSucceedsThenFailsBelowTheMinimumBalance() throws Exception {
    JSONObject card = new JSONObject();
    card.put("bank_card_number", CARD);
    card.put("bank_name", "工商银行");
    card.put("bank_user_name", "张三");
    card.put("bank_branch_name", "南京路支行");
    // The wallet is seeded before the screen opens, because the page reads the card and balance
    // when it loads.
    wallet().put("card", card);
    wallet().put("balance", 28.0);
    WithdrawActivity page = Robolectric.buildActivity(WithdrawActivity.class,
        WithdrawActivity.newIntent(RuntimeEnvironment.getApplication())).setup().visible().get();
    TextView money = page.findViewById(R.id.tv_current_money);
    RemoteAwait.until(() -> "28.00".equals(money.getText().toString()));
    RecyclerView amounts = page.findViewById(R.id.recycle_view_withdraw_money);
    com.selsavex.zixun.ui.diary.DiaryListAllTest.tap(amounts, 0);
    page.findViewById(R.id.tv_withdraw).performClick();
    // Withdrawing the first listed amount takes the balance from 28.00 to 8.00, both on screen and
    // in the server's wallet.
    RemoteAwait.until(() -> "8.00".equals(money.getText().toString()));
    assertEquals(8.0, wallet().getDoubleValue("balance"), 0.001);
    assertTrue(page.getSupportFragmentManager().findFragmentByTag("WithdrawSuccessDialog") != null);

    // Runs main-thread work posted up to two seconds ahead before the second attempt.
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    com.selsavex.zixun.ui.diary.DiaryListAllTest.tap(amounts, 3);
    ((EditText) page.findViewById(R.id.et_money)).setText("5");
    page.findViewById(R.id.tv_withdraw).performClick();
    // Runs pending main-thread work so the dialog fragment is added before the lookup.
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    assertTrue(page.getSupportFragmentManager().findFragmentByTag("WithdrawFailedDialog") != null);
    assertEquals(8.0, wallet().getDoubleValue("balance"), 0.001);
    // Puts the wallet back to no card and a balance of 50.0, which coinsAreExchangedForCash takes
    // as its start when it expects 51.0.
    wallet().remove("card");
    wallet().put("balance", 50.0);
  }

  @Test
  public void aLoneDecimalPointAsksForTheAmount() throws Exception {
    JSONObject card = new JSONObject();
    card.put("bank_card_number", CARD);
    wallet().put("card", card);
    WithdrawActivity page = Robolectric.buildActivity(WithdrawActivity.class,
        WithdrawActivity.newIntent(RuntimeEnvironment.getApplication())).setup().visible().get();
    RemoteAwait.until(() -> ((TextView) page.findViewById(R.id.tv_current_money)).getText().length() > 0);
    com.selsavex.zixun.ui.diary.DiaryListAllTest.tap(page.findViewById(R.id.recycle_view_withdraw_money), 3);
    ((EditText) page.findViewById(R.id.et_money)).setText(".");
    page.findViewById(R.id.tv_withdraw).performClick();
    // The card is removed before the assertion, so the shared wallet has no card again even when
    // the toast check fails.
    wallet().remove("card");
    assertEquals("请输入提现金额", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void theRecordsListShowsAWithdrawalUnderItsMonth() throws Exception {
    JSONObject withdrawal = new JSONObject();
    withdrawal.put("user_id", "1");
    withdrawal.put("cash", 20.0);
    withdrawal.put("deposit_time", "2026-11-03");
    // Inserted straight into the server's withdrawals table for user 1, without going through a
    // screen.
    server.get().store().insert("zixun_withdrawals", withdrawal);

    WithdrawRecordActivity records = Robolectric.buildActivity(WithdrawRecordActivity.class).setup().get();
    RecyclerView list = records.findViewById(R.id.recycler_view);
    // At least two items are needed: the month header and the withdrawal row under it.
    RemoteAwait.until(() -> list.getAdapter().getItemCount() >= 2);
    // A RecyclerView creates no child views until it is measured and laid out, so getChildAt below
    // needs these two calls.
    list.measure(0, 0);
    list.layout(0, 0, 1080, 1920);
    // The header is the year and month taken from deposit_time. The row shows cash 20.0 as
    // "+20.0", and a record inserted without a status field reads (审核中).
    assertEquals("2026-11", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    assertEquals("+20.0", ((TextView) list.getChildAt(1).findViewById(R.id.tv_money)).getText().toString());
    assertEquals("(审核中)", ((TextView) list.getChildAt(1).findViewById(R.id.tv_status)).getText().toString());
  }

  @Test
  public void coinsAreExchangedForCash() throws Exception {
    CoinExchangeActivity exchange = Robolectric.buildActivity(CoinExchangeActivity.class).setup().get();
    TextView coins = exchange.findViewById(R.id.text_view1);
    RemoteAwait.until(() -> coins.getText().length() > 0);
    assertEquals("可用齐家币120个,", coins.getText().toString());
    EditText amount = exchange.findViewById(R.id.edit_text);
    amount.setText("500");
    // Asking for 500 coins is cut back to the 120 held.
    assertEquals("120", amount.getText().toString());
    amount.setText("100");
    // 100 coins show as 1.00 in cash.
    assertEquals("1.00", ((TextView) exchange.findViewById(R.id.text_view3)).getText().toString());
    exchange.findViewById(R.id.button).performClick();
    // 120 − 100 leaves 20 coins, and a balance of 50.0 plus 1.00 gives the 51.0 checked next.
    RemoteAwait.until(() -> coins.getText().toString().equals("可用齐家币20个,"));
    assertEquals(51.0, wallet().getDoubleValue("balance"), 0.001);
    assertEquals("", amount.getText().toString());
  }

  /**
   * User 1's row in zixun_wallets. The tests change the server's wallet by putting and removing
   * keys on this object.
   */
  private static JSONObject wallet() {
    return server.get().store().find("zixun_wallets", "user_id", "1");
  }
}
