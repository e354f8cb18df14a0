/*
 * Drives the phone-change activity through Robolectric against a stub server that the whole class
 * shares. The first test puts a user and a session into the server's store, signs the app in
 * through AppPrefs, and then clicks through both code steps, reading each sent code back from the
 * store. The second test posts a step event on the EventBus to jump straight to the done step. The
 * @After hook clears the session and the saved user, so the next test starts signed out.
 */
package com.selsavex.zixun.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.Store;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.EventBus;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.StatusInfo;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.user.UserEntity;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Changing the mobile in three steps: the code sent to the old mobile, then the new mobile with its code, then the done step. */
@RunWith(ZixunTestRunner.class)
public class PhoneChangeTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /**
   * Each test instance reads the store when it is built, which is after the class rule has started
   * the server. Rows inserted here are what the app's calls see, and rows those calls write can be
   * read back here.
   */
  private final Store store = server.get().store();

  @After
  public void signOut() {
    // An empty session id and a blank UserEntity put the app back into the signed-out state.
    AppPrefs.setSessionId("");
    AppPrefs.saveUser(new UserEntity());
  }

  @Test
  public void theOldMobileIsCheckedThenTheNewOneTakesItsPlace() throws Exception {
    JSONObject user = new JSONObject();
    user.put("mobile", "13911116666");
    store.insert("users", user);
    JSONObject session = new JSONObject();
    session.put("session_id", "session-phone-change");
    // The id is read after the insert, so the store must have given the row object its id. The
    // session row links that id to the session id the app will send.
    session.put("user_id", user.getString("id"));
    store.insert("zixun_sessions", session);
    AppPrefs.setSessionId("session-phone-change");
    UserEntity signedIn = new UserEntity();
    signedIn.setMobile("13911116666");
    AppPrefs.saveUser(signedIn);

    PhoneChangeActivity change = Robolectric.buildActivity(PhoneChangeActivity.class).setup().get();
    change.findViewById(R.id.tv_send_code).performClick();
    // Waits until the server has stored a code for the old mobile. That code is then typed in, as
    // the user would copy it from the SMS.
    RemoteAwait.until(() -> store.find("zixun_sms_codes", "mobile", "13911116666") != null);
    ((EditText) change.findViewById(R.id.et_code)).setText(store.find("zixun_sms_codes", "mobile", "13911116666").getString("code"));
    change.findViewById(R.id.tv_next).performClick();
    // The new-mobile field exists only after the screen has moved to step two, so its presence
    // marks the step change.
    RemoteAwait.until(() -> change.findViewById(R.id.et_new_phone) != null);
    // Runs pending main-looper work, so the step-two updates have happened before any text is set.
    shadowOf(Looper.getMainLooper()).idle();

    ((EditText) change.findViewById(R.id.et_new_phone)).setText("13911117777");
    // The same send-code view now sends to the number typed into the new-mobile field.
    change.findViewById(R.id.tv_send_code).performClick();
    RemoteAwait.until(() -> store.find("zixun_sms_codes", "mobile", "13911117777") != null);
    shadowOf(Looper.getMainLooper()).idle();
    ((EditText) change.findViewById(R.id.et_code)).setText(store.find("zixun_sms_codes", "mobile", "13911117777").getString("code"));
    change.findViewById(R.id.tv_next).performClick();
    RemoteAwait.until(() -> change.findViewById(R.id.tv_finish) != null);
    // This reads the very object that was inserted. It sees the new number only because the store
    // keeps that object and the server's change updates it.
    assertEquals("13911117777", user.getString("mobile"));
    assertTrue(change.findViewById(R.id.tv_setp3).isSelected());
  }

  @Test
  public void finishOnTheDoneStepClosesTheScreenAtOnce() {
    PhoneChangeActivity change = Robolectric.buildActivity(PhoneChangeActivity.class).setup().get();
    // The posted StatusInfo moves the screen to the done step without any server call. Idling the
    // looper lets the activity handle the event before the click.
    EventBus.getInstance().post(new StatusInfo(2, "13911117777"));
    shadowOf(Looper.getMainLooper()).idle();
    change.findViewById(R.id.tv_finish).performClick();
    assertTrue(change.isFinishing());
  }
}
