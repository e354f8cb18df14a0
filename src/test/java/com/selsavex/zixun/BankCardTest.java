/*
 * Runs the withdrawal card flow through BankBindPresenter, a direct withdraw call and
 * BankUnbindPresenter. BindView records what each presenter pushes to its view, and the wallet row
 * of user 1 is read back from the store. In the first test the order matters: searchBank fills
 * bankName, bindCard must succeed before a withdrawal can use the card, and the unbind runs last
 * so the wallet ends without a card. The second test binds under a holder name other than the
 * verified one and expects a refusal message, no finish and no card.
 */
package com.selsavex.zixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.Store;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.bank.BankEntity;

import java.util.HashMap;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Withdrawal's bank card: the bank found from the number, binding (holder = verified name), unbinding, withdrawing. */
@RunWith(ZixunTestRunner.class)
public class BankCardTest {

  /**
   * The one card number used by the search, the bind, each withdrawal and the unbind.
   */
  private static final String CARD = "6222021234567890123";

  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  /**
   * Taken from the class-wide server, so every test reads and writes the same tables.
   */
  private final Store store = server.get().store();

  @Test
  public void aCardIsBoundWithdrawnFromAndUnbound() throws Exception {
    BindView bind = new BindView();
    BankBindPresenter presenter = new BankBindPresenter(RepositoryProvider2.getInstance(), bind);
    presenter.searchBank(CARD);
    RemoteAwait.until(() -> bind.bankName != null);
    assertEquals("工商银行", bind.bankName);

    presenter.bindCard("张三", CARD, "工商银行", "南京路支行");
    RemoteAwait.until(() -> bind.finished);
    assertNotNull(wallet().getJSONObject("card"));

    // Taking 20 leaves 30, so the wallet held 50; asking 40 next is more than the balance, is
    // refused and leaves the 30 untouched.
    assertTrue(withdraw("20").isSuccess());
    assertEquals(30.0, wallet().getDoubleValue("balance"), 0.001);
    BaseEntity tooMuch = withdraw("40");
    assertFalse(tooMuch.isSuccess());
    assertEquals(30.0, wallet().getDoubleValue("balance"), 0.001);

    BindView unbind = new BindView();
    BankUnbindPresenter unbinding = new BankUnbindPresenter(BankCardApi.getInstance(), unbind);
    // The unbind presenter needs only the card number, so a BankEntity holding just card_number is
    // built from JSON.
    unbinding.setBankEntity(JsonParser.gson().fromJson("{\"card_number\":\"" + CARD + "\"}", BankEntity.class));
    unbinding.start();
    RemoteAwait.until(() -> unbind.unbound);
    assertNull(wallet().get("card"));
  }

  @Test
  public void aCardOfAnotherHolderIsRefused() throws Exception {
    BindView bind = new BindView();
    new BankBindPresenter(RepositoryProvider2.getInstance(), bind).bindCard("李四", "6217001234567890", "建设银行", "人民路支行");
    RemoteAwait.until(() -> bind.message != null);
    assertEquals("持卡人须与实名认证姓名一致", bind.message);
    assertFalse(bind.finished);
    assertNull(wallet().get("card"));
  }

  /**
   * Reads user 1's wallet row fresh on each call, so each check sees the latest balance and card.
   */
  private JSONObject wallet() {
    return store.find("zixun_wallets", "user_id", "1");
  }

  /** A withdrawal as WithdrawPresenter sends it, with the bound card. */
  private static BaseEntity withdraw(String cash) {
    HashMap<String, Object> params = new HashMap<>();
    params.put("bank_id", CARD);
    params.put("bank_name", "工商银行");
    params.put("bank_user_name", "张三");
    params.put("bank_branch", "南京路支行");
    params.put("cash", cash);
    // Goes straight to the repository, with no presenter, and blocks on the first emitted result.
    return RepositoryProvider2.getInstance().withdraw(params).toObservable().blockingFirst();
  }

  /**
   * One recorder serves both presenters' views; each callback only sets a field that the test
   * waits on.
   */
  static class BindView implements BankBindContract.BankBindView, BankUnbindContract.BankUnbindView {
    String bankName;
    String message;
    boolean finished;
    boolean unbound;

    @Override
    public void showMessage(String message) {
      this.message = message;
    }

    @Override
    public void showBankName(String message) {
      bankName = message;
    }

    @Override
    public void finish() {
      finished = true;
    }

    @Override
    public void onUnbindSuccess() {
      unbound = true;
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
  }
}
