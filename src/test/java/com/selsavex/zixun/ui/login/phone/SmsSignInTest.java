/*
 * Drives the phone sign-in screen under Robolectric against a stub server that both tests share.
 * Each test types a mobile, taps the get-code button and waits with RemoteAwait until the server's
 * "zixun_sms_codes" store and the screen agree. The first test submits a wrong code, then the code
 * read back from that store, and checks the sign-in state in AppPrefs. The second opens the screen
 * twice for one mobile so that the second request has to pass the captcha dialog. Each test uses
 * its own mobile so their code rows stay apart.
 */
package com.selsavex.zixun.ui.login.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.user.UserEntity;
import com.selsavex.zixun.ui.dialog.login.CaptchaDialog;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing in by SMS on the phone sign-in screen: a wrong code is refused, the sent code signs in and closes the screen; a second code within a minute asks for the captcha first. */
@RunWith(ZixunTestRunner.class)
public class SmsSignInTest {

  /**
   * Class rule: one server for the whole class, so rows one test writes are still in the store
   * when the next test runs.
   */
  @ClassRule public static StubServerRule server = new StubServerRule();

  /**
   * Runs after each test, even a failed one, and undoes what a successful sign-in wrote: the
   * session id and the saved user.
   */
  @After
  public void signOut() {
    AppPrefs.setSessionId("");
    AppPrefs.saveUser(new UserEntity());
  }

  @Test
  public void aWrongCodeIsRefusedAndTheSentCodeSignsIn() throws Exception {
    String mobile = "13911115555";
    LoginByPhoneActivity login = Robolectric.buildActivity(LoginByPhoneActivity.class,
        LoginByPhoneActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    ((EditText) login.findViewById(R.id.et_phone_number)).setText(mobile);
    login.findViewById(R.id.tv_get_verification_code).performClick();
    // Both conditions are needed: the stored row makes the later find for this mobile non-null,
    // and the disabled button shows the screen has handled the reply.
    RemoteAwait.until(() -> server.get().store().find("zixun_sms_codes", "mobile", mobile) != null
        && !login.findViewById(R.id.tv_get_verification_code).isEnabled());
    // Runs the pending main-looper work so that the next click on the screen is taken.
    shadowOf(Looper.getMainLooper()).idle();
    login.findViewById(R.id.cb_check).performClick();

    ((EditText) login.findViewById(R.id.et_verification_code)).setText("000000");
    login.findViewById(R.id.btn_login).performClick();
    // The screen's hints are toasts with an icon: the text is on the toast's view.
    RemoteAwait.until(() -> ShadowToast.getLatestToast() != null
        && "验证码错误".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
    // A refused code leaves AppPrefs signed out.
    assertFalse(AppPrefs.isLoggedIn());
    // Runs pending looper work again so the second login click is not dropped.
    shadowOf(Looper.getMainLooper()).idle();

    // The code the stand-in printed (it keeps it in its store).
    ((EditText) login.findViewById(R.id.et_verification_code))
        .setText(server.get().store().find("zixun_sms_codes", "mobile", mobile).getString("code"));
    login.findViewById(R.id.btn_login).performClick();
    // Finishing the screen is how a successful sign-in ends. The user saved in AppPrefs then
    // carries the typed mobile.
    RemoteAwait.until(login::isFinishing);
    assertTrue(AppPrefs.isLoggedIn());
    assertEquals(mobile, AppPrefs.getUser().getMobile());
  }

  /** The stand-in asks for a captcha when a mobile asks again within a minute: a wrong one is refused with a new picture, the right one gets the code sent. */
  @Test
  public void aSecondCodeWithinAMinuteIsSentAfterTheCaptcha() throws Exception {
    // Uses a different mobile from the first test, so the first test's code does not count as an
    // earlier request here.
    String mobile = "13911118888";
    ActivityController<LoginByPhoneActivity> first = Robolectric.buildActivity(LoginByPhoneActivity.class,
        LoginByPhoneActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
    ((EditText) first.get().findViewById(R.id.et_phone_number)).setText(mobile);
    first.get().findViewById(R.id.tv_get_verification_code).performClick();
    // Waits only for the button. The row found right after is the code of this first request.
    RemoteAwait.until(() -> !first.get().findViewById(R.id.tv_get_verification_code).isEnabled());
    JSONObject firstCode = server.get().store().find("zixun_sms_codes", "mobile", mobile);
    // Destroys the first screen so that only the second one reacts to later results.
    first.pause().stop().destroy();

    ActivityController<LoginByPhoneActivity> again = Robolectric.buildActivity(LoginByPhoneActivity.class,
        LoginByPhoneActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
    LoginByPhoneActivity login = again.get();
    ((EditText) login.findViewById(R.id.et_phone_number)).setText(mobile);
    login.findViewById(R.id.tv_get_verification_code).performClick();
    // captcha() is null until the dialog fragment is added, so it is checked before isShowing2.
    RemoteAwait.until(() -> captcha(login) != null && captcha(login).isShowing2());
    // assertSame checks identity. The store still returns the same row object, so no new code was
    // stored before the captcha.
    assertSame(firstCode, server.get().store().find("zixun_sms_codes", "mobile", mobile));

    // The dialog's views live in its own window's decor view, not in the activity's layout.
    android.view.View dialog = captcha(login).getDialog().getWindow().getDecorView();
    ((EditText) dialog.findViewById(R.id.captchaCodeEdit)).setText("wrong");
    dialog.findViewById(R.id.submitBtn).performClick();
    RemoteAwait.until(() -> "图形验证码错误".equals(((TextView) dialog.findViewById(R.id.captchaErrTip)).getText().toString()));

    // Takes the answer from the first row in "zixun_captchas".
    String text = server.get().store().all("zixun_captchas").get(0).getString("text");
    ((EditText) dialog.findViewById(R.id.captchaCodeEdit)).setText(text);
    dialog.findViewById(R.id.submitBtn).performClick();
    RemoteAwait.until(() -> !login.findViewById(R.id.tv_get_verification_code).isEnabled());
    // After the right answer, no fragment with the tag is left, so captcha() returns null.
    assertEquals(null, captcha(login));
    // A different row object now stands for this mobile: a second code was stored.
    assertNotSame(firstCode, server.get().store().find("zixun_sms_codes", "mobile", mobile));
    again.pause().stop().destroy();
  }

  /**
   * Looks the dialog up by its fragment tag. The result is null when no such fragment is attached.
   */
  private static CaptchaDialog captcha(LoginByPhoneActivity login) {
    return (CaptchaDialog) login.getSupportFragmentManager().findFragmentByTag("CaptchaDialog");
  }
}
