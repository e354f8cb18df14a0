/*
 * Walks the password sign-in path the way a user does. It seeds a users row with a known password,
 * opens LoginByPhoneActivity, follows its link to LoginByAccountActivity, and types into that
 * screen and taps its buttons. Both activity controllers are kept as fields so the @After hook can
 * take both screens through pause, stop and destroy. The hook also clears the cached session and
 * user, leaving AppPrefs signed out for later tests.
 */
package com.selsavex.zixun.ui.login.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.user.UserEntity;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.ui.register.RegisterActivity;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Password sign-in, opened from the phone sign-in screen: a wrong password is refused, the right one signs in and closes it; its register link. */
@RunWith(ZixunTestRunner.class)
public class PasswordSignInTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  private ActivityController<LoginByPhoneActivity> phoneScreen;
  private ActivityController<LoginByAccountActivity> controller;

  @After
  public void signOut() {
    AppPrefs.setSessionId("");
    AppPrefs.saveUser(new UserEntity());
    controller.pause().stop().destroy();
    phoneScreen.pause().stop().destroy();
  }

  @Test
  public void aWrongPasswordIsRefusedAndTheRightOneSignsIn() throws Exception {
    JSONObject user = new JSONObject();
    user.put("mobile", "13911119999");
    user.put("nickname", "密码用户");
    user.put("password", "secret88");
    // The row's password is what the second attempt types, so only that attempt should succeed.
    server.get().store().insert("users", user);

    phoneScreen = Robolectric.buildActivity(LoginByPhoneActivity.class,
        LoginByPhoneActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
    LoginByPhoneActivity phone = phoneScreen.get();
    // The tap only records an intent; the next screen is built from that intent so it gets the
    // same extras.
    phone.findViewById(R.id.tv_login_by_account).performClick();
    Intent next = shadowOf(phone).getNextStartedActivity();
    assertEquals(LoginByAccountActivity.class.getName(), next.getComponent().getClassName());
    controller = Robolectric.buildActivity(LoginByAccountActivity.class, next).setup();
    LoginByAccountActivity login = controller.get();
    ((EditText) login.findViewById(R.id.et_account)).setText("13911119999");
    ((EditText) login.findViewById(R.id.et_pwd)).setText("wrong-pass");
    // Tapped once before the first attempt and left that way for the second.
    login.findViewById(R.id.cb_check).performClick();
    login.findViewById(R.id.btn_login).performClick();
    RemoteAwait.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    // A refused attempt must leave no session in AppPrefs.
    assertFalse(AppPrefs.isLoggedIn());

    ((EditText) login.findViewById(R.id.et_pwd)).setText("secret88");
    login.findViewById(R.id.btn_login).performClick();
    // A successful sign-in finishes the screen, which is polled since the request is asynchronous.
    RemoteAwait.until(login::isFinishing);
    assertTrue(AppPrefs.isLoggedIn());
    // The cached user now comes from this sign-in and holds the seeded mobile.
    assertEquals("13911119999", AppPrefs.getUser().getMobile());

    // The register link is tapped on the finished screen; it still has to start RegisterActivity.
    login.findViewById(R.id.tv_register).performClick();
    Intent register = shadowOf(login).getNextStartedActivity();
    assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
    // The default of 0 makes an absent extra fail, so the intent must carry type 1 explicitly.
    assertEquals(1, register.getIntExtra("type", 0));
  }
}
