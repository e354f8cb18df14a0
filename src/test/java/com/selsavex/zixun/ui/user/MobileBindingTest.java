/*
 * Binds a mobile number for user 1 through the binding screen against a stub server. bind() enters
 * the number, requests a code, waits until the send button is disabled and the code is in the
 * server's zixun_sms_codes store, types that code and submits. A free number ends the screen and
 * is saved on user 1. A number owned by another user brings up a dialog from DialogManager's
 * static getDialog(); confirming it opens account selection with both accounts, and declining it
 * leaves the bind button clickable.
 */
package com.selsavex.zixun.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.Store;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.DialogManager;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.account.MergeAccountEntity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Binding a mobile: a free one is bound to the account; one of another account leads to choosing an account, and the chosen one keeps it. */
@RunWith(ZixunTestRunner.class)
public class MobileBindingTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  /**
   * Store of the class-wide server. Users inserted here stay for the class's other tests.
   */
  private final Store store = server.get().store();

  @Test
  public void aFreeMobileIsBound() throws Exception {
    MobileBindingActivity binding = bind("13911114444");
    RemoteAwait.until(binding::isFinishing);
    // The number is now stored on user 1's record.
    assertEquals("13911114444", store.find("users", "id", "1").getString("mobile"));
  }

  @Test
  public void aMobileOfAnotherAccountOffersBothAccounts() throws Exception {
    JSONObject other = new JSONObject();
    other.put("mobile", "13922220000");
    other.put("nickname", "另一个");
    // A second user who already owns the number the test then binds.
    store.insert("users", other);
    MobileBindingActivity binding = bind("13922220000");
    RemoteAwait.until(() -> DialogManager.getDialog() != null && DialogManager.getDialog().isShowing());
    // Confirming leads to account selection instead of binding.
    DialogManager.getDialog().getConfirmButton().performClick();
    Intent choose = shadowOf(binding).getNextStartedActivity();
    assertEquals(AccountSelectionActivity.class.getName(), choose.getComponent().getClassName());
    MergeAccountEntity merge = choose.getParcelableExtra("extra_data");
    // The choice holds both accounts, the caller's and the other.
    assertEquals(2, merge.getAccountList().size());
    assertTrue(binding.isFinishing());

    // The first tab is the caller's own account: choosing it moves the mobile to it.
    ActivityController<AccountSelectionActivity> selection = Robolectric.buildActivity(AccountSelectionActivity.class, choose).setup();
    // Idle so the selection screen's tabs are in place before the bottom button is tapped.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    selection.get().findViewById(R.id.bottom_btn).performClick();
    // The bottom button asks for confirmation through the same DialogManager dialog.
    DialogManager.getDialog().getConfirmButton().performClick();
    RemoteAwait.until(selection.get()::isFinishing);
    assertEquals("13922220000", store.find("users", "id", "1").getString("mobile"));
    // The chosen account takes the number and the other user loses it.
    assertNull(other.getString("mobile"));
    selection.pause().stop().destroy();
  }

  @Test
  public void decliningTheAccountChoiceLeavesTheBindButtonWorking() throws Exception {
    JSONObject other = new JSONObject();
    other.put("mobile", "13922221111");
    store.insert("users", other);
    MobileBindingActivity binding = bind("13922221111");
    RemoteAwait.until(() -> DialogManager.getDialog() != null && DialogManager.getDialog().isShowing());
    DialogManager.getDialog().getCancelButton().performClick();
    // After cancel the bind button can still be clicked for a new try.
    assertTrue(binding.findViewById(R.id.bottom_btn).isClickable());
  }

  private static MobileBindingActivity bind(String mobile) throws Exception {
    MobileBindingActivity binding = Robolectric.buildActivity(MobileBindingActivity.class,
        MobileBindingActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    ((EditText) binding.findViewById(R.id.edit_text1)).setText(mobile);
    binding.findViewById(R.id.text_view).performClick();
    // Waits until the send button is disabled after the code request and the server holds a code
    // for this number.
    RemoteAwait.until(() -> !binding.findViewById(R.id.text_view).isEnabled()
        && server.get().store().find("zixun_sms_codes", "mobile", mobile) != null);
    shadowOf(android.os.Looper.getMainLooper()).idle();
    // The code the stand-in printed (it keeps it in its store).
    ((EditText) binding.findViewById(R.id.edit_text2))
        .setText(server.get().store().find("zixun_sms_codes", "mobile", mobile).getString("code"));
    // Submits the number and code; each caller then waits for its own outcome.
    binding.findViewById(R.id.bottom_btn).performClick();
    return binding;
  }
}
